/*
 * Maps one row of categorias_produtos to a JPA entity whose ids come from the
 * categorias_produtos_seq sequence, carrying a description, four Boolean flags, a text column of
 * availabilities and an eagerly loaded Emblema. When Jackson writes it, null fields are left out
 * and the Hibernate proxy property is ignored, so a lazily loaded reference can be written without
 * failing on the proxy internals.
 */
package com.pelravik.omni.api.model.entity.id;

import com.pelravik.omni.api.model.entity.Emblema;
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

@Entity
@Table(name = "categorias_produtos")
@SequenceGenerator(name = "categorias_produtos_gen",
	sequenceName = "categorias_produtos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class CategoriaDoProdutoId implements Serializable {

	private static final long serialVersionUID = -5641202103536186774L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "categorias_produtos_gen")
	@Column(name = "id")
	private Long id;

	@Column(name = "descricao")
	private String descricao;
	
	// The flags are Boolean wrappers, so a null column reads as null rather than false; callers
	// must check for null before unboxing.
	@Column(name = "ind_quantitativa")
	private Boolean quantitativa;
	
	@Column(name = "ind_composicao_produtos")
	private Boolean composicao;
	
	@Column(name = "ind_excluida")
	private Boolean excluida;
	
	@Column(name = "ind_ativo")
	private Boolean ativo;

	// EAGER fetch makes loading a category also load its Emblema through emblema_id in the same
	// operation.
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "emblema_id", referencedColumnName = "id")
	private Emblema emblema;

	@Column(name = "disponibilidades")
	private String disponibilidades;

	public CategoriaDoProdutoId() {
	}

	// Produces an instance carrying only the key, with every other column null.
	public CategoriaDoProdutoId(Long id) {
		super();
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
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
	
	public Boolean getExcluida() {
		return excluida;
	}

	public void setExcluida(Boolean excluida) {
		this.excluida = excluida;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	public Emblema getEmblema() {
		return emblema;
	}

	public void setEmblema(Emblema emblema) {
		this.emblema = emblema;
	}

	public String getDisponibilidades() {
		return disponibilidades;
	}

	public void setDisponibilidades(String disponibilidades) {
		this.disponibilidades = disponibilidades;
	}
}
