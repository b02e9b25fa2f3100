/*
 * Spring Data JPA repository for SolicitacaoDeSenha. Each request carries a numeroAutenticacao and
 * an encerrada flag. The lookup queries match the number together with the user's login, telefone,
 * id, or id plus perfil, and consider only requests that are not yet closed. Other finders list
 * closed requests, list a user's requests, or fetch the latest request.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.SolicitacaoDeSenha;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositório para os acessos aos objetos persistidos da entidade <b>Solicitação de Senha</b>.
 */
@Repository
public interface SolicitacaoDeSenhaRepository extends JpaRepository<SolicitacaoDeSenha, Long> {
    
    String ENTITY_NAME = "Solicitação de Senha";

    /**
     * Returns only the closed requests, the opposite of the open-only filter used by the lookups
     * below.
     */
    List<SolicitacaoDeSenha> findByEncerradaIsTrue();
    
    /**
     * Both the number and the login must match an open request. The call fails when more than one
     * request matches.
     */
    @Query("FROM SolicitacaoDeSenha s WHERE s.numeroAutenticacao = :authNumber AND s.usuario.login = :login AND s.encerrada IS FALSE")
    Optional<SolicitacaoDeSenha> findByNumeroAutenticacaoAndLogin(@Param("authNumber") Integer authNumber, @Param("login") String login);

    /**
     * Same check as findByNumeroAutenticacaoAndLogin, matching the user's telefone instead of the
     * login.
     */
    @Query("FROM SolicitacaoDeSenha s WHERE s.numeroAutenticacao = :authNumber AND s.usuario.telefone = :telephone AND s.encerrada IS FALSE")
    Optional<SolicitacaoDeSenha> findByNumeroAutenticacaoAndTelephone(@Param("authNumber") Integer authNumber, @Param("telephone") String telephone);
        
    Optional<SolicitacaoDeSenha> findByNumeroAutenticacaoAndUsuarioIdAndEncerradaIsFalse(Integer authNumber, Long usuarioId);
            
    /**
     * Adds a perfil check to the user id match, so the request is found only when the user's
     * perfil id equals profileId.
     */
    @Query("FROM SolicitacaoDeSenha s WHERE s.numeroAutenticacao = :authNumber AND s.usuario.id = :userId AND s.usuario.perfil.id = :profileId AND s.encerrada IS FALSE")
    Optional<SolicitacaoDeSenha> findByNumeroAutenticacaoAndUsuarioIdAndUsuarioPerfilIdAndEncerradaIsFalse(@Param("authNumber") Integer authNumber, @Param("userId") Long userId, @Param("profileId") Long profileId);
    
    /**
     * Returns every open request for the login as a list, so several open requests do not cause an
     * error here.
     */
    @Query("SELECT ss FROM SolicitacaoDeSenha ss WHERE ss.usuario.login = :login AND ss.encerrada = FALSE")
    List<SolicitacaoDeSenha> findSolicitacaoDeSenhaAtiva(@Param("login") String login);
            
    /**
     * Lists all requests of the user, open and closed alike.
     */
    List<SolicitacaoDeSenha> findByUsuarioId(@Param("usuarioId") Long usuarioId);

    /**
     * The query returns only the user's most recent open request, so more than one open request
     * for the user yields the latest one.
     */
    @Query("FROM SolicitacaoDeSenha ss WHERE ss.id = (SELECT MAX(s2.id) FROM SolicitacaoDeSenha s2 WHERE s2.usuario.id = :usuarioId AND s2.encerrada IS FALSE)" )
    Optional<SolicitacaoDeSenha> findTopByUsuarioId(@Param("usuarioId") Long usuarioId);

    List<SolicitacaoDeSenha> findByUsuarioIdAndEncerradaIsFalse(Long usuarioId);
    
    /**
     * Returns the request with the highest id overall, whatever its user or state. The Optional is
     * empty only when the table has no rows.
     */
    Optional<SolicitacaoDeSenha> findTopByOrderByIdDesc();

}
