/*
 * Carries one product category's fields (its id, description and photo, plus an emblem id and
 * emblem description) as a plain mutable bean. Every field is a wrapper or String, so each stays
 * null until its setter is called.
 */
package com.pelravik.omni.api.model.entity.api;

public class CategoriaDoProdutoApi {
	
	private Long id;
	private Long emblemaId;
	private String descricao;
	private String descricaoEmblema;
	private String foto;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getEmblemaId() {
		return emblemaId;
	}
	public void setEmblemaId(Long emblemaId) {
		this.emblemaId = emblemaId;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getDescricaoEmblema() {
		return descricaoEmblema;
	}
	public void setDescricaoEmblema(String descricaoEmblema) {
		this.descricaoEmblema = descricaoEmblema;
	}
	public String getFoto() {
		return foto;
	}
	public void setFoto(String foto) {
		this.foto = foto;
	}

}
