/*
 * Queries customizations defined per product category and company. The lists come ordered by
 * proximaPersonalizacaoId and then by id, and one variant also fetches the live values eagerly.
 * Counts, an autocomplete search and lookups by proximaPersonalizacaoId complete the set.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Personalizacao;
import com.pelravik.omni.api.model.projection.AutocompleteView;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PersonalizacaoRepository extends JpaRepository<Personalizacao, Long>, JpaSpecificationExecutor<Personalizacao> {

	String ENTITY_NAME = "Personalização";

	/**
	 * Counts every customization of the category flagged subProduto, excluded ones included.
	 */
	int countByCategoriaIdAndSubProdutoIsTrue(@Param("categoriaId") Long categoryId);

	/**
	 * The description matches ignoring case, so ABC and abc count as the same; only non-excluded
	 * rows are counted.
	 */
	int countByCategoriaIdAndDescricaoIgnoreCaseAndExcluidoIsFalse(
			@Param("categoriaDoProduto") Long productCategory, @Param("descricao") String description);

	/**
	 * The inner fetch join drops customizations without live values and trims each collection to
	 * its live values; DISTINCT removes the duplicate parents.
	 */
	@Query("SELECT DISTINCT p FROM Personalizacao p "
			+ "INNER JOIN FETCH p.valoresDaPersonalizacao vp "
			+ "WHERE p.excluido IS FALSE "
			+ "AND p.categoria.id = :categoriaDoProduto "
			+ "AND p.categoria.empresa.id = :empresaId "
			+ "AND vp.excluido IS FALSE"
			+ " ORDER BY p.proximaPersonalizacaoId, p.id")
	List<Personalizacao> findByCategoriaIdAndExcluidoIsFalseOrderByProximaPersonalizacaoIdAscIdAsc(
			@Param("categoriaDoProduto") Long categoryId, @Param("empresaId") Long companyId);
	
	/**
	 * Uses the same filter and order without fetching values, so customizations that have no
	 * values still appear.
	 */
	@Query("SELECT p FROM Personalizacao p "
			+ "WHERE p.excluido IS FALSE "
			+ "AND p.categoria.id = :categoriaDoProduto "
			+ "AND p.categoria.empresa.id = :empresaId "
			+ "ORDER BY p.proximaPersonalizacaoId, p.id")
	List<Personalizacao> findByCategoriaId(@Param("categoriaDoProduto") Long categoryId, @Param("empresaId") Long companyId);
	
	/**
	 * Case-insensitive substring search labelled by description; an empty term returns every live
	 * customization of the category.
	 */
	@Query("SELECT new com.pelravik.omni.api.model.projection.AutocompleteView(p.descricao, p.id)"
			+ " FROM Personalizacao p"
			+ " WHERE p.categoria.empresa.id = :companyId"
			+ " AND p.excluido IS FALSE"
			+ " AND p.categoria.id = :categoryId"
			+ " AND LOWER(p.descricao) LIKE LOWER(CONCAT('%', :term, '%'))"
			+ " ORDER BY p.descricao")
	List<AutocompleteView> findByAutocomplete(@Param("companyId") Long companyId, 
			@Param("categoryId") Long categoryId, @Param("term") String term);

	List<Personalizacao> findByCategoriaEmpresaId(@Param("empresaId") Long companyId);

	/**
	 * Returns the customization with the highest id across all companies, or empty when the table
	 * has no rows.
	 */
	Optional<Personalizacao> findTopByOrderByIdDesc();

	/**
	 * Finds the live customizations whose proximaPersonalizacaoId equals the given id.
	 */
	List<Personalizacao> findByProximaPersonalizacaoIdAndExcluidoIsFalse(Long nextCustomizationId);

}
