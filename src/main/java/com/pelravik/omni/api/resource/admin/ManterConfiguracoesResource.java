/*
 * Exposes REST endpoints under /admin/configuracoes/{companyId} for configuration definitions
 * (Configuracao, through ConfiguracaoService) and for a company's configuration values
 * (EmpresaConfiguracao, through EmpresaService). Create, update and single lookup catch failures,
 * write an access-log entry with the company id, the matching entity tag and the operation, and
 * then rethrow. The list and filter reads pass straight through. Every endpoint requires a
 * company-admin authority together with an OAuth2 scope.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Configuracao;
import com.pelravik.omni.api.model.entity.EmpresaConfiguracao;
import com.pelravik.omni.api.service.ConfiguracaoService;
import com.pelravik.omni.api.service.EmpresaService;
import com.pelravik.omni.api.service.LogDeAcessoService;

import java.util.List;

import lombok.NoArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@NoArgsConstructor
@RestController
@RequestMapping("/admin/configuracoes/{companyId}")
public class ManterConfiguracoesResource {

	/**
	 * Tag for operations on configuration definitions; entity below tags updates to a company's
	 * configuration values.
	 */
	private Entidade configEntity = Entidade.CONFIGURACAO;
	private Entidade entity = Entidade.EMPRESA_CONFIGURACAO;
	
	@Autowired
	private ConfiguracaoService service;
	@Autowired
	private EmpresaService companyService;
	
	@Autowired
	private LogDeAcessoService logService;
	
	/**
	 * The path has no leading slash, but Spring joins it onto the class mapping just as it would
	 * "/filter/{configName}". Both the company id and the name reach the service.
	 */
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_OBTER') and #oauth2.hasScope('read')")
	@GetMapping("filter/{configName}")
	public List<EmpresaConfiguracao> filter(@PathVariable Long companyId, @PathVariable String configName) throws ApiException {
		return service.findByCompanyIdAndConfigName(companyId, configName);
	}
	
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_EDITAR') and #oauth2.hasScope('write')")
	@PostMapping("/config")
	public void createConfig(@PathVariable Long companyId, 
			@RequestBody Configuracao config) throws ApiException {
		try {
			service.save(config);
		} catch (ApiException e) {
			logService.save(companyId, configEntity, Operacao.INCLUSAO, e.getMessage());
			throw e;
		}
	}

	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_OBTER') and #oauth2.hasScope('write')")
	@GetMapping("/config/{id}")
	public Configuracao getConfig(@PathVariable Long companyId, 
			@PathVariable Long id) throws ApiException {
		// The catch is for Exception, so runtime failures are logged as well. Java's precise
		// rethrow still lets throw e compile with only ApiException declared, because the try
		// block can throw only that or unchecked exceptions.
		try {
			return service.findById(id);
		} catch (Exception e) {
			logService.save(companyId, configEntity, Operacao.CONSULTA, e.getMessage());
			throw e;
		}
	}
	
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_OBTER') and #oauth2.hasScope('read')")
	@GetMapping
	public List<EmpresaConfiguracao> getCompanyConfigs(@PathVariable Long companyId) throws ApiException {
		return companyService.listCompanyConfigs(companyId);
	}
	
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_EDITAR') and #oauth2.hasScope('write')")
	@PutMapping
	public void update(@PathVariable Long companyId, 
			@RequestBody List<EmpresaConfiguracao> configs) throws ApiException {
		try {
			// The whole list is handed to the service at once. The company id from the path is
			// used only in the failure log, not in the update.
			companyService.updateCompanyConfigs(configs);
		} catch (ApiException e) {
			logService.save(companyId, entity, Operacao.ALTERACAO, e.getMessage());
			throw e;
		}
	}
	
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_EDITAR') and #oauth2.hasScope('write')")
	@PutMapping("/config")
	public void updateConfig(@PathVariable Long companyId, 
			@RequestBody Configuracao config) throws ApiException {
		try {
			// Uses the same service.save as createConfig. Only the HTTP verb and the logged
			// ALTERACAO operation distinguish the two.
			service.save(config);
		} catch (ApiException e) {
			logService.save(companyId, configEntity, Operacao.ALTERACAO, e.getMessage());
			throw e;
		}
	}
	
}
