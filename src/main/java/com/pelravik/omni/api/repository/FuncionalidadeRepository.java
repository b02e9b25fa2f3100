/*
 * Plain JPA repository for Funcionalidade entities keyed by Long, adding only the ENTITY_NAME
 * label.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Funcionalidade;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FuncionalidadeRepository extends JpaRepository<Funcionalidade, Long> {

    String ENTITY_NAME = "Funcionalidade";

}
