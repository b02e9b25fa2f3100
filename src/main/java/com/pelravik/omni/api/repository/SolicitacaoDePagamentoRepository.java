/*
 * Spring Data JPA repository for SolicitacaoDePagamento, with a lookup of a client's open request.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.SolicitacaoDePagamento;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Repositório para os acessos aos objetos persistidos da entidade <b>SolicitacaoDePagamento</b>.
 */
@Repository
public interface SolicitacaoDePagamentoRepository extends JpaRepository<SolicitacaoDePagamento, Long> {
    String ENTITY_NAME = "Solicitação de Pagamento";

    /**
     * No ordering is given, so when a client has several open requests any one of them may be
     * returned.
     */
    Optional<SolicitacaoDePagamento> findTopByClienteIdAndEncerradaIsFalse(Long clienteId);
}
