/*
 * Queries access logs by company and operation: how many exist and which one is the newest.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.model.entity.LogDeAcesso;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface LogDeAcessoRepository extends JpaRepository<LogDeAcesso, Long> {

	String ENTITY_NAME = "Log de Acesso";

	/**
	 * Counts rows that match both the company id and the operation, giving 0 when none match.
	 */
	Long countByEmpresaIdAndOperacao(@Param("empresaId") Long empresaId, @Param("operacao") Operacao operacao);

	/**
	 * Top combined with descending dataHora picks the latest log, or an empty Optional when none
	 * match.
	 */
	Optional<LogDeAcesso> findTopByEmpresaIdAndOperacaoOrderByDataHoraDesc(@Param("empresaId") Long empresaId, @Param("operacao") Operacao operacao);

}
