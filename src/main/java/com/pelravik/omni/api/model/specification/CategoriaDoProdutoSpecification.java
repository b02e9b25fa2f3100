/*
 * Matches the criterion's key case-sensitively: empresaId compares the related empresa's id,
 * excluida and ativo compare those fields with the value as given, and descricao does a LIKE
 * contains match.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.CategoriaDoProduto;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

/**
 * Builds a predicate for one product category search key. Unknown keys produce no predicate.
 */
public class CategoriaDoProdutoSpecification implements Specification<CategoriaDoProduto> {

	private static final long serialVersionUID = 1L;

	private SearchCriteria criteria;

	public CategoriaDoProdutoSpecification(SearchCriteria criteria) {
		super();
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<CategoriaDoProduto> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {

		if (criteria.getKey().equals("empresaId")) {
			return cb.equal(root.get("empresa").get("id"), criteria.getValue());
		} else if (criteria.getKey().equals("descricao")) {
			// The uppercased column goes through the database function unaccent before LIKE, and
			// the value is uppercased in Java, so the descricao value pizza yields the pattern
			// %PIZZA%.
			return cb.like(cb.function("unaccent", String.class, cb.upper(root.get("descricao"))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		} else if (criteria.getKey().equals("excluida")) {
			return cb.equal(root.get("excluida"), criteria.getValue());
		} else if (criteria.getKey().equals("ativo")) {
			return cb.equal(root.get("ativo"), criteria.getValue());
		}

		// Any other key ends here, and the null predicate adds no condition when specifications
		// are combined with and.
		return null;
	}

}
