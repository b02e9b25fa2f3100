/*
 * JPA entity for a permission row in permissoes: a sequence-generated id plus descricao. Perfil
 * refers to it through perfis_permissoes, while this class holds no reference back to any profile.
 */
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

/**
 * Entity for table permissoes. The descricao is the authority name, for example one starting with
 * ROLE_ADMIN.
 */
@Entity
@Table(name = "permissoes")
@SequenceGenerator(name = "permissoes_gen", sequenceName = "permissoes_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Permissao implements Serializable {

	private static final long serialVersionUID = 631166132212474256L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "permissoes_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * No length or uniqueness constraint is declared on descricao in this class, so any such limit
	 * comes from the table itself.
	 */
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
