/*
 * Builds one JPA predicate on Recado from a SearchCriteria key. formaEnvio and situacao compare
 * against enum constants looked up from the value's string form. dataHoraEnvioInicio and
 * dataHoraEnvioFim both bound the single dataHoraEnvio attribute. Any other key with operation ":"
 * becomes a generic attribute match, and the rest return null.
 */
package com.pelravik.omni.api.model.specification;

import com.pelravik.omni.api.domain.SearchCriteria;
import com.pelravik.omni.api.enumeration.FormaDeEnvioDoRecado;
import com.pelravik.omni.api.enumeration.SituacaoDoRecado;
import com.pelravik.omni.api.model.entity.Recado;
import com.pelravik.omni.api.util.DateUtil;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class RecadoSpecification implements Specification<Recado>  {

	private static final long serialVersionUID = 2913820643893311970L;

	private SearchCriteria criteria;

	@Override
	public Predicate toPredicate(Root<Recado> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {

		if (criteria.getKey().equals("empresaId")) {
			return cb.equal(root.get("empresa").get("id"), criteria.getValue());
		} else if (criteria.getKey().equals("formaEnvio")) {
			// The enum column is compared against the constant that FormaDeEnvioDoRecado.get
			// returns for the value's string.
			return cb.equal(root.get("formaEnvio"), FormaDeEnvioDoRecado.get(criteria.getValue().toString()));
		} else if (criteria.getKey().equals("situacao")) {
			return cb.equal(root.get("situacao"), SituacaoDoRecado.get(criteria.getValue().toString()));
		} else if (criteria.getKey().equals("dataHoraEnvioInicio")) {
			// Both date keys read the value as a long and convert it through DateUtil. Together
			// they form an inclusive window on dataHoraEnvio.
			return cb.greaterThanOrEqualTo(root.get("dataHoraEnvio"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		} else if (criteria.getKey().equals("dataHoraEnvioFim")) {
			return cb.lessThanOrEqualTo(root.get("dataHoraEnvio"), DateUtil.parseMillisecondsToDate(new Long(criteria.getValue().toString())));
		} if (criteria.getOperation().equalsIgnoreCase(":")) {
			if (root.get(criteria.getKey()).getJavaType() == String.class) {
				return cb.like(cb.upper(cb.function("unaccent", String.class, root.get(criteria.getKey()))), "%" + criteria.getValue().toString().toUpperCase() + "%");
			} else {
				return cb.equal(root.get(criteria.getKey()), criteria.getValue());
			}
		}

		return null;
	}

	public RecadoSpecification(SearchCriteria criteria) {
		super();
		this.criteria = criteria;
	}

}
