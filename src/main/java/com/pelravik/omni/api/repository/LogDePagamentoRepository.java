/*
 * JPA repository for payment logs; JpaSpecificationExecutor lets callers filter them with
 * Specification criteria and paging, beyond plain CRUD.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.LogDePagamento;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

@Repository
public interface LogDePagamentoRepository extends JpaRepository<LogDePagamento, Long>, JpaSpecificationExecutor<LogDePagamento> {

	String ENTITY_NAME = "Log de Pagamento";

}
