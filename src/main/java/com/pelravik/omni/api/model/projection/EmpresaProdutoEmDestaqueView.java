/*
 * Carries one spotlight product for the catalog as nine independent fields with only the implicit
 * no-argument constructor, so an instance starts with every field null and a caller fills what it
 * needs.
 */
package com.pelravik.omni.api.model.projection;

import java.math.BigDecimal;

/**
 * A spotlight product as shown in the catalog. Every field is filled through its setter.
 */
public class EmpresaProdutoEmDestaqueView {

	private Long produtoId;

	private String nome;

	private String titulo;

	/**
	 * valor is stored whatever exibirPreco holds; nothing here hides or clears it when exibirPreco
	 * is false.
	 */
	private BigDecimal valor;

	/**
	 * The three Boolean flags are boxed and start null, so reading one into a boolean before its
	 * setter runs throws NullPointerException.
	 */
	private Boolean vendaPorFracao;

	private Boolean vendaPorTamanho;

	private Boolean exibirPreco;

	private String foto;

	private String miniatura;

	public Long getProdutoId() {
		return produtoId;
	}

	public void setProdutoId(Long produtoId) {
		this.produtoId = produtoId;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public Boolean getVendaPorFracao() {
		return vendaPorFracao;
	}

	public void setVendaPorFracao(Boolean vendaPorFracao) {
		this.vendaPorFracao = vendaPorFracao;
	}

	public Boolean getVendaPorTamanho() {
		return vendaPorTamanho;
	}

	public void setVendaPorTamanho(Boolean vendaPorTamanho) {
		this.vendaPorTamanho = vendaPorTamanho;
	}

	public Boolean getExibirPreco() {
		return exibirPreco;
	}

	public void setExibirPreco(Boolean exibirPreco) {
		this.exibirPreco = exibirPreco;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public String getMiniatura() {
		return miniatura;
	}

	public void setMiniatura(String miniatura) {
		this.miniatura = miniatura;
	}
}
