/*
 * Holds a product customisation's id and descricao; with only the implicit no-argument
 * constructor, both stay null until their setters run.
 */
package com.pelravik.omni.api.model.projection;

public class PersonalizacaoDeProdutoView {

	private Long id;

	private String descricao;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}
