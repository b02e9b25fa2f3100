/*
 * Holds a product's data as a mutable bean: codes, name and description, a base price plus
 * per-size prices, sale flags and photo fields, all in wrapper types that default to null. The
 * three constructors fill different subsets of fields and leave the rest null, so which getters
 * return values depends on the constructor used. Fields that no constructor sets, such as
 * categoria, foto, miniatura and the four size-specific codes, get values only through their
 * setters after construction. No method checks, converts or derives anything; each getter returns
 * its field as stored.
 */
package com.pelravik.omni.api.model.projection;

import java.math.BigDecimal;

public class ProdutoView {

	private Long id;
	/**
	 * Only the first full constructor fills codigoAtos; the four size-specific codes after it are
	 * written only by their setters.
	 */
	private String codigoAtos;
	private String codigoAtosBroto;
	private String codigoAtosMedio;
	private String codigoAtosGrande;
	private String codigoAtosGigante;

	private String nome;
	/**
	 * No constructor accepts categoria, so it stays null until setCategoria is called.
	 */
	private CategoriaDoProdutoView categoria;
	private String descricao;
	private String disponibilidades;
	private String labelTamanhoBroto;
	private String labelTamanhoMedio;
	private String labelTamanhoGrande;
	private String labelTamanhoGigante;
	/**
	 * pesoMedio is a binary floating-point Double, unlike the prices, which are BigDecimal and
	 * keep exact decimal values.
	 */
	private Double pesoMedio;
	/**
	 * No scale or rounding is applied to any price. BigDecimal.equals also compares scale, so 10.0
	 * and 10.00 are not equal, while compareTo treats them as equal.
	 */
	private BigDecimal valor;
	private BigDecimal valorTamanhoBroto;
	private BigDecimal valorTamanhoMedio;
	private BigDecimal valorTamanhoGrande;
	private BigDecimal valorTamanhoGigante;
	/**
	 * Filled only by the first full constructor; the second one leaves it null.
	 */
	private BigDecimal valorMeioRodizio;
	private BigDecimal valorAtacado;
	/**
	 * Both flags are Boolean objects, set only by the second full constructor or by their setters,
	 * so they may be null.
	 */
	private Boolean vendaPorTamanho;
	private Boolean vendaPorFracao;
	
	/**
	 * caminhoFoto and fotoExterna come from the second full constructor; the first leaves them
	 * null.
	 */
	private String caminhoFoto;
	private Boolean fotoExterna;
	
	/**
	 * No constructor fills foto or miniatura, so they stay null until setFoto and setMiniatura are
	 * called.
	 */
	private String foto;
	private String miniatura;

	/**
	 * Leaves every field null; the explicit super() is what Java would insert anyway.
	 */
	public ProdutoView() {
		super();
	}
	
	/**
	 * Sets id, codigoAtos, nome, descricao, valor, the four size prices, valorMeioRodizio and
	 * valorAtacado, and leaves the labels, disponibilidades, pesoMedio, both flags and the photo
	 * fields null. Seven BigDecimal parameters follow one another, so arguments bind by position
	 * only: swapping two prices still compiles and stores each under the other's field.
	 */
	public ProdutoView (Long id, 
                    	String codigoAtos, 
                    	String nome,
                    	String descricao,
                    	BigDecimal valor,
                    	BigDecimal valorTamanhoBroto,
                    	BigDecimal valorTamanhoMedio,
                    	BigDecimal valorTamanhoGrande,
                    	BigDecimal valorTamanhoGigante,
                    	BigDecimal valorMeioRodizio,
                    	BigDecimal valorAtacado){
		this.id = id;
		this.codigoAtos = codigoAtos;
		this.nome = nome;
		this.descricao = descricao;
		this.valor = valor;
		this.valorTamanhoBroto = valorTamanhoBroto;
		this.valorTamanhoMedio = valorTamanhoMedio;
		this.valorTamanhoGrande = valorTamanhoGrande;
		this.valorTamanhoGigante = valorTamanhoGigante;
		this.valorMeioRodizio = valorMeioRodizio;
        this.valorAtacado = valorAtacado;
	}
	
	/**
	 * Takes 19 arguments and sets everything the first constructor does except codigoAtos and
	 * valorMeioRodizio. It adds disponibilidades, the four labels, pesoMedio, both flags,
	 * caminhoFoto and fotoExterna. Seven String parameters run from nome through
	 * labelTamanhoGigante, so their order must match exactly or values land in the wrong fields
	 * without any error.
	 */
	public ProdutoView (Long id, 
                    	String nome,
                    	String descricao,
                    	String disponibilidades,
                    	String labelTamanhoBroto,
                    	String labelTamanhoMedio,
                    	String labelTamanhoGrande,
                    	String labelTamanhoGigante,
                    	Double pesoMedio,
                    	BigDecimal valor,
                    	BigDecimal valorTamanhoBroto,
                    	BigDecimal valorTamanhoMedio,
                    	BigDecimal valorTamanhoGrande,
                    	BigDecimal valorTamanhoGigante,
                    	BigDecimal valorAtacado,
                    	Boolean vendaPorTamanho,
                    	Boolean vendaPorFracao,
                    	String caminhoFoto,
                    	Boolean fotoExterna){
		this.id = id;
		this.nome = nome;
		this.descricao = descricao;
		this.disponibilidades = disponibilidades;
		this.labelTamanhoBroto = labelTamanhoBroto;
		this.labelTamanhoMedio = labelTamanhoMedio;
		this.labelTamanhoGrande = labelTamanhoGrande;
		this.labelTamanhoGigante = labelTamanhoGigante;
		this.pesoMedio = pesoMedio;
		this.valor = valor;
		this.valorTamanhoBroto = valorTamanhoBroto;
		this.valorTamanhoMedio = valorTamanhoMedio;
		this.valorTamanhoGrande = valorTamanhoGrande;
		this.valorTamanhoGigante = valorTamanhoGigante;
        this.valorAtacado = valorAtacado;
        this.vendaPorTamanho = vendaPorTamanho;
        this.vendaPorFracao = vendaPorFracao;        
        this.caminhoFoto = caminhoFoto;
        this.fotoExterna = fotoExterna;
	}

	public Long getId () {
		return id;
	}

	public void setId (Long id) {
		this.id = id;
	}

	public String getCodigoAtos () {
		return codigoAtos;
	}

	public void setCodigoAtos (String codigoAtos) {
		this.codigoAtos = codigoAtos;
	}

	public String getCodigoAtosBroto () {
		return codigoAtosBroto;
	}

	public void setCodigoAtosBroto (String codigoAtosBroto) {
		this.codigoAtosBroto = codigoAtosBroto;
	}

	public String getCodigoAtosMedio () {
		return codigoAtosMedio;
	}

	public void setCodigoAtosMedio (String codigoAtosMedio) {
		this.codigoAtosMedio = codigoAtosMedio;
	}

	public String getCodigoAtosGrande () {
		return codigoAtosGrande;
	}

	public void setCodigoAtosGrande (String codigoAtosGrande) {
		this.codigoAtosGrande = codigoAtosGrande;
	}

	public String getCodigoAtosGigante () {
		return codigoAtosGigante;
	}

	public void setCodigoAtosGigante (String codigoAtosGigante) {
		this.codigoAtosGigante = codigoAtosGigante;
	}

	public String getNome () {
		return nome;
	}

	public void setNome (String nome) {
		this.nome = nome;
	}

	/**
	 * Returns the nested view object itself, so changes made through the result show up in this
	 * ProdutoView too.
	 */
	public CategoriaDoProdutoView getCategoria() {
        return categoria;
    }

    public void setCategoria(CategoriaDoProdutoView categoria) {
        this.categoria = categoria;
    }

    public String getDescricao () {
		return descricao;
	}

	public void setDescricao (String descricao) {
		this.descricao = descricao;
	}

	public String getDisponibilidades () {
		return disponibilidades;
	}

	public void setDisponibilidades (String disponibilidades) {
		this.disponibilidades = disponibilidades;
	}

	public String getLabelTamanhoBroto () {
		return labelTamanhoBroto;
	}

	public void setLabelTamanhoBroto (String labelTamanhoBroto) {
		this.labelTamanhoBroto = labelTamanhoBroto;
	}

	public String getLabelTamanhoMedio () {
		return labelTamanhoMedio;
	}

	public void setLabelTamanhoMedio (String labelTamanhoMedio) {
		this.labelTamanhoMedio = labelTamanhoMedio;
	}

	public String getLabelTamanhoGrande () {
		return labelTamanhoGrande;
	}

	public void setLabelTamanhoGrande (String labelTamanhoGrande) {
		this.labelTamanhoGrande = labelTamanhoGrande;
	}

	public String getLabelTamanhoGigante () {
		return labelTamanhoGigante;
	}

	public void setLabelTamanhoGigante (String labelTamanhoGigante) {
		this.labelTamanhoGigante = labelTamanhoGigante;
	}

	/**
	 * May return null, for example after the first full constructor; unboxing it into a double
	 * then throws NullPointerException.
	 */
	public Double getPesoMedio () {
		return pesoMedio;
	}

	public void setPesoMedio (Double pesoMedio) {
		this.pesoMedio = pesoMedio;
	}

	public BigDecimal getValor () {
		return valor;
	}

	public void setValor (BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getValorTamanhoBroto () {
		return valorTamanhoBroto;
	}

	public void setValorTamanhoBroto (BigDecimal valorTamanhoBroto) {
		this.valorTamanhoBroto = valorTamanhoBroto;
	}

	public BigDecimal getValorTamanhoMedio () {
		return valorTamanhoMedio;
	}

	public void setValorTamanhoMedio (BigDecimal valorTamanhoMedio) {
		this.valorTamanhoMedio = valorTamanhoMedio;
	}

	public BigDecimal getValorTamanhoGrande () {
		return valorTamanhoGrande;
	}

	public void setValorTamanhoGrande (BigDecimal valorTamanhoGrande) {
		this.valorTamanhoGrande = valorTamanhoGrande;
	}

	public BigDecimal getValorTamanhoGigante () {
		return valorTamanhoGigante;
	}

	public void setValorTamanhoGigante (BigDecimal valorTamanhoGigante) {
		this.valorTamanhoGigante = valorTamanhoGigante;
	}

	public BigDecimal getValorMeioRodizio () {
		return valorMeioRodizio;
	}

	public void setValorMeioRodizio (BigDecimal valorMeioRodizio) {
		this.valorMeioRodizio = valorMeioRodizio;
	}

	public BigDecimal getValorAtacado() {
		return valorAtacado;
	}

	public void setValorAtacado(BigDecimal valorAtacado) {
		this.valorAtacado = valorAtacado;
	}

	/**
	 * After the first full constructor this returns null, so a test like if
	 * (view.getVendaPorTamanho()) throws NullPointerException on unboxing, while
	 * Boolean.TRUE.equals(view.getVendaPorTamanho()) just yields false.
	 */
	public Boolean getVendaPorTamanho() {
		return vendaPorTamanho;
	}

	public void setVendaPorTamanho(Boolean vendaPorTamanho) {
		this.vendaPorTamanho = vendaPorTamanho;
	}

	public Boolean getVendaPorFracao() {
		return vendaPorFracao;
	}

	public void setVendaPorFracao(Boolean vendaPorFracao) {
		this.vendaPorFracao = vendaPorFracao;
	}

	public String getCaminhoFoto() {
		return caminhoFoto;
	}

	public void setCaminhoFoto(String caminhoFoto) {
		this.caminhoFoto = caminhoFoto;
	}

	public Boolean getFotoExterna() {
		return fotoExterna;
	}

	public void setFotoExterna(Boolean fotoExterna) {
		this.fotoExterna = fotoExterna;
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
