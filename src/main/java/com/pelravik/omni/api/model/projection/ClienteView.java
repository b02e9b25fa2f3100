/*
 * Carries a customer's id, name and phone from the constructor, with the linked user attached
 * later; no field is checked, so any value, null included, is stored as given.
 */
package com.pelravik.omni.api.model.projection;

public class ClienteView {

	private Long id;

	private String nome;

	/**
	 * Kept as a plain String with no format check.
	 */
	private String telefone;

	/**
	 * Not a constructor argument; stays null until setUsuario runs.
	 */
	private UsuarioView usuario;

	public ClienteView(Long id, String nome, String telefone) {
		super();
		this.id = id;
		this.nome = nome;
		this.telefone = telefone;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public UsuarioView getUsuario() {
		return usuario;
	}

	public void setUsuario(UsuarioView usuario) {
		this.usuario = usuario;
	}
}
