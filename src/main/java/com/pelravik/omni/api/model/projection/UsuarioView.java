/*
 * Holds a user's id, nome and login, plus an optional blocked flag and telefone. Its three
 * constructors chain, so each longer one reuses the shorter one and adds one field.
 */
package com.pelravik.omni.api.model.projection;

public class UsuarioView {

	private Long id;

	private String nome;

	private String login;

	/**
	 * Boolean rather than boolean, so null marks a flag that was never supplied, as with the
	 * three-argument constructor, which is different from false.
	 */
	private Boolean bloqueado;

	private String telefone;

	/**
	 * Leaves bloqueado and telefone null.
	 */
	public UsuarioView(Long id, String nome, String login) {
		super();
		this.id = id;
		this.nome = nome;
		this.login = login;
	}

	/**
	 * Delegates to the three-argument form, then sets bloqueado; telefone stays null.
	 */
	public UsuarioView(Long id, String nome, String login, Boolean bloqueado) {
		this(id, nome, login);
		this.bloqueado = bloqueado;
	}

	public UsuarioView(Long id, String nome, String login, Boolean bloqueado, String telefone) {
		this(id, nome, login, bloqueado);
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

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public Boolean getBloqueado() {
		return bloqueado;
	}

	public void setBloqueado(Boolean bloqueado) {
		this.bloqueado = bloqueado;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
}
