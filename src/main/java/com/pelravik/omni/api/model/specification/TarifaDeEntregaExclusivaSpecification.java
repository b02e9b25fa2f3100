/*
 * Builds one JPA predicate on TarifaDeEntregaExclusiva from a SearchCriteria key. Most text keys
 * share a case- and accent-insensitive contains match; among them, municipio and uf reach through
 * the municipio association to its nome and uf. cep is a prefix match, empresaId and municipioId
 * compare ids, and unknown keys return null.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.model.entity.TarifaDeEntregaExclusiva;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class TarifaDeEntregaExclusivaSpecification implements Specification<TarifaDeEntregaExclusiva> {

  private static final long serialVersionUID = -7543795835002007378L;
  /**
   * Only the key and the value are read; the operation part is not consulted here.
   */
  private SearchCriteria criteria;

  public TarifaDeEntregaExclusivaSpecification(SearchCriteria criteria) {
    super();
    this.criteria = criteria;
  }

  @Override
  public Predicate toPredicate(Root<TarifaDeEntregaExclusiva> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {

    if (criteria.getKey().equals("empresaId")) {
      return cb.equal(root.get("empresa").get("id"), criteria.getValue());
    } else if (criteria.getKey().equals("municipioId")) {
      return cb.equal(root.get("municipio").get("id"), criteria.getValue());
    } else if (criteria.getKey().equals("descricao")) {
      // The value is uppercased and matched anywhere in the unaccented, uppercased column.
      return cb.like(cb.upper(cb.function("unaccent", String.class, root.get("descricao"))),
          "%" + criteria.getValue().toString().toUpperCase() + "%");
    } else if (criteria.getKey().equals("municipio")) {
      // The key municipio matches the municipality's name, while municipioId compares its id.
      return cb.like(cb.upper(cb.function("unaccent", String.class, root.get("municipio").get("nome"))),
          "%" + criteria.getValue().toString().toUpperCase() + "%");
    } else if (criteria.getKey().equals("uf")) {
      return cb.like(cb.upper(cb.function("unaccent", String.class, root.get("municipio").get("uf"))),
          "%" + criteria.getValue().toString().toUpperCase() + "%");
    } else if (criteria.getKey().equals("cep")) {
      // This is a prefix match with no case folding or unaccent: value "01310" gives "01310%",
      // which keeps cep values that start with it.
      return cb.like(root.get("cep"), criteria.getValue() + "%");
    } else if (criteria.getKey().equals("logradouro")) {
      return cb.like(cb.upper(cb.function("unaccent", String.class, root.get("logradouro"))),
          "%" + criteria.getValue().toString().toUpperCase() + "%");
    } else if (criteria.getKey().equals("bairro")) {
      return cb.like(cb.upper(cb.function("unaccent", String.class, root.get("bairro"))),
          "%" + criteria.getValue().toString().toUpperCase() + "%");
    }

    // Null means this criterion adds no restriction.
    return null;
  }

}
