/*
 * Maps one catalog product row of the produtos table to a JPA entity that is also written out as
 * JSON. Its id comes from a database sequence, and the category and company are many-to-one links.
 * Most other columns come in four parallel groups keyed by size (broto, medio, grande, gigante),
 * each with a code, a price, a label and a selection limit. Persistence and JSON read the same
 * fields through plain getters and setters, none of which validate or convert. Null fields are
 * dropped from the JSON output, and foto and miniatura never reach the database.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.model.entity.id.CategoriaDoProdutoId;
import com.pelravik.omni.api.model.entity.id.EmpresaId;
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
import javax.persistence.Transient;

/**
 * Each insert draws its id straight from produtos_seq, one sequence call per new row, because
 * allocationSize is 1; initialValue only matters when the schema is generated from this mapping.
 */
@Entity
@Table(name = "produtos")
@SequenceGenerator(name = "produtos_gen", sequenceName = "produtos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProdutoDoCatalogo implements Serializable {

	/**
	 * Fixes the serialized form; changing it makes instances serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 7607848519732978696L;

	/**
	 * Null on a new instance; the provider assigns it from the sequence when the entity is
	 * persisted, so code reading it before persist sees null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "produtos_gen")
	@Column(name = "id")
	private Long id;
	
	/**
	 * No fetch type is given, so the JPA default for many-to-one applies and the category loads
	 * eagerly with the product, unlike the lazy empresa link below.
	 */
	@ManyToOne
	@JoinColumn(name = "categoria_id", referencedColumnName = "id")
	private CategoriaDoProdutoId categoria;
	
	/**
	 * Lazy, so getEmpresa may hand back an uninitialized proxy that loads on first access and
	 * needs an open persistence context at that point.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	private EmpresaId empresa;
	
	/**
	 * One code per size sits alongside the single codigoAtos; this class keeps all five
	 * independent and never picks one over another.
	 */
	@Column(name = "codigo_atos_broto")
	private String codigoAtosBroto;
	
	@Column(name = "codigo_atos_medio")
	private String codigoAtosMedio;
	
	@Column(name = "codigo_atos_grande")
	private String codigoAtosGrande;
	
	@Column(name = "codigo_atos_gigante")
	private String codigoAtosGigante;
	
	@Column(name = "codigo_atos")
	private String codigoAtos;

	@Column(name = "nome")
	private String nome;

	@Column(name = "descricao")
	private String descricao;
	
	/**
	 * precision and scale only shape a schema generated from this mapping. Values set here are
	 * never rounded or checked against them.
	 */
	@Column(name = "valor", precision = 8, scale = 2)
	private BigDecimal valor;
	
	/**
	 * Per-size prices pair by size with the labels and selection limits further down; nothing here
	 * links them to vendaPorTamanho, so callers decide which price applies.
	 */
	@Column(name = "valor_tam_broto", precision = 8, scale = 2)
	private BigDecimal valorTamanhoBroto;
	
	@Column(name = "valor_tam_medio", precision = 8, scale = 2)
	private BigDecimal valorTamanhoMedio;
	
	@Column(name = "valor_tam_grande", precision = 8, scale = 2)
	private BigDecimal valorTamanhoGrande;
	
	@Column(name = "valor_tam_gigante", precision = 8, scale = 2)
	private BigDecimal valorTamanhoGigante;
	
	/**
	 * Unlike the other prices, no precision or scale is declared here.
	 */
	@Column(name = "valor_desconto")
	private BigDecimal valorDesconto;
	
	/**
	 * Display names for the four sizes, kept as free text with no length set in the mapping.
	 */
	@Column(name = "label_tam_broto")
	private String labelTamanhoBroto;
	
	@Column(name = "label_tam_medio")
	private String labelTamanhoMedio;
	
	@Column(name = "label_tam_grande")
	private String labelTamanhoGrande;
	
	@Column(name = "label_tam_gigante")
	private String labelTamanhoGigante;
	
	/**
	 * Flags are Boolean wrappers, so each can be null as well as true or false. A null flag is
	 * omitted from JSON, and callers must handle null before unboxing.
	 */
	@Column(name = "ind_falta")
	private Boolean emFalta;
	
	@Column(name = "ind_venda_por_fracao")
	private Boolean vendaPorFracao;
	
	@Column(name = "ind_venda_por_tamanho")
	private Boolean vendaPorTamanho;
	
	@Column(name = "caminho_foto")
	private String caminhoFoto;
	
	@Column(name = "excluido")
	private Boolean excluido;
	
	/**
	 * Stored as Double rather than BigDecimal, so unlike the prices it carries binary
	 * floating-point rounding.
	 */
	@Column(name = "peso_medio")
	private Double pesoMedio;
	
	@Column(name = "ind_foto_externa")
	private Boolean fotoExterna;
	
	/**
	 * Kept as one opaque string; its format is neither parsed nor checked in this class.
	 */
	@Column(name = "disponibilidades")
	private String disponibilidades;
	
	/**
	 * BigDecimal allows fractional quantities. estoqueIlimitado is a separate column, and this
	 * class does not make either one override the other.
	 */
	@Column(name = "estoque")
	private BigDecimal estoque;
	
	@Column(name = "ind_estoque_ilimitado")
	private Boolean estoqueIlimitado;
	
	/**
	 * Per-size selection limits are Integer, so null means no value was stored rather than zero.
	 */
	@Column(name = "limite_selecao_tam_broto")
	private Integer limiteSelecaoTamanhoBroto;
	
	@Column(name = "limite_selecao_tam_medio")
	private Integer limiteSelecaoTamanhoMedio;
	
	@Column(name = "limite_selecao_tam_grande")
	private Integer limiteSelecaoTamanhoGrande;
	
	@Column(name = "limite_selecao_tam_gigante")
	private Integer limiteSelecaoTamanhoGigante;
	
	/**
	 * The minimum quantity and valorAtacado are independent columns; no code here applies the
	 * wholesale price once the quantity is reached.
	 */
	@Column(name = "qtd_min_valor_venda_por_atacado")
	private Integer qtdeMinVendaPorAtacado;
	
	@Column(name = "valor_atacado", precision = 8, scale = 2)
	private BigDecimal valorAtacado;
	
	/**
	 * Transient, so it is never read from or written to the database. It is null after loading
	 * until a caller sets it, and while null it is absent from the JSON.
	 */
	@Transient
	private String foto;
	@Transient
	private String miniatura;
	
	
	
	/* === Getters and Setters === */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public CategoriaDoProdutoId getCategoria() {
		return categoria;
	}

	public void setCategoria(CategoriaDoProdutoId categoria) {
		this.categoria = categoria;
	}

	public EmpresaId getEmpresa() {
		return empresa;
	}

	public void setEmpresa(EmpresaId empresa) {
		this.empresa = empresa;
	}

	public String getCodigoAtos() {
		return codigoAtos;
	}

	public void setCodigoAtos(String codigoAtos) {
		this.codigoAtos = codigoAtos;
	}

	public String getCodigoAtosBroto() {
		return codigoAtosBroto;
	}

	public void setCodigoAtosBroto(String codigoAtosBroto) {
		this.codigoAtosBroto = codigoAtosBroto;
	}

	public String getCodigoAtosMedio() {
		return codigoAtosMedio;
	}

	public void setCodigoAtosMedio(String codigoAtosMedio) {
		this.codigoAtosMedio = codigoAtosMedio;
	}

	public String getCodigoAtosGrande() {
		return codigoAtosGrande;
	}

	public void setCodigoAtosGrande(String codigoAtosGrande) {
		this.codigoAtosGrande = codigoAtosGrande;
	}

	public String getCodigoAtosGigante() {
		return codigoAtosGigante;
	}

	public void setCodigoAtosGigante(String codigoAtosGigante) {
		this.codigoAtosGigante = codigoAtosGigante;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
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

	public BigDecimal getValorTamanhoBroto() {
		return valorTamanhoBroto;
	}

	public void setValorTamanhoBroto(BigDecimal valorTamanhoBroto) {
		this.valorTamanhoBroto = valorTamanhoBroto;
	}

	public BigDecimal getValorTamanhoMedio() {
		return valorTamanhoMedio;
	}

	public void setValorTamanhoMedio(BigDecimal valorTamanhoMedio) {
		this.valorTamanhoMedio = valorTamanhoMedio;
	}

	public BigDecimal getValorTamanhoGrande() {
		return valorTamanhoGrande;
	}

	public void setValorTamanhoGrande(BigDecimal valorTamanhoGrande) {
		this.valorTamanhoGrande = valorTamanhoGrande;
	}

	public BigDecimal getValorTamanhoGigante() {
		return valorTamanhoGigante;
	}

	public void setValorTamanhoGigante(BigDecimal valorTamanhoGigante) {
		this.valorTamanhoGigante = valorTamanhoGigante;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public String getLabelTamanhoBroto() {
		return labelTamanhoBroto;
	}

	public void setLabelTamanhoBroto(String labelTamanhoBroto) {
		this.labelTamanhoBroto = labelTamanhoBroto;
	}

	public String getLabelTamanhoMedio() {
		return labelTamanhoMedio;
	}

	public void setLabelTamanhoMedio(String labelTamanhoMedio) {
		this.labelTamanhoMedio = labelTamanhoMedio;
	}

	public String getLabelTamanhoGrande() {
		return labelTamanhoGrande;
	}

	public void setLabelTamanhoGrande(String labelTamanhoGrande) {
		this.labelTamanhoGrande = labelTamanhoGrande;
	}

	public String getLabelTamanhoGigante() {
		return labelTamanhoGigante;
	}

	public void setLabelTamanhoGigante(String labelTamanhoGigante) {
		this.labelTamanhoGigante = labelTamanhoGigante;
	}

	public Boolean getEmFalta() {
		return emFalta;
	}

	public void setEmFalta(Boolean emFalta) {
		this.emFalta = emFalta;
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

	public String getCaminhoFoto() {
		return caminhoFoto;
	}

	public void setCaminhoFoto(String caminhoFoto) {
		this.caminhoFoto = caminhoFoto;
	}

	public Boolean getExcluido() {
		return excluido;
	}

	public void setExcluido(Boolean excluido) {
		this.excluido = excluido;
	}

	public Double getPesoMedio() {
		return pesoMedio;
	}

	public void setPesoMedio(Double pesoMedio) {
		this.pesoMedio = pesoMedio;
	}

	public Boolean getFotoExterna() {
		return fotoExterna;
	}

	public void setFotoExterna(Boolean fotoExterna) {
		this.fotoExterna = fotoExterna;
	}

	public String getDisponibilidades() {
		return disponibilidades;
	}

	public void setDisponibilidades(String disponibilidades) {
		this.disponibilidades = disponibilidades;
	}


	public BigDecimal getEstoque() {
		return estoque;
	}


	public void setEstoque(BigDecimal estoque) {
		this.estoque = estoque;
	}


	public Boolean getEstoqueIlimitado() {
		return estoqueIlimitado;
	}


	public void setEstoqueIlimitado(Boolean estoqueIlimitado) {
		this.estoqueIlimitado = estoqueIlimitado;
	}


	public Integer getLimiteSelecaoTamanhoBroto() {
		return limiteSelecaoTamanhoBroto;
	}


	public void setLimiteSelecaoTamanhoBroto(Integer limiteSelecaoTamanhoBroto) {
		this.limiteSelecaoTamanhoBroto = limiteSelecaoTamanhoBroto;
	}


	public Integer getLimiteSelecaoTamanhoMedio() {
		return limiteSelecaoTamanhoMedio;
	}


	public void setLimiteSelecaoTamanhoMedio(Integer limiteSelecaoTamanhoMedio) {
		this.limiteSelecaoTamanhoMedio = limiteSelecaoTamanhoMedio;
	}


	public Integer getLimiteSelecaoTamanhoGrande() {
		return limiteSelecaoTamanhoGrande;
	}


	public void setLimiteSelecaoTamanhoGrande(Integer limiteSelecaoTamanhoGrande) {
		this.limiteSelecaoTamanhoGrande = limiteSelecaoTamanhoGrande;
	}


	public Integer getLimiteSelecaoTamanhoGigante() {
		return limiteSelecaoTamanhoGigante;
	}


	public void setLimiteSelecaoTamanhoGigante(Integer limiteSelecaoTamanhoGigante) {
		this.limiteSelecaoTamanhoGigante = limiteSelecaoTamanhoGigante;
	}


	public Integer getQtdeMinVendaPorAtacado() {
		return qtdeMinVendaPorAtacado;
	}


	public void setQtdeMinVendaPorAtacado(Integer qtdeMinVendaPorAtacado) {
		this.qtdeMinVendaPorAtacado = qtdeMinVendaPorAtacado;
	}


	
	public BigDecimal getValorAtacado() {
		return valorAtacado;
	}


	public void setValorAtacado(BigDecimal valorAtacado) {
		this.valorAtacado = valorAtacado;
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


	/**
	 * Like setFoto, this changes only the in-memory copy; the value is gone once the entity is
	 * reloaded.
	 */
	public void setMiniatura(String miniatura) {
		this.miniatura = miniatura;
	}

}
