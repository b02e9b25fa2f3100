/*
 * JPA entity for table personalizacoes, describing one customization group of a product category:
 * its flags, quantity limits and the set of values that point back to it. Ids come from the
 * personalizacoes_seq sequence. The category link and the values collection are loaded lazily by
 * the persistence provider. A chain to a following group is stored only as the numeric
 * proximaPersonalizacaoId, while the object form sits in a transient field that stays null unless
 * some caller sets it.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * allocationSize 1 makes each insert take the next sequence value from the database. NON_NULL
 * drops null fields from JSON, so an unset Boolean flag is absent rather than false.
 * hibernateLazyInitializer is ignored because lazy proxies expose that property when serialized.
 */
@Entity
@Table(name = "personalizacoes")
@SequenceGenerator(name = "personalizacoes_gen", sequenceName = "personalizacoes_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties("hibernateLazyInitializer")
public class Personalizacao implements Serializable {

	private static final long serialVersionUID = 4160474677653384846L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "personalizacoes_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * Lazy, so the category row is read on first access through the proxy. In the nested JSON its
	 * empresa and emblema properties are left out.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "categoria_id", referencedColumnName = "id")
	@JsonIgnoreProperties({ "empresa", "emblema" })
	private CategoriaDoProduto categoria;
	
	/**
	 * Only the id of the next group is persisted, and JPA never fills proximaPersonalizacao from
	 * it.
	 */
	@Column(name = "proxima_personalizacao_id")
	private Long proximaPersonalizacaoId;

	@Column(name = "descricao")
	private String descricao;

	@Column(name = "ind_multiopcional")
	private Boolean multiOpcional;

	@Column(name = "ind_subproduto")
	private Boolean subProduto;

	@Column(name = "quantidade_permitida")
	private Integer quantidadePermitida;
	
	@Column(name = "quantidade_minima_permitida")
	private Integer quantidadeMinimaPermitida;

	@Column(name = "ind_subproduto_fracionado")
	private Boolean subProdutoFracionado;

	@Column(name = "excluido")
	private Boolean excluido;

	@Column(name = "ind_obrigatoria")
	private Boolean obrigatoria;

	/**
	 * Inverse side: the foreign key is owned by the personalizacao field of ValorDaPersonalizacao,
	 * so adding to this set alone writes no link. When loaded, the entries come sorted by
	 * descricao.
	 */
	@OneToMany(mappedBy = "personalizacao")
	@OrderBy("descricao")
	private Set<ValorDaPersonalizacao> valoresDaPersonalizacao;
	
	@Column(name = "ind_quantitativa")
	private Boolean quantitativa;
	
	@Column(name = "qtde_minima")
	private Integer quantidadeMinima;
	
	@Column(name = "qtde_maxima")
	private Integer quantidadeMaxima;
	
	@Column(name = "qtde_maxima_opcoes")
	private Integer quantidadeMaximaDeOpcoes; 
	
	/**
	 * Not persisted and package-private. It stays null unless set, and then NON_NULL leaves it out
	 * of JSON. When it is present, the listed flags are dropped from its nested JSON.
	 */
	@Transient
	@JsonIgnoreProperties({"multiOpcional", "subProduto", "quantidadePermitida", "subProdutoFracionado", "excluido", "tamanho"})
	Personalizacao proximaPersonalizacao;

	/**
	 * JPA needs a no-arg constructor to build instances from rows.
	 */
	public Personalizacao() {
		super();
	}

	/**
	 * Only id is set (the primitive is boxed), and every other field stays null.
	 */
	public Personalizacao(long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public CategoriaDoProduto getCategoria() {
		return categoria;
	}

	public void setCategoria(CategoriaDoProduto categoria) {
		this.categoria = categoria;
	}

	public Long getProximaPersonalizacaoId() {
		return proximaPersonalizacaoId;
	}

	public void setProximaPersonalizacaoId(Long proximaPersonalizacaoId) {
		this.proximaPersonalizacaoId = proximaPersonalizacaoId;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	/**
	 * The Boolean getters return wrappers that may be null. Unboxing one into a boolean throws
	 * NullPointerException when the column was null.
	 */
	public Boolean getMultiOpcional() {
		return multiOpcional;
	}

	public void setMultiOpcional(Boolean multiOpcional) {
		this.multiOpcional = multiOpcional;
	}

	public Boolean getSubProduto() {
		return subProduto;
	}

	public void setSubProduto(Boolean subProduto) {
		this.subProduto = subProduto;
	}

	public Integer getQuantidadePermitida() {
		return quantidadePermitida;
	}

	public void setQuantidadePermitida(Integer quantidadePermitida) {
		this.quantidadePermitida = quantidadePermitida;
	}

	public Integer getQuantidadeMinimaPermitida() {
		return quantidadeMinimaPermitida;
	}

	public void setQuantidadeMinimaPermitida(Integer quantidadeMinimaPermitida) {
		this.quantidadeMinimaPermitida = quantidadeMinimaPermitida;
	}

	public Boolean getSubProdutoFracionado() {
		return subProdutoFracionado;
	}

	public void setSubProdutoFracionado(Boolean subProdutoFracionado) {
		this.subProdutoFracionado = subProdutoFracionado;
	}

	public Boolean getExcluido() {
		return excluido;
	}

	public void setExcluido(Boolean excluido) {
		this.excluido = excluido;
	}

	public Boolean getObrigatoria() {
		return obrigatoria;
	}

	public void setObrigatoria(Boolean obrigatoria) {
		this.obrigatoria = obrigatoria;
	}

	public Set<ValorDaPersonalizacao> getValoresDaPersonalizacao() {
		return valoresDaPersonalizacao;
	}

	public void setValoresDaPersonalizacao(Set<ValorDaPersonalizacao> valoresDaPersonalizacao) {
		this.valoresDaPersonalizacao = valoresDaPersonalizacao;
	}

	public Boolean getQuantitativa() {
		return quantitativa;
	}

	public void setQuantitativa(Boolean quantitativa) {
		this.quantitativa = quantitativa;
	}

	public Integer getQuantidadeMinima() {
		return quantidadeMinima;
	}

	public void setQuantidadeMinima(Integer quantidadeMinima) {
		this.quantidadeMinima = quantidadeMinima;
	}

	public Integer getQuantidadeMaxima() {
		return quantidadeMaxima;
	}

	public void setQuantidadeMaxima(Integer quantidadeMaxima) {
		this.quantidadeMaxima = quantidadeMaxima;
	}

	public Integer getQuantidadeMaximaDeOpcoes() {
		return quantidadeMaximaDeOpcoes;
	}

	public void setQuantidadeMaximaDeOpcoes(Integer quantidadeMaximaDeOpcoes) {
		this.quantidadeMaximaDeOpcoes = quantidadeMaximaDeOpcoes;
	}

	/**
	 * The value is whatever was last passed to the setter, never loaded from
	 * proximaPersonalizacaoId.
	 */
	public Personalizacao getProximaPersonalizacao() {
		return proximaPersonalizacao;
	}

	public void setProximaPersonalizacao(Personalizacao proximaPersonalizacao) {
		this.proximaPersonalizacao = proximaPersonalizacao;
	}

}
