/*
 * Carries a municipality's id, name and state code, all set by the constructor and changeable
 * through setters, with no check on any value.
 */
package com.pelravik.omni.api.model.projection;

public class MunicipioView {

	private Long id;

	private String nome;

	private String uf;

	public MunicipioView(Long id, String nome, String uf) {
		super();
		this.id = id;
		this.nome = nome;
		this.uf = uf;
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

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}
}
