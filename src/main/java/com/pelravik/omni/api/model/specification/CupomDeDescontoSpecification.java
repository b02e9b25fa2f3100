/*
 * Matches the criterion's key case-sensitively: empresaId compares the related empresa's id,
 * excluido compares the flag with the value as given, and codigo does a LIKE contains match.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.CupomDeDesconto;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

/**
 * Builds a predicate for one discount coupon search key. Unknown keys produce no predicate.
 */
public class CupomDeDescontoSpecification implements Specification<CupomDeDesconto> {

	private static final long serialVersionUID = 1L;

	private SearchCriteria criteria;

	public CupomDeDescontoSpecification(SearchCriteria criteria) {
		super();
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<CupomDeDesconto> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {

		// A null key throws NullPointerException here, since equals is called on it.
		if (criteria.getKey().equals("empresaId")) {
			return cb.equal(root.get("empresa").get("id"), criteria.getValue());
		} else if (criteria.getKey().equals("codigo")) {
			// codigo is a contains match, not an exact one: the value 10 gives the pattern %10%,
			// which also finds codes such as PROMO10 or 100OFF.
			return cb.like(cb.function("unaccent", String.class, cb.upper(root.get("codigo"))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		} else if (criteria.getKey().equals("excluido")) {
			return cb.equal(root.get("excluido"), criteria.getValue());
		}

		return null;
	}

}
