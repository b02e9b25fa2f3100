/*
 * Spring Data JPA repository for SolicitacaoDeAtivacao that finds open requests by company and
 * user login, by client id, or across the whole table.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.SolicitacaoDeAtivacao;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositório para os acessos aos objetos persistidos da entidade <b>Solicitação de Ativação</b>.
 */
@Repository
public interface SolicitacaoDeAtivacaoRepository extends JpaRepository<SolicitacaoDeAtivacao, Long> {

    /**
     * Finds the open request of a company whose client's user login equals email. The result is
     * null when there is none, and the call fails when more than one request matches.
     */
    @Query("SELECT sl FROM SolicitacaoDeAtivacao sl WHERE sl.empresa.id = :empresaId AND sl.cliente.usuario.login = :email AND sl.encerrada = false")
    SolicitacaoDeAtivacao findSolicitacaoDeAtivacaoConta(@Param("empresaId") Long empresaId, @Param("email") String email);

    /**
     * Lists every request of the client, open and closed alike.
     */
    List<SolicitacaoDeAtivacao> findByClienteId(@Param("clienteId") Long clienteId);

    /**
     * Lists the open requests of all companies and clients.
     */
    List<SolicitacaoDeAtivacao> findByEncerradaIsFalse();

}
