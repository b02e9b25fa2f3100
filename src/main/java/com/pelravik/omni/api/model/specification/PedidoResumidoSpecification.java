/*
 * Turns one SearchCriteria into a predicate over PedidoResumido. It covers company and client ids,
 * a client name or mesa search, and inclusive bounds on dataAtualizacaoPedido. It also covers
 * delivery form, status, the rodizio flag and the exclusion of AGENDADO orders. Enum keys are
 * converted with valueOf, and other values pass through unconverted. Keys are tested in order, the
 * first match returns, and unknown keys yield null.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.enumeration.FormaDeEntrega;
import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.pelravik.omni.api.model.entity.PedidoResumido;
import com.pelravik.omni.api.util.DateUtil;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class PedidoResumidoSpecification implements Specification<PedidoResumido> {

	private static final long serialVersionUID = 9049088115665458176L;
	
	private SearchCriteria criteria;
	
	public PedidoResumidoSpecification(SearchCriteria criteria) {
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<PedidoResumido> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
		
		if (criteria.getKey().equals("empresaId")) {
			return builder.equal(root.get("empresa").get("id"), criteria.getValue());
		}
		if (criteria.getKey().equals("clienteId")) {
			return builder.equal(root.get("cliente").get("id"), criteria.getValue());
		}
		if(criteria.getKey().equals("clienteNome")) {
			// An order matches when either cliente.nome or nomeClienteMesa contains the value.
			// Both sides use the same pattern, for example "%ANA%" for "ana".
			return builder.or(
					builder.like(
							builder.function("unaccent", String.class, builder.upper(root.get("cliente").get("nome"))),
							"%" + criteria.getValue().toString().toUpperCase() + "%"),
					builder.like(
							builder.function("unaccent", String.class, builder.upper(root.get("nomeClienteMesa"))),
							"%" + criteria.getValue().toString().toUpperCase() + "%")
			);
		}
		if (criteria.getKey().equals("mesa")) {
			return builder.like(
					builder.function("unaccent", String.class, builder.upper(root.get("mesa"))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		}
		if (criteria.getKey().equals("dataExpedienteInicio")) {
			// The dataExpediente keys bound dataAtualizacaoPedido inclusively; the value must
			// parse as a long.
			return builder.greaterThanOrEqualTo(root.get("dataAtualizacaoPedido"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}
		if (criteria.getKey().equals("dataExpedienteFim")) {
			return builder.lessThanOrEqualTo(root.get("dataAtualizacaoPedido"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}
		if (criteria.getKey().equals("formaEntrega")) {
			// valueOf requires the exact FormaDeEntrega or SituacaoDoPedido constant name, or it
			// throws IllegalArgumentException.
			return builder.equal(root.get("formaEntrega"), FormaDeEntrega.valueOf(criteria.getValue().toString()));
		}
		if (criteria.getKey().equals("situacao")) {
			return builder.equal(root.get("situacao"), SituacaoDoPedido.valueOf(criteria.getValue().toString()));
		}
		if(criteria.getKey().equals("rodizio")) {
			return builder.equal(root.get("rodizio"), criteria.getValue());
		}
		if (criteria.getKey().equals("notScheduled")) {
			// The value is ignored. The key alone adds the condition that situacao is not
			// AGENDADO.
			return builder.notEqual(root.get("situacao"), SituacaoDoPedido.AGENDADO);
		}
		
		return null;
	}

}
