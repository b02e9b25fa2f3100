/*
 * Exposes REST endpoints under /admin/cupons_utilizados/{empresaId} over records of used coupons,
 * backed by CupomUtilizadoService. Delete, fetch, list and create wrap the service call: an
 * ApiException is logged through LogDeAcessoService with the CUPOM_UTILIZADO tag and an operation
 * kind, then rethrown. Filter calls the service directly. Reads need the OAuth2 read scope and
 * writes need the write scope, each combined with a dedicated authority.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CupomUtilizado;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.CupomUtilizadoService;
import com.pelravik.omni.api.service.LogDeAcessoService;

import java.util.List;

import lombok.NoArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@NoArgsConstructor
@RestController
@RequestMapping("/admin/cupons_utilizados/{empresaId}")
public class ManterCupomUtilizadoResource extends BaseResource implements BaseCrudResource<CupomUtilizado, Long>{

	/**
	 * Entity tag used by every log entry this controller writes.
	 */
	private Entidade entidade = Entidade.CUPOM_UTILIZADO;
	
	@Autowired
	private CupomUtilizadoService cupomUtilizadoService;
	
	@Autowired
	private LogDeAcessoService logService;

	@Override
	@DeleteMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CUPOM_UTILIZADO_EXCLUIR') and #oauth2.hasScope('write')")
	public void delete(@PathVariable(name = "empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
		try {
			// Deletion is by id alone; the company id only labels the log entry if the service
			// fails.
			cupomUtilizadoService.delete(id);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.EXCLUSAO, e.getMessage());
			throw e;
		}
	}

	@Override
	@GetMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CUPOM_UTILIZADO_OBTER') and #oauth2.hasScope('read')") 
	public CupomUtilizado get(@PathVariable(name = "empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
		try {
			return cupomUtilizadoService.findById(id);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
			throw e;
		}
	}

	/**
	 * value = "/" is equivalent to a plain "/" path argument.
	 */
	@Override
	@GetMapping(value = "/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CUPOM_UTILIZADO_LISTAR') and #oauth2.hasScope('read')")
	public List<CupomUtilizado> list(@PathVariable(name = "empresaId") Long empresaId) throws ApiException {
		try {
			// The listing is scoped by the company id. A failure is logged as a consultation
			// before being rethrown.
			return cupomUtilizadoService.findAll(empresaId);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
			throw e;
		}
	}

	@Override
	@PostMapping(value = "/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CUPOM_UTILIZADO_CRIAR') and #oauth2.hasScope('write')")
	public void save(@PathVariable(name = "empresaId") Long empresaId, @RequestBody CupomUtilizado cupom) throws ApiException {
		try {
			// The request body is bound as a CupomUtilizado and saved as received. Only failures
			// leave a log entry.
			cupomUtilizadoService.save(cupom);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.INCLUSAO, e.getMessage());
			throw e;
		}
	}

	@Override
	public void update(Long empresaId, CupomUtilizado entity) throws ApiException {
		
	}

	@Override
	@GetMapping("/filter")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CUPOM_UTILIZADO_LISTAR') and #oauth2.hasScope('read')")
	public Page<CupomUtilizado> filter(@PathVariable(name = "empresaId") Long empresaId, @RequestParam(name = "search") String search,
			@RequestParam(name = "numeroPagina") Integer numeroPagina, @RequestParam(name = "sortBy") List<String> sortBy,
			@RequestParam(name = "sortDirection") String sortDirection,
			@RequestParam(name = "entriesByPage") Integer entriesByPage) throws ApiException {
		// The search string is forwarded unchanged. Unlike the discount-coupon filter, no
		// criterion on a deleted flag is added, and the company id is not passed on.
		return cupomUtilizadoService.filter(search, numeroPagina, sortBy, sortDirection, entriesByPage);
	}

}
