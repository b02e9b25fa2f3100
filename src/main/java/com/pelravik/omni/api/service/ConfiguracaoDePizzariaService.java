/*
 * Keeps one pizza setup per company: a calculation criterion, a label for each of four sizes and a
 * cap on how many options can be picked for each size. Lookups go through the repository by id or
 * by company id. save runs validate first. It then either copies the editable fields onto the
 * stored row through populate or, for a new row, swaps in the company loaded from the company
 * repository before persisting.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.ConfiguracaoDePizzaria;
import com.pelravik.omni.api.model.entity.id.EmpresaId;
import com.pelravik.omni.api.repository.ConfiguracaoDePizzariaRepository;
import com.pelravik.omni.api.repository.EmpresaIdRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.NullUtil;

import java.util.List;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class ConfiguracaoDePizzariaService implements BaseCrudService<ConfiguracaoDePizzaria, Long> {

	/**
	 * Upper bound shared by all four size selection limits in validate; a limit of 5 is rejected
	 * and 4 passes.
	 */
	private static final Integer LIMITE_MAXIMO_OPCOES = 4;

	@Autowired
	private ConfiguracaoDePizzariaRepository repository;

	@Autowired
	private EmpresaIdRepository companyRepository;

	@Override
	public void delete(Long id) throws ApiException {
		// Not implemented
	}

	@Override
	public Page<ConfiguracaoDePizzaria> filter(String searchCriteria, int pageNumber, List<String> sortBy,
			String sortDirection, Integer entriesByPage) throws ApiException {
		return null;
	}

	@Override
	public List<ConfiguracaoDePizzaria> findAll(Long empresaId) throws ApiException {
		// findByEmpresaId yields an Optional here, so the list holds at most one configuration and
		// is empty when the company has none.
		return this.repository.findByEmpresaId(empresaId).stream().collect(Collectors.toList());
	}

	@Override
	public ConfiguracaoDePizzaria findById(Long id) throws ApiException {
		return this.repository.findById(id).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrada", "Configuração de Pizzaria"));
	}

	public ConfiguracaoDePizzaria findByCompany(Long companyId) throws ApiException {
		// Unlike findById, this error also carries the company id, so a missing setup for company
		// 7 reports "7".
		return this.repository.findByEmpresaId(companyId).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrada", "Configuração de Pizzaria", companyId.toString()));
	}

	@Override
	@Transactional
	public void save(ConfiguracaoDePizzaria entity) throws ApiException {
		this.validate(entity);
		// A non-null, non-zero id means an edit; an id of null or 0 falls through to the insert
		// path.
		if (NullUtil.isNotNullOrZero(entity.getId())) {
			ConfiguracaoDePizzaria edit = this.populate(entity);
			this.repository.save(edit);
			return;
		}
		// On insert the entity carries only the company id. The managed company is loaded so the
		// saved row points at an existing company, and an unknown id aborts before anything is
		// written. getEmpresa() must not be null here.
		entity.setEmpresa(this.companyRepository.findById(entity.getEmpresa().getId())
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa")));
		this.repository.save(entity);
	}

	@Override
	public void validate(ConfiguracaoDePizzaria entity) throws ApiException {
		// Checks run in order and the first failure is thrown, so only one message reaches the
		// caller.
		if (NullUtil.isNull(entity.getCriterioDeCalculo())) {
			throw new ApiException("msg.erro.001", "Critério de Cálculo");
		}

		// Null and zero both mean no limit and skip the check. Only values above
		// LIMITE_MAXIMO_OPCOES fail; for example, 5 gives msg.erro.188 with the field name and
		// "4". The same rule repeats for the other three sizes.
		if (NullUtil.isNotNullOrZero(entity.getLimiteSelecaoTamanhoBroto())
				&& entity.getLimiteSelecaoTamanhoBroto().intValue() > LIMITE_MAXIMO_OPCOES.intValue()) {
			throw new ApiException("msg.erro.188", "Limite de Seleção Tam. Broto",
					LIMITE_MAXIMO_OPCOES.toString());
		}

		if (NullUtil.isNotNullOrZero(entity.getLimiteSelecaoTamanhoMedio())
				&& entity.getLimiteSelecaoTamanhoMedio().intValue() > LIMITE_MAXIMO_OPCOES.intValue()) {
			throw new ApiException("msg.erro.188", "Limite de Seleção Tam. Médio",
					LIMITE_MAXIMO_OPCOES.toString());
		}

		if (NullUtil.isNotNullOrZero(entity.getLimiteSelecaoTamanhoGrande())
				&& entity.getLimiteSelecaoTamanhoGrande().intValue() > LIMITE_MAXIMO_OPCOES.intValue()) {
			throw new ApiException("msg.erro.188", "Limite de Seleção Tam. Grande",
					LIMITE_MAXIMO_OPCOES.toString());
		}

		if (NullUtil.isNotNullOrZero(entity.getLimiteSelecaoTamanhoGigante())
				&& entity.getLimiteSelecaoTamanhoGigante().intValue() > LIMITE_MAXIMO_OPCOES.intValue()) {
			throw new ApiException("msg.erro.188", "Limite de Seleção Tam. Gigante",
					LIMITE_MAXIMO_OPCOES.toString());
		}
	}

	/**
	 * Loads the stored row, throwing if the id is unknown, so an edit never inserts. It copies the
	 * criterion, the four labels and the four limits onto it; the company and any other field keep
	 * their stored values.
	 */
	private ConfiguracaoDePizzaria populate(ConfiguracaoDePizzaria config) throws ApiException {
		ConfiguracaoDePizzaria edit = this.findById(config.getId());
		edit.setCriterioDeCalculo(config.getCriterioDeCalculo());
		edit.setLabelTamanhoBroto(config.getLabelTamanhoBroto());
		edit.setLabelTamanhoMedio(config.getLabelTamanhoMedio());
		edit.setLabelTamanhoGrande(config.getLabelTamanhoGrande());
		edit.setLabelTamanhoGigante(config.getLabelTamanhoGigante());
		edit.setLimiteSelecaoTamanhoBroto(config.getLimiteSelecaoTamanhoBroto());
		edit.setLimiteSelecaoTamanhoMedio(config.getLimiteSelecaoTamanhoMedio());
		edit.setLimiteSelecaoTamanhoGrande(config.getLimiteSelecaoTamanhoGrande());
		edit.setLimiteSelecaoTamanhoGigante(config.getLimiteSelecaoTamanhoGigante());
		return edit;
	}
}
