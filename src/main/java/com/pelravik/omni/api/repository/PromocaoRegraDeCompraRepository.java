/*
 * Spring Data JPA repository for PromocaoRegraDeCompra, with a bulk delete by id threshold and a
 * lookup of the rules belonging to one promocao.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.PromocaoRegraDeCompra;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositório para os acessos aos objetos persistidos da entidade <b>PromocaoRegraDeCompra</b>.
 */
@Repository
public interface PromocaoRegraDeCompraRepository extends JpaRepository<PromocaoRegraDeCompra, Long> {
    String ENTITY_NAME = "Promoção Regra de Compra";

    /**
     * Derived delete that removes every row whose id is strictly greater than the given id; rows
     * with smaller ids are kept.
     */
    void deleteByIdGreaterThan(@Param("id") Long id);

    List<PromocaoRegraDeCompra> findByPromocaoId(@Param("promocaoId") Long promocaoId);
}
