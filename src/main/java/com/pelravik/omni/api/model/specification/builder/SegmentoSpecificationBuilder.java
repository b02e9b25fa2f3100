package com.pelravik.omni.api.model.specification.builder;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.Segmento;
import com.pelravik.omni.api.model.specification.SegmentoSpecification;
import com.pelravik.omni.api.model.specification.builder.impl.BaseSpecificationBuilder;
import com.pelravik.omni.api.util.CriteriaUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.jpa.domain.Specification;

/**
 * Monta a especificação de Segmento a partir da busca (ver CriteriaUtil.parseSearchCriteria). Os critérios são
 * combinados com AND.
 */
public class SegmentoSpecificationBuilder implements BaseSpecificationBuilder<Segmento> {

	/**
	 * Critérios deste builder. Fica na instância, e não no campo params da interface, que é
	 * estático e compartilhado por todos os builders.
	 */
	private final List<SearchCriteria> params = new ArrayList<>();

	public SegmentoSpecificationBuilder(String searchCriteria) {
		CriteriaUtil.parseSearchCriteria(searchCriteria, this);
	}

	@Override
	public SegmentoSpecificationBuilder with(String key, String operation, String value) {
		params.add(new SearchCriteria(key, operation, CriteriaUtil.parseValue(value)));
		return this;
	}

	@Override
	public Specification<Segmento> build() {
		Specification<Segmento> spec = Specification.where(null);
		for (SearchCriteria criteria : params) {
			spec = spec.and(new SegmentoSpecification(criteria));
		}
		return spec;
	}

}
