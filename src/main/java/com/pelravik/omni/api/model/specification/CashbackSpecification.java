/*
 * Turns one SearchCriteria into a JPA predicate over Cashback. The key picks the filter, and the
 * value supplies a company id, a client name fragment, or a start or end bound on
 * dataDeInicioDaUtilizacao. Unknown keys return null, which Spring Data treats as no restriction.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.Cashback;
import com.pelravik.omni.api.util.DateUtil;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class CashbackSpecification implements Specification<Cashback>{
	
	private static final long serialVersionUID = 4825280729400018720L;

	private SearchCriteria criteria;
	
	public CashbackSpecification(SearchCriteria criteria) {
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<Cashback> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
		// Keys are compared exactly and case-sensitively, so criteria and its key must be
		// non-null.
		if(criteria.getKey().equals("empresaId")) {
			return builder.equal(root.get("empresa").get("id"), criteria.getValue());
		}
		if(criteria.getKey().equals("clienteNome")) {
			// The name is uppercased first and then passed to unaccent; the value "ana" becomes
			// the pattern "%ANA%".
			return builder.like(
					builder.function("unaccent", String.class, builder.upper(root.get("cliente").get("nome"))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		}
		if(criteria.getKey().equals("dataHoraUtilizacaoInicio")) {
			// Both date bounds are inclusive. A value whose string is not a valid long throws
			// NumberFormatException.
			return builder.greaterThanOrEqualTo(root.get("dataDeInicioDaUtilizacao"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}
		if(criteria.getKey().equals("dataHoraUtilizacaoFim")) {
			return builder.lessThanOrEqualTo(root.get("dataDeInicioDaUtilizacao"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}
		return null;
	}

}
