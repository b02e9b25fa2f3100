/*
 * Spring Data JPA repository giving standard CRUD access to PreCadastroDaEmpresa rows keyed by a
 * Long id, plus a display name constant.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.PreCadastroDaEmpresa;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PreCadastroDaEmpresaRepository extends JpaRepository<PreCadastroDaEmpresa, Long> {
    String ENTITY_NAME = "Pré-cadastro da Empresa";
}
