/*
 * Builds one JPA criteria predicate for PersonalizacaoDeProduto from a single SearchCriteria,
 * picked by comparing its key against a fixed set of names. The product keys empresaId, produtoId,
 * categoriaId and nomeProduto reach through the produto association. The text keys use a case- and
 * accent-insensitive contains match, the rest use equality, and an unknown key yields null.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.PersonalizacaoDeProduto;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class PersonalizacaoDeProdutoSpecification implements Specification<PersonalizacaoDeProduto> {

    private static final long serialVersionUID = 6846964609061103615L;

    private SearchCriteria criteria;

    public PersonalizacaoDeProdutoSpecification(SearchCriteria criteria) {
        super();
        this.criteria = criteria;
    }

    @Override
    public Predicate toPredicate(Root<PersonalizacaoDeProduto> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {

        if (criteria.getKey().equals("excluido")) {
            return cb.equal(root.get("excluido"), criteria.getValue());
        } else if (criteria.getKey().equals("empresaId")) {
            // The path goes through produto, then empresa, then id, so this filters on the company
            // of the linked product.
            return cb.equal(root.get("produto").get("empresa").get("id"), criteria.getValue());
        } else if (criteria.getKey().equals("produtoId")) {
            return cb.equal(root.get("produto").get("id"), criteria.getValue());
        } else if (criteria.getKey().equals("categoriaId")) {
        	return cb.equal(root.get("produto").get("categoria").get("id"), criteria.getValue());
        } else if (criteria.getKey().equals("descricao")) {
            // The value is uppercased, and the column is unaccented and uppercased; a value "bolo"
            // becomes the pattern "%BOLO%".
            return cb.like(cb.upper(cb.function("unaccent", String.class, root.get("descricao"))),
                    "%" + criteria.getValue().toString().toUpperCase() + "%");
        } else if (criteria.getKey().equals("nomeProduto")) {
            return cb.like(cb.upper(cb.function("unaccent", String.class, root.get("produto").get("nome"))),
                    "%" + criteria.getValue().toString().toUpperCase() + "%");
        } else if (criteria.getKey().equals("multiOpcional")) {
        	return cb.equal(root.get("multiOpcional"), criteria.getValue());
        }

        // Null means this criterion adds no predicate.
        return null;
    }

}
