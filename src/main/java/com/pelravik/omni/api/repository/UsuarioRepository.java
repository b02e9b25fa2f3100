/*
 * User (Usuario) queries keyed on login, phone, profile and company, most of them ignoring rows
 * whose excluido flag is true. The counting overloads come in pairs: the version without an id
 * checks uniqueness for a new user, and the version with an id skips that user so an update does
 * not clash with itself. The finders return Optional, and one method writes the blocked flag
 * directly in the database.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Usuario;
import com.pelravik.omni.api.model.projection.UsuarioView;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface UsuarioRepository extends JpaRepository<Usuario, Long>, JpaSpecificationExecutor<Usuario> {

    final String ENTITY_NAME = "Usuário";

    @Query(value = "SELECT COUNT(u) FROM Usuario u WHERE u.login = :login AND u.perfil.id = :profileId AND u.excluido IS FALSE")
    Long countByLoginAndPerfil(@Param("profileId") Long profileId, @Param("login") String login);

    @Query(value = "SELECT COUNT(u) FROM Usuario u WHERE u.login = :login AND u.perfil.id = :profileId AND u.id <> :id AND u.excluido IS FALSE")
    Long countByLoginAndPerfil(@Param("id") Long id, @Param("profileId") Long profileId, @Param("login") String login);

    @Query(value = "SELECT COUNT(u) FROM Usuario u WHERE u.telefone = :telephone AND u.perfil.id = :profileId AND u.excluido IS FALSE")
    Long countByTelefone(@Param("telephone") String telephone, @Param("profileId") Long profileId);

    @Query(value = "SELECT COUNT(u) FROM Usuario u WHERE u.telefone = :telephone AND u.perfil.id = :profileId AND u.id <> :id AND u.excluido IS FALSE")
    Long countByTelefone(@Param("id") Long id, @Param("telephone") String telephone, @Param("profileId") Long profileId);

    Optional<Usuario> findByIdAndExcluidoIsFalse(Long id);

    /**
     * This derived query has no excluido condition, so it can return a user whose excluido flag is
     * set; executiveId binds to the company id by position.
     */
    Optional<Usuario> findByEmpresaIdAndCodigoDoPdv(Long executiveId, Integer pdvCode);

    @Query("FROM Usuario u WHERE u.login = :login AND u.perfil.id = :perfilId AND u.excluido IS FALSE")
    Optional<Usuario> findByLoginAndPerfilId(@Param("login") String login, @Param("perfilId") Long profileId);

    /**
     * Reaches the user through Cliente: a user matches only if a client row links it to the given
     * company, so a customer's login is resolved per company even though u.empresa is not
     * consulted here.
     */
    @Query("SELECT u FROM Usuario u INNER JOIN Cliente c ON c.usuario.id = u.id INNER JOIN Empresa e ON e.id = c.empresa.id WHERE u.login = :login AND e.id = :companyId AND u.excluido IS FALSE ")
    Optional<Usuario> findByCustomerLoginAndEmpresaId(@Param("login") String login,
                                                      @Param("companyId") Long empresaId);

    /**
     * Builds a UsuarioView from the client's linked user through its constructor instead of
     * loading the full entity; ?1 binds positionally to customerId, and the result is empty when
     * no client has that id.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.UsuarioView(c.usuario.id, c.usuario.nome, c.usuario.login, c.usuario.bloqueado) FROM Cliente c WHERE c.id = ?1")
    Optional<UsuarioView> findByCustomerId(Long customerId);

    @Query("FROM Usuario u WHERE u.login = :login AND u.empresa.id = :companyId AND u.perfil.id = :profileId AND u.excluido IS FALSE")
    Optional<Usuario> findByLoginAndCompanyAndProfile(@Param("login") String login,
                                                      @Param("companyId") Long companyId,
                                                      @Param("profileId") Long profileId);

    /**
     * Applies the same filter as findByLoginAndPerfilId; only the parameter name differs.
     */
    @Query("FROM Usuario u WHERE u.login = :login AND u.perfil.id = :profile AND u.excluido IS FALSE")
    Optional<Usuario> findByLoginAndPerfil(@Param("login") String login, @Param("profile") Long profile);

    @Query("SELECT u FROM Usuario u WHERE u.empresa.id = :companyId AND u.telefone = :telephone AND u.perfil.id = :profileId AND u.excluido IS FALSE")
    Optional<Usuario> findByTelephoneCompanyAndProfile(@Param("telephone") String telephone,
                                                       @Param("companyId") Long companyId,
                                                       @Param("profileId") Long profileId);

    @Modifying
    @Query(value = "UPDATE Usuario u SET u.bloqueado = :lock WHERE u.id = :id")
    void toggleUserLocking(@Param("id") Long id, @Param("lock") Boolean lock);
}
