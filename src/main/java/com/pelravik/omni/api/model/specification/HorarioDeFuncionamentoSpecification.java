/*
 * Turns one SearchCriteria into a predicate over HorarioDeFuncionamento. Fixed keys filter by
 * company id, by a set of weekday codes, or by an inclusive opening or closing time bound. Any
 * other key falls through to a generic attribute match, which applies only when the operation is
 * ":". Keys are checked before the operation, so a fixed key ignores the operation entirely.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.enumeration.DiaDaSemana;
import com.pelravik.omni.api.model.entity.HorarioDeFuncionamento;
import com.pelravik.omni.api.util.DateUtil;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class HorarioDeFuncionamentoSpecification implements Specification<HorarioDeFuncionamento> {

	private static final long serialVersionUID = 8832919897651241124L;
	private SearchCriteria criteria;
	
	public HorarioDeFuncionamentoSpecification(SearchCriteria criteria) {
		this.criteria = criteria;
	}
	
	@Override
	public Predicate toPredicate(Root<HorarioDeFuncionamento> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
		
		if(criteria.getKey().equals("empresaId")) {
			return builder.equal(root.get("empresa").get("id"), criteria.getValue());
		}
		if(criteria.getKey().equals("diasDaSemana")) {
			// comma-separated list of day codes
			List<String> criteriaDiasDaSemana;
			// A value without a comma is a single code. With commas the value is cast to String,
			// so it must be one. Splitting " 1, 2 ,3 " gives " 1", "2", "3 ", and trim then yields
			// 1, 2, 3.
			if(criteria.getValue().toString().contains(",")) {
				criteriaDiasDaSemana = Stream.of(((String)criteria.getValue()).split("\\s*,\\s*")).map(String::trim).collect(Collectors.toList());
			} else {
				criteriaDiasDaSemana = Arrays.asList(criteria.getValue().toString());
			}
			CriteriaBuilder.In<DiaDaSemana> inDiasDaSemana = builder.in(root.get("diaDaSemana"));
			for(String diaDaSemana : criteriaDiasDaSemana) {
				// Each code is parsed with Integer.valueOf and looked up through DiaDaSemana.get.
				// An empty or non-numeric code throws NumberFormatException.
				inDiasDaSemana.value(DiaDaSemana.get(Integer.valueOf(diaDaSemana)));
			}
			return inDiasDaSemana;
		}
		if(criteria.getKey().equals("horaAbertura")) {
			// This is an inclusive lower bound on horaAbertura; pairing it with a horaFechamento
			// bound takes a second criterion.
			return builder.greaterThanOrEqualTo(root.get("horaAbertura"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}
		if(criteria.getKey().equals("horaFechamento")) {
			return builder.lessThanOrEqualTo(root.get("horaFechamento"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		}
		
		// Fallback for any other attribute name with operation ":". root.get throws
		// IllegalArgumentException for a name the entity lacks. String attributes get an
		// unaccented substring match, with both the value and the column uppercased. Other types
		// use equality.
		if(criteria.getOperation().equalsIgnoreCase(":")) {
			if(root.get(criteria.getKey()).getJavaType() == String.class) {
				return builder.like(builder.upper(builder.function("unaccent", String.class, root.get(criteria.getKey()))),
						"%" + criteria.getValue().toString().toUpperCase() + "%");
			} else {
				return builder.equal(root.get(criteria.getKey()), criteria.getValue());
			}
		}
		return null;
	}

}
