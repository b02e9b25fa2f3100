/*
 * Spring Data JPA repository giving standard CRUD, paging and sorting for IdentificacaoDaEmpresa
 * entities keyed by Long ids.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.IdentificacaoDaEmpresa;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IdentificacaoDaEmpresaRepository extends JpaRepository<IdentificacaoDaEmpresa, Long> {
}
