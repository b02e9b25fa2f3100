/*
 * Holds a discount coupon's id, code, discount type and amount, rule type and rule value, and
 * usage type as a plain object with no mapping annotations. Its only constructor takes all seven
 * values, so no instance can exist without passing every one of them, though each may be null.
 */
package com.pelravik.omni.api.model.projection;

import com.pelravik.omni.api.enumeration.TipoCupomDesconto;
import com.pelravik.omni.api.enumeration.TipoRegraCupom;
import com.pelravik.omni.api.enumeration.TipoUtilizacaoCupom;

public class CupomDeDescontoView {

	private Long id;

	private String codigo;

	private TipoCupomDesconto tipoDesconto;

	/**
	 * A Double rather than a BigDecimal, so the amount follows binary floating-point rounding: 0.1
	 * + 0.2 gives 0.30000000000000004.
	 */
	private Double valorDesconto;

	private TipoRegraCupom tipoRegra;

	/**
	 * Stored alongside tipoRegra; this class keeps the value as given and does not interpret it.
	 */
	private Double valorRegraCupom;

	private TipoUtilizacaoCupom tipoUtilizacao;

	public CupomDeDescontoView(Long id, String codigo, TipoCupomDesconto tipoDesconto, Double valorDesconto,
			TipoRegraCupom tipoRegra, Double valorRegraCupom, TipoUtilizacaoCupom tipoUtilizacao) {
		super();
		this.id = id;
		this.codigo = codigo;
		this.tipoDesconto = tipoDesconto;
		this.valorDesconto = valorDesconto;
		this.tipoRegra = tipoRegra;
		this.valorRegraCupom = valorRegraCupom;
		this.tipoUtilizacao = tipoUtilizacao;
	}

	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}

	public String getCodigo() {
		return codigo;
	}
	
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public TipoCupomDesconto getTipoDesconto() {
		return tipoDesconto;
	}
	
	public void setTipoDesconto(TipoCupomDesconto tipoDesconto) {
		this.tipoDesconto = tipoDesconto;
	}

	public Double getValorDesconto() {
		return valorDesconto;
	}
	
	public void setValorDesconto(Double valorDesconto) {
		this.valorDesconto = valorDesconto;
	}
	
	public TipoRegraCupom getTipoRegra() {
		return tipoRegra;
	}
	
	public void setTipoRegra(TipoRegraCupom tipoRegra) {
		this.tipoRegra = tipoRegra;
	}
	
	public Double getValorRegraCupom() {
		return valorRegraCupom;
	}
	
	public void setValorRegraCupom(Double valorRegraCupom) {
		this.valorRegraCupom = valorRegraCupom;
	}
	
	public TipoUtilizacaoCupom getTipoUtilizacao() {
		return tipoUtilizacao;
	}
	
	public void setTipoUtilizacao(TipoUtilizacaoCupom tipoUtilizacao) {
		this.tipoUtilizacao = tipoUtilizacao;
	}
}
