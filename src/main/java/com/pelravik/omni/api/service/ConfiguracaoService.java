/*
 * Manages global settings that each company receives a link to. save validates the name,
 * description, default value and value type. It then either updates the four editable fields of
 * the stored row or, for a new setting, persists it and links it to every existing company through
 * applyNewConfigToCompanies. Per-company links are read back by company id and setting name.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Configuracao;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.EmpresaConfiguracao;
import com.pelravik.omni.api.repository.ConfiguracaoRepository;
import com.pelravik.omni.api.repository.EmpresaConfiguracaoRepository;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ConfiguracaoService {

	@Autowired
	private ConfiguracaoRepository repository;

	@Autowired
	private EmpresaRepository companyRepository;

	@Autowired
	private EmpresaConfiguracaoRepository companyConfigRepository;

	public Configuracao findById(Long id) throws ApiException {
		return this.repository.findById(id)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Configuração", id.toString()));
	}

	@Transactional
	public void save(Configuracao config) throws ApiException {
		this.validateConfig(config);
		// Edits touch only the global row and leave existing company links as they are; a missing
		// id throws before anything is written.
		if (NullUtil.isNotNullOrZero(config.getId())) {
			Configuracao edit = this.repository.findById(config.getId())
			.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Configuração", config.getId().toString()));
			edit.setNome(config.getNome());
			edit.setDescricao(config.getDescricao());
			edit.setTipoValor(config.getTipoValor());
			edit.setValorPadrao(config.getValorPadrao());
			this.repository.save(edit);
			return;
		}
		// The setting is saved before linking, so each EmpresaConfiguracao references a persisted
		// row.
		this.repository.save(config);
		this.applyNewConfigToCompanies(config);
	}

	@Transactional
	private void applyNewConfigToCompanies(Configuracao config) {
		List<Empresa> companies = this.companyRepository.findAll();
		companies.forEach(company -> {
			EmpresaConfiguracao configuracao = this.companyConfigRepository.
			save(new EmpresaConfiguracao(company, config));
		});
	}

	private void validateConfig(Configuracao config) throws ApiException {
		// The else-if chain reports only the first missing field, in the order name, description,
		// default value, type.
		if (StringUtil.isBlank(config.getNome())) {
			throw new ApiException("msg.erro.001", "Nome");
		} else if (StringUtil.isBlank(config.getDescricao())) {
			throw new ApiException("msg.erro.001", "Descrição");
		} else if (StringUtil.isBlank(config.getValorPadrao())) {
			throw new ApiException("msg.erro.001", "Valor Padrão");
		} else if (NullUtil.isNull(config.getTipoValor())) {
			throw new ApiException("msg.erro.001", "Tipo de Valor");
		}
	}

	public List<EmpresaConfiguracao> findByCompanyIdAndConfigName(Long companyId, String configName) {
		return this.companyConfigRepository.findByCompanyIdAndConfigName(companyId, configName);
	}
}
