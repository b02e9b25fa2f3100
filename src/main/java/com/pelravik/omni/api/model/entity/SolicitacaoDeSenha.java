/*
 * JPA entity for a password recovery request in solicitacoes_senhas. It links a user lazily and
 * holds the request time, a closed flag and an integer authentication number. The request time is
 * mapped as TIMESTAMP, so both the date and the time of day are kept. Null fields are omitted from
 * JSON, and the linked usuario is written without its senha.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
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
 * Password recovery request of a user, stored in solicitacoes_senhas. Null fields are omitted from
 * the JSON.
 */
@Entity
@Table(name = "solicitacoes_senhas")
@SequenceGenerator(name = "solicitacoes_senhas_gen", sequenceName = "solicitacoes_senhas_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SolicitacaoDeSenha implements Serializable {

	private static final long serialVersionUID = 7729065154163925480L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "solicitacoes_senhas_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * The request body of a password reset carries the new senha inside usuario, so senha is still
	 * read from JSON but never written to it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "usuario_id", referencedColumnName = "id")
	@JsonIgnoreProperties(value = {"senha"}, allowSetters = true)
	private Usuario usuario;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "dthr_solicitacao")
	private Date dataHoraSolicitacao;

	/**
	 * Boxed, so a request with no value in ind_encerrada reads as null rather than false, and code
	 * testing it must allow for that.
	 */
	@Column(name = "ind_encerrada")
	private Boolean encerrada;

	/**
	 * An Integer keeps no leading zeros: a code stored as 123 is not the same text as "0123".
	 */
	@Column(name = "numero_autenticacao")
	private Integer numeroAutenticacao;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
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

	public Integer getNumeroAutenticacao() {
		return numeroAutenticacao;
	}

	public void setNumeroAutenticacao(Integer numeroAutenticacao) {
		this.numeroAutenticacao = numeroAutenticacao;
	}
}
