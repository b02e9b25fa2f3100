/*
 * Converts one SearchCriteria into a predicate over Pedido for Spring Data queries. Named keys are
 * checked first, in order. They cover ids, name and mesa searches, date bounds, delivery form,
 * item value bounds, status lists, ratings and the exclusion of AGENDADO orders. After them, the
 * criterion's operation drives a generic match on the attribute named by the key. Item value keys
 * join itensDoPedido through the helper and make the whole query distinct. An unmatched key with
 * an unknown operation returns null.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.enumeration.FormaDeEntrega;
import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.util.DateUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class PedidoSpecification implements Specification<Pedido> {
	
	private static final long serialVersionUID = 4181745594936172535L;
	
	private SearchCriteria criteria;
	
	public PedidoSpecification(SearchCriteria criteria) {
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<Pedido> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
		
		if (criteria.getKey().equals("empresaId")) {
			return builder.equal(root.get("empresa").get("id"), criteria.getValue());
		}
		if (criteria.getKey().equals("clienteId")) {
			return builder.equal(root.get("cliente").get("id"), criteria.getValue());
		}
		if(criteria.getKey().equals("clienteNome")) {
			// Either name field may match; the value "ana" gives "%ANA%" for both.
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
		if (criteria.getKey().equals("cupomDesconto")) {
			// The key is cupomDesconto but the attribute is cupomDeDesconto; the value is compared
			// with its id.
			return builder.equal(root.get("cupomDeDesconto").get("id"), criteria.getValue());
		}
		if (criteria.getKey().equals("dataExpedienteInicio")) {
			// dataExpediente keys bound dataAtualizacaoPedido and dataHoraPedido keys bound
			// dataHoraPedido. All four bounds are inclusive and parse the value as a long.
			return builder.greaterThanOrEqualTo(root.get("dataAtualizacaoPedido"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}
		if (criteria.getKey().equals("dataExpedienteFim")) {
			return builder.lessThanOrEqualTo(root.get("dataAtualizacaoPedido"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}
		if (criteria.getKey().equals("dataHoraPedidoInicio")) {
			return builder.greaterThanOrEqualTo(root.get("dataHoraPedido"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}
		if (criteria.getKey().equals("dataHoraPedidoFim")) {
			return builder.lessThanOrEqualTo(root.get("dataHoraPedido"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}
		if (criteria.getKey().equals("formaEntrega")) {
			return builder.equal(root.get("formaEntrega"), FormaDeEntrega.valueOf(criteria.getValue().toString()));
		}
		if (criteria.getKey().equals("valorInicio")) {
			// The cast requires the value to be a Long; an Integer or String throws
			// ClassCastException. valorInicio and valorFim share one join to itensDoPedido, so both
			// bounds apply to the same item, and the query is distinct so each order appears once.
			query.distinct(true);
			// With valorInicio 10 and valorFim 50, an order is kept if some item's valor lies from
			// 10 to 50 inclusive.
			return builder.greaterThanOrEqualTo(itensDoPedido(root).get("valor"), new BigDecimal((long)criteria.getValue()));
		}
		if (criteria.getKey().equals("valorFim")) {
			// Distinct is set here too, since valorFim may be used without valorInicio.
			query.distinct(true);
			return builder.lessThanOrEqualTo(itensDoPedido(root).get("valor"), new BigDecimal((long)criteria.getValue()));
		}
		if (criteria.getKey().equals("situacao")) {
			return builder.equal(root.get("situacao"), SituacaoDoPedido.valueOf(criteria.getValue().toString()));
		}
		if(criteria.getKey().equals("rodizio")) {
			return builder.equal(root.get("rodizio"), criteria.getValue());
		}
		if(criteria.getKey().equals("situacoes")) {
			// comma-separated list of codes
			List<String> situacoes;
			if(criteria.getValue().toString().contains(",")) {
				// This branch casts the value to String. " 2, 5" yields the codes 2 and 5 after
				// split and trim.
				situacoes = Stream.of(((String)criteria.getValue()).split("\\s*,\\s*")).map(String::trim).collect(Collectors.toList());
			} else {
				situacoes = Arrays.asList(criteria.getValue().toString());
			}
			CriteriaBuilder.In<SituacaoDoPedido> inSituacoes = builder.in(root.get("situacao"));
			for(String situacao : situacoes) {
				// Codes go through Integer.valueOf and SituacaoDoPedido.get, so they are numbers
				// rather than constant names as with the situacao key. A non-numeric code throws
				// NumberFormatException.
				inSituacoes.value(SituacaoDoPedido.get(Integer.valueOf(situacao)));
			}
			return inSituacoes;
		}
		if(criteria.getKey().equals("classificacao")) {
			return builder.equal(root.get("classificacao"), new Integer(criteria.getValue().toString()));
		}
		if(criteria.getKey().equals("feedback")) {
			// The value is ignored; only orders that have a classificacao are kept.
			return builder.isNotNull(root.get("classificacao"));
		}
		if(criteria.getKey().equals("sugestaoMelhoria")) {
			return builder.like(
					builder.function("unaccent", String.class, builder.upper(root.get(criteria.getKey()))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		}
		if(criteria.getKey().contentEquals("notScheduled")) {
			return builder.notEqual(root.get("situacao"), SituacaoDoPedido.AGENDADO);
		}

		if(criteria.getOperation().equalsIgnoreCase(">")) {
			// Both bounds are inclusive even though the operations are '>' and '<', and the
			// attribute is compared with the value's string form.
			return builder.greaterThanOrEqualTo(root.get(criteria.getKey()), criteria.getValue().toString());
		} else if(criteria.getOperation().equalsIgnoreCase("<")) {
			return builder.lessThanOrEqualTo(root.get(criteria.getKey()), criteria.getValue().toString());
		} else if(criteria.getOperation().equalsIgnoreCase(":")) {
			// root.get throws IllegalArgumentException for a key that is not a Pedido attribute.
			// String attributes get an unaccented substring match; other types use equality.
			if(root.get(criteria.getKey()).getJavaType() == String.class) {
				return builder.like(builder.function("unaccent", String.class, builder.upper(root.get(criteria.getKey()))),
						"%" + criteria.getValue().toString().toUpperCase() + "%");
			} else {
				return builder.equal(root.get(criteria.getKey()), criteria.getValue());
			}
		}
		return null;
	}

	/**
	 * Scans the root's joins for one on itensDoPedido and returns it. Only when none is found does
	 * it add a new inner join, which later calls then find.
	 */
	private Join<Pedido, ?> itensDoPedido(Root<Pedido> root) {
		for (Join<Pedido, ?> join : root.getJoins()) {
			if (join.getAttribute().getName().equals("itensDoPedido")) {
				return join;
			}
		}
		return root.join("itensDoPedido");
	}

}
