/*
 * Provides admin CRUD for a company's business-hour entries under
 * /admin/horarios-funcionamento/{empresaId}, plus a route that opens or closes the shop directly.
 * Every handler except filter wraps its service call in try/catch. An ApiException is logged with
 * the HORARIO_DE_FUNCIONAMENTO entity and an operation that matches the action, then rethrown. The
 * operations are INCLUSAO for create, ALTERACAO for update and open/close, EXCLUSAO for delete and
 * CONSULTA for reads. Each route also needs its own authority plus the OAuth2 read or write scope.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.HorarioDeFuncionamento;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.HorarioDeFuncionamentoService;
import com.pelravik.omni.api.service.LogDeAcessoService;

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
@RequestMapping("/admin/horarios-funcionamento/{empresaId}")
public class ManterHorarioDeFuncionamentoResource extends BaseResource implements BaseCrudResource<HorarioDeFuncionamento, Long> {

	/**
	 * Entity tag passed to every access-log entry written by this controller.
	 */
	private Entidade entidade = Entidade.HORARIO_DE_FUNCIONAMENTO;

	@Autowired
	private HorarioDeFuncionamentoService service;

	@Autowired
	private LogDeAcessoService logService;

	/**
	 * The required query parameter open is bound to a Boolean. For example, ?open=true or
	 * ?open=false is passed with the path company id to openOrCloseShop.
	 */
	@PutMapping("/open-or-close")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_HORARIO_FUNCIONAMENTO_EDITAR') and #oauth2.hasScope('write')")
	public void openOrCloseShop(@PathVariable("empresaId") Long companyId, @RequestParam("open") Boolean open) throws ApiException {
		try {
			service.openOrCloseShop(companyId, open);
		} catch (ApiException ex) {
			logService.save(companyId, entidade, Operacao.ALTERACAO, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * The service deletes by entry id alone. The path company id is used here only for the failure
	 * log.
	 */
	@Override
	@DeleteMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_HORARIO_FUNCIONAMENTO_EXCLUIR') and #oauth2.hasScope('write')")
	public void delete(@PathVariable("empresaId") Long companyId, @PathVariable("id") Long id) throws ApiException {
		try {
			service.delete(id);
		} catch (ApiException ex) {
			logService.save(companyId, entidade, Operacao.EXCLUSAO, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Passes both the entry id and the company id to findById, so the lookup receives the company
	 * as well as the entry.
	 */
	@Override
	@GetMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_HORARIO_FUNCIONAMENTO_OBTER') and #oauth2.hasScope('read')")
	public HorarioDeFuncionamento get(@PathVariable("empresaId") Long companyId, @PathVariable("id") Long id) throws ApiException {
		try {
			return service.findById(id, companyId);
		} catch (ApiException ex) {
			logService.save(companyId, entidade, Operacao.CONSULTA, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Returns all entries of the path company. A failure is logged as CONSULTA before it is
	 * rethrown.
	 */
	@Override
	@GetMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_HORARIO_FUNCIONAMENTO_LISTAR') and #oauth2.hasScope('read')")
	public List<HorarioDeFuncionamento> list(@PathVariable("empresaId") Long companyId) throws ApiException {
		try {
			return service.findAll(companyId);
		} catch (ApiException ex) {
			logService.save(companyId, entidade, Operacao.CONSULTA, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Create and update both call service.save. They differ only in the required authority and in
	 * the operation recorded on failure.
	 */
	@Override
	@PostMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_HORARIO_FUNCIONAMENTO_CRIAR') and #oauth2.hasScope('write')")
	public void save(@PathVariable("empresaId") Long companyId, @RequestBody HorarioDeFuncionamento entity) throws ApiException {
		try {
			service.save(entity);
		} catch (ApiException ex) {
			logService.save(companyId, entidade, Operacao.INCLUSAO, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Same service call as the create route. A failure is recorded as ALTERACAO instead of
	 * INCLUSAO.
	 */
	@Override
	@PutMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_HORARIO_FUNCIONAMENTO_EDITAR') and #oauth2.hasScope('write')")
	public void update(@PathVariable("empresaId") Long companyId, @RequestBody HorarioDeFuncionamento entity) throws ApiException {
		try {
			service.save(entity);
		} catch (ApiException ex) {
			logService.save(companyId, entidade, Operacao.ALTERACAO, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * All five query parameters are required. The search text is passed through as searchCriteria,
	 * and numeroPagina and entriesByPage give the page and its size. This route has no try/catch,
	 * so errors are not access-logged.
	 */
	@Override
	@GetMapping("/filter")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_HORARIO_FUNCIONAMENTO_LISTAR') and #oauth2.hasScope('read')")
	public Page<HorarioDeFuncionamento> filter(@PathVariable("empresaId") Long companyId,
											   @RequestParam("search") String searchCriteria,
											   @RequestParam("numeroPagina") Integer numeroPagina,
											   @RequestParam("sortBy") List<String> sortBy,
											   @RequestParam("sortDirection") String sortDirection,
											   @RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {
		return service.filter(searchCriteria, numeroPagina, sortBy, sortDirection, entriesByPage);
	}
}
