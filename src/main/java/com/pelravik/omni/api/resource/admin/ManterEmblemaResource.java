/*
 * Exposes REST endpoints under /admin/emblemas/{empresaId} to delete, fetch, filter and list
 * badges through EmblemaService. Delete and lookup by id catch an ApiException, record it through
 * LogDeAcessoService with the EMBLEMA tag and the operation kind, and rethrow it so the client
 * still sees the error. Filter and list delegate directly, so their failures are not logged. Each
 * endpoint requires a badge-specific authority plus the matching OAuth2 scope.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Emblema;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.EmblemaService;
import com.pelravik.omni.api.service.LogDeAcessoService;

import java.util.List;

import lombok.NoArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@NoArgsConstructor
@RestController
@RequestMapping("/admin/emblemas/{empresaId}")
public class ManterEmblemaResource extends BaseResource implements BaseCrudResource<Emblema, Long> {

	/**
	 * Entity tag passed to every access-log entry from this controller.
	 */
	private Entidade entidade = Entidade.EMBLEMA;
	
	@Autowired
	private EmblemaService emblemaService;
	
	@Autowired
	private LogDeAcessoService logService;
	
	@Override
	@DeleteMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMBLEMA_EXCLUIR') and #oauth2.hasScope('write')")
	public void delete(@PathVariable(name = "empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
		try {
			// Only the badge id is passed to the service; the company id serves the failure log.
			emblemaService.delete(id);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.EXCLUSAO, e.getMessage());
			throw e;
		}
	}

	@Override
	@GetMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMBLEMA_OBTER') and #oauth2.hasScope('read')")
	public Emblema get(@PathVariable(name = "empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
		try {
			// A failed lookup is logged as a consultation and rethrown unchanged.
			return emblemaService.findById(id);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
			throw e;
		}
	}

	@Override
	@GetMapping("/filter")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMBLEMA_LISTAR') and #oauth2.hasScope('read')")
	public Page<Emblema> filter(@PathVariable(name = "empresaId") Long empresaId, @RequestParam(name = "search") String searchCriteria,
			@RequestParam(name = "numeroPagina") Integer numeroPagina, @RequestParam(name = "sortBy") List<String> sortBy,
			@RequestParam(name = "sortDirection") String sortDirection,
			@RequestParam(name = "entriesByPage") Integer entriesByPage) throws ApiException {
		return emblemaService.filter(searchCriteria, numeroPagina, sortBy, sortDirection, entriesByPage);
	}

	@Override
	@GetMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMBLEMA_LISTAR') and #oauth2.hasScope('read')")
	public List<Emblema> list(@PathVariable(name = "empresaId") Long empresaId) throws ApiException {
		// The listing is scoped by the company id from the path. Any ApiException propagates
		// without a log entry.
		return emblemaService.findAll(empresaId);
	}

	@Override
	public void save(@PathVariable(name = "empresaId") Long empresaId, @RequestBody Emblema entity) throws ApiException {
		
	}

	@Override
	public void update(@PathVariable(name = "empresaId") Long empresaId, @RequestBody Emblema entity) throws ApiException {
		
	}

}
