/*
 * Carries a customer's id, login, name, phone, active flag, signup date, user and company, with
 * plain accessors and no logic.
 */
package com.pelravik.omni.api.model.entity.dto;

import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.Usuario;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Customer data sent to clients. Fields not set stay null.
 */
public class ClienteDto {

	private Long id;
	private String login;
	private String nome;
	private String telefone;
	/**
	 * A Boolean wrapper, so null means not set and stays apart from false.
	 */
	private Boolean ativo;
	/**
	 * When usuario is written to JSON its senha and empresa properties are skipped, keeping the
	 * password out and not nesting a company inside the user.
	 */
	@JsonIgnoreProperties({"senha", "empresa"})
	private Usuario usuario;
	private Date dataCadastro;
	/**
	 * No ignore list here, so the Empresa is written as its own class defines.
	 */
	private Empresa empresa;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public Boolean getAtivo() {
		return ativo;
	}
	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}
	public Usuario getUsuario() {
		return usuario;
	}
	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}
	public Date getDataCadastro() {
		return dataCadastro;
	}
	public void setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
	}
	public Empresa getEmpresa() {
		return empresa;
	}
	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}
}
