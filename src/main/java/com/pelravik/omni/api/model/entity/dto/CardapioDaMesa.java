package com.pelravik.omni.api.model.entity.dto;

import com.pelravik.omni.api.model.entity.CategoriaDoProduto;
import com.pelravik.omni.api.model.entity.Produto;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the table menu: a category, its title and its products.
 */
public class CardapioDaMesa {

	private String titulo;
	private CategoriaDoProduto categoria;
	private List<Produto> produtos;

	/**
	 * Starts produtos as an empty list; titulo stays null until setTitulo runs.
	 */
	public CardapioDaMesa(CategoriaDoProduto categoria) {
		super();
		this.categoria = categoria;
		this.produtos = new ArrayList<>();
	}

	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public CategoriaDoProduto getCategoria() {
		return categoria;
	}
	public void setCategoria(CategoriaDoProduto categoria) {
		this.categoria = categoria;
	}
	public List<Produto> getProdutos() {
		return produtos;
	}
	public void setProdutos(List<Produto> produtos) {
		this.produtos = produtos;
	}
}
