/*
 * Plain JPA repository for EmpresaId entities keyed by Long; it adds only the ENTITY_NAME label.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.id.EmpresaId;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EmpresaIdRepository extends JpaRepository<EmpresaId, Long> {

    String ENTITY_NAME = "Empresa";
}
