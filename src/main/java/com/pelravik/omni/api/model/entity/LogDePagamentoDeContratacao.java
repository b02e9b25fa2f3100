/*
 * Records one payment transaction from a card-based contracting flow as a row of
 * logs_pagamentos_contratacoes: the card holder, the card's last digits, the document number
 * entered for the card, when the transaction happened, its total, the provider's transaction code,
 * the provider that handled it and the status that provider reported. It is a plain JPA entity
 * read and written through its getters and setters, and Jackson leaves any null field out of its
 * JSON.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.ProvedorDePagamento;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "logs_pagamentos_contratacoes")
@SequenceGenerator(name = "logs_pagamentos_contratacoes_gen", sequenceName = "logs_pagamentos_contratacoes_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogDePagamentoDeContratacao implements Serializable {

	/**
	 * Fixed so Java-serialized instances stay readable across compatible changes to the class.
	 */
	private static final long serialVersionUID = 862990381222088515L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "logs_pagamentos_contratacoes_gen")
	@Column(name = "id")
	private Long id;
	
	/**
	 * The holder's name is persisted in the nome_empresa column.
	 */
	@Column(name = "nome_empresa")
	private String titularDoCartao;
	
	/**
	 * Kept as a number, so leading zeros are not preserved: digits entered as 0123 come back as
	 * 123.
	 */
	@Column(name = "ultimos_digitos_cartao")
	private Long ultimosDigitosDoCartao;
	
	@Column(name = "cpf_cnpj_informado_cartao")
	private String cpfCnpjInformadoDoCartao;

	/**
	 * TIMESTAMP keeps both the date and the time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "dthr_transacao")
	private Date dataHoraDaTransacao;

	/**
	 * BigDecimal keeps the amount exact in decimal, with no binary floating-point rounding; no
	 * precision or scale is declared here.
	 */
	@Column(name = "total_transacao")
	private BigDecimal totalDaTransacao;
	
	@Column(name = "codigo_transacao")
	private String codigoTransacao;
	
	//Provedor de Pagamentos usado para processar as transações online
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "ind_provedor_pagamento")
	private ProvedorDePagamento provedorDePagamento;
	
	//Status da transação conforme documentação dos provedores de pagamento online
	@Column(name = "status_transacao")
	private Integer statusDaTransacao;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitularDoCartao() {
		return titularDoCartao;
	}

	public void setTitularDoCartao(String titularDoCartao) {
		this.titularDoCartao = titularDoCartao;
	}

	public Long getUltimosDigitosDoCartao() {
		return ultimosDigitosDoCartao;
	}

	public void setUltimosDigitosDoCartao(Long ultimosDigitosDoCartao) {
		this.ultimosDigitosDoCartao = ultimosDigitosDoCartao;
	}

	public String getCpfCnpjInformadoDoCartao() {
		return cpfCnpjInformadoDoCartao;
	}

	public void setCpfCnpjInformadoDoCartao(String cpfCnpjInformadoDoCartao) {
		this.cpfCnpjInformadoDoCartao = cpfCnpjInformadoDoCartao;
	}

	public Date getDataHoraDaTransacao() {
		return dataHoraDaTransacao;
	}

	public void setDataHoraDaTransacao(Date dataHoraDaTransacao) {
		this.dataHoraDaTransacao = dataHoraDaTransacao;
	}

	public BigDecimal getTotalDaTransacao() {
		return totalDaTransacao;
	}

	public void setTotalDaTransacao(BigDecimal totalDaTransacao) {
		this.totalDaTransacao = totalDaTransacao;
	}

	public String getCodigoTransacao() {
		return codigoTransacao;
	}

	public void setCodigoTransacao(String codigoTransacao) {
		this.codigoTransacao = codigoTransacao;
	}

	public ProvedorDePagamento getProvedorDePagamento() {
		return provedorDePagamento;
	}

	public void setProvedorDePagamento(ProvedorDePagamento provedorDePagamento) {
		this.provedorDePagamento = provedorDePagamento;
	}

	public Integer getStatusDaTransacao() {
		return statusDaTransacao;
	}

	public void setStatusDaTransacao(Integer statusDaTransacao) {
		this.statusDaTransacao = statusDaTransacao;
	}

}
