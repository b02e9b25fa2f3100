/*
 * Reads order items, mostly as constructor projections. A caller lists the item views of an order,
 * then uses each item id to load its composed product, product prices, optionals or customization
 * values. findByPedidoId instead returns full entities for the same order.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.ItemDoPedido;
import com.pelravik.omni.api.model.projection.ItemDoPedidoView;
import com.pelravik.omni.api.model.projection.OpcionalDoItemDoPedidoView;
import com.pelravik.omni.api.model.projection.ProdutoCompostoView;
import com.pelravik.omni.api.model.projection.ProdutoView;
import com.pelravik.omni.api.model.projection.ValorDaPersonalizacaoView;

import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ItemDoPedidoRepository extends JpaRepository<ItemDoPedido, Long> {

	/**
	 * Display name of this entity, kept as an interface constant outside the queries.
	 */
	String ENTITY_NAME = "Item do Pedido";
	
    /**
     * Matches items through ip.pedido.id; an order with no items gives an empty set.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.ItemDoPedidoView(ip.id, ip.quantidade, ip.observacoes, ip.valor) "
            + "FROM ItemDoPedido ip " 
            + "WHERE ip.pedido.id = ?1")
    Set<ItemDoPedidoView> findViewByOrderId(Long id);

    /**
     * The implicit inner join on ip.produtoComposto makes an item without a composed product give
     * an empty Optional.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.ProdutoCompostoView(ip.produtoComposto.id, ip.produtoComposto.produtosIds, ip.produtoComposto.tamanho, ip.produtoComposto.valor) "
            + "FROM ItemDoPedido ip " 
            + "WHERE ip.id = ?1")
    Optional<ProdutoCompostoView> findComposedProductByItemId(Long id);
    
    /**
     * The argument order must match the ProdutoView constructor; an item without a product gives
     * an empty Optional.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.ProdutoView(ip.produto.id, ip.produto.codigoAtos, ip.produto.nome, ip.produto.descricao, ip.produto.valor,"
			+ "ip.produto.valorTamanhoBroto, ip.produto.valorTamanhoMedio, ip.produto.valorTamanhoGrande,"
			+ "ip.produto.valorTamanhoGigante, ip.produto.valorMeioRodizio, ip.produto.valorAtacado) "
			+ "FROM ItemDoPedido ip "
			+ "WHERE ip.id = ?1")
	Optional<ProdutoView> findProductByItemId(Long id);

	/**
	 * Loads full entities, unlike the projection queries here, so associations follow their entity
	 * fetch settings.
	 */
	Set<ItemDoPedido> findByPedidoId(@Param("pedidoId") Long pedidoId);

	/**
	 * The inner join gives one row per optional of the item, carrying its id and quantity.
	 */
	@Query("SELECT new com.pelravik.omni.api.model.projection.OpcionalDoItemDoPedidoView(o.id, o.quantidade) " +
			"FROM ItemDoPedido ip " +
			"INNER JOIN ip.opcionais o " +
			"WHERE ip.id = ?1")
	Set<OpcionalDoItemDoPedidoView> findItemOptionals(Long id);

	/**
	 * The inner join gives one row per customization value linked to the item.
	 */
	@Query("SELECT new com.pelravik.omni.api.model.projection.ValorDaPersonalizacaoView(vp.id, vp.descricao) " +
			"FROM ItemDoPedido ip " +
			"INNER JOIN ip.valoresDasPersonalizacoes vp " +
			"WHERE ip.id = ?1")
	Set<ValorDaPersonalizacaoView> findItemCustomizationValues(Long id);
	
}
