/*
 * JPA entity for a partner row in parceiros, holding only a sequence-generated id and the key
 * stored in chave_link. Null fields are omitted from JSON. The proxy's hibernateLazyInitializer
 * property is ignored, so a lazily loaded partner reached from another entity can be serialized.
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
 * Partner that brings companies to sign up through its own link, stored in parceiros.
 */
@Entity
@Table(name = "parceiros")
@SequenceGenerator(name = "parceiros_gen", sequenceName = "parceiros_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class Parceiro implements Serializable {

	private static final long serialVersionUID = -8318465300517227936L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "parceiros_gen")
	@Column(name = "id")
	private Long id;

	// Nothing in this class enforces uniqueness or a format for the key, so any lookup by key
	// depends on what the table holds.
	@Column(name = "chave_link")
	private String chaveDoLink;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getChaveDoLink() {
		return chaveDoLink;
	}

	public void setChaveDoLink(String chaveDoLink) {
		this.chaveDoLink = chaveDoLink;
	}

}
