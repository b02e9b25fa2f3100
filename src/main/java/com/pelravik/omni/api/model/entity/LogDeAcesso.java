package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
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
 * Entity for logs_acessos: one row per operation done on a company's data. Ids come one at a time
 * from logs_acessos_seq. Null fields are omitted from the JSON.
 */
@Entity
@Table(name = "logs_acessos")
@SequenceGenerator(name = "logs_acessos_gen", sequenceName = "logs_acessos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogDeAcesso implements Serializable {

	private static final long serialVersionUID = -4203197265471880212L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "logs_acessos_gen")
	@Column(name = "id")
	private Long id;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	private Empresa empresa;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "usuario_id", referencedColumnName = "id")
	private Usuario usuario;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_hora")
	private Date dataHora;

	/**
	 * Entidade and Operacao are stored by name, so adding constants to either enum leaves
	 * existing rows intact.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "entidade")
	private Entidade entidade;

	@Enumerated(EnumType.STRING)
	@Column(name = "operacao")
	private Operacao operacao;

	@Column(name = "mensagem")
	private String mensagem;

	/**
	 * A new log is stamped with the current time. Loading a row replaces it with the stored one.
	 */
	public LogDeAcesso() {
		this.dataHora = new Date();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public Date getDataHora() {
		return dataHora;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}

	public Entidade getEntidade() {
		return entidade;
	}

	public void setEntidade(Entidade entidade) {
		this.entidade = entidade;
	}

	public Operacao getOperacao() {
		return operacao;
	}

	public void setOperacao(Operacao operacao) {
		this.operacao = operacao;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

}
