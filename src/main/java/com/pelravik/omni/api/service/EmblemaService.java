/*
 * Serves emblem entities through the shared CRUD contract. Reads go through the repository, and
 * each emblem returned gets its picture URL from the file service. Filtering turns a search string
 * into a JPA specification combined with a sorted page request. Deletion maps any repository
 * failure to a linked-entity error, while save and validation do nothing for this type.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Emblema;
import com.pelravik.omni.api.model.specification.builder.EmblemaSpecificationBuilder;
import com.pelravik.omni.api.repository.EmblemaRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class EmblemaService implements BaseCrudService<Emblema, Long> {

	@Autowired
	private EmblemaRepository repository;

	@Autowired
	private FileService fileService;

	/**
	 * Runs in the repository's own transaction, so an emblem still in use fails inside the try and
	 * is reported as linked.
	 */
	@Override
	public void delete(Long id) throws ApiException {

		try {
			repository.deleteById(id);
		} catch (Exception e) {
			throw new ApiException("erro.entitidade.vinculado", "Emblema");
		}
	}

	@Override
	public Page<Emblema> filter(String searchCriteria, int pageNumber, List<String> sortBy,
			String sortDirection, Integer entriesByPage) throws ApiException {

		// The builder parses the raw search string. Its specification and the sort orders from
		// CriteriaUtil go into one paged repository query, so pageNumber is zero-based, as
		// PageRequest expects.
		EmblemaSpecificationBuilder builder = new EmblemaSpecificationBuilder(searchCriteria);
		Specification<Emblema> spec = builder.build();

		List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
		Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));

		return repository.findAll(spec, pageable);
	}

	@Override
	public List<Emblema> findAll(Long empresaId) throws ApiException {
		// Loads every emblem without using empresaId, then overwrites each entity's foto with the
		// URL from the file service before returning.
		List<Emblema> emblemas = repository.findAll();
		for (Emblema emblema : emblemas) {
			emblema.setFoto(fileService.getPictureUrl(emblema));
		}
		
		return emblemas;
	}

	@Override
	public Emblema findById(Long id) throws ApiException {
		Emblema emblema = repository.findById(id).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrado", "Emblema", id.toString()));
		
		// The URL replaces whatever foto the loaded entity held, the same as in findAll.
		emblema.setFoto(fileService.getPictureUrl(emblema));
		return emblema;
	}

	@Override
	public void save(Emblema entity) throws ApiException {
		// Nenhuma implementação para Emblema
	}

	@Override
	public void validate(Emblema entity) throws ApiException {
		// Nenhuma implementação para Emblema
	}
}
