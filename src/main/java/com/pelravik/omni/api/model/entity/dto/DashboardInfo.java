/*
 * Groups dashboard figures as paired totals: a BigDecimal value with a Long count for all orders,
 * delivery, pickup, table, cancelled and external orders. It also holds customer counts and a list
 * of TotalPedidoView rows. Nothing here computes these numbers; whoever fills the object sets each
 * one. So no rule ties, for example, valorPedidos to the sum of the per-channel values.
 */
package com.pelravik.omni.api.model.entity.dto;

import com.pelravik.omni.api.model.projection.TotalPedidoView;

import java.math.BigDecimal;
import java.util.List;

public class DashboardInfo {

	/**
	 * BigDecimal keeps money amounts exact, unlike double; every value field here uses it, while
	 * counts use Long.
	 */
	private BigDecimal valorPedidos;
	private Long quantidadePedidos;
	private BigDecimal valorDelivery;
	private Long quantidadeDelivery;
	private BigDecimal valorRetirada;
	private Long quantidadeRetirada;
	/**
	 * Value and count for the at-table channel, set separately from the delivery and pickup pairs.
	 */
	private BigDecimal valorNaMesa;
	private Long quantidadeNaMesa;
	/**
	 * Cancelled orders get their own pair; the class does not decide whether they are also counted
	 * in valorPedidos.
	 */
	private BigDecimal valorCancelados;
	private Long quantidadeCancelados;
	/**
	 * The getter returns this same list reference and the setter stores the caller's list, so
	 * changes to it on either side show up here.
	 */
	private List<TotalPedidoView> pedidos;
	private Long quantidadeClientes;
	/**
	 * A second customer count, set on its own and not derived from quantidadeClientes.
	 */
	private Long quantidadeClientesMes;
	/**
	 * External orders are a separate pair with no link to the other channels in this class.
	 */
	private BigDecimal valorPedidosExternos;
	private Long quantidadePedidosExternos;
	
	
	public BigDecimal getValorPedidos() {
		return valorPedidos;
	}
	public void setValorPedidos(BigDecimal valorPedidos) {
		this.valorPedidos = valorPedidos;
	}
	public Long getQuantidadePedidos() {
		return quantidadePedidos;
	}
	public void setQuantidadePedidos(Long quantidadePedidos) {
		this.quantidadePedidos = quantidadePedidos;
	}
	public BigDecimal getValorDelivery() {
		return valorDelivery;
	}
	public void setValorDelivery(BigDecimal valorDelivery) {
		this.valorDelivery = valorDelivery;
	}
	public Long getQuantidadeDelivery() {
		return quantidadeDelivery;
	}
	public void setQuantidadeDelivery(Long quantidadeDelivery) {
		this.quantidadeDelivery = quantidadeDelivery;
	}
	public BigDecimal getValorRetirada() {
		return valorRetirada;
	}
	public void setValorRetirada(BigDecimal valorRetirada) {
		this.valorRetirada = valorRetirada;
	}
	public Long getQuantidadeRetirada() {
		return quantidadeRetirada;
	}
	public void setQuantidadeRetirada(Long quantidadeRetirada) {
		this.quantidadeRetirada = quantidadeRetirada;
	}
	public BigDecimal getValorNaMesa() {
		return valorNaMesa;
	}
	public void setValorNaMesa(BigDecimal valorNaMesa) {
		this.valorNaMesa = valorNaMesa;
	}
	public Long getQuantidadeNaMesa() {
		return quantidadeNaMesa;
	}
	public void setQuantidadeNaMesa(Long quantidadeNaMesa) {
		this.quantidadeNaMesa = quantidadeNaMesa;
	}
	
	public BigDecimal getValorCancelados() {
		return valorCancelados;
	}
	public void setValorCancelados(BigDecimal valorCancelados) {
		this.valorCancelados = valorCancelados;
	}
	public Long getQuantidadeCancelados() {
		return quantidadeCancelados;
	}
	public void setQuantidadeCancelados(Long quantidadeCancelados) {
		this.quantidadeCancelados = quantidadeCancelados;
	}
	public List<TotalPedidoView> getPedidos() {
		return pedidos;
	}
	public void setPedidos(List<TotalPedidoView> pedidos) {
		this.pedidos = pedidos;
	}
	public Long getQuantidadeClientes() {
		return quantidadeClientes;
	}
	public void setQuantidadeClientes(Long quantidadeClientes) {
		this.quantidadeClientes = quantidadeClientes;
	}
	public Long getQuantidadeClientesMes() {
		return quantidadeClientesMes;
	}
	public void setQuantidadeClientesMes(Long quantidadeClientesMes) {
		this.quantidadeClientesMes = quantidadeClientesMes;
	}
	public BigDecimal getValorPedidosExternos() {
		return valorPedidosExternos;
	}
	public void setValorPedidosExternos(BigDecimal valorPedidosExternos) {
		this.valorPedidosExternos = valorPedidosExternos;
	}
	public Long getQuantidadePedidosExternos() {
		return quantidadePedidosExternos;
	}
	public void setQuantidadePedidosExternos(Long quantidadePedidosExternos) {
		this.quantidadePedidosExternos = quantidadePedidosExternos;
	}
	
	
}
