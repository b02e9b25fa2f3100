/*
 * Spring Data JPA repository for Recado, with Specification support and lookups of Recado rows by
 * empresa id.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Recado;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositório para os acessos aos objetos persistidos da entidade <b>Recado</b>.
 */
@Repository
public interface RecadoRepository extends JpaRepository<Recado, Long>, JpaSpecificationExecutor<Recado> {

    String ENTITY_NAME = "Recado";

    /**
     * Returns the company's highest-id Recado. Because the return type is not Optional, the result
     * is null when the company has none.
     */
    Recado findTopByEmpresaIdOrderByIdDesc(@Param("empresaId") Long empresaId);

    List<Recado> findByEmpresaId(@Param("empresaId") Long empresaId);

}
