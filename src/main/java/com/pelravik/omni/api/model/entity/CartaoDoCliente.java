/*
 * JPA entity for a customer's saved card. Its columns hold the owner, the stored card number, the
 * start and end sequences, the expiry month and year, the holder, the brand, the CPF and a
 * deletion flag. Transient fields carry the data used only for one payment. Null fields are left
 * out of the JSON, and the lazy proxy's hibernateLazyInitializer property is ignored.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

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
import javax.persistence.Transient;

/**
 * A customer's saved card, stored in table cartoes_clientes. A removed card is only flagged
 * excluido, with its number blanked out.
 */
@Entity
@Table(name = "cartoes_clientes")
@SequenceGenerator(name = "cartoes_clientes_gen", sequenceName = "cartoes_clientes_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class CartaoDoCliente implements Serializable {

	// Fixed, so serialized cards stay readable after a rebuild as long as the fields remain
	// compatible.
	private static final long serialVersionUID = 933626581513281364L;

	// Null until persisted. Because allocationSize is 1, each insert fetches the next value from
	// cartoes_clientes_seq in the database.
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "cartoes_clientes_gen")
	@Column(name = "id")
	private Long id;

	// Lazy, so the Cliente is a proxy until first read. Reading its fields after the session has
	// closed can fail.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "cliente_id", referencedColumnName = "id")
	private Cliente cliente;

	/**
	 * Stored as CryptUtil.shuffleCreditCardNumber leaves it, not as typed.
	 */
	@Column(name = "numero_cartao")
	private String numeroCartao;

	@Column(name = "sequencia_inicial")
	private String sequenciaInicial;

	@Column(name = "sequencia_final")
	private String sequenciaFinal;

	@Column(name = "mes_validade")
	private String mesValidade;

	@Column(name = "ano_validade")
	private String anoValidade;

	@Column(name = "titular")
	private String titular;

	@Column(name = "bandeira")
	private String bandeira;

	@Column(name = "cpf")
	private String cpf;

	// Has no default, so a newly built card holds null here until a caller sets it.
	@Column(name = "excluido")
	private Boolean excluido;

	/**
	 * The security code and the payment gateway's card token and buyer hash are never stored. They
	 * only travel with the order that is being paid.
	 */
	@Transient
	private String cvv;

	@Transient
	private String tokenDoCartao;

	@Transient
	private String hashDoComprador;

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

	public String getNumeroCartao() {
		return numeroCartao;
	}

	public void setNumeroCartao(String numeroCartao) {
		this.numeroCartao = numeroCartao;
	}

	public String getSequenciaInicial() {
		return sequenciaInicial;
	}

	public void setSequenciaInicial(String sequenciaInicial) {
		this.sequenciaInicial = sequenciaInicial;
	}

	public String getSequenciaFinal() {
		return sequenciaFinal;
	}

	public void setSequenciaFinal(String sequenciaFinal) {
		this.sequenciaFinal = sequenciaFinal;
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

	public String getTitular() {
		return titular;
	}

	public void setTitular(String titular) {
		this.titular = titular;
	}

	public String getBandeira() {
		return bandeira;
	}

	public void setBandeira(String bandeira) {
		this.bandeira = bandeira;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public Boolean getExcluido() {
		return excluido;
	}

	public void setExcluido(Boolean excluido) {
		this.excluido = excluido;
	}

	public String getCvv() {
		return cvv;
	}

	public void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public String getTokenDoCartao() {
		return tokenDoCartao;
	}

	public void setTokenDoCartao(String tokenDoCartao) {
		this.tokenDoCartao = tokenDoCartao;
	}

	public String getHashDoComprador() {
		return hashDoComprador;
	}

	public void setHashDoComprador(String hashDoComprador) {
		this.hashDoComprador = hashDoComprador;
	}

}
