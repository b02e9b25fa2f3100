/*
 * Spring Data JPA repository for Promocao. A promotion counts as current when ativo is true,
 * excluida is false and CURRENT_DATE lies between dtInicioValidade and dtFimValidade, both ends
 * included. The listing queries also substring-match a weekday string against disponibilidades.
 * findAvaliablePromotions returns PromocaoView projections, while the other finders return
 * entities.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Promocao;
import com.pelravik.omni.api.model.projection.PromocaoView;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositório para os acessos aos objetos persistidos da entidade <b>Promoção</b>.
 */
@Repository
public interface PromocaoRepository extends JpaRepository<Promocao, Long>, JpaSpecificationExecutor<Promocao> {
    String ENTITY_NAME = "Promoção";

    /**
     * Derived delete that removes every promotion whose id is strictly greater than the given id.
     */
    void deleteByIdGreaterThan(@Param("id") Long id);

    List<Promocao> findByEmpresaIdAndExcluidaIsFalse(@Param("empresaId") Long empresaId) throws ApiException;

    @Deprecated
    @Query("SELECT p FROM Promocao p WHERE p.empresa.id = :empresaId AND p.ativo IS TRUE AND p.excluida IS FALSE AND CURRENT_DATE BETWEEN p.dtInicioValidade AND p.dtFimValidade AND p.disponibilidades LIKE CONCAT('%', :diasDaSemana, '%') ORDER BY p.titulo DESC")
    List<Promocao> findPromocoesVigentes(@Param("empresaId") Long empresaId, @Param("diasDaSemana") String diasDaSemana) throws ApiException;

    /**
     * Uses the same filters and title-descending order as findPromocoesVigentes, but carries only
     * the fields that PromocaoView is built from.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.PromocaoView(p.id, p.titulo, p.descricao, p.valorFixo, p.caminhoFoto, p.fotoExterna) FROM Promocao p WHERE p.empresa.id = :companyId AND p.ativo IS TRUE AND p.excluida IS FALSE AND CURRENT_DATE BETWEEN p.dtInicioValidade AND p.dtFimValidade AND p.disponibilidades LIKE CONCAT('%', :weekDays, '%') ORDER BY p.titulo DESC")
    List<PromocaoView> findAvaliablePromotions(@Param("companyId") Long companyId, @Param("weekDays") String weekDays);

    /**
     * Returns the company's latest non-excluded promotion by id, or an empty Optional when there
     * is none.
     */
    Optional<Promocao> findTopByEmpresaIdAndExcluidaIsFalseOrderByIdDesc(@Param("empresaId") Long empresaId) throws ApiException;

    /**
     * Returns the company's latest excluded promotion by id.
     */
    Optional<Promocao> findTopByEmpresaIdAndExcluidaIsTrueOrderByIdDesc(@Param("empresaId") Long empresaId) throws ApiException;

    /**
     * Returns the promotion only while it is currently valid; no weekday check is made here.
     * Because at most one row can match the id, the ORDER BY does not change the result.
     */
    @Query("FROM Promocao p WHERE p.id =:id AND p.ativo = TRUE AND p.excluida IS FALSE AND CURRENT_DATE BETWEEN p.dtInicioValidade AND p.dtFimValidade ORDER BY p.titulo DESC")
    Optional<Promocao> findPromocaoVigenteById(@Param("id") Long id) throws ApiException;
}
