/*
 * Standard Spring Data JPA repository for error log entities keyed by Long id, plus a display name
 * constant.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.LogDeErro;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LogDeErroRepository extends JpaRepository<LogDeErro, Long> {

	String ENTITY_NAME = "Log de Erro";

}
