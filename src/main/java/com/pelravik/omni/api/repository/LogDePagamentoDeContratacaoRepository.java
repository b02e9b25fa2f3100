/*
 * Standard Spring Data JPA repository for contract payment logs;
 * LogDePagamentoDeContratacaoService builds each log and saves it here.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.LogDePagamentoDeContratacao;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LogDePagamentoDeContratacaoRepository extends JpaRepository<LogDePagamentoDeContratacao, Long> {

	String ENTITY_NAME = "Log de Pagamento de Contratação";

}
