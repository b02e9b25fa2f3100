/*
 * Describes an order item whose id, quantity, notes and price come in through the four-argument
 * constructor, with the product, composite product, personalization values, optionals and two
 * lists of personalization groups attached later through setters. Any nested field not set stays
 * null. It matches ItemDoPedidoPorPromocaoView field for field except that it adds the optionals
 * set and stores quantity as a Double.
 */
package com.pelravik.omni.api.model.projection;

import com.pelravik.omni.api.model.entity.dto.GrupoDePersonalizacoes;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

public class ItemDoPedidoView {

	private Long id;

	private ProdutoView produto;
	
	/**
	 * Double lets fractional quantities such as 0.5 be held, unlike the Integer quantity in the
	 * promotion view.
	 */
	private Double quantidade;
	
	private String observacoes;

	private BigDecimal valor;

	private ProdutoCompostoView produtoComposto;
	
	/**
	 * Being a Set, duplicate removal depends on the equals and hashCode of the element view class,
	 * not on anything in this class.
	 */
	private Set<ValorDaPersonalizacaoView> valoresDasPersonalizacoes;
	
	/**
	 * Each OpcionalDoItemDoPedidoView here carries its own itemDoPedido reference; nothing in this
	 * class ties that reference back to this item's id.
	 */
	private Set<OpcionalDoItemDoPedidoView> opcionais;
	
	private List<GrupoDePersonalizacoes<PersonalizacaoView>> grupoPersonalizacoes;
	
	private List<GrupoDePersonalizacoes<PersonalizacaoDeProdutoView>> grupoPersonalizacoesDeProduto;

	public ItemDoPedidoView(Long id, Double quantidade, String observacoes, BigDecimal valor) {
		super();
		this.id = id;
		this.quantidade = quantidade;
		this.observacoes = observacoes;
		this.valor = valor;
	}
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public ProdutoView getProduto() {
		return produto;
	}
	
	public void setProduto(ProdutoView produto) {
		this.produto = produto;
	}
	
	public Double getQuantidade() {
		return quantidade;
	}
	
	public void setQuantidade(Double quantidade) {
		this.quantidade = quantidade;
	}

	public String getObservacoes() {
		return observacoes;
	}
	
	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}
	
	public BigDecimal getValor() {
		return valor;
	}
	
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
	
	public ProdutoCompostoView getProdutoComposto() {
		return produtoComposto;
	}
	
	public void setProdutoComposto(ProdutoCompostoView produtoComposto) {
		this.produtoComposto = produtoComposto;
	}
	
	public Set<ValorDaPersonalizacaoView> getValoresDasPersonalizacoes() {
		return valoresDasPersonalizacoes;
	}

	public void setValoresDasPersonalizacoes(Set<ValorDaPersonalizacaoView> valoresDasPersonalizacoes) {
		this.valoresDasPersonalizacoes = valoresDasPersonalizacoes;
	}
	
	public Set<OpcionalDoItemDoPedidoView> getOpcionais() {
		return opcionais;
	}
	
	public void setOpcionais(Set<OpcionalDoItemDoPedidoView> opcionais) {
		this.opcionais = opcionais;
	}
	
	public List<GrupoDePersonalizacoes<PersonalizacaoView>> getGrupoPersonalizacoes() {
		return grupoPersonalizacoes;
	}
	
	public void setGrupoPersonalizacoes(List<GrupoDePersonalizacoes<PersonalizacaoView>> grupoPersonalizacoes) {
		this.grupoPersonalizacoes = grupoPersonalizacoes;
	}

	public List<GrupoDePersonalizacoes<PersonalizacaoDeProdutoView>> getGrupoPersonalizacoesDeProduto() {
		return grupoPersonalizacoesDeProduto;
	}

	public void setGrupoPersonalizacoesDeProduto(
			List<GrupoDePersonalizacoes<PersonalizacaoDeProdutoView>> grupoPersonalizacoesDeProduto) {
		this.grupoPersonalizacoesDeProduto = grupoPersonalizacoesDeProduto;
	}
}
