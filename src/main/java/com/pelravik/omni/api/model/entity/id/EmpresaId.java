/*
 * Maps the empresas table as a JPA entity holding only its sequence-generated id, so reading it
 * touches no other column of that table; Jackson leaves a null id out and skips the Hibernate
 * proxy property.
 */
package com.pelravik.omni.api.model.entity.id;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "empresas")
@SequenceGenerator(name = "empresas_gen", sequenceName = "empresas_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class EmpresaId {
	
    @Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "empresas_gen")
	@Column(name = "id")
	private Long id;

	public EmpresaId() {
	}

	// Wraps a given key without any lookup; the id is not checked against the table.
	public EmpresaId(Long id) {
		this.id = id;
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
