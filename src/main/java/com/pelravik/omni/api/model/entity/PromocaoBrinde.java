/*
 * Maps a gift row of the promocoes_brindes table: each gift belongs to one purchase rule and
 * refers to a product, a category or both, with an optional value and a free flag. All three links
 * are lazy, and each is serialized with the listed properties left out. Accessors copy values
 * without checks.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "promocoes_brindes")
@SequenceGenerator(name = "promocoes_brindes_gen", sequenceName = "promocoes_brindes_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PromocaoBrinde implements Serializable {

	private static final long serialVersionUID = -6619003721529891656L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "promocoes_brindes_gen")
	@Column(name = "id")
	private Long id;
	
	/**
	 * With no referencedColumnName, the join targets the rule's primary key. In JSON the rule's
	 * promocao and brindes are not written, so serialization does not follow those properties from
	 * a gift.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "promocao_regra_id")
	@JsonIgnoreProperties({
		"promocao",
		"descricao",
		"categoria",
		"brindes",
	})
	private PromocaoRegraDeCompra regra;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "produto_id", referencedColumnName = "id")
	@JsonIgnoreProperties({
		"empresa",
		"codigoAtos",
		"codigoAtosBrotoMedio",
		"codigoAtosBrotoGrande",
		"codigoAtosBrotoGigante",
		"emPromocao",
		"caminhoFoto",
		"dataHoraUltimaAtualizacao",
		"excluido",
	})
	private Produto produto;
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "categoria_id", referencedColumnName = "id")
	@JsonIgnoreProperties({
		"empresa",
		"grupo",
		"excluida",
	})
	private CategoriaDoProduto categoria;
	
	@Column(name = "valor_brinde")
	private BigDecimal valor;

	/**
	 * The false default covers only instances built in Java; a loaded row overwrites it with
	 * ind_gratuito, which may be null.
	 */
	@Column(name = "ind_gratuito")
	private Boolean gratuito = false;


	
	public PromocaoBrinde() {
	}

	public PromocaoBrinde(Long id) {
		this.id = id;
	}
	
	/* === Getters and Setters === */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public PromocaoRegraDeCompra getRegra() {
		return regra;
	}

	public void setRegra(PromocaoRegraDeCompra regra) {
		this.regra = regra;
	}

	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	public CategoriaDoProduto getCategoria() {
		return categoria;
	}

	public void setCategoria(CategoriaDoProduto categoria) {
		this.categoria = categoria;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
	
	public Boolean getGratuito() {
		return gratuito;
	}

	public void setGratuito(Boolean gratuito) {
		this.gratuito = gratuito;
	}

}
