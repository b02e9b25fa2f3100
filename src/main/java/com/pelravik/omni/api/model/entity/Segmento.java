/*
 * JPA entity for a segment row in segmentos, with a description and a picture file name. Besides
 * the no-argument constructor that JPA needs, a three-argument constructor fills every field at
 * once. The hibernateLazyInitializer property is ignored, so a lazily loaded segment proxy can be
 * serialized.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Entity for table segmentos. caminhoFoto holds the picture's file name; callers turn it into a
 * URL themselves.
 */
@Entity
@Table(name = "segmentos")
@SequenceGenerator(name = "segmentos_gen", sequenceName = "segmentos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class Segmento implements Serializable {

	private static final long serialVersionUID = 7823865226858465752L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "segmentos_gen")
	@Column(name = "id")
	private Long id;

	@Column(name = "descricao")
	private String descricao;

	@Column(name = "caminho_foto")
	private String caminhoFoto;

	// Required by JPA to build instances when loading rows; because another constructor is
	// declared, removing this one would leave the class without it.
	public Segmento() {

	}

	/**
	 * Builds a detached copy, so changing it leaves the loaded segment untouched.
	 */
	public Segmento(Long id, String descricao, String caminhoFoto) {
		// Arguments are assigned as given, so a null argument leaves that field null, and the JSON
		// then omits it.
		this.id = id;
		this.descricao = descricao;
		this.caminhoFoto = caminhoFoto;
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

	public String getCaminhoFoto() {
		return caminhoFoto;
	}

	public void setCaminhoFoto(String caminhoFoto) {
		this.caminhoFoto = caminhoFoto;
	}

}
