package com.pelravik.omni.api.util;

import com.pelravik.omni.api.model.specification.builder.impl.BaseSpecificationBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.data.domain.Sort;

public class CriteriaUtil {

	private static final Pattern CRITERIO = Pattern.compile("(\\w+?)(:|<|>)(.+)");

	private CriteriaUtil() {
	}

	/**
	 * One order per field, all in the same direction. The direction is "asc" or "desc" in any case;
	 * a blank or unknown direction sorts ascending. A null field list gives an empty list.
	 */
	public static List<Sort.Order> makeOrderList(List<String> sortBy, String sortDirection) {
		List<Sort.Order> orders = new ArrayList<>();
		if (sortBy == null) {
			return orders;
		}
		Sort.Direction direction = Sort.Direction.fromOptionalString(sortDirection).orElse(Sort.Direction.ASC);
		for (String field : sortBy) {
			if (StringUtil.isNotBlank(field)) {
				orders.add(new Sort.Order(direction, field.trim()));
			}
		}
		return orders;
	}

	/**
	 * Lê a busca "chave:valor@@chave>valor@@chave<valor" e passa cada critério ao builder; um trecho
	 * fora desse formato é ignorado.
	 */
	public static void parseSearchCriteria(String searchCriteria, BaseSpecificationBuilder<?> builder) {
		if (searchCriteria != null) {
			for (String criterio : searchCriteria.split("@@")) {
				Matcher matcher = CRITERIO.matcher(criterio);
				if (matcher.matches()) {
					builder.with(matcher.group(1), matcher.group(2), matcher.group(3));
				}
			}
		}
	}

	/**
	 * "true" e "false" viram Boolean e um número inteiro vira Long, para comparar com atributos
	 * desses tipos; o resto, inclusive número com zero à esquerda, fica como texto.
	 */
	public static Object parseValue(String value) {
		if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
			return Boolean.valueOf(value);
		}
		if (value.matches("-?[1-9]\\d{0,17}|0")) {
			return Long.valueOf(value);
		}
		return value;
	}

}
