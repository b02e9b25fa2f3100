/*
 * JPA entity for a product category in categorias_produtos, with an optional parent category so
 * that categories can nest. It also holds an Emblema, an EmpresaId, a display order, several
 * indicator flags and a photo path. Three transient fields carry photo data and an edit flag with
 * the entity without being stored. The constructors build an empty instance, or one identified
 * only by id, optionally with a description. JSON omits nulls and ignores the Hibernate proxy
 * field.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.model.entity.id.CategoriaDoProdutoId;
import com.pelravik.omni.api.model.entity.id.EmpresaId;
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
@Table(name = "categorias_produtos")
@SequenceGenerator(name = "categorias_produtos_gen", sequenceName = "categorias_produtos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class CategoriaDoProduto implements Serializable {	
	
	private static final long serialVersionUID = -2954803273809667680L;
	
	// No-argument constructor that JPA needs to instantiate rows. Jackson also uses it by default
	// when deserializing.
	public CategoriaDoProduto() {}
	
	// Builds an instance that carries only an id, which is enough to reference a category by key.
	// All other fields stay null and so drop out of the JSON.
	public CategoriaDoProduto(Long id) {
		this.id = id;
	}
	
	public CategoriaDoProduto(Long id, String descricao) {
		this.id = id;
		this.descricao = descricao;
	}
	
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "categorias_produtos_gen")	
	@Column(name = "id")
	private Long id;
	
	// Eager, so the emblema is fetched together with the category whenever the category is loaded.
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "emblema_id", referencedColumnName = "id")
	private Emblema emblema;
	
	// No fetch type is given, and the JPA default for one-to-one is eager, so the EmpresaId is
	// loaded with the category. The field is typed as EmpresaId rather than Empresa.
	@OneToOne
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	private EmpresaId empresa;
	
	// Self-reference through categoria_pai_id, typed as CategoriaDoProdutoId and loaded lazily. A
	// null column leaves this null, meaning the category has no parent.
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "categoria_pai_id", referencedColumnName = "id")
	private CategoriaDoProdutoId categoriaPai;
	
	@Column(name = "descricao")
	private String descricao;
	
	@Column(name = "ind_excluida")
	private Boolean excluida;
	
	@Column(name = "ind_ativo")
	private Boolean ativo;
	
	// Integer wrapper, so a category with no ordem holds null. This class imposes no uniqueness or
	// range on the value.
	@Column(name = "ordem")
	private Integer ordem;
	
	@Column(name = "ind_quantitativa")
	private Boolean quantitativa;
	
	@Column(name = "ind_composicao_produtos")
	private Boolean composicao;
	
	@Column(name = "ind_destaque")
	private Boolean destaque;
	
	@Column(name = "caminho_foto")
	private String caminhoFoto;
	
	@Column(name = "disponibilidades")
	private String disponibilidades;
	
	// These transient fields never reach the table; they exist only in memory and in JSON. They
	// are null on instances loaded from the database.
	@Transient
	private String foto;
	
	@Transient
	private Boolean editarFoto;
	
	@Transient
	private String miniatura;
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public Emblema getEmblema() {
		return emblema;
	}
	
	public void setEmblema(Emblema emblema) {
		this.emblema = emblema;
	}
	
	public EmpresaId getEmpresa() {
		return empresa;
	}
	
	public void setEmpresa(EmpresaId empresa) {
		this.empresa = empresa;
	}
	
	public CategoriaDoProdutoId getCategoriaPai() {
		return categoriaPai;
	}

	public void setCategoriaPai(CategoriaDoProdutoId categoriaPai) {
		this.categoriaPai = categoriaPai;
	}

	public String getDescricao() {
		return descricao;
	}
	
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Boolean getExcluida() {
		return excluida;
	}

	public void setExcluida(Boolean excluido) {
		this.excluida = excluido;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	public Integer getOrdem() {
		return ordem;
	}

	public void setOrdem(Integer ordem) {
		this.ordem = ordem;
	}

	public Boolean getQuantitativa() {
		return quantitativa;
	}

	public void setQuantitativa(Boolean quantitativa) {
		this.quantitativa = quantitativa;
	}

	public Boolean getComposicao() {
		return composicao;
	}

	public void setComposicao(Boolean composicao) {
		this.composicao = composicao;
	}

	public Boolean getDestaque() {
		return destaque;
	}

	public void setDestaque(Boolean destaque) {
		this.destaque = destaque;
	}

	public String getCaminhoFoto() {
		return caminhoFoto;
	}

	public void setCaminhoFoto(String caminhoFoto) {
		this.caminhoFoto = caminhoFoto;
	}

	public String getDisponibilidades() {
		return disponibilidades;
	}

	public void setDisponibilidades(String disponibilidades) {
		this.disponibilidades = disponibilidades;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public Boolean getEditarFoto() {
		return editarFoto;
	}

	public void setEditarFoto(Boolean editarFoto) {
		this.editarFoto = editarFoto;
	}

	public String getMiniatura() {
		return miniatura;
	}

	public void setMiniatura(String miniatura) {
		this.miniatura = miniatura;
	}
}
