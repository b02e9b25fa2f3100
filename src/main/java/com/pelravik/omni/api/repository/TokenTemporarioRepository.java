/*
 * Finds temporary security tokens (TokenTemporario) by company, optionally with the token value to
 * confirm a match. Both return Optional; a single-result finder like these throws if more than one
 * row matches.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.TokenTemporario;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TokenTemporarioRepository extends JpaRepository<TokenTemporario, Long> {

    final String ENTITY_NAME = "Token de Segurança Temporário";

    Optional<TokenTemporario> findByEmpresaId(Long empresaId);

    Optional<TokenTemporario> findByEmpresaIdAndToken(Long empresaId, String token);
}
