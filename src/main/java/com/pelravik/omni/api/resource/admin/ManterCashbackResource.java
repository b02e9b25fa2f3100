/*
 * Handles admin work on Cashback records: paged listings of cashbacks and their extract entries,
 * single lookups, updates, activation toggling and credit adjustment for a user. The mapped
 * handlers delegate to CashbackService. The write routes and single lookups wrap that call so an
 * ApiException is logged through LogDeAcessoService with the CASHBACK tag and an Operacao, then
 * rethrown. listExtract and both paged filters return service results without logging. Unlike the
 * sibling resources, this class does not extend BaseResource.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.enumeration.TipoDeExtratoDeCashback;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Cashback;
import com.pelravik.omni.api.model.entity.ExtratoDeCashback;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.CashbackService;
import com.pelravik.omni.api.service.LogDeAcessoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/cashbacks/{empresaId}")
public class ManterCashbackResource implements BaseCrudResource<Cashback, Long> {
	
	@Autowired
	private CashbackService service;
	@Autowired
	private LogDeAcessoService logService;
	
	/**
	 * Entity tag attached to every failure log written in this class.
	 */
	private Entidade entidade = Entidade.CASHBACK;
	
	/**
	 * Takes only the cashback id from the path and reads no body. empresaId serves only to tag a
	 * failure log as ALTERACAO.
	 */
	@PutMapping("/activate/{cashbackId}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CASHBACK_EDITAR') and #oauth2.hasScope('write')")
	public void toggleActivationState(
			@PathVariable Long empresaId, 
			@PathVariable Long cashbackId) throws ApiException {
		try {
			this.service.toggleActivationState(cashbackId);
		}catch (ApiException e) {
			this.logService.save(empresaId, this.entidade, Operacao.ALTERACAO, e.getMessage());
			throw e;
		}
	}
	
	@Override
	public List<Cashback> list(Long empresaId) throws ApiException {
		return null;
	}
	
	@Override
	public void save(Long empresaId, Cashback entity) throws ApiException {
		
	}

	/**
	 * Sends the whole request body to service.save and logs a failure as ALTERACAO before
	 * rethrowing it.
	 */
	@Override
	@PutMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CASHBACK_EDITAR') and #oauth2.hasScope('write')")
	public void update(@PathVariable Long empresaId, @RequestBody Cashback entity) throws ApiException {
		try {
			this.service.save(entity);
		} catch (ApiException e) {
			this.logService.save(empresaId, this.entidade, Operacao.ALTERACAO, e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Path values bind by name, not by position, so the Java parameter order need not match the
	 * URL order. Spring converts the extractType path text to a TipoDeExtratoDeCashback constant.
	 * Text that matches no constant name fails conversion before this method runs. The cashback
	 * body, the extract type and userId then go to ajustCredits, and a failure is logged as
	 * ALTERACAO.
	 */
	@PutMapping("/ajust-credits/{extractType}/{id}/{userId}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CASHBACK_EDITAR') and #oauth2.hasScope('write')")
	public void ajustCashbackCredits(
			@PathVariable Long empresaId, 
			@PathVariable Long userId, 
			@PathVariable TipoDeExtratoDeCashback extractType, 
			@RequestBody Cashback cashback) throws ApiException {
		try {
			this.service.ajustCredits(cashback, extractType, userId);
		} catch (ApiException e) {
			this.logService.save(empresaId, this.entidade, Operacao.ALTERACAO, e.getMessage());
			throw e;
		}
	}

	@Override
	public void delete(@PathVariable Long empresaId, @PathVariable Long id) throws ApiException {
		
	}

	/**
	 * The paged cashback listing binds numeroPagina to pageNumber and search to searchCriteria.
	 * Its failures are not logged.
	 */
	@Override
	@GetMapping("/filter")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CASHBACK_LISTAR') and #oauth2.hasScope('read')")
	public Page<Cashback> filter(
			@PathVariable("empresaId") Long empresaId,
			@RequestParam("search") String searchCriteria,
			@RequestParam("numeroPagina") Integer pageNumber,
			@RequestParam("sortBy") List<String> sortBy,
			@RequestParam("sortDirection") String sortDirection,
			@RequestParam("entriesByPage") Integer entriesByPage)
			throws ApiException {
		return this.service.filter(searchCriteria, pageNumber, sortBy, sortDirection, entriesByPage);
	}

	/**
	 * Only the cashback id reaches findById; empresaId is not passed to it and serves only to tag
	 * a CONSULTA failure log.
	 */
	@Override
	@GetMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CASHBACK_OBTER') and #oauth2.hasScope('read')")
	public Cashback get(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
		try {
			return this.service.findById(id);
		} catch (ApiException e) {
			this.logService.save(empresaId, this.entidade, Operacao.CONSULTA, e.getMessage());
			throw e;
		}
	}

	/**
	 * Returns every extract entry the service finds for one cashback, with no paging. An
	 * ApiException here is not logged.
	 */
	@GetMapping("/extract/{cashbackId}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CASHBACK_LISTAR') and #oauth2.hasScope('read')")
	public List<ExtratoDeCashback> listExtract(
			@PathVariable Long empresaId, 
			@PathVariable Long cashbackId) throws ApiException {
		return this.service.findAllExtractByCashback(cashbackId);
	}
	
	/**
	 * Sits under /filter/extract, a route separate from the cashback /filter. It pages extract
	 * entries with the same five required query parameters.
	 */
	@GetMapping("/filter/extract")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CASHBACK_LISTAR') and #oauth2.hasScope('read')")
	public Page<ExtratoDeCashback> filterExtract(
			@PathVariable("empresaId") Long empresaId,
			@RequestParam("search") String searchCriteria,
			@RequestParam("numeroPagina") Integer pageNumber,
			@RequestParam("sortBy") List<String> sortBy,
			@RequestParam("sortDirection") String sortDirection,
			@RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {
		return this.service.filterExtract(searchCriteria, pageNumber, sortBy, sortDirection, entriesByPage);
	}
	
	/**
	 * Fetches one extract entry by its own id, without any cashback id. A failure is logged as
	 * CONSULTA.
	 */
	@GetMapping("/extract/detail/{extractId}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CASHBACK_OBTER') and #oauth2.hasScope('read')")
	public ExtratoDeCashback getExtractDetail(
			@PathVariable Long empresaId, 
			@PathVariable Long extractId) throws ApiException {
		try {
			return this.service.findExtractById(extractId);
		}catch (ApiException e) {
			this.logService.save(empresaId, this.entidade, Operacao.CONSULTA, e.getMessage());
			throw e;
		}
	}

}
