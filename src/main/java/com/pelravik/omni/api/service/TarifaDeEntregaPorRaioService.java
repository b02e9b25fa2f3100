/*
 * Spring service for a company's delivery fees keyed by a distance in meters. Each save runs
 * validate first, which requires company, meters and value and refuses a second fee with the same
 * meters for the same company. An update copies only the active flag, meters and value onto the
 * stored row, so the stored company never changes. filter turns a search string into a JPA
 * Specification and returns one sorted page, and delete reports integrity failures as an
 * ApiException.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.TarifaDeEntregaPorRaio;
import com.pelravik.omni.api.model.specification.builder.TarifaDeEntregaPorRaioSpecificationBuilder;
import com.pelravik.omni.api.repository.TarifaDeEntregaPorRaioRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.NullUtil;

import java.util.List;

import javax.validation.ConstraintViolationException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TarifaDeEntregaPorRaioService implements BaseCrudService<TarifaDeEntregaPorRaio, Long> {

	@Autowired
	private TarifaDeEntregaPorRaioRepository repository;

	@Override
	@Transactional
	public void delete(Long id) throws ApiException {
		try {
			// A ConstraintViolationException or DataIntegrityViolationException raised by the
			// delete is rethrown as an ApiException with key msg.erro.048, so callers see a
			// message rather than the raw persistence error.
			repository.deleteById(id);
		} catch (ConstraintViolationException | DataIntegrityViolationException ex) {
			throw new ApiException("msg.erro.048", "Tarifa de Entrega Por Raio","Pedido");
		}
	}

	@Override
	public Page<TarifaDeEntregaPorRaio> filter(String searchCriteria, int pageNumber, List<String> sortBy,
			String sortDirection, Integer entriesByPage) throws ApiException {
		TarifaDeEntregaPorRaioSpecificationBuilder builder = new TarifaDeEntregaPorRaioSpecificationBuilder(searchCriteria);
		Specification<TarifaDeEntregaPorRaio> spec = builder.build();
		List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
		// Page numbers start at zero, and entriesByPage is unboxed here, so a null size fails
		// before any query runs. Spring rejects a negative page or a size below one.
		Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));
		return repository.findAll(spec, pageable);
	}

	@Override
	public List<TarifaDeEntregaPorRaio> findAll(Long empresaId) throws ApiException {
		return repository.findByEmpresaId(empresaId);
	}

	@Override
	public TarifaDeEntregaPorRaio findById(Long id) throws ApiException {
		return repository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Tarifa de Entrega Por Raio", id.toString()));
	}

	@Override
	@Transactional
	public void save(TarifaDeEntregaPorRaio entity) throws ApiException {
		validate(entity);
		// An id that is neither null nor zero means an edit, so the stored row is loaded and
		// findById throws if it no longer exists. A new entity is saved as given.
		if (NullUtil.isNotNullOrZero(entity.getId())) {
			TarifaDeEntregaPorRaio edit = findById(entity.getId());
			edit.setAtivo(entity.getAtivo());
			// Only these three fields are copied onto the stored row, so a different company sent
			// on an edit is ignored.
			edit.setMetros(entity.getMetros());		
			edit.setValor(entity.getValor());
			repository.save(edit);
		} else {
			repository.save(entity);
		}
	}

	@Override
	public void validate(TarifaDeEntregaPorRaio tarifaDeEntregaPorRaio) throws ApiException {
		// The null checks come first because the duplicate queries below call getEmpresa().getId()
		// and getMetros().
		if (NullUtil.isNull(tarifaDeEntregaPorRaio)) {
			throw new ApiException("msg.erro.001", "Tarifa de Entrega Por Raio");
		}
		
		if (NullUtil.isNull(tarifaDeEntregaPorRaio.getEmpresa())) {
			throw new ApiException("msg.erro.001", "Empresa");
		}		

		if (NullUtil.isNull(tarifaDeEntregaPorRaio.getMetros())) {
			throw new ApiException("msg.erro.001", "Metros");
		}
		
		if (NullUtil.isNull(tarifaDeEntregaPorRaio.getValor())) {
			throw new ApiException("msg.erro.001", "Valor");
		}
		
		if (NullUtil.isNotNullOrZero(tarifaDeEntregaPorRaio.getId())) {
			// An edit uses a separate query that also receives the record's own id, so the edit
			// path and the create path can count duplicates differently. Any count above zero
			// rejects the save. For example, a company that already has a 500 m fee cannot create
			// a second 500 m fee.
			if(repository.findByDistanceAndCompanyIdAndNotId(tarifaDeEntregaPorRaio.getMetros(), tarifaDeEntregaPorRaio.getId(), tarifaDeEntregaPorRaio.getEmpresa().getId()) > 0)
				throw new ApiException("erro.entidade.existente.f", "Tarifa de Entrega por Raio");
		} else {
			if(repository.countByDistanceAndCompanyId(tarifaDeEntregaPorRaio.getMetros(), tarifaDeEntregaPorRaio.getEmpresa().getId()) > 0)
				throw new ApiException("erro.entidade.existente.f", "Tarifa de Entrega por Raio");
		}
		
	}	


}
