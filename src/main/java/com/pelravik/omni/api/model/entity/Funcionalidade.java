/*
 * JPA entity holding only an id and a description. Ids come one at a time from
 * funcionalidades_seq. Null fields are omitted from the JSON, and the lazy proxy's
 * hibernateLazyInitializer property is ignored.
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
 * Entity for table funcionalidades. A Plano offers each one through FuncionalidadeDoPlano, which
 * may replace this descricao with its own descricaoPersonalizada.
 */
@Entity
@Table(name = "funcionalidades")
@SequenceGenerator(name = "funcionalidades_gen", sequenceName = "funcionalidades_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class Funcionalidade implements Serializable {

	private static final long serialVersionUID = -3180962418873505137L;

	// Null until persisted, when the next value of funcionalidades_seq is fetched. Because
	// allocationSize is 1, each insert makes its own call to the sequence.
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "funcionalidades_gen")
	@Column(name = "id")
	private Long id;

	@Column(name = "descricao")
	private String descricao;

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

}
