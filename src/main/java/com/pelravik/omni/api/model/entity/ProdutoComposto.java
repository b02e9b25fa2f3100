package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * An order item made of fractions of several products, such as a pizza with two flavours, stored
 * in produtos_compostos. Null fields are omitted from the JSON.
 */
@Entity
@Table(name = "produtos_compostos")
@SequenceGenerator(name = "produtos_compostos_gen", sequenceName = "produtos_compostos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class ProdutoComposto implements Serializable {

	private static final long serialVersionUID = 1950632461358037457L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "produtos_compostos_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * Product ids separated by commas, e.g. "3,7".
	 */
	@Column(name = "produtos_ids")
	private String produtosIds;

	@Column(name = "tamanho")
	private String tamanho;

	@Column(name = "valor")
	private BigDecimal valor;

	/**
	 * Not persisted. Filled from produtosIds by the services that need the products.
	 */
	@Transient
	private List<Produto> produtos;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getProdutosIds() {
		return produtosIds;
	}

	public void setProdutosIds(String produtosIds) {
		this.produtosIds = produtosIds;
	}

	public String getTamanho() {
		return tamanho;
	}

	public void setTamanho(String tamanho) {
		this.tamanho = tamanho;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public List<Produto> getProdutos() {
		return produtos;
	}

	public void setProdutos(List<Produto> produtos) {
		this.produtos = produtos;
	}

}
