/*
 * Reads subscription plans, with a derived query that returns only those flagged active.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Plano;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PlanoRepository extends JpaRepository<Plano, Long> {

	String ENTITY_NAME = "Plano";

	List<Plano> findByAtivoIsTrue();

}
