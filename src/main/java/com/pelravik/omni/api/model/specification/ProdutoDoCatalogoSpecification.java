/*
 * Turns one SearchCriteria into a JPA predicate on ProdutoDoCatalogo by matching its key against
 * known names. The flag keys emFalta, excluido and vendaPorTamanho act only for one specific
 * value, and any other value skips their branch. A key that no branch handles returns null.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.ProdutoDoCatalogo;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class ProdutoDoCatalogoSpecification implements Specification<ProdutoDoCatalogo> {

    private static final long serialVersionUID = -8611262276522996138L;

    private SearchCriteria criteria;

    public ProdutoDoCatalogoSpecification(SearchCriteria criteria) {
        super();
        this.criteria = criteria;
    }

    @Override
    public Predicate toPredicate(Root<ProdutoDoCatalogo> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {

        if (criteria.getKey().equals("empresaId")) {
            return cb.equal(root.get("empresa").get("id"), criteria.getValue());
        } else if (criteria.getKey().equals("categoriaId")) {
            return cb.equal(root.get("categoria").get("id"), criteria.getValue());
        } else if (criteria.getKey().equals("emFalta") && (Long.valueOf(criteria.getValue().toString()).equals(0L))) {
            return cb.equal(root.get("emFalta"), false);
        } else if (criteria.getKey().equals("nome")) {
            // The value is uppercased and wrapped in %, so it matches anywhere in the unaccented,
            // uppercased name.
            return cb.like(cb.upper(cb.function("unaccent", String.class, root.get("nome"))), "%" + criteria.getValue().toString().toUpperCase() + "%");
        } else if (criteria.getKey().equals("disponibilidades")) {
	          // This is a plain contains match with no case folding or unaccent; value "2" gives
	          // the pattern "%2%".
	          return cb.like(root.<String>get("disponibilidades"), "%" + criteria.getValue().toString() + "%");
	    } else if (criteria.getKey().equals("excluido") && (Long.valueOf(criteria.getValue().toString()).equals(0L))) {
            return cb.equal(root.get("excluido"), false);
        } else if (criteria.getKey().equals("vendaPorTamanho") && (Long.valueOf(criteria.getValue().toString()).equals(1L))) {
            return cb.equal(root.get("vendaPorTamanho"), true);
        }

        return null;
    }

}
