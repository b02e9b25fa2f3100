/*
 * Converts one SearchCriteria into a predicate over ExtratoDeCashback: by parent cashback id, by
 * entry type, or by an inclusive start or end bound on dataHoraDoLancamento. Each instance holds
 * one criterion and yields one predicate, so a date range needs two instances. Unknown keys return
 * null.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.enumeration.TipoDeExtratoDeCashback;
import com.pelravik.omni.api.model.entity.ExtratoDeCashback;
import com.pelravik.omni.api.util.DateUtil;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class ExtratoDeCashbackSpecification implements Specification<ExtratoDeCashback>{
	
	private static final long serialVersionUID = 2984142077912360759L;

	private SearchCriteria criteria;
	
	public ExtratoDeCashbackSpecification(SearchCriteria criteria) {
		this.criteria = criteria;
		
	}

	@Override
	public Predicate toPredicate(Root<ExtratoDeCashback> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
		if(criteria.getKey().equals("cashbackId")) {
			return builder.equal(root.get("cashback").get("id"), criteria.getValue());
		}
		if(criteria.getKey().equals("tipoDeLancamento")) {
			// The value's string must exactly match a TipoDeExtratoDeCashback constant name, or
			// valueOf throws IllegalArgumentException.
			return builder.equal(root.get("tipoDeLancamento"), TipoDeExtratoDeCashback.valueOf(criteria.getValue().toString()));
		}
		if(criteria.getKey().equals("dataHoraLancamentoInicio")) {
			// The value's string is parsed as a long before DateUtil converts it; non-numeric
			// input throws NumberFormatException.
			return builder.greaterThanOrEqualTo(root.get("dataHoraDoLancamento"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}
		if(criteria.getKey().equals("dataHoraLancamentoFim")) {
			return builder.lessThanOrEqualTo(root.get("dataHoraDoLancamento"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}		 
		return null;
	}

}
