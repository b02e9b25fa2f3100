/*
 * Builds one JPA predicate on Promocao from a SearchCriteria. Named keys come first: company
 * equality, validity-date bounds, an availability substring and a coupon flag. Any other key with
 * operation ":" is used as an attribute name, matched by contains when the attribute is a String
 * and by equality otherwise. Everything else yields null.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.Promocao;
import com.pelravik.omni.api.util.DateUtil;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class PromocaoSpecification implements Specification<Promocao>  {

	private static final long serialVersionUID = -4419402331645392016L;

	private SearchCriteria criteria;


	public PromocaoSpecification(SearchCriteria criteria) {
		super();
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<Promocao> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {

		if (criteria.getKey().equals("empresaId")) {
			return cb.equal(root.get("empresa").get("id"), criteria.getValue());
		} else if (criteria.getKey().equals("excluida")) {
			return cb.equal(root.get("excluida"), criteria.getValue());
		} else if (criteria.getKey().equals("dtInicioValidade")) {
			// The value is parsed as a long and passed to DateUtil.parseMillisecondsToDate; a
			// non-numeric value throws NumberFormatException. The bound is inclusive.
			return cb.greaterThanOrEqualTo(root.get("dtInicioValidade"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		} else if (criteria.getKey().equals("dtFimValidade")) {
			// Together with dtInicioValidade, this keeps promotions whose validity lies inside the
			// given window.
			return cb.lessThanOrEqualTo(root.get("dtFimValidade"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		} else if (criteria.getKey().equals("disponibilidades")) {
			return cb.like(root.<String>get("disponibilidades"), "%" + criteria.getValue().toString() + "%");
		} else if (criteria.getKey().equals("aceitaCupomDeDesconto")) {
			return cb.equal(root.<Boolean>get("aceitaCupomDeDesconto"), criteria.getValue());
		} else if (criteria.getOperation().equalsIgnoreCase(":")) {
			if (root.get(criteria.getKey()).getJavaType() == String.class) {
				return cb.like(cb.upper(cb.function("unaccent", String.class, root.get(criteria.getKey()))), "%" + criteria.getValue().toString().toUpperCase() + "%");
			} else {
				return cb.equal(root.get(criteria.getKey()), criteria.getValue());
			}
		}

		return null;
	}

}
