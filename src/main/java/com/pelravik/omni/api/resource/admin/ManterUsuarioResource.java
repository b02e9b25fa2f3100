/*
 * Exposes admin REST endpoints for users under a company id and profile id in the path: delete,
 * page-filter, fetch by id, lock toggling, create and update. Each checks an authority and the
 * write scope before delegating to the user service. Delete, create and update log failures
 * against the company id and rethrow; fetch, filter and lock calls let ApiException propagate
 * unlogged. Filtering narrows the caller's search text to the path profile and to records not
 * flagged as deleted.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Usuario;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.UsuarioService;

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
@RequestMapping("/admin/usuarios/{companyId}/{profileId}")
public class ManterUsuarioResource {

	/**
	 * Entity tag recorded with each failure log written by this resource.
	 */
	private Entidade entity = Entidade.USUARIO;

	@Autowired
	private UsuarioService service;

	@Autowired
	private LogDeAcessoService logService;

	@DeleteMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_USUARIO_EXCLUIR') and #oauth2.hasScope('write')")
	public void delete(@PathVariable Long companyId, @PathVariable Long id) throws ApiException {

		try {
			// Deletes by user id alone; companyId only feeds the log entry.
			service.delete(id);
		} catch (ApiException e) {
			logService.save(companyId, entity, Operacao.EXCLUSAO, e.getMessage());
			throw e;
		}
	}

	@GetMapping("/filter")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_USUARIO_LISTAR') and #oauth2.hasScope('write')")
	public Page<Usuario> filter(@PathVariable Long companyId, @PathVariable Long profileId,
								@RequestParam("search") String search,
								@RequestParam("numeroPagina") Integer pageNumber,
								@RequestParam("sortBy") List<String> sortBy,
								@RequestParam("sortDirection") String sortDirection,
								@RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {

		// Extra criteria are appended to the search string with "@@" separators, e.g. search "ana"
		// and profileId 3 become "ana@@perfilId:3@@excluido:false".
		search += "@@perfilId:" + profileId + "@@" + "excluido:" + false;

		return service.filter(search, pageNumber, sortBy, sortDirection, entriesByPage);
	}

	@GetMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_USUARIO_OBTER') and #oauth2.hasScope('write')")
	public Usuario get(@PathVariable Long companyId, @PathVariable Long id) throws ApiException {
		// Lookup uses only the user id; the path company id plays no part and failures are not
		// logged.
		return service.findById(id);
	}

	@PutMapping("/lock-user/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_USUARIO_EDITAR') and #oauth2.hasScope('write')")
	public void lockUser(@PathVariable Long id) throws ApiException {
		// Lock state is changed entirely by the service; any ApiException reaches the client
		// without a log entry.
		service.toggleUserLock(id);
	}

	@PostMapping
	@PreAuthorize("hasAuthority('ROLE_ADMIN_USUARIO_CRIAR') and #oauth2.hasScope('write')")
	public void save(@PathVariable Long companyId, @RequestBody Usuario user) throws ApiException {

		try {
			// Create and update share service.save; only the logged operation code tells them
			// apart.
			service.save(user);
		} catch (ApiException e) {
			logService.save(companyId, entity, Operacao.INCLUSAO, e.getMessage());
			throw e;
		}
	}

	@PutMapping
	@PreAuthorize("hasAuthority('ROLE_ADMIN_USUARIO_EDITAR') and #oauth2.hasScope('write')")
	public void update(@PathVariable Long companyId, @RequestBody Usuario user) throws ApiException {

		try {
			// Failure is logged as ALTERACAO before rethrowing, mirroring save's INCLUSAO.
			service.save(user);
		} catch (ApiException e) {
			logService.save(companyId, entity, Operacao.ALTERACAO, e.getMessage());
			throw e;
		}
	}

}
