/*
 * Finds municipalities by name for autocomplete and lookups, or by their ibgeId code, alongside
 * standard CRUD.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Municipio;
import com.pelravik.omni.api.model.projection.AutocompleteView;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface MunicipioRepository extends JpaRepository<Municipio, Long> {

	String ENTITY_NAME = "Município";
	
	/**
	 * Case-insensitive substring match on nome; each label is nome, a slash and uf, and an empty
	 * term matches every row.
	 */
	@Query("SELECT new com.pelravik.omni.api.model.projection.AutocompleteView(CONCAT(m.nome, '/', m.uf), m.id)"
			+ " FROM Municipio m"
			+ " WHERE UPPER(nome) LIKE CONCAT('%',UPPER(:term), '%') ORDER BY m.nome")
	List<AutocompleteView> findByAutoComplete(@Param("term") String term);

	/**
	 * Both the name and the UF compare case-insensitively; more than one match throws instead of
	 * returning one of them.
	 */
	Optional<Municipio> findByNomeIgnoreCaseAndUfIgnoreCase(@Param("nome") String nome, @Param("uf") String uf);

	Optional<Municipio> findByIbgeId(Long ibgeId);

	List<Municipio> findByNomeContainingIgnoreCaseOrderByNome(@Param("nome") String term);

}
