/*
 * JPA entity for a short-lived token in tokens_temporarios: the token string, its creation and
 * expiry timestamps, and a one-to-one link to a company through EmpresaId. It has no Jackson
 * annotations, so default serialization applies and null fields are written. Nothing here checks
 * that expiraEm comes after dataCriacao, or compares either one with the current time.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.model.entity.id.EmpresaId;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Short-lived security token of a company, kept in tokens_temporarios, one row per company. The
 * token is valid from dataCriacao to expiraEm.
 */
@Entity
@Table(name = "tokens_temporarios")
@SequenceGenerator(name = "tokens_temporarios_gen", sequenceName = "tokens_temporarios_seq", initialValue = 1, allocationSize = 1)
public class TokenTemporario implements Serializable {

	private static final long serialVersionUID = -6087335219403514702L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "tokens_temporarios_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * Only the company id is mapped, so a token can be linked from a bare id.
	 */
	@OneToOne
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	private EmpresaId empresa;

	/**
	 * Stored as a plain String column; its length and format are set by whatever code creates the
	 * token.
	 */
	@Column(name = "token")
	private String token;

	/**
	 * Both dates are mapped as TIMESTAMP, so validity is tracked to the time of day; for example,
	 * a token created at 10:00 that expires at 10:30 has a 30-minute window.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "dt_criacao")
	private Date dataCriacao;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "dt_expiracao")
	private Date expiraEm;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public EmpresaId getEmpresa() {
		return empresa;
	}

	public void setEmpresa(EmpresaId empresa) {
		this.empresa = empresa;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public Date getExpiraEm() {
		return expiraEm;
	}

	public void setExpiraEm(Date expiraEm) {
		this.expiraEm = expiraEm;
	}

}
