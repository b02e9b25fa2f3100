/*
 * Pairs an order's date and time with its total, both set through the only constructor.
 */
package com.pelravik.omni.api.model.projection;

import java.math.BigDecimal;
import java.util.Date;

public class TotalPedidoView {

	private Date dataHoraPedido;
	private BigDecimal totalDoPedido;

	public TotalPedidoView (Date dataHoraPedido, BigDecimal totalDoPedido) {
		super();
		
		this.dataHoraPedido = dataHoraPedido;
		this.totalDoPedido = totalDoPedido;
	}

	/**
	 * Returns the stored Date object itself. Because Date is mutable, calling setTime on the
	 * result changes this view's value too.
	 */
	public Date getDataHoraPedido () {
		return dataHoraPedido;
	}

	public void setDataHoraPedido (Date dataHoraPedido) {
		this.dataHoraPedido = dataHoraPedido;
	}

	public BigDecimal getTotalDoPedido () {
		return totalDoPedido;
	}

	public void setTotalDoPedido (BigDecimal totalDoPedido) {
		this.totalDoPedido = totalDoPedido;
	}
}
