/*
 * Manages delivery fees that a company sets for a specific address. save validates the fee, then
 * either copies it onto the stored row or inserts it. In both paths the municipality is replaced
 * by the stored one with the same IBGE id. delete reports a fee that is still referenced as an
 * ApiException. findActiveExclusiveFee looks up the active fee for a company, CEP and city.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Municipio;
import com.pelravik.omni.api.model.entity.TarifaDeEntregaExclusiva;
import com.pelravik.omni.api.model.specification.builder.TarifaDeEntregaExclusivaSpecificationBuilder;
import com.pelravik.omni.api.repository.MunicipioRepository;
import com.pelravik.omni.api.repository.TarifaDeEntregaExclusivaRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.NullUtil;

import java.util.List;

import javax.transaction.Transactional;
import javax.validation.ConstraintViolationException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class TarifaDeEntregaExclusivaService implements BaseCrudService<TarifaDeEntregaExclusiva, Long> {

	@Autowired
	private TarifaDeEntregaExclusivaRepository repository;
	
	@Autowired
	private MunicipioRepository cityRepository;
	
	/**
	 * The flush sends the DELETE inside the try, so a constraint violation surfaces here as
	 * msg.erro.048 instead of failing later at commit.
	 */
	@Override
	@Transactional
	public void delete (Long id) throws ApiException {
		try {
			repository.deleteById(id);		
			repository.flush();
		} catch (ConstraintViolationException | DataIntegrityViolationException e) {
			throw new ApiException("msg.erro.048", "Tarifa de Entrega Exclusiva", "Pedido");
		}
	}
	
	/**
	 * The criteria string becomes a Specification, and the sort fields and direction become the
	 * page's Sort.
	 */
	@Override
	public Page<TarifaDeEntregaExclusiva> filter (String searchCriteria, int pageNumber, List<String> sortBy,  String sortDirection, Integer entriesByPage) throws ApiException {
		TarifaDeEntregaExclusivaSpecificationBuilder builder = new TarifaDeEntregaExclusivaSpecificationBuilder(searchCriteria);
		Specification<TarifaDeEntregaExclusiva> spec = builder.build();
		List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
		Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));
        return repository.findAll(spec, pageable);
	}
	
	@Override
	public List<TarifaDeEntregaExclusiva> findAll (Long empresaId) throws ApiException {
		return repository.findByEmpresaId(empresaId);
	}
	
	@Override
	public TarifaDeEntregaExclusiva findById (Long id) throws ApiException {
		return repository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Tarifa de Entrega Exclusiva", id.toString()));
	}
	
	/**
	 * Returns null instead of throwing when no active fee matches company, CEP and city.
	 */
	public TarifaDeEntregaExclusiva findActiveExclusiveFee(Long companyId, String cep, Long cityId) throws ApiException {
		return repository.findActiveExclusiveFee(companyId, cep, cityId).orElse(null);
	}
	
	@Override
	@Transactional
	public void save (TarifaDeEntregaExclusiva entity) throws ApiException {	
		validate(entity);

		// An id that is non-null and non-zero means an edit; populateEntity fails if that id has
		// no stored row.
		if (NullUtil.isNotNullOrZero(entity.getId())) { 
			repository.save(populateEntity(entity));
		} else {
			// The incoming municipio is replaced by the stored one with the same IBGE id. An
			// ApiException is thrown when none exists.
			entity.setMunicipio(cityRepository.findByIbgeId(entity.getMunicipio().getIbgeId())
					.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Município", String.valueOf(entity.getMunicipio().getIbgeId()))));
			repository.save(entity);
		}
	}
	
	@Override
	public void validate (TarifaDeEntregaExclusiva entity) throws ApiException {
		// The checks stop at the first failure. For example, a fee with a blank CEP fails on CEP
		// before the municipality is ever checked.
		if (NullUtil.isNull(entity))
			throw new ApiException("msg.erro.001", "Tarifa de Entrega Exclusiva");
		if (NullUtil.isNull(entity.getEmpresa()))
			throw new ApiException("msg.erro.001", "Empresa");
		if (!StringUtils.hasText(entity.getDescricao())) 
			throw new ApiException("msg.erro.001", "Descrição");
		if (!StringUtils.hasText(entity.getCep()))
			throw new ApiException("msg.erro.001", "CEP");
		// The address fields are checked only after a municipality with an IBGE id is present.
		// Without one, msg.erro.172 is raised even if every address field is filled.
		if (NullUtil.isNotNull(entity.getMunicipio())
			&& NullUtil.isNotNull(entity.getMunicipio().getIbgeId())) {
		if (!StringUtils.hasText(entity.getLogradouro()))
			throw new ApiException("msg.erro.001", "Logradouro");
		if (!StringUtils.hasText(entity.getNumero()))
			throw new ApiException("msg.erro.001", "Número");
		// Bairro and Valor only need to be non-null, whereas Logradouro and Número must contain
		// text.
		if (!NullUtil.isNotNull(entity.getBairro()))
			throw new ApiException("msg.erro.001", "Bairro");
		if (!NullUtil.isNotNull(entity.getValor()))
			throw new ApiException("msg.erro.001", "Valor");
		if (!NullUtil.isNotNull(entity.getMunicipio().getUf()))
			throw new ApiException("msg.erro.001", "Estado");
		} else {
			throw new ApiException("msg.erro.172");
		}
	}
	
	/**
	 * Loads the stored fee and overwrites every listed field from the incoming entity, including
	 * complemento and ativo. A null in the incoming entity therefore clears the stored value. The
	 * municipality is resolved again by IBGE id.
	 */
	private TarifaDeEntregaExclusiva populateEntity(TarifaDeEntregaExclusiva entity) throws ApiException {
		TarifaDeEntregaExclusiva edit = findById(entity.getId());
		
		edit.setEmpresa(entity.getEmpresa());
		edit.setMunicipio(cityRepository.findByIbgeId(entity.getMunicipio().getIbgeId())
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Município", String.valueOf(entity.getMunicipio().getIbgeId()))));
		edit.setDescricao(entity.getDescricao());
		edit.setCep(entity.getCep());
		edit.setLogradouro(entity.getLogradouro());
		edit.setNumero(entity.getNumero());
		edit.setBairro(entity.getBairro());
		edit.setComplemento(entity.getComplemento());
		edit.setValor(entity.getValor());
		edit.setAtivo(entity.getAtivo());
		
		return edit;
	}
	
}
