/*
 * Matches the criterion's key case-sensitively: empresaId reaches the company through the
 * categoria, categoriaId compares the category id, excluido and multiOpcional compare flags with
 * the value as given, and descricao does a LIKE contains match.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.Personalizacao;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

/**
 * Builds a predicate for one customisation search key. Unknown keys produce no predicate.
 */
public class PersonalizacaoSpecification implements Specification<Personalizacao> {

	private static final long serialVersionUID = 1L;

	private SearchCriteria criteria;

	public PersonalizacaoSpecification(SearchCriteria criteria) {
		super();
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<Personalizacao> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {

		if (criteria.getKey().equals("empresaId")) {
			// The company is reached through categoria in two hops, so a customisation with no
			// categoria cannot match an empresaId filter, as JPA navigates paths with inner-join
			// semantics.
			return cb.equal(root.get("categoria").get("empresa").get("id"), criteria.getValue());
		} else if (criteria.getKey().equals("categoriaId")) {
			return cb.equal(root.get("categoria").get("id"), criteria.getValue());
		} else if (criteria.getKey().equals("descricao")) {
			// The uppercased column goes through unaccent and is compared by LIKE against the
			// value uppercased in Java inside %, so queijo gives %QUEIJO%.
			return cb.like(cb.function("unaccent", String.class, cb.upper(root.get("descricao"))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		} else if (criteria.getKey().equals("excluido")) {
			return cb.equal(root.get("excluido"), criteria.getValue());
		} else if (criteria.getKey().equals("multiOpcional")) {
			return cb.equal(root.get("multiOpcional"), criteria.getValue());
		}

		return null;
	}

}
