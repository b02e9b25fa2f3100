/*
 * Matches the criterion's key case-sensitively: empresaId compares the related empresa's id,
 * excluida and exclusivoDoVendedor compare those flags with the value as given, and descricao does
 * a LIKE contains match.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.OpcaoDePagamentoComCartao;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

/**
 * Builds a predicate for one card payment option search key. Unknown keys produce no predicate.
 */
public class OpcaoDePagamentoComCartaoSpecification implements Specification<OpcaoDePagamentoComCartao> {

	private static final long serialVersionUID = 1L;

	private SearchCriteria criteria;

	public OpcaoDePagamentoComCartaoSpecification(SearchCriteria criteria) {
		super();
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<OpcaoDePagamentoComCartao> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {

		if (criteria.getKey().equals("empresaId")) {
			return cb.equal(root.get("empresa").get("id"), criteria.getValue());
		} else if (criteria.getKey().equals("descricao")) {
			// The uppercased column goes through the database function unaccent, and the value's
			// toString is uppercased in Java and wrapped in %, so visa becomes %VISA%; a null
			// value throws.
			return cb.like(cb.function("unaccent", String.class, cb.upper(root.get("descricao"))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		} else if (criteria.getKey().equals("excluida")) {
			return cb.equal(root.get("excluida"), criteria.getValue());
		} else if (criteria.getKey().equals("exclusivoDoVendedor")) {
			return cb.equal(root.get("exclusivoDoVendedor"), criteria.getValue());
		}

		// Any other key ends here, and the null predicate adds no condition when specifications
		// are combined with and.
		return null;
	}

}
