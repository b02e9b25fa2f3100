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
 * Sign-in account of a customer, a company, a seller or an administrator; the perfil tells which.
 * The login is an e-mail, and a seller may also sign in by telephone.
 */
@Entity
@Table(name = "usuarios")
@SequenceGenerator(name = "usuarios_gen", sequenceName = "usuarios_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class Usuario implements Serializable {

	private static final long serialVersionUID = -993140019824767642L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "usuarios_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * The company a seller works for. Customer and company accounts reach their company through
	 * Cliente or Empresa instead.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	private Empresa empresa;

	/**
	 * EAGER, because sign-in reads the profile's permissions outside any open session.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "perfil_id", referencedColumnName = "id")
	private Perfil perfil;

	@Column(name = "nome")
	private String nome;

	@Column(name = "login")
	private String login;

	/**
	 * Holds the encoded password once saved.
	 */
	@Column(name = "senha")
	private String senha;

	@Column(name = "telefone")
	private String telefone;

	@Column(name = "codigo_pdv")
	private Integer codigoDoPdv;

	/**
	 * A new account starts unblocked and not deleted, since sign-in and the lookups test these
	 * flags without a null check.
	 */
	@Column(name = "ind_bloqueado")
	private Boolean bloqueado = false;

	@Column(name = "excluido")
	private Boolean excluido = false;

	@Column(name = "ind_demonstracao")
	private boolean demonstracao;

	/**
	 * Not persisted. It only travels with a request, to be compared with senha.
	 */
	@Transient
	private String confirmacaoSenha;

	public Usuario() {

	}

	public Usuario(Long id) {
		this.id = id;
	}

	public Usuario(Long id, boolean demonstracao) {
		this.id = id;
		this.demonstracao = demonstracao;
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

	public Perfil getPerfil() {
		return perfil;
	}

	public void setPerfil(Perfil perfil) {
		this.perfil = perfil;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public Integer getCodigoDoPdv() {
		return codigoDoPdv;
	}

	public void setCodigoDoPdv(Integer codigoDoPdv) {
		this.codigoDoPdv = codigoDoPdv;
	}

	public Boolean getBloqueado() {
		return bloqueado;
	}

	public void setBloqueado(Boolean bloqueado) {
		this.bloqueado = bloqueado;
	}

	public Boolean getExcluido() {
		return excluido;
	}

	public void setExcluido(Boolean excluido) {
		this.excluido = excluido;
	}

	public boolean isDemonstracao() {
		return demonstracao;
	}

	public void setDemonstracao(boolean demonstracao) {
		this.demonstracao = demonstracao;
	}

	public String getConfirmacaoSenha() {
		return confirmacaoSenha;
	}

	public void setConfirmacaoSenha(String confirmacaoSenha) {
		this.confirmacaoSenha = confirmacaoSenha;
	}

}
