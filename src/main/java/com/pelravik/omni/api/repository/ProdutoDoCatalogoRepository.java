/*
 * Spring Data JPA repository for ProdutoDoCatalogo that adds Specification-based filtering and one
 * JPQL query listing the products of a category that can be sold on a given day.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.ProdutoDoCatalogo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ProdutoDoCatalogoRepository extends JpaRepository<ProdutoDoCatalogo, Long>, JpaSpecificationExecutor<ProdutoDoCatalogo> {

    /**
     * weekDay is matched as a substring of disponibilidades, so any value contained in that text
     * matches. Rows flagged emFalta or excluido are dropped, and results are sorted by nome.
     */
    @Query("FROM ProdutoDoCatalogo p WHERE p.categoria.id = :categoryId AND p.disponibilidades LIKE CONCAT('%', :weekDay, '%') AND p.emFalta IS FALSE AND p.excluido IS FALSE ORDER BY p.nome")
    List<ProdutoDoCatalogo> listCatalogProductsByCategory(@Param("categoryId") Long categoryId, @Param("weekDay") String weekDay);
}
