/*
 * Builds one JPA predicate on Usuario from a SearchCriteria key. It gives equality on the perfil
 * id or on the excluido and bloqueado flags, and contains matches on nome and login. Unknown keys
 * return null.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.Usuario;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class UsuarioSpecification implements Specification<Usuario> {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the key and the value drive the choice; the operation is not read here.
	 */
	private SearchCriteria criteria;

	public UsuarioSpecification(SearchCriteria criteria) {
		super();
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<Usuario> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {

		if (criteria.getKey().equals("perfilId")) {
			return cb.equal(root.get("perfil").get("id"), criteria.getValue());
		} else if (criteria.getKey().equals("nome")) {
			// nome and login use a contains match: the value is uppercased and unaccented and compared
			// against the unaccented, uppercased column.
			return cb.like(cb.upper(cb.function("unaccent", String.class, root.get("nome"))),
					cb.function("unaccent", String.class,
							cb.literal("%" + criteria.getValue().toString().toUpperCase() + "%")));
		} else if (criteria.getKey().equals("login")) {
			// The pattern is wrapped in cb.literal so it can be an argument to the unaccent
			// function call. The database then applies unaccent to the pattern as well as the
			// column.
			return cb.like(cb.upper(cb.function("unaccent", String.class, root.get("login"))),
					cb.function("unaccent", String.class,
							cb.literal("%" + criteria.getValue().toString().toUpperCase() + "%")));
		} else if (criteria.getKey().equals("excluido")) {
			return cb.equal(root.get("excluido"), criteria.getValue());
		} else if (criteria.getKey().equals("bloqueado")) {
			return cb.equal(root.get("bloqueado"), criteria.getValue());
		}

		// Null means this criterion adds no predicate.
		return null;
	}

}
