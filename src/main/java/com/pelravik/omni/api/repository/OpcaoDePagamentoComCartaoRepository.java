/*
 * Queries a company's card payment options, skipping those flagged excluida. The counts let
 * callers check whether a description and card function pair is already in use.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.enumeration.FuncaoCartao;
import com.pelravik.omni.api.model.entity.OpcaoDePagamentoComCartao;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface OpcaoDePagamentoComCartaoRepository extends JpaRepository<OpcaoDePagamentoComCartao, Long>, JpaSpecificationExecutor<OpcaoDePagamentoComCartao> {

	String ENTITY_NAME = "Opção de Pagamento com Cartão";

	/**
	 * Counts the company's non-excluded options with the same description and function; a result
	 * above zero means the pair is taken.
	 */
	Long countByDescricaoAndFuncaoAndEmpresaIdAndExcluidaIsFalse(
			@Param("descricao") String aDescription, @Param("funcao") FuncaoCartao aFunction, @Param("empresaId") Long companyId);

	/**
	 * Works like the count above but skips the row with the given id, so an option being edited
	 * does not match itself.
	 */
	Long countByDescricaoAndFuncaoAndIdNotAndEmpresaIdAndExcluidaIsFalse(
			@Param("descricao") String aDescription, @Param("funcao") FuncaoCartao aFunction, @Param("id") Long id, @Param("empresaId") Long companyId);

	List<OpcaoDePagamentoComCartao> findByEmpresaIdAndExcluidaIsFalse(@Param("empresaId") Long companyId);

	/**
	 * Returns the company's option with the highest id, excluded ones included, or null when the
	 * company has none.
	 */
	OpcaoDePagamentoComCartao findTopByEmpresaIdOrderByIdDesc(@Param("empresaId") Long companyId);

}
