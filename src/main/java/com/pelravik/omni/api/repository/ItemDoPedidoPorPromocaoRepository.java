/*
 * Reads promotion order items as constructor projections rather than full entities. One query
 * lists the item views of a basket, and the other three take an item id to load that item's
 * composed product, product prices or customization values.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.ItemDoPedidoPorPromocao;
import com.pelravik.omni.api.model.projection.ItemDoPedidoPorPromocaoView;
import com.pelravik.omni.api.model.projection.ProdutoCompostoView;
import com.pelravik.omni.api.model.projection.ProdutoView;
import com.pelravik.omni.api.model.projection.ValorDaPersonalizacaoView;

import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ItemDoPedidoPorPromocaoRepository extends JpaRepository<ItemDoPedidoPorPromocao, Long> {

	/**
	 * Returns a Set, so the view's equals and hashCode decide whether equal rows collapse; an
	 * unknown basket id gives an empty set.
	 */
	@Query("SELECT new com.pelravik.omni.api.model.projection.ItemDoPedidoPorPromocaoView(ipp.id, ipp.valor, ipp.observacoes, ipp.quantidade) "
			+ "FROM ItemDoPedidoPorPromocao ipp "
			+ "WHERE ipp.cesta.id = ?1")
	Set<ItemDoPedidoPorPromocaoView> findViewByBasketId(Long id);
	
	/**
	 * The path ipp.produtoComposto is an implicit inner join, so an item without a composed
	 * product gives an empty Optional.
	 */
	@Query("SELECT new com.pelravik.omni.api.model.projection.ProdutoCompostoView(ipp.produtoComposto.id, ipp.produtoComposto.produtosIds, ipp.produtoComposto.tamanho, ipp.produtoComposto.valor) "
			+ "FROM ItemDoPedidoPorPromocao ipp "
			+ "WHERE ipp.id = ?1")	
	Optional<ProdutoCompostoView> findComposedProductByItemId(Long id);
	
	/**
	 * The same implicit inner join applies to ipp.produto; the seven prices must stay in the order
	 * the ProdutoView constructor expects.
	 */
	@Query("SELECT new com.pelravik.omni.api.model.projection.ProdutoView(ipp.produto.id, ipp.produto.codigoAtos, ipp.produto.nome, ipp.produto.descricao, ipp.produto.valor,"
			+ "ipp.produto.valorTamanhoBroto, ipp.produto.valorTamanhoMedio, ipp.produto.valorTamanhoGrande,"
			+ "ipp.produto.valorTamanhoGigante, ipp.produto.valorMeioRodizio, ipp.produto.valorAtacado) "
			+ "FROM ItemDoPedidoPorPromocao ipp "
			+ "WHERE ipp.id = ?1")
	Optional<ProdutoView> findProductByItemId(Long id);

	/**
	 * The explicit inner join yields one row per linked customization value, and an empty set when
	 * there are none.
	 */
	@Query("SELECT new com.pelravik.omni.api.model.projection.ValorDaPersonalizacaoView(vp.id, vp.descricao) " +
			"FROM ItemDoPedidoPorPromocao ipp " +
			"INNER JOIN ipp.valoresDasPersonalizacoes vp " +
			"WHERE ipp.id = ?1")
	Set<ValorDaPersonalizacaoView> findItemCustomizationValues(Long id);
	
}
