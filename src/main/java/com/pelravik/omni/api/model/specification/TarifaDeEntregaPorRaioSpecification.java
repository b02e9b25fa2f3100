/*
 * Builds one JPA predicate on TarifaDeEntregaPorRaio from a SearchCriteria key. The keys pair up
 * as inclusive lower and upper bounds on metros and on valor. For example, the two criteria
 * metrosInicial 100 and metrosFinal 500 keep rows with metros from 100 to 500. Each bound is
 * passed as the value's string form, and any other key returns null.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.TarifaDeEntregaPorRaio;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class TarifaDeEntregaPorRaioSpecification implements Specification<TarifaDeEntregaPorRaio> {

  private static final long serialVersionUID = 8954682670588290633L;

  private SearchCriteria criteria;

  public TarifaDeEntregaPorRaioSpecification(SearchCriteria criteria) {
    super();
    this.criteria = criteria;
  }

  @Override
  public Predicate toPredicate(Root<TarifaDeEntregaPorRaio> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {

    if (criteria.getKey().equals("empresaId")) {
      return cb.equal(root.get("empresa").get("id"), criteria.getValue());
    } else if (criteria.getKey().equals("metrosInicial")) {
      // The "Inicial" keys map to >= and the "Final" keys to <=, so a value equal to the bound is
      // kept.
      return cb.greaterThanOrEqualTo(root.get("metros"), criteria.getValue().toString());
    } else if (criteria.getKey().equals("metrosFinal")) {
      return cb.lessThanOrEqualTo(root.get("metros"), criteria.getValue().toString());
    } else if (criteria.getKey().equals("valorInicial")) {
      return cb.greaterThanOrEqualTo(root.get("valor"), criteria.getValue().toString());
    } else if (criteria.getKey().equals("valorFinal")) {
      return cb.lessThanOrEqualTo(root.get("valor"), criteria.getValue().toString());
    }

    return null;
  }
}
