/*
 * Holds one promotion basket read for an order: four scalar columns come through the constructor,
 * and the promotion and its items are attached afterwards through setters, so reading promocao or
 * itens before those setters run gives null.
 */
package com.pelravik.omni.api.model.projection;

import java.math.BigDecimal;
import java.util.Set;

/**
 * The constructor fills id, quantidade, valor and observacoes. Promocao and itens stay null until
 * their setters run.
 */
public class CestaDePromocaoView {

	private Long id;

	/**
	 * Boxed, so a missing quantity stays null, and unboxing it to int throws NullPointerException.
	 */
	private Integer quantidade;

	private BigDecimal valor;

	private String observacoes;

	private PromocaoView promocao;

	/**
	 * setItens stores the given set itself, not a copy, so later changes to the caller's set show
	 * through getItens.
	 */
	private Set<ItemDoPedidoPorPromocaoView> itens;

	public CestaDePromocaoView(Long id, Integer quantidade, BigDecimal valor, String observacoes) {
		super();
		this.id = id;
		this.quantidade = quantidade;
		this.valor = valor;
		this.observacoes = observacoes;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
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

	public PromocaoView getPromocao() {
		return promocao;
	}

	public void setPromocao(PromocaoView promocao) {
		this.promocao = promocao;
	}

	public Set<ItemDoPedidoPorPromocaoView> getItens() {
		return itens;
	}

	public void setItens(Set<ItemDoPedidoPorPromocaoView> itens) {
		this.itens = itens;
	}
}
