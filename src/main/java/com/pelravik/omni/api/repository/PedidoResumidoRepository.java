/*
 * Reads and filters summarized orders through CRUD methods and Specification queries with paging,
 * keyed by Long id.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.PedidoResumido;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

@Repository
public interface PedidoResumidoRepository extends JpaRepository<PedidoResumido, Long>, JpaSpecificationExecutor<PedidoResumido> {}
