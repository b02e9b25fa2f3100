/*
 * Builds an equality predicate on Emblema's descricao attribute when the criterion key is
 * descricao; any other key gives null, so no restriction is added.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.Emblema;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class EmblemaSpecification implements Specification<Emblema>{
	
	private static final long serialVersionUID = -5248019257228059318L;

	private SearchCriteria criteria;
	
	public EmblemaSpecification(SearchCriteria criteria) {
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<Emblema> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
		if(criteria.getKey().equals("descricao")) {
			// The key doubles as the attribute name, and this is plain equality, not a substring
			// LIKE.
			return builder.equal(root.get(criteria.getKey()), criteria.getValue());
		}
		return null;
	}

}
