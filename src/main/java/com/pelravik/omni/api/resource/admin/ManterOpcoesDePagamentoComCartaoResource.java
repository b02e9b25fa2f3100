/*
 * Serves admin REST endpoints, under a per-company path, that read, create, update, delete and
 * page through card payment options (OpcaoDePagamentoComCartao). Each mapped endpoint needs a
 * named authority plus an OAuth2 read or write scope. get, update, delete and save hand off to
 * OpcaoDePagamentoComCartaoService. When the service throws ApiException, they record it through
 * LogDeAcessoService with the company id, this entity tag and the matching operation, then rethrow
 * it. The filter endpoint logs nothing and adds an extra criterion to the search text.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.OpcaoDePagamentoComCartao;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.OpcaoDePagamentoComCartaoService;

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
@RequestMapping("/admin/opcoes_pagto_cartao/{empresaId}")
public class ManterOpcoesDePagamentoComCartaoResource extends BaseResource implements BaseCrudResource<OpcaoDePagamentoComCartao, Long> {

	/**
	 * Entity tag written into every access-log entry this resource records.
	 */
	private Entidade entidade = Entidade.OPCAO_DE_PAGAMENTO_COM_CARTAO;

	@Autowired
	private LogDeAcessoService logService;

	@Autowired
	private OpcaoDePagamentoComCartaoService opcaoService;

	@PreAuthorize("hasAuthority('ROLE_ADMIN_OPCAO_PAGTO_CARTAO_OBTER') and #oauth2.hasScope('read')")
	@GetMapping("/{id}")
	@Override
	public OpcaoDePagamentoComCartao get(@PathVariable(value = "empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
		try {
			// Both the option id and the company id from the path go to the service lookup.
			OpcaoDePagamentoComCartao product = opcaoService.findById(id, empresaId);
			return product;
		} catch (ApiException e) {
			// The failure is logged as a CONSULTA operation and the same exception is rethrown, so
			// the caller still receives it.
			logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
			throw e;
		}
	}

	@PreAuthorize("hasAuthority('ROLE_ADMIN_OPCAO_PAGTO_CARTAO_EDITAR') and #oauth2.hasScope('write')")
	@PutMapping("/")
	@Override
	public void update(@PathVariable(value = "empresaId") Long empresaId, @RequestBody OpcaoDePagamentoComCartao opcao) throws ApiException {
		try {
			// PUT and POST both call opcaoService.save with the body alone; only the operation
			// written to the log tells update and save apart.
			opcaoService.save(opcao);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.ALTERACAO, e.getMessage());
			throw e;
		}
	}

	@PreAuthorize("hasAuthority('ROLE_ADMIN_OPCAO_PAGTO_CARTAO_EXCLUIR') and #oauth2.hasScope('write')")
	@DeleteMapping("/{id}")
	@Override
	public void delete(@PathVariable(value = "empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
		try {
			// Only the id is passed to the service; empresaId is used here just for the log entry.
			opcaoService.delete(id);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.EXCLUSAO, e.getMessage());
			throw e;
		}
	}

	@PreAuthorize("hasAuthority('ROLE_ADMIN_OPCAO_PAGTO_CARTAO_LISTAR') and #oauth2.hasScope('read')")
	@GetMapping("/filter")
	@Override
	public Page<OpcaoDePagamentoComCartao> filter(@PathVariable(value = "empresaId") Long empresaId, @RequestParam("search") String searchCriteria,
			@RequestParam("numeroPagina") Integer currentPage, @RequestParam("sortBy") List<String> sortBy,
			@RequestParam("sortDirection") String sortDirection, @RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {
		// The term is appended with no separator added, so the client text is joined directly: for
		// search "abc" the service receives "abc@@excluida:false".
		searchCriteria += "@@excluida:false";
		Page<OpcaoDePagamentoComCartao> pages = opcaoService.filter(searchCriteria, currentPage, sortBy, sortDirection, entriesByPage);
		return pages;
	}

	@PreAuthorize("hasAuthority('ROLE_ADMIN_OPCAO_PAGTO_CARTAO_CRIAR') and #oauth2.hasScope('write')")
	@PostMapping(value = "/")
	@Override
	public void save(@PathVariable(value = "empresaId") Long empresaId, @RequestBody OpcaoDePagamentoComCartao opcao) throws ApiException {
		try {
			opcaoService.save(opcao);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.INCLUSAO, e.getMessage());
			throw e;
		}
	}

	@Override
	public List<OpcaoDePagamentoComCartao> list(@PathVariable(value = "empresaId") Long empresaId) throws ApiException {
		return null;
	}
}
