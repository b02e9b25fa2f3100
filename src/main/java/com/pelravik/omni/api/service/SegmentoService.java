/*
 * Serves segments from SegmentoRepository. It provides a paged search built from a criteria
 * string, lookup by id, two full listings, and a delete that turns persistence errors into
 * ApiException messages.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Segmento;
import com.pelravik.omni.api.model.specification.builder.SegmentoSpecificationBuilder;
import com.pelravik.omni.api.repository.SegmentoRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class SegmentoService implements BaseCrudService<Segmento, Long> {

	@Autowired
	private SegmentoRepository repository;
	
	/**
	 * The criteria string becomes a Specification. The sort fields and direction become Sort
	 * orders, which are applied to the requested page.
	 */
	@Override
	public Page<Segmento> filter(String searchCriteria, int pageNumber, List<String> sortBy, String sortDirection,
			Integer entriesByPage) throws ApiException {

		SegmentoSpecificationBuilder builder = new SegmentoSpecificationBuilder(searchCriteria);
		Specification<Segmento> spec = builder.build();

		List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
		Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));

		return repository.findAll(spec, pageable);
	}

	@Override
	public void save(Segmento entity) throws ApiException {
	}
	
	@Override
	public void validate(Segmento entity) throws ApiException {
	}

	/**
	 * Runs in the repository's own transaction, so a segment still in use by a company fails inside
	 * the try and is reported as linked.
	 */
	@Override
	public void delete(Long id) throws ApiException {

		try {
			repository.deleteById(id);
		} catch (EmptyResultDataAccessException e) {
			// When the id has no row, the error reports it as not found and includes the id.
			throw new ApiException("erro.entidade.nao.encontrada", "Segmento", id.toString());
		} catch (Exception e) {
			// Any other failure is reported as linked, without the id. This catch has to stay
			// after the narrower one, or it would also absorb the not-found case.
			throw new ApiException("erro.entitidade.vinculado", "Segmento");
		}
	}
	
	@Override
	public Segmento findById(Long id) throws ApiException {
		return repository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Segmento", id.toString()));
	}
	
	/**
	 * empresaId is ignored and every segment is returned, in no requested order.
	 */
	@Override
	public List<Segmento> findAll(Long empresaId) throws ApiException {
		return repository.findAll();
	}

	/**
	 * Also returns every segment, but sorted by description through the repository query.
	 */
	public List<Segmento> findAll() throws ApiException {
		return repository.findAllOrderByDescricao();
	}
}
