/*
 * Describes an order item in a promotion: its id, price, notes and quantity come in through the
 * constructor, while the product, composite product, personalization values and two lists of
 * personalization groups are attached afterwards through setters. Until those setters run, the
 * nested fields are null, so readers must handle a bare item.
 */
package com.pelravik.omni.api.model.projection;

import com.pelravik.omni.api.model.entity.dto.GrupoDePersonalizacoes;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

public class ItemDoPedidoPorPromocaoView {
	
	private Long id;
	
	private ProdutoView produto;
	
	/**
	 * BigDecimal keeps the price exact, unlike the Double amounts in CupomDeDescontoView.
	 */
	private BigDecimal valor;
	
	private String observacoes;
	
	/**
	 * Integer, so only whole quantities fit here, whereas ItemDoPedidoView keeps quantity as a
	 * Double.
	 */
	private Integer quantidade;
	
	private ProdutoCompostoView produtoComposto;
	
	private Set<ValorDaPersonalizacaoView> valoresDasPersonalizacoes;
	
	/**
	 * Two separate group lists, each a GrupoDePersonalizacoes of a different element view; one
	 * holds PersonalizacaoView groups and the other PersonalizacaoDeProdutoView groups, and
	 * neither is derived from the other.
	 */
	private List<GrupoDePersonalizacoes<PersonalizacaoView>> grupoPersonalizacoes;
	
	private List<GrupoDePersonalizacoes<PersonalizacaoDeProdutoView>> grupoPersonalizacoesDeProduto;
	
	public ItemDoPedidoPorPromocaoView(Long id, BigDecimal valor, String observacoes,
			Integer quantidade) {
		super();
		this.id = id;
		this.valor = valor;
		this.observacoes = observacoes;
		this.quantidade = quantidade;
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
	
	public BigDecimal getValor() {
		return valor;
	}
	
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
	
	public String getObservacoes() {
		return observacoes;
	}
	
	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}
	
	public Integer getQuantidade() {
		return quantidade;
	}
	
	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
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
