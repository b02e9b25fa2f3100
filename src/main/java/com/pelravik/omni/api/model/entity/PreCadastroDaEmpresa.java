/*
 * JPA entity for one company sign-up in pre_cadastros_empresas. It holds contact data, a document
 * number, trade and short names, address fields and flags, plus four lazy many-to-one links to
 * Plano, Segmento, Municipio and Parceiro. Each link is stored as a foreign-key column referencing
 * the target's id. No linked row is read until its reference is first used. Only senha is kept off
 * the table, and the id comes from pre_cadastros_empresas_seq one value at a time. Unlike Plano,
 * Segmento, Municipio and Parceiro, this class does not ignore hibernateLazyInitializer itself.
 */
package com.pelravik.omni.api.model.entity;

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
 * Company sign-up data, kept in pre_cadastros_empresas while it is filled in. Once finalizado, an
 * Empresa and its user are built from it. Null fields are omitted from the JSON.
 */
@Entity
@Table(name = "pre_cadastros_empresas")
@SequenceGenerator(name = "pre_cadastros_empresas_gen", sequenceName = "pre_cadastros_empresas_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PreCadastroDaEmpresa implements Serializable {

	private static final long serialVersionUID = -2651484083719243166L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pre_cadastros_empresas_gen")
	@Column(name = "id")
	private Long id;

	@Column(name = "contato")
	private String contato;

	@Column(name = "email_contato")
	private String emailContato;

	@Column(name = "telefone_contato")
	private String telefoneContato;

	/**
	 * Lazy: the plan row is only read when the reference is first used, which needs an open
	 * persistence session.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "plano_id", referencedColumnName = "id")
	private Plano plano;

	/**
	 * A single column for either a CNPJ or a CPF, kept as a String so leading zeros and any
	 * punctuation survive; which of the two it holds is not recorded separately.
	 */
	@Column(name = "cnpj_cpf")
	private String cnpjCpf;

	@Column(name = "nome_fantasia")
	private String nomeFantasia;

	@Column(name = "nome_abreviado")
	private String nomeAbreviado;

	/**
	 * Lazy in the same way as plano; segmento_id holds the chosen segment's id.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "segmento_id", referencedColumnName = "id")
	private Segmento segmento;

	/**
	 * The address fields are plain text, and cep is a String so a code starting with 0 keeps that
	 * digit.
	 */
	@Column(name = "cep")
	private String cep;

	@Column(name = "logradouro")
	private String logradouro;

	@Column(name = "numero")
	private String numero;

	@Column(name = "complemento")
	private String complemento;

	@Column(name = "bairro")
	private String bairro;

	/**
	 * The city is a reference to a Municipio row rather than free text, so its name and uf come
	 * from that row.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "municipio_id", referencedColumnName = "id")
	private Municipio municipio;

	/**
	 * Nullable link: when no partner is set, the class-level NON_NULL rule leaves it out of the
	 * JSON.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "parceiro_id", referencedColumnName = "id")
	private Parceiro parceiro;

	/**
	 * Boxed flags: a null value is left out of the JSON rather than written as false.
	 */
	@Column(name = "ind_receber_informativos")
	private Boolean receberInformativos;

	/**
	 * Marks the sign-up as completed. This class does not stop later changes to the other fields
	 * once it is true.
	 */
	@Column(name = "ind_finalizado")
	private Boolean finalizado;

	/**
	 * Like the password fields of Empresa, senha is never written to the table. It only travels
	 * with the object until the company user is built from it.
	 */
	@Transient
	private String senha;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContato() {
		return contato;
	}

	public void setContato(String contato) {
		this.contato = contato;
	}

	public String getEmailContato() {
		return emailContato;
	}

	public void setEmailContato(String emailContato) {
		this.emailContato = emailContato;
	}

	public String getTelefoneContato() {
		return telefoneContato;
	}

	public void setTelefoneContato(String telefoneContato) {
		this.telefoneContato = telefoneContato;
	}

	public Plano getPlano() {
		return plano;
	}

	public void setPlano(Plano plano) {
		this.plano = plano;
	}

	public String getCnpjCpf() {
		return cnpjCpf;
	}

	public void setCnpjCpf(String cnpjCpf) {
		this.cnpjCpf = cnpjCpf;
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}

	public String getNomeAbreviado() {
		return nomeAbreviado;
	}

	public void setNomeAbreviado(String nomeAbreviado) {
		this.nomeAbreviado = nomeAbreviado;
	}

	public Segmento getSegmento() {
		return segmento;
	}

	public void setSegmento(Segmento segmento) {
		this.segmento = segmento;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

	public Parceiro getParceiro() {
		return parceiro;
	}

	public void setParceiro(Parceiro parceiro) {
		this.parceiro = parceiro;
	}

	public Boolean getReceberInformativos() {
		return receberInformativos;
	}

	public void setReceberInformativos(Boolean receberInformativos) {
		this.receberInformativos = receberInformativos;
	}

	public Boolean getFinalizado() {
		return finalizado;
	}

	public void setFinalizado(Boolean finalizado) {
		this.finalizado = finalizado;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

}
