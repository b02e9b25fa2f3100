package com.pelravik.omni.api.model.entity.dto;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * One row of a dashboard ranking: a name with a count and a sum. BigInteger and BigDecimal are
 * the types the native queries return for COUNT and SUM.
 */
public class Top10Dto {

	private String nome;
	private BigInteger quantidade;
	private BigDecimal soma;

	public Top10Dto() {
		super();
	}

	/**
	 * Leaves quantidade null; the ranking value goes to soma.
	 */
	public Top10Dto(String nome, BigDecimal soma) {
		super();
		this.nome = nome;
		this.soma = soma;
	}

	public Top10Dto(String nome, BigInteger quantidade, BigDecimal soma) {
		super();
		this.nome = nome;
		this.quantidade = quantidade;
		this.soma = soma;
	}

	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public BigInteger getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(BigInteger quantidade) {
		this.quantidade = quantidade;
	}
	public BigDecimal getSoma() {
		return soma;
	}
	public void setSoma(BigDecimal soma) {
		this.soma = soma;
	}
}
