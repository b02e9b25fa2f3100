package com.pelravik.omni.api.model.entity.dto;

import com.pelravik.omni.api.model.entity.Produto;

import java.util.List;

/**
 * The products of an all-you-can-eat offer that belong to one category, named by its description.
 */
public class CatalogoDoRodizio {

	private String categoria;
	private List<Produto> produtos;

	public CatalogoDoRodizio(String categoria, List<Produto> produtos) {
		super();
		this.categoria = categoria;
		this.produtos = produtos;
	}

	public String getCategoria() {
		return categoria;
	}
	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}
	public List<Produto> getProdutos() {
		return produtos;
	}
	public void setProdutos(List<Produto> produtos) {
		this.produtos = produtos;
	}
}
