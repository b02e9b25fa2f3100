/*
 * Spring Data JPA repository for Segmento, with Specification support, a listing sorted by
 * descricao, and an exact lookup by descricao.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Segmento;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SegmentoRepository extends JpaRepository<Segmento, Long>, JpaSpecificationExecutor<Segmento> {
    String ENTITY_NAME = "Segmento";

    /**
     * Lists every Segmento sorted by descricao ascending, with no filter applied.
     */
    @Query("FROM Segmento ORDER BY descricao")
    List<Segmento> findAllOrderByDescricao();

    /**
     * Exact match on descricao. If several rows share the same descricao, Spring Data raises an
     * error instead of picking one.
     */
    Optional<Segmento> findByDescricao(@Param("descricao") String descricao);

}
