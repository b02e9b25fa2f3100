/*
 * Holds delivery and pickup times, an order situation and an open-store flag as one deprecated
 * bean with boxed fields that default to null.
 */
package com.pelravik.omni.api.model.entity.dto;

import com.pelravik.omni.api.enumeration.SituacaoDoPedido;

@Deprecated
public class AtualizacaoAppDto {

	private Integer tempoDeEntrega;
	private Integer tempoDeRetirada;
	private SituacaoDoPedido situacao;
	/**
	 * Boxed Boolean, so besides true and false it can be null when no value was set.
	 */
	private Boolean lojaAberta;
	
	public Integer getTempoDeEntrega() {
		return tempoDeEntrega;
	}
	public void setTempoDeEntrega(Integer tempoDeEntrega) {
		this.tempoDeEntrega = tempoDeEntrega;
	}
	public Integer getTempoDeRetirada() {
		return tempoDeRetirada;
	}
	public void setTempoDeRetirada(Integer tempoDeRetirada) {
		this.tempoDeRetirada = tempoDeRetirada;
	}
	public SituacaoDoPedido getSituacao() {
		return situacao;
	}
	public void setSituacao(SituacaoDoPedido situacao) {
		this.situacao = situacao;
	}
	public Boolean getLojaAberta() {
		return lojaAberta;
	}
	public void setLojaAberta(Boolean lojaAberta) {
		this.lojaAberta = lojaAberta;
	}
	
	
}
