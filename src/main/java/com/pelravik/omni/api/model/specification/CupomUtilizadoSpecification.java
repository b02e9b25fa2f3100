/*
 * Matches the criterion's key case-sensitively: empresaId, cupomId and clienteId compare the
 * related entity's id with the value as given, while codigo and clienteNome do LIKE contains
 * matches on the coupon's codigo and the customer's nome.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.CupomUtilizado;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

/**
 * Builds a predicate for one search key on a used coupon. Unknown keys produce no predicate.
 */
public class CupomUtilizadoSpecification implements Specification<CupomUtilizado> {

	private static final long serialVersionUID = 1L;

	private SearchCriteria criteria;

	public CupomUtilizadoSpecification(SearchCriteria criteria) {
		super();
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<CupomUtilizado> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {

		if (criteria.getKey().equals("empresaId")) {
			return cb.equal(root.get("empresa").get("id"), criteria.getValue());
		} else if (criteria.getKey().equals("cupomId")) {
			return cb.equal(root.get("cupom").get("id"), criteria.getValue());
		} else if (criteria.getKey().equals("clienteId")) {
			return cb.equal(root.get("cliente").get("id"), criteria.getValue());
		} else if (criteria.getKey().equals("codigo")) {
			// These paths reach through the cupom and cliente associations, which JPA navigates
			// with inner-join semantics, so used coupons with no linked cupom or cliente drop out
			// of the result.
			return cb.like(cb.function("unaccent", String.class, cb.upper(root.get("cupom").get("codigo"))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		} else if (criteria.getKey().equals("clienteNome")) {
			// The column is uppercased and passed through unaccent, and the value is uppercased in
			// Java and wrapped in %, so clienteNome maria gives %MARIA%.
			return cb.like(cb.function("unaccent", String.class, cb.upper(root.get("cliente").get("nome"))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		}

		return null;
	}

}
