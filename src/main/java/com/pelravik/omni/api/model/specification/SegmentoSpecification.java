package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.Segmento;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

/**
 * Handles only the descricao key, by exact equality as EmblemaSpecification does. Any other key
 * gives null and adds no filter.
 */
public class SegmentoSpecification implements Specification<Segmento>{
	
	private static final long serialVersionUID = -3391045682213790245L;

	private SearchCriteria criteria;
	
	public SegmentoSpecification(SearchCriteria criteria) {
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<Segmento> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
		if(criteria.getKey().equals("descricao")) {
			return builder.equal(root.get(criteria.getKey()), criteria.getValue());
		}
		return null;
	}

}
