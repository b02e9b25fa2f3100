/*
 * Lookups over stored tokens (Token), each tied to a company and, in most queries, also to a token
 * type and a user. The company-level query returns only the token strings for bulk use, while the
 * Top...OrderByIdDesc finders pick the newest row when a user has several.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.enumeration.TipoToken;
import com.pelravik.omni.api.model.entity.Token;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface TokenRepository extends JpaRepository<Token, Long>, JpaSpecificationExecutor<Token> {

    final String ENTITY_NAME = "Fcm Token";

    @Query(value = "SELECT t.token FROM Token t WHERE t.empresa.id = :empresaId")
    List<String> findByEmpresaId(@Param("empresaId") Long empresaId);

    Optional<Token> findTopByTokenAndEmpresaIdAndTipo(String token, Long empresaId, TipoToken tipoToken);

    Optional<Token> findTopByUsuarioIdAndEmpresaIdAndTipoOrderByIdDesc(Long usuarioId, Long empresaId, TipoToken tipoToken);

    Optional<Token> findTopByUsuarioIdAndTipoOrderByIdDesc(Long usuarioId, TipoToken tipoToken);
}
