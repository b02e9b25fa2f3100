/*
 * JPA entity for a profile row in perfis, whose only data is its id and the set of Permissao rows
 * linked to it through the perfis_permissoes join table, from perfil_id to permissao_id. Because
 * the set is fetched eagerly, loading a profile also loads its permissions. Null fields are
 * omitted from JSON.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Entity for table perfis. A user's authorities are the descriptions of its profile's
 * permissions.
 */
@Entity
@Table(name = "perfis")
@SequenceGenerator(name = "perfis_gen", sequenceName = "perfis_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Perfil implements Serializable {

	private static final long serialVersionUID = 6732907210447088436L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "perfis_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * EAGER, because sign-in reads the permissions after the user was loaded, outside any open
	 * session.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "perfis_permissoes", joinColumns = @JoinColumn(name = "perfil_id"),
			inverseJoinColumns = @JoinColumn(name = "permissao_id"))
	private Set<Permissao> permissoes;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Returns the live set, not a copy, so adding or removing elements changes the profile's links
	 * once a managed entity is flushed.
	 */
	public Set<Permissao> getPermissoes() {
		return permissoes;
	}

	public void setPermissoes(Set<Permissao> permissoes) {
		this.permissoes = permissoes;
	}

}
