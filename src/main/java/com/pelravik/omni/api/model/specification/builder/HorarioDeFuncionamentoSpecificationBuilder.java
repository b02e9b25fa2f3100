package com.pelravik.omni.api.model.specification.builder;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.HorarioDeFuncionamento;
import com.pelravik.omni.api.model.specification.HorarioDeFuncionamentoSpecification;
import com.pelravik.omni.api.model.specification.builder.impl.BaseSpecificationBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.data.jpa.domain.Specification;

/**
 * Monta a especificação de HorarioDeFuncionamento a partir da busca "chave:valor@@chave>valor@@chave<valor". Os
 * critérios são combinados com AND; um trecho fora desse formato é ignorado.
 */
public class HorarioDeFuncionamentoSpecificationBuilder implements BaseSpecificationBuilder<HorarioDeFuncionamento> {

	private static final Pattern CRITERIO = Pattern.compile("(\\w+?)(:|<|>)(.+)");

	/**
	 * Critérios deste builder. Fica na instância, e não no campo params da interface, que é
	 * estático e compartilhado por todos os builders.
	 */
	private final List<SearchCriteria> params = new ArrayList<>();

	public HorarioDeFuncionamentoSpecificationBuilder(String searchCriteria) {
		if (searchCriteria != null) {
			for (String criterio : searchCriteria.split("@@")) {
				Matcher matcher = CRITERIO.matcher(criterio);
				if (matcher.matches()) {
					with(matcher.group(1), matcher.group(2), matcher.group(3));
				}
			}
		}
	}

	@Override
	public HorarioDeFuncionamentoSpecificationBuilder with(String key, String operation, String value) {
		params.add(new SearchCriteria(key, operation, parseValue(value)));
		return this;
	}

	@Override
	public Specification<HorarioDeFuncionamento> build() {
		Specification<HorarioDeFuncionamento> spec = Specification.where(null);
		for (SearchCriteria criteria : params) {
			spec = spec.and(new HorarioDeFuncionamentoSpecification(criteria));
		}
		return spec;
	}

	/**
	 * "true" e "false" viram Boolean e um número inteiro vira Long, para comparar com atributos
	 * desses tipos; o resto, inclusive número com zero à esquerda, fica como texto.
	 */
	private static Object parseValue(String value) {
		if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
			return Boolean.valueOf(value);
		}
		if (value.matches("-?[1-9]\\d{0,17}|0")) {
			return Long.valueOf(value);
		}
		return value;
	}

}
