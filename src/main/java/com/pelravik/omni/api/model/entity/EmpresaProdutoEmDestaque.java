/*
 * JPA entity mapped to empresas_produtos_destaque, pairing one Produto with display settings: a
 * photo path, a title, and Boolean flags for showing the entry, showing its price, marking it
 * promotional and using an external photo. The foto and miniatura strings are not persisted; they
 * stay null unless a caller sets them after loading, and NON_NULL keeps them out of JSON until
 * then. Every accessor only stores or returns its field.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "empresas_produtos_destaque")
@SequenceGenerator(name = "empresas_produtos_destaque_gen", sequenceName = "empresas_produtos_destaque_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EmpresaProdutoEmDestaque implements Serializable {

	private static final long serialVersionUID = 4181812403853047837L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "empresas_produtos_destaque_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * Lazy one-to-one; on serialization the ignore list removes the Produto's codes, size prices,
	 * description, flags and media fields, so only its remaining properties reach the JSON.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "produto_id", referencedColumnName = "id")
	@JsonIgnoreProperties(value = {"codigoAtos", "codigoAtosBroto", "codigoAtosMedio", "codigoAtosGrande", "codigoAtosGigante", "descricao", "valorTamanhoBroto", "valorTamanhoMedio", "valorTamanhoGrande", "valorTamanhoGigante", "valorDesconto", "emPromocao", "vendaProTamanho", "caminhoFoto", "excluido", "pesoMedio", "foto", "miniatura", "emblema" })
	private Produto produto;

	/**
	 * Persisted path column, separate from the transient foto below; no setter derives one from
	 * the other.
	 */
	@Column(name = "caminho_foto")
	private String caminhoFoto;

	/**
	 * These flags are Boolean wrappers, so a row with a null column reads back as null rather than
	 * false.
	 */
	@Column(name = "ind_exibir")
	private Boolean exibir;

	@Column(name = "ind_exibir_preco")
	private Boolean exibirPreco;

	@Column(name = "titulo")
	private String titulo;

	@Column(name = "ind_promocional")
	private Boolean promocional;
	
	@Column(name = "ind_foto_externa")
	private Boolean fotoExterna;
	
	/**
	 * Not mapped to any column: lost on save and null after every load.
	 */
	@Transient
	private String foto;
	
	@Transient
	private String miniatura;
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	public String getCaminhoFoto() {
		return caminhoFoto;
	}

	public void setCaminhoFoto(String caminhoFoto) {
		this.caminhoFoto = caminhoFoto;
	}

	public Boolean getExibir() {
		return exibir;
	}

	public void setExibir(Boolean exibir) {
		this.exibir = exibir;
	}

	public Boolean getExibirPreco() {
		return exibirPreco;
	}

	public void setExibirPreco(Boolean exibirPreco) {
		this.exibirPreco = exibirPreco;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public Boolean getPromocional() {
		return promocional;
	}

	public void setPromocional(Boolean promocional) {
		this.promocional = promocional;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public Boolean getFotoExterna() {
		return fotoExterna;
	}

	public void setFotoExterna(Boolean fotoExterna) {
		this.fotoExterna = fotoExterna;
	}

	public String getMiniatura() {
		return miniatura;
	}

	public void setMiniatura(String miniatura) {
		this.miniatura = miniatura;
	}

}
