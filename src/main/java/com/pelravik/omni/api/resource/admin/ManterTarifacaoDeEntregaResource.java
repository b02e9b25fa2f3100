/*
 * Exposes admin REST endpoints that delete, page-filter, fetch, list, create and update delivery
 * tariff records under a company id taken from the path, plus an endpoint that lists city options
 * for that company. Each handler first checks an authority and an OAuth2 scope, then delegates to
 * the tariff service. Every handler except filter catches ApiException, writes an access-log entry
 * with the company id, this entity, the operation code and the message, then rethrows. Create and
 * update reach the same service method and differ only in HTTP verb and logged operation.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.TarifacaoDeEntrega;
import com.pelravik.omni.api.model.entity.dto.Option;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.TarifacaoDeEntregaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/tarifacoes-entrega/{empresaId}")
public class ManterTarifacaoDeEntregaResource extends BaseResource implements BaseCrudResource<TarifacaoDeEntrega, Long> {

	/**
	 * Entity tag sent with every failure log from this resource, so those entries are attributed
	 * to delivery tariffs.
	 */
	private Entidade entidade = Entidade.TARIFACAO_DE_ENTREGA;

	@Autowired
	private LogDeAcessoService logService;

	@Autowired
	private TarifacaoDeEntregaService service;

	@Override
	@DeleteMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_TARIFACAO_ENTREGA_EXCLUIR') and #oauth2.hasScope('write')")
	public void delete(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {

		try {
			// Deletion uses only the record id; the company id from the path is used just for the
			// log entry.
			this.service.delete(id);
		} catch (ApiException e) {
			this.logService.save(empresaId, entidade, Operacao.EXCLUSAO, e.getMessage());
			// Rethrowing after logging lets the error still reach the client; without it the
			// failure would be recorded but the request would succeed silently.
			throw e;
		}
	}

	@Override
	@GetMapping("/filter")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_TARIFACAO_ENTREGA_LISTAR') and #oauth2.hasScope('read')")
	public Page<TarifacaoDeEntrega> filter(
			@PathVariable("empresaId") Long empresaId,
			@RequestParam("search") String search,
			@RequestParam("numeroPagina") Integer numeroPagina, 
			@RequestParam("sortBy") List<String> sortBy,
			@RequestParam("sortDirection") String sortDirection,
			@RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {

		// Unlike the other handlers, nothing is logged here; search text and paging values go to
		// the service unchanged.
		return this.service.filter(search, numeroPagina, sortBy, sortDirection, entriesByPage);
	}

	@Override
	@GetMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_TARIFACAO_ENTREGA_OBTER') and #oauth2.hasScope('read')")
	public TarifacaoDeEntrega get(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {

		try {
			// Both the record id and the path company id are passed to the lookup.
			return this.service.findById(id, empresaId);
		} catch (ApiException e) {
			this.logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
			throw e;
		}
	}

	@Override
	@GetMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_TARIFACAO_ENTREGA_LISTAR') and #oauth2.hasScope('read')")
	public List<TarifacaoDeEntrega> list(@PathVariable("empresaId") Long empresaId) throws ApiException {

		try {
			// Returns every tariff the service finds for the path company; a failure is logged as
			// a consultation.
			return this.service.findAll(empresaId);
		} catch (ApiException e) {
			this.logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
			throw e;
		}
	}

	@GetMapping("/cidades")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_BAIRRO_NAO_ATENDIDO_LISTAR') and #oauth2.hasScope('read')")
	public List<Option> listOptionCities(@PathVariable("empresaId") Long empresaId) throws ApiException {

		try {
			// City options come from the service by company id and are returned as generic Option
			// entries for selection lists.
			return this.service.listCitiesByCompanyId(empresaId);
		} catch (ApiException e) {
			this.logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
			throw e;
		}
	}

	@Override
	@PostMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_TARIFACAO_ENTREGA_CRIAR') and #oauth2.hasScope('write')")
	public void save(@PathVariable("empresaId") Long empresaId, @RequestBody TarifacaoDeEntrega tarifacao) throws ApiException {

		try {
			// Insert and update both call service.save with the request body; this handler differs
			// from update only by logging INCLUSAO on failure.
			this.service.save(tarifacao);
		} catch (ApiException e) {
			this.logService.save(empresaId, entidade, Operacao.INCLUSAO, e.getMessage());
			throw e;
		}
	}

	@Override
	@PutMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_TARIFACAO_ENTREGA_EDITAR') and #oauth2.hasScope('write')")
	public void update(@PathVariable("empresaId") Long empresaId, @RequestBody TarifacaoDeEntrega tarifacao) throws ApiException {

		try {
			// Same service call as save; the ALTERACAO code in the log is what marks this as an
			// edit.
			this.service.save(tarifacao);
		} catch (ApiException e) {
			this.logService.save(empresaId, entidade, Operacao.ALTERACAO, e.getMessage());
			throw e;
		}
	}
}
