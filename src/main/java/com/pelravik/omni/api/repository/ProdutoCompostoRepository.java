/*
 * Spring Data JPA repository giving standard CRUD access to ProdutoComposto rows keyed by a Long
 * id, plus a display name constant.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.ProdutoComposto;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProdutoCompostoRepository extends JpaRepository<ProdutoComposto, Long> {
    String ENTITY_NAME = "Produtos Compostos";
}
