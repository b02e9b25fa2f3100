/*
 * Reports a store's delivery time, pickup time and whether it is open, plus an order situation.
 * The only constructor requires the first three values; situacao stays null until setSituacao is
 * called.
 */
package com.pelravik.omni.api.model.projection;

import com.pelravik.omni.api.enumeration.SituacaoDoPedido;

public class StatusDaLojaView {
	
	private Integer tempoDeEntrega;
	private Integer tempoDeRetirada;
	/**
	 * lojaAberta is a Boolean and may be null, in which case unboxing it in a condition throws
	 * NullPointerException.
	 */
	private Boolean lojaAberta;
	private SituacaoDoPedido situacao;

	public StatusDaLojaView (Integer tempoDeEntrega, Integer tempoDeRetirada, Boolean lojaAberta) {
		super();
		
		this.tempoDeEntrega = tempoDeEntrega;
		this.tempoDeRetirada = tempoDeRetirada;
		this.lojaAberta = lojaAberta;
	}

	public Integer getTempoDeEntrega () {
		return tempoDeEntrega;
	}

	public void setTempoDeEntrega (Integer tempoDeEntrega) {
		this.tempoDeEntrega = tempoDeEntrega;
	}

	public Integer getTempoDeRetirada () {
		return tempoDeRetirada;
	}

	public void setTempoDeRetirada (Integer tempoDeRetirada) {
		this.tempoDeRetirada = tempoDeRetirada;
	}

	public Boolean getLojaAberta () {
		return lojaAberta;
	}

	public void setLojaAberta (Boolean lojaAberta) {
		this.lojaAberta = lojaAberta;
	}

	public SituacaoDoPedido getSituacao () {
		return situacao;
	}

	public void setSituacao (SituacaoDoPedido situacao) {
		this.situacao = situacao;
	}
}
