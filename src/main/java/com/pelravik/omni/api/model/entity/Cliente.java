package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.TipoPessoa;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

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
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Customer of one company, stored in table clientes. Its usuario holds the login, which is looked
 * up together with the company.
 */
@Entity
@Table(name = "clientes")
@SequenceGenerator(name = "clientes_gen", sequenceName = "clientes_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class Cliente implements Serializable {

	private static final long serialVersionUID = 8765382558209452311L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "clientes_gen")
	@Column(name = "id")
	private Long id;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	private Empresa empresa;

	/**
	 * EAGER, because sign-in reads the login, password and lock of the loaded customer outside any
	 * open session. Nothing cascades: the user is saved on its own.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "usuario_id", referencedColumnName = "id")
	private Usuario usuario;

	@Column(name = "nome")
	private String nome;

	@Column(name = "cpf")
	private String cpf;

	@Column(name = "telefone")
	private String telefone;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "dt_cadastro")
	private Date dataCadastro;

	@Temporal(TemporalType.DATE)
	@Column(name = "dt_nascimento")
	private Date dataNascimento;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "dthr_atualizacao")
	private Date dataHoraAtualizacao;

	@Column(name = "ind_ativo")
	private Boolean ativo;

	@Column(name = "ind_pagamento_online_bloqueado")
	private Boolean pagamentoOnlineBloqueado = false;

	/**
	 * The customer's record number in the company's point of sale.
	 */
	@Column(name = "codigo_pdv")
	private Long codigoDoPdv;

	@Column(name = "observacoes")
	private String observacoes;

	/**
	 * Stored by position, so the order of the TipoPessoa constants must stay fixed.
	 */
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "tipo_pessoa")
	private TipoPessoa tipoPessoa;

	/**
	 * EnderecoDeEntrega owns the link through its cliente field, and nothing cascades: each
	 * address is saved on its own. The address's cliente leaves this list out of the JSON (see
	 * EnderecoDeEntrega.cliente), so the JSON does not loop.
	 */
	@OneToMany(mappedBy = "cliente", fetch = FetchType.LAZY)
	private Set<EnderecoDeEntrega> enderecosDeEntrega;

	public Cliente() {

	}

	public Cliente(Long id) {
		this.id = id;
	}

	public Cliente(Long id, String nome) {
		this.id = id;
		this.nome = nome;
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

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public Date getDataCadastro() {
		return dataCadastro;
	}

	public void setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
	}

	public Date getDataNascimento() {
		return dataNascimento;
	}

	public void setDataNascimento(Date dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	public Date getDataHoraAtualizacao() {
		return dataHoraAtualizacao;
	}

	public void setDataHoraAtualizacao(Date dataHoraAtualizacao) {
		this.dataHoraAtualizacao = dataHoraAtualizacao;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	public Boolean getPagamentoOnlineBloqueado() {
		return pagamentoOnlineBloqueado;
	}

	public void setPagamentoOnlineBloqueado(Boolean pagamentoOnlineBloqueado) {
		this.pagamentoOnlineBloqueado = pagamentoOnlineBloqueado;
	}

	public Long getCodigoDoPdv() {
		return codigoDoPdv;
	}

	public void setCodigoDoPdv(Long codigoDoPdv) {
		this.codigoDoPdv = codigoDoPdv;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public TipoPessoa getTipoPessoa() {
		return tipoPessoa;
	}

	public void setTipoPessoa(TipoPessoa tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	public Set<EnderecoDeEntrega> getEnderecosDeEntrega() {
		return enderecosDeEntrega;
	}

	public void setEnderecosDeEntrega(Set<EnderecoDeEntrega> enderecosDeEntrega) {
		this.enderecosDeEntrega = enderecosDeEntrega;
	}

}
