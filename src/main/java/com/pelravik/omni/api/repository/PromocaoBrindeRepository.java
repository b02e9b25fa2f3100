/*
 * Spring Data JPA repository for PromocaoBrinde, with a bulk delete by id threshold and a lookup
 * of the rows tied to one regra.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.PromocaoBrinde;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositório para os acessos aos objetos persistidos da entidade <b>PromocaoBrinde</b>.
 */
@Repository
public interface PromocaoBrindeRepository extends JpaRepository<PromocaoBrinde, Long> {
    String ENTITY_NAME = "Promoção Brinde";

    /**
     * Derived delete that removes every row whose id is strictly greater than the given id.
     */
    void deleteByIdGreaterThan(@Param("id") Long id);

    List<PromocaoBrinde> findByRegraId(@Param("regraId") Long regraId);
}
