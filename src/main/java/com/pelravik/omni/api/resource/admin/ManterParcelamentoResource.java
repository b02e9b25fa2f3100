/*
 * Serves admin REST endpoints, under a per-company path, for installment plans (Parcelamento).
 * Each one needs a named authority plus an OAuth2 read or write scope. Every method forwards
 * straight to ParcelamentoService, with no logging and no exception handling of its own.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Parcelamento;
import com.pelravik.omni.api.service.ParcelamentoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/parcelamentos/{empresaId}")
public class ManterParcelamentoResource {

	@Autowired
	private ParcelamentoService service;

	@DeleteMapping(value = "/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_PARCELAMENTO_EXCLUIR') and #oauth2.hasScope('write')")
	public void delete(@PathVariable Long id) throws ApiException {

		// Only the id is forwarded; this method does not bind the empresaId path segment.
		service.delete(id);
	}

	@GetMapping(value = "/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_PARCELAMENTO_OBTER') and #oauth2.hasScope('read')")
	public Parcelamento get(@PathVariable Long empresaId, @PathVariable Long id) throws ApiException {

		// The lookup goes to the service by id alone.
		return service.get(id);
	}

	@GetMapping(value = "/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_PARCELAMENTO_LISTAR') and #oauth2.hasScope('read')")
	public List<Parcelamento> list(@PathVariable Long empresaId) throws ApiException {

		// Returns the company's whole list in one response, with no paging.
		return service.list(empresaId);
	}

	@PostMapping(value = "/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_PARCELAMENTO_CRIAR') and #oauth2.hasScope('write')")
	public void save(@PathVariable Long empresaId, @RequestBody Parcelamento entity) throws ApiException {

		// POST and PUT make the same service.save(empresaId, entity) call, so here the HTTP verb
		// alone separates create from edit.
		service.save(empresaId, entity);
	}

	@PutMapping(value = "/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_PARCELAMENTO_EDITAR') and #oauth2.hasScope('write')")
	public void update(@PathVariable Long empresaId, @RequestBody Parcelamento entity) throws ApiException {

		service.save(empresaId, entity);
	}

}
