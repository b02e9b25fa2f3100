/*
 * Looks up the municipalities a company serves. It offers counts for existence checks, the single
 * active link for a company and municipality, and the company's full list sorted by municipality
 * name.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.MunicipioAtendido;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface MunicipioAtendidoRepository extends JpaRepository<MunicipioAtendido, Long> {

	String ENTITY_NAME = "Município Atendido";

	Long countByEmpresaIdAndMunicipioId(@Param("empresaId") Long empresaId, @Param("municipioId") Long municipioId);

	Long countById(@Param("municipioAtendidoId") Long municipioAtendidoId);

	/**
	 * Returns the entity, or null when no active row matches; more than one active match throws
	 * IncorrectResultSizeDataAccessException.
	 */
	MunicipioAtendido findByEmpresaIdAndMunicipioIdAndAtivoIsTrue(@Param("empresaId") Long empresaId, @Param("municipioId") Long municipioId);

	List<MunicipioAtendido> findByEmpresaIdOrderByMunicipioNome(@Param("empresaId") Long empresaId);
	
}
