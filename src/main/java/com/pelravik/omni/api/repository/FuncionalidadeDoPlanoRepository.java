/*
 * Plain JPA repository for FuncionalidadeDoPlano entities keyed by Long, adding only the
 * ENTITY_NAME label.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.FuncionalidadeDoPlano;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FuncionalidadeDoPlanoRepository extends JpaRepository<FuncionalidadeDoPlano, Long> {

    String ENTITY_NAME = "Funcionalidade do Plano";
}
