/*
 * Converts one SearchCriteria into a predicate over Pagamento. The company and client filters go
 * through the pedido association, while the date bounds and status apply to the payment itself.
 * Null is returned for any key not listed.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.Pagamento;
import com.pelravik.omni.api.util.DateUtil;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class PagamentoSpecification implements Specification<Pagamento> {

	private static final long serialVersionUID = 5483729985768407634L;
	
	private SearchCriteria criteria;
	
	public PagamentoSpecification(SearchCriteria criteria) {
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<Pagamento> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
		
		if (criteria.getKey().equals("empresaId")) {
			// The company is reached through pedido, then empresa, then id, so payments are
			// matched by their order's company.
			return builder.equal(root.get("pedido").get("empresa").get("id"), criteria.getValue());
		}
		if (criteria.getKey().equals("dataHoraPagamentoInicio")) {
			// The start and end keys both act on dataHoraTransacao and are inclusive; the value
			// must parse as a long.
			return builder.greaterThanOrEqualTo(root.get("dataHoraTransacao"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}
		if (criteria.getKey().equals("dataHoraPagamentoFim")) {
			return builder.lessThanOrEqualTo(root.get("dataHoraTransacao"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}
		if(criteria.getKey().equals("nomeCliente")) {
			// The value "joao" yields the pattern "%JOAO%", matched against the unaccented,
			// uppercased client name.
			return builder.like(
					builder.upper(builder.function("unaccent", String.class, root.get("pedido").get("cliente").get("nome"))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		}
		if(criteria.getKey().equals("status")) {
			return builder.equal(root.get("status"), criteria.getValue());
		}
		
		return null;
	}

}
