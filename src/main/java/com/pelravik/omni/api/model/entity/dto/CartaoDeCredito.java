/*
 * Plain bean without Jackson annotations, so a JSON mapper binds it by its accessor names. It
 * carries the company id, the card fields and the chosen installment figures.
 */
package com.pelravik.omni.api.model.entity.dto;

import java.math.BigDecimal;

/**
 * Card and purchase data sent by a company paying for its plan. Nothing here is stored.
 */
public class CartaoDeCredito {

	private Long empresaId;
	private String titular;
	private String numeroCartao;
	private String bandeira;
	/**
	 * Expiry arrives as separate month and year strings, unlike the single ExpirationDate string
	 * of the gateway CreditCard, so the two must be joined before use there.
	 */
	private String mesValidade;
	private String anoValidade;
	private String cvv;
	/**
	 * One string serves both kinds of tax id; no format check is made.
	 */
	private String cpfCnpj;
	/**
	 * No relation among parcelas, valorDaParcela and totalDaCompra is enforced: 3 installments of
	 * 10.00 match a 30.00 total only if the caller sets them so.
	 */
	private Integer parcelas;
	private BigDecimal valorDaParcela;
	private BigDecimal totalDaCompra;

	public Long getEmpresaId() {
		return empresaId;
	}
	public void setEmpresaId(Long empresaId) {
		this.empresaId = empresaId;
	}
	public String getTitular() {
		return titular;
	}
	public void setTitular(String titular) {
		this.titular = titular;
	}
	public String getNumeroCartao() {
		return numeroCartao;
	}
	public void setNumeroCartao(String numeroCartao) {
		this.numeroCartao = numeroCartao;
	}
	public String getBandeira() {
		return bandeira;
	}
	public void setBandeira(String bandeira) {
		this.bandeira = bandeira;
	}
	public String getMesValidade() {
		return mesValidade;
	}
	public void setMesValidade(String mesValidade) {
		this.mesValidade = mesValidade;
	}
	public String getAnoValidade() {
		return anoValidade;
	}
	public void setAnoValidade(String anoValidade) {
		this.anoValidade = anoValidade;
	}
	public String getCvv() {
		return cvv;
	}
	public void setCvv(String cvv) {
		this.cvv = cvv;
	}
	public String getCpfCnpj() {
		return cpfCnpj;
	}
	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}
	public Integer getParcelas() {
		return parcelas;
	}
	public void setParcelas(Integer parcelas) {
		this.parcelas = parcelas;
	}
	public BigDecimal getValorDaParcela() {
		return valorDaParcela;
	}
	public void setValorDaParcela(BigDecimal valorDaParcela) {
		this.valorDaParcela = valorDaParcela;
	}
	public BigDecimal getTotalDaCompra() {
		return totalDaCompra;
	}
	public void setTotalDaCompra(BigDecimal totalDaCompra) {
		this.totalDaCompra = totalDaCompra;
	}
}
