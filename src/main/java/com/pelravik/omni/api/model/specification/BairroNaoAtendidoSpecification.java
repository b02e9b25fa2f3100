/*
 * Matches the criterion's key exactly and case-sensitively against three names: empresaId and
 * municipioId compare the related empresa or municipio id with the value as given, and nome does a
 * LIKE contains match.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.BairroNaoAtendido;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

/**
 * Builds a predicate for one search key on a neighbourhood that is not served. Unknown keys produce no predicate.
 */
public class BairroNaoAtendidoSpecification implements Specification<BairroNaoAtendido> {

	private static final long serialVersionUID = 1L;

	private SearchCriteria criteria;

	public BairroNaoAtendidoSpecification(SearchCriteria criteria) {
		super();
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<BairroNaoAtendido> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {

		if (criteria.getKey().equals("empresaId")) {
			return cb.equal(root.get("empresa").get("id"), criteria.getValue());
		} else if (criteria.getKey().equals("municipioId")) {
			return cb.equal(root.get("municipio").get("id"), criteria.getValue());
		} else if (criteria.getKey().equals("nome")) {
			// The column is uppercased and passed to the database function unaccent, then compared
			// with the value's toString uppercased in Java and wrapped in %, so the value ana
			// becomes the pattern %ANA%; a null value throws NullPointerException.
			return cb.like(cb.function("unaccent", String.class, cb.upper(root.get("nome"))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		}

		return null;
	}

}
