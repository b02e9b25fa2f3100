package com.pelravik.omni.api.model.entity.api;

import com.pelravik.omni.api.enumeration.FormaDePagamento;

/**
 * Payment option a company offers, as listed by the public API: the label shown to the customer
 * and the payment method behind it.
 */
public class OpcaoDePagamentoApi {

	private String descricao;
	private FormaDePagamento formaDePagamento;

	public OpcaoDePagamentoApi(String descricao, FormaDePagamento formaDePagamento) {
		this.descricao = descricao;
		this.formaDePagamento = formaDePagamento;
	}

	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public FormaDePagamento getFormaDePagamento() {
		return formaDePagamento;
	}
	public void setFormaDePagamento(FormaDePagamento formaDePagamento) {
		this.formaDePagamento = formaDePagamento;
	}

}
