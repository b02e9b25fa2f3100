/*
 * Maps one SearchCriteria to a predicate over EmpresaProdutoEmDestaque. Most filters go through
 * the produto association: its company id, its own id, its name and its categoria id. The
 * promocional flag is read from the root itself. Values pass through unconverted except in the
 * name search, and unmatched keys return null.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.EmpresaProdutoEmDestaque;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class EmpresaProdutoEmDestaqueSpecification implements Specification<EmpresaProdutoEmDestaque> {

	private static final long serialVersionUID = -490030464636841448L;

	private SearchCriteria criteria;

	public EmpresaProdutoEmDestaqueSpecification(SearchCriteria criteria) {
		this.criteria = criteria;
	}

	@Override
	public Predicate toPredicate(Root<EmpresaProdutoEmDestaque> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
		
		if (criteria.getKey().equals("empresaId")) {
			// Navigates produto and then empresa, so the company matched is the product's company.
			return builder.equal(root.get("produto").get("empresa").get("id"), criteria.getValue());
		}
		if (criteria.getKey().equals("produto")) {
			return builder.equal(root.get("produto").get("id"), criteria.getValue());
		}
		// The search value is matched in the unaccented, uppercased product name. The database must
		// provide a function named unaccent.
		if(criteria.getKey().equals("nomeProduto")) {
			// For the value "cafe" the pattern is "%CAFE%"; the column is unaccented, but the
			// value is only uppercased.
			return builder.like(
					builder.upper(builder.function("unaccent", String.class, root.get("produto").get("nome"))),
					"%" + criteria.getValue().toString().toUpperCase() + "%");
		}
		if (criteria.getKey().equals("categoriaId")) {
			return builder.equal(root.get("produto").get("categoria").get("id"), criteria.getValue());
		}
		if (criteria.getKey().equals("promocional")) {
			return builder.equal(root.get("promocional"), criteria.getValue());
		}

		return null;
	}

}
