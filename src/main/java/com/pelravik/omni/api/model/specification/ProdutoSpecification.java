/*
 * Turns one SearchCriteria into a JPA predicate on Produto. A null or "undefined" value is dropped
 * first. Known keys then map to fixed predicates, some through the empresa, categoria or
 * categoriaDeRodizio associations. Keys not named in the chain fall back on the operation: ">" and
 * "<" give inclusive bounds, and ":" gives a contains match for String attributes and equality for
 * others. In that fallback the key itself is used as the attribute name.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.util.NullUtil;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class ProdutoSpecification implements Specification<Produto> {

    private static final long serialVersionUID = -5248019257228059318L;

    private SearchCriteria criteria;

    @Override
    public Predicate toPredicate(Root<Produto> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {

        // The string "undefined" counts as no value. This check runs before every branch, so no
        // later branch sees a null value.
        if (NullUtil.isNull(criteria.getValue()) || criteria.getValue().equals("undefined"))
            return null;

        if (criteria.getKey().equals("empresaId")) {
            return cb.equal(root.get("empresa").get("id"), criteria.getValue());
        } else if (criteria.getKey().equals("categoriaId")) {
            return cb.equal(root.get("categoria").get("id"), criteria.getValue());
        } else if (criteria.getKey().equals("categoriaAtiva")) {
            return cb.equal(root.get("categoria").get("ativo"), criteria.getValue());
        } else if (criteria.getKey().equals("categoriaDeRodizio")) {
            return cb.equal(root.get("categoriaDeRodizio").get("id"), criteria.getValue());
        } else if (criteria.getKey().equals("emFalta")
                && (Long.valueOf(criteria.getValue().toString()).equals(0L))) {
            return cb.equal(root.get("emFalta"), false);
        } else if (criteria.getKey().equals("vendaPorTamanho")) {
            return cb.equal(root.get("vendaPorTamanho"), criteria.getValue());
        } else if (criteria.getKey().equals("excluido")) {
            return cb.equal(root.get("excluido"), criteria.getValue());
        } else if (criteria.getKey().equals("rodizio")) {
            return cb.equal(root.get("rodizio"), criteria.getValue());
        } else if (criteria.getKey().equals("emOferta")) {
            // The value is not used; any present value filters for a discount greater than zero.
            return cb.greaterThan(root.get("valorDesconto"), 0L );
        } else if (criteria.getKey().equals("disponibilidades")) {
            return cb.like(root.<String>get("disponibilidades"), "%" + criteria.getValue().toString() + "%");
        } else if (criteria.getKey().equals("disponivelParaORodizio")) {
            return cb.equal(root.<String>get("disponivelParaORodizio"), criteria.getValue());
        } else if (criteria.getOperation().equalsIgnoreCase(">")) {
            if (criteria.getKey().equals("menorValor"))
                return cb.greaterThanOrEqualTo(root.<String>get("valor"), criteria.getValue().toString());
            else
                return cb.greaterThanOrEqualTo(root.<String>get(criteria.getKey()), criteria.getValue().toString());
        } else if (criteria.getOperation().equalsIgnoreCase("<")) {
            if (criteria.getKey().equals("maiorValor"))
                return cb.lessThanOrEqualTo(root.<String>get("valor"), criteria.getValue().toString());
            else
                return cb.lessThanOrEqualTo(root.<String>get(criteria.getKey()), criteria.getValue().toString());
        } else if (criteria.getKey().equals("emFalta") || criteria.getKey().equals("categoriaAtiva") || criteria.getKey().equals("emOferta")) {
            return null;
        } else if (criteria.getOperation().equalsIgnoreCase(":")) {
            // The attribute's Java type picks the match. For a String attribute, "ana" becomes the
            // pattern "%ANA%" against the unaccented, uppercased column.
            if (root.get(criteria.getKey()).getJavaType() == String.class) {
                return cb.like(cb.upper(cb.function("unaccent", String.class, root.get(criteria.getKey()))), "%" + criteria.getValue().toString().toUpperCase() + "%");
            } else {
                return cb.equal(root.get(criteria.getKey()), criteria.getValue());
            }
        }

        return null;
    }

    public ProdutoSpecification(SearchCriteria criteria) {
        super();
        this.criteria = criteria;
    }

}
