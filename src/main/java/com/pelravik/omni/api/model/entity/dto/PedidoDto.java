/*
 * Summarises one order as its situation, total, delivery form, item set and order timestamp.
 */
package com.pelravik.omni.api.model.entity.dto;

import com.pelravik.omni.api.enumeration.FormaDeEntrega;
import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.pelravik.omni.api.model.entity.ItemDoPedido;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

public class PedidoDto {

	private SituacaoDoPedido situacao;
	private BigDecimal totalDoPedido;
	private FormaDeEntrega formaEntrega;
	/**
	 * As a Set, duplicate items collapse according to ItemDoPedido's equals and hashCode.
	 */
	private Set<ItemDoPedido> itensDoPedido;
	/**
	 * java.util.Date is mutable and is stored and returned by reference, so changes made by a
	 * caller affect this object.
	 */
	private Date dataHoraPedido;
	
	
	public SituacaoDoPedido getSituacao() {
		return situacao;
	}
	public void setSituacao(SituacaoDoPedido situacao) {
		this.situacao = situacao;
	}
	public BigDecimal getTotalDoPedido() {
		return totalDoPedido;
	}
	public void setTotalDoPedido(BigDecimal totalDoPedido) {
		this.totalDoPedido = totalDoPedido;
	}
	public FormaDeEntrega getFormaEntrega() {
		return formaEntrega;
	}
	/**
	 * The parameter name differs from the field, but bean tools take the property name from the
	 * method, so the property is formaEntrega.
	 */
	public void setFormaEntrega(FormaDeEntrega formaDeEntrega) {
		this.formaEntrega = formaDeEntrega;
	}
	public Set<ItemDoPedido> getItensDoPedido() {
		return itensDoPedido;
	}
	public void setItensDoPedido(Set<ItemDoPedido> itensDoPedido) {
		this.itensDoPedido = itensDoPedido;
	}
	public Date getDataHoraPedido() {
		return dataHoraPedido;
	}
	public void setDataHoraPedido(Date dataHoraPedido) {
		this.dataHoraPedido = dataHoraPedido;
	}
	
	
}
