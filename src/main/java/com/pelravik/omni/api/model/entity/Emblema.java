package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Entity for table emblemas, the default pictures of product categories. Only caminhoFoto is
 * stored; foto is the URL built from it.
 */
@Entity
@Table(name = "emblemas")
@SequenceGenerator(name = "emblemas_gen", sequenceName = "emblemas_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Emblema implements Serializable {

	private static final long serialVersionUID = 2273375776837262570L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "emblemas_gen")
	@Column(name = "id")
	private Long id;

	@Column(name = "descricao")
	private String descricao;

	@Column(name = "caminho_foto")
	private String caminhoFoto;

	/**
	 * Not persisted. It is null until a caller sets the picture URL.
	 */
	@Transient
	private String foto;

	public Emblema() {

	}

	public Emblema(Long id) {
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

	public String getCaminhoFoto() {
		return caminhoFoto;
	}

	public void setCaminhoFoto(String caminhoFoto) {
		this.caminhoFoto = caminhoFoto;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

}
