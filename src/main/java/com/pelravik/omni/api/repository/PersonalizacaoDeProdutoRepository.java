/*
 * Loads product customizations: either the live ones of one product, with their live values
 * fetched eagerly, or every customization of a company's products.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.PersonalizacaoDeProduto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PersonalizacaoDeProdutoRepository extends JpaRepository<PersonalizacaoDeProduto, Long>, JpaSpecificationExecutor<PersonalizacaoDeProduto> {

	String ENTITY_NAME = "Personalização de Produto";

	/**
	 * The fetch join filters on vp.excluido, so each loaded collection holds only live values and
	 * a customization with no live value is left out entirely; DISTINCT removes the duplicate
	 * parents that the join creates.
	 */
	@Query("SELECT DISTINCT pp FROM PersonalizacaoDeProduto pp "
			+ "INNER JOIN FETCH pp.valoresDaPersonalizacao vp "
			+ "WHERE pp.produto.id = :productId "
			+ "AND pp.produto.excluido IS FALSE "
			+ "AND pp.excluido IS FALSE "
			+ "AND vp.excluido IS FALSE "
			+ "ORDER BY pp.ordem")
	List<PersonalizacaoDeProduto> findByProdutoIdAndExcluidoIsFalseOrderByOrdem(@Param("productId") Long productId);

	/**
	 * All customizations for the company's products, deleted ones included.
	 */
	List<PersonalizacaoDeProduto> findByProdutoEmpresaId(@Param("empresaId") Long companyId);

}
