package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Contratacao;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositório da contratação.
 */
@Repository
public interface ContratacaoRepository extends JpaRepository<Contratacao, Long> {

    /**
     * Implicitly public, static and final. BETWEEN includes both ends, and DATE() drops the time,
     * so a contract counts as current on its first and last day. If two contracts overlap today,
     * the Optional lookup throws.
     */
    String ENTITY_NAME = "Contratação";

    /**
     * Procura contrato através da data vigente.
     *
     * @param companyId O código da empresa.
     * @return O contrato vigente da empresa.
     */
    @Query("FROM Contratacao c WHERE c.empresa.id = :companyId AND CURRENT_DATE BETWEEN DATE(c.inicioDoContrato) AND DATE(c.fimDoContrato)")
    Optional<Contratacao> findCurrentContract(@Param("companyId") Long companyId);
}
