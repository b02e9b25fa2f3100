/*
 * Repository for Emblema entities with CRUD and Specification queries, plus a lookup of the emblem
 * linked to a product category.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Emblema;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface EmblemaRepository extends JpaRepository<Emblema, Long>, JpaSpecificationExecutor<Emblema> {
    String ENTITY_NAME = "Emblema";

    /**
     * Reads the emblem through the category's association, so the result is empty when no category
     * has that id.
     */
    @Query("SELECT c.emblema FROM CategoriaDoProduto c WHERE c.id = ?1")
    Optional<Emblema> findByCategoryId(Long categoryId);

}
