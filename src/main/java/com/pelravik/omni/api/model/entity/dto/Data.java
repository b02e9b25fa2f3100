/*
 * Pairs an order id with a text value named for redirecting to tracking, in a two-field bean.
 */
package com.pelravik.omni.api.model.entity.dto;

public class Data {

	/**
	 * Typed as String, not Boolean, so any text, or null, can be stored here.
	 */
	private String redirecionarParaAcompanhamento;
	private Long pedidoId;

	public String getRedirecionarParaAcompanhamento() {
		return redirecionarParaAcompanhamento;
	}

	public void setRedirecionarParaAcompanhamento(String redirecionarParaAcompanhamento) {
		this.redirecionarParaAcompanhamento = redirecionarParaAcompanhamento;
	}

	public Long getPedidoId() {
		return pedidoId;
	}

	public void setPedidoId(Long pedidoId) {
		this.pedidoId = pedidoId;
	}
}
