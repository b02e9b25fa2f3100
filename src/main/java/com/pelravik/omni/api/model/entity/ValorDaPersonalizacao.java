/*
 * Maps one row of valores_personalizacoes: a described, priced option that belongs to a
 * customization and to a product-specific customization, and can point to a product. It also
 * carries excluded, out-of-stock, stock-quantity and unlimited-stock flags. All three associations
 * are lazy. Each association has its own Jackson ignore list, which keeps the nested objects
 * shallow when a value is written out. Null fields are omitted from JSON.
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
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.Size;

@Entity
@Table(name = "valores_personalizacoes")
@SequenceGenerator(name = "valores_personalizacoes_gen", sequenceName = "valores_personalizacoes_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value={"hibernateLazyInitializer"})
public class ValorDaPersonalizacao implements Serializable {

	private static final long serialVersionUID = 4918726849607197713L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "valores_personalizacoes_gen")
	@Column(name = "id")
	private Long id;
	
	// The ignore list removes the parent customization's category, its list of values and its next
	// customization, so writing one value does not descend back into its siblings.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "personalizacao_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"categoria","valoresDaPersonalizacao","proximaPersonalizacao"})
	private Personalizacao personalizacao;
	
	// Dropping valoresDaPersonalizacao from the nested object keeps serialization from walking
	// that object's own list of values.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "personalizacao_produto_id", referencedColumnName = "id")
	@JsonIgnoreProperties("valoresDaPersonalizacao")
	private PersonalizacaoDeProduto personalizacaoDeProduto;
	
	// The product is written without its company, category and photo, which keeps the payload
	// small.
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "produto_id", referencedColumnName = "id")
	@JsonIgnoreProperties(value = { "empresa","categoria","foto" })
	private Produto produto;
	
	// The 100-character limit is enforced by Bean Validation when the object is validated. For
	// example, a 101-character description fails validation.
	@Column(name = "descricao")
	@Size(max = 100)
	private String descricao;
	
	@Column(name = "valor", precision = 8, scale = 2)
	private BigDecimal valor;

	// The flags are Boolean wrappers, so each can be null as well as true or false. Callers must
	// handle null separately from false.
	@Column(name = "excluido")
	private Boolean excluido;
	
	@Column(name = "em_falta")
	private Boolean emFalta;
	
	// The stock quantity is a Double stored independently of estoqueIlimitado; nothing in this
	// class reconciles the two.
	@Column(name = "estoque")
	private Double estoque;
	
	@Column(name = "ind_estoque_ilimitado")
	private Boolean estoqueIlimitado;
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Personalizacao getPersonalizacao() {
		return personalizacao;
	}

	public void setPersonalizacao(Personalizacao personalizacao) {
		this.personalizacao = personalizacao;
	}

	public PersonalizacaoDeProduto getPersonalizacaoDeProduto() {
		return personalizacaoDeProduto;
	}

	public void setPersonalizacaoDeProduto(PersonalizacaoDeProduto personalizacaoDeProduto) {
		this.personalizacaoDeProduto = personalizacaoDeProduto;
	}

	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public Boolean getExcluido() {
		return excluido;
	}

	// The parameter is named indAtivo but is stored unchanged into excluido, so passing true marks
	// the value as excluded.
	public void setExcluido(Boolean indAtivo) {
		this.excluido = indAtivo;
	}

	public Boolean getEmFalta() {
		return emFalta;
	}

	public void setEmFalta(Boolean emFalta) {
		this.emFalta = emFalta;
	}

	public Double getEstoque() {
		return estoque;
	}

	public void setEstoque(Double estoque) {
		this.estoque = estoque;
	}

	public Boolean getEstoqueIlimitado() {
		return estoqueIlimitado;
	}

	public void setEstoqueIlimitado(Boolean estoqueIlimitado) {
		this.estoqueIlimitado = estoqueIlimitado;
	}
	
}
