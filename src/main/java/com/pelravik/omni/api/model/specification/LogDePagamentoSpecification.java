/*
 * Maps one SearchCriteria to a predicate over LogDePagamento. It filters by company id, by a
 * substring of the client's name, by payment provider, by transaction status, or by an inclusive
 * start or end bound on dataHoraDaTransacao. Provider names are converted to ProvedorDePagamento,
 * while status is compared as passed in. Unrecognized keys give null and add no restriction.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.enumeration.ProvedorDePagamento;
import com.pelravik.omni.api.model.entity.LogDePagamento;
import com.pelravik.omni.api.util.DateUtil;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class LogDePagamentoSpecification implements Specification<LogDePagamento> {

	private static final long serialVersionUID = -566859526039441687L;

	private SearchCriteria criteria;

	public LogDePagamentoSpecification(SearchCriteria criteria) {
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<LogDePagamento> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
		
		if(criteria.getKey().equals("empresaId")) {
			return builder.equal(root.get("empresa").get("id"), criteria.getValue());
		}
		if(criteria.getKey().equals("nomeCliente")) {
			// The client name is uppercased and then passed to unaccent. The value is only
			// uppercased, so "maria" searches for "%MARIA%".
			return builder.like(
					builder.function("unaccent", String.class, builder.upper(root.get("cliente").get("nome"))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		}
		if(criteria.getKey().equals("provedorDePagamento")) {
			// valueOf needs the exact constant name and throws IllegalArgumentException otherwise.
			return builder.equal(root.get("provedorDePagamento"), ProvedorDePagamento.valueOf(criteria.getValue().toString()));
		}
		if(criteria.getKey().equals("statusDaTransacao")) {
			return builder.equal(root.get("statusDaTransacao"), criteria.getValue());
		}
		if(criteria.getKey().equals("dataHoraTransacaoInicio")) {
			// A value that does not parse as a long throws NumberFormatException.
			return builder.greaterThanOrEqualTo(root.get("dataHoraDaTransacao"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}
		if(criteria.getKey().equals("dataHoraTransacaoFim")) {
			return builder.lessThanOrEqualTo(root.get("dataHoraDaTransacao"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}	
		
		return null;
	}

}
