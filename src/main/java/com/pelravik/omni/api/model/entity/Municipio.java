/*
 * JPA entity mapping one row of the municipios table to a city with its name, state abbreviation
 * (uf) and IBGE code, also written to JSON with null fields left out. The id comes from
 * municipios_seq one value at a time. The hibernateLazyInitializer property is ignored, so a
 * lazily loaded proxy can be serialized, such as a city reached from another entity.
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
import javax.persistence.Transient;

/**
 * Entity for table municipios. ibgeId is the city's IBGE code, which callers use to find the
 * stored city for an address.
 */
@Entity
@Table(name = "municipios")
@SequenceGenerator(name = "municipios_gen", sequenceName = "municipios_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class Municipio implements Serializable {

	// Fixed serialization version, so serialized instances stay compatible as long as it is
	// unchanged.
	private static final long serialVersionUID = 6130318683672115700L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "municipios_gen")
	@Column(name = "id")
	private Long id;

	@Column(name = "nome")
	private String nome;

	@Column(name = "uf")
	private String uf;

	@Column(name = "ibge_id")
	private Long ibgeId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public Long getIbgeId() {
		return ibgeId;
	}

	public void setIbgeId(Long ibgeId) {
		this.ibgeId = ibgeId;
	}

	// Not mapped, but Jackson still writes it as municipioFormatado. Example: "Campinas/SP".
	@Transient
	public String getMunicipioFormatado() {
		// With a null nome or uf, String.format writes the text "null" in its place, for example
		// "Campinas/null".
		return String.format("%s/%s", this.nome, this.uf);
	}

}
