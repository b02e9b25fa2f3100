/*
 * Holds one composite product's id, its member product ids as a single string, its tamanho and its
 * valor, filled through a four-argument constructor and changeable by setters.
 */
package com.pelravik.omni.api.model.projection;

import java.math.BigDecimal;

public class ProdutoCompostoView {

	private Long id;

	/**
	 * Comma-separated product ids, as stored in the composite product.
	 */
	private String produtosIds;

	private String tamanho;

	private BigDecimal valor;

	/**
	 * This is the only constructor, so every instance is given all four values in this order;
	 * nothing here checks them, so any of them may be null.
	 */
	public ProdutoCompostoView(Long id, String produtosIds, String tamanho, BigDecimal valor) {
		super();
		this.id = id;
		this.produtosIds = produtosIds;
		this.tamanho = tamanho;
		this.valor = valor;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getProdutosIds() {
		return produtosIds;
	}

	public void setProdutosIds(String produtosIds) {
		this.produtosIds = produtosIds;
	}

	public String getTamanho() {
		return tamanho;
	}

	public void setTamanho(String tamanho) {
		this.tamanho = tamanho;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
}
