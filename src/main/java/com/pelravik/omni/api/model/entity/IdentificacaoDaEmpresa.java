/*
 * Maps a narrow identifying view of the empresas table: id, trade name, store id and a UUID
 * serial. Only these four columns are read or written through this entity, so loading it skips the
 * rest of the company's columns and saving a new one fills only these.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Uses the empresas table and the empresas_seq sequence; with allocationSize 1 each insert draws
 * exactly one value from that sequence.
 */
@Entity
@Table(name = "empresas")
@SequenceGenerator(name = "empresas_gen", sequenceName = "empresas_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IdentificacaoDaEmpresa implements Serializable {

	private static final long serialVersionUID = -1474777020537808947L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "empresas_gen")
	@Column(name = "id")
	private Long id;

	@Column(name = "nome_fantasia")
	private String nomeFantasia;

	@Column(name = "id_store")
	private String idStore;
	
	/**
	 * Held as a UUID column; how it is stored depends on the JPA provider and the database column
	 * type.
	 */
	@Column(name = "serial")
	private UUID serial;
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}
	
	public String getIdStore() {
		return idStore;
	}

	public void setIdStore(String idStore) {
		this.idStore = idStore;
	}

	public UUID getSerial() {
		return serial;
	}

	public void setSerial(UUID serial) {
		this.serial = serial;
	}
	
}
