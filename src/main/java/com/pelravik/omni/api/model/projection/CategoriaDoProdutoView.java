/*
 * Carries the id, description and four Boolean flags of a product category as a plain object with
 * no mapping annotations, so it holds exactly what its constructor or setters are given and reads
 * nothing by itself.
 */
package com.pelravik.omni.api.model.projection;

public class CategoriaDoProdutoView {

	private Long id;

	private String descricao;

	private Boolean quantitativa;
	
	private Boolean composicao;
	
	private Boolean excluida;
	
	private Boolean ativo;

	public CategoriaDoProdutoView() {

	}

	/**
	 * Copies the six values in the given order; since the flags are wrappers, any of them may
	 * arrive null and stays null.
	 */
	public CategoriaDoProdutoView(Long id, String descricao, Boolean quantitativa,
			Boolean composicao, Boolean excluida, Boolean ativo) {
		super();
		this.id = id;
		this.descricao = descricao;
		this.quantitativa = quantitativa;
		this.composicao = composicao;
		this.excluida = excluida;
		this.ativo = ativo;
	}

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

	public Boolean getQuantitativa() {
		return quantitativa;
	}

	public void setQuantitativa(Boolean quantitativa) {
		this.quantitativa = quantitativa;
	}

	public Boolean getComposicao() {
		return composicao;
	}

	public void setComposicao(Boolean composicao) {
		this.composicao = composicao;
	}

	public Boolean getExcluida() {
		return excluida;
	}

	public void setExcluida(Boolean excluida) {
		this.excluida = excluida;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}
}
