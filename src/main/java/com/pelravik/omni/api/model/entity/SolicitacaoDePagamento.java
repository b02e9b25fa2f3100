/*
 * Maps a row of solicitacoes_pagamentos to a JPA entity that is also serialized as JSON. It holds
 * a lazily loaded Cliente, a request timestamp, a closed flag and a Long verification value, all
 * exposed through plain accessors.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * NON_NULL drops unset fields from the JSON, and the generator below takes one id per insert from
 * solicitacoes_pagamentos_seq.
 */
@Entity
@Table(name = "solicitacoes_pagamentos")
@SequenceGenerator(
		name = "solicitacoes_pagamentos_gen", 
		sequenceName = "solicitacoes_pagamentos_seq",
		initialValue = 1,
		allocationSize = 1
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SolicitacaoDePagamento implements Serializable{

	private static final long serialVersionUID = 3656967738939562273L;

	@Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "solicitacoes_pagamentos_gen")
    @Column(name = "id")
    private Long id;
    
    /**
     * No ignore list here, so the nested Cliente follows only its own serialization mapping.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "cliente_id", referencedColumnName = "id")
	private Cliente cliente;
    
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "dthr_solicitacao")
    private Date dataHoraSolicitacao;
    
    /**
     * Both this Boolean and the Long below read as null when the column is NULL, so unboxing them
     * needs a null check.
     */
    @Column(name = "ind_encerrada")
    private Boolean encerrada;
    
    @Column(name = "codigo_verificacao")
    private Long codigoDeVerificacao;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public Date getDataHoraSolicitacao() {
		return dataHoraSolicitacao;
	}

	public void setDataHoraSolicitacao(Date dataHoraSolicitacao) {
		this.dataHoraSolicitacao = dataHoraSolicitacao;
	}

	public Boolean getEncerrada() {
		return encerrada;
	}

	public void setEncerrada(Boolean encerrada) {
		this.encerrada = encerrada;
	}

	public Long getCodigoDeVerificacao() {
		return codigoDeVerificacao;
	}

	public void setCodigoDeVerificacao(Long codigoDeVerificacao) {
		this.codigoDeVerificacao = codigoDeVerificacao;
	}
}
