package com.pelravik.omni.api.model.projection;

import java.math.BigDecimal;

/**
 * A sum of order totals with the number of orders summed.
 */
public class TotalView {

	private BigDecimal valor;

	private Long quantidade;

	public TotalView(BigDecimal valor, Long quantidade) {
		super();
		this.valor = valor;
		this.quantidade = quantidade;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public Long getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Long quantidade) {
		this.quantidade = quantidade;
	}
}
