package com.pelravik.omni.api.model.specification.builder;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.Personalizacao;
import com.pelravik.omni.api.model.specification.PersonalizacaoSpecification;
import com.pelravik.omni.api.model.specification.builder.impl.BaseSpecificationBuilder;
import com.pelravik.omni.api.util.CriteriaUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.jpa.domain.Specification;

/**
 * Monta a especificação de Personalizacao a partir da busca (ver CriteriaUtil.parseSearchCriteria). Os critérios são
 * combinados com AND.
 */
public class PersonalizacaoSpecificationBuilder implements BaseSpecificationBuilder<Personalizacao> {

	/**
	 * Critérios deste builder. Fica na instância, e não no campo params da interface, que é
	 * estático e compartilhado por todos os builders.
	 */
	private final List<SearchCriteria> params = new ArrayList<>();

	public PersonalizacaoSpecificationBuilder(String searchCriteria) {
		CriteriaUtil.parseSearchCriteria(searchCriteria, this);
	}

	@Override
	public PersonalizacaoSpecificationBuilder with(String key, String operation, String value) {
		params.add(new SearchCriteria(key, operation, CriteriaUtil.parseValue(value)));
		return this;
	}

	@Override
	public Specification<Personalizacao> build() {
		Specification<Personalizacao> spec = Specification.where(null);
		for (SearchCriteria criteria : params) {
			spec = spec.and(new PersonalizacaoSpecification(criteria));
		}
		return spec;
	}

}
