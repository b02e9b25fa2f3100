/*
 * Matches the criterion's key case-sensitively: empresaId compares the related empresa's id, ativo
 * compares the flag with the value as given, and nome, telefone and cpf each do a LIKE contains
 * match on their own column.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.Cliente;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

/**
 * Builds a predicate for one customer search key. Unknown keys produce no predicate.
 */
public class ClienteSpecification implements Specification<Cliente> {

	private static final long serialVersionUID = 1L;

	private SearchCriteria criteria;

	public ClienteSpecification(SearchCriteria criteria) {
		super();
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<Cliente> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {

		if (criteria.getKey().equals("empresaId")) {
			return cb.equal(root.get("empresa").get("id"), criteria.getValue());
		} else if (criteria.getKey().equals("nome")) {
			// Each text key uppercases its column and passes it through unaccent, then compares it
			// with the value uppercased in Java inside %, so nome joao becomes %JOAO%; a null
			// value throws.
			return cb.like(cb.function("unaccent", String.class, cb.upper(root.get("nome"))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		} else if (criteria.getKey().equals("telefone")) {
			// telefone is matched as text, so the value 9988 matches any stored telefone
			// containing those digits in a row.
			return cb.like(cb.function("unaccent", String.class, cb.upper(root.get("telefone"))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		} else if (criteria.getKey().equals("cpf")) {
			return cb.like(cb.function("unaccent", String.class, cb.upper(root.get("cpf"))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		} else if (criteria.getKey().equals("ativo")) {
			return cb.equal(root.get("ativo"), criteria.getValue());
		}

		return null;
	}

}
