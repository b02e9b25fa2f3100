/*
 * Exposes REST endpoints under /admin/cupons_desconto/{empresaId} that delete, fetch, list,
 * filter, create and update discount coupons through CupomDeDescontoService. Delete, lookup by id,
 * create and update catch an ApiException, record it through LogDeAcessoService with the
 * CUPOM_DE_DESCONTO tag and the matching operation, and rethrow it. Filtering always adds a
 * criterion that hides coupons flagged as deleted, so the paged view shows only live coupons.
 * Every endpoint requires its own coupon authority together with the OAuth2 write scope.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CupomDeDesconto;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.CupomDeDescontoService;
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
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@NoArgsConstructor
@RestController
@RequestMapping("/admin/cupons_desconto/{empresaId}")
public class ManterCupomDeDescontoResource extends BaseResource implements BaseCrudResource<CupomDeDesconto, Long> {

	/**
	 * Entity tag shared by every log entry this controller writes.
	 */
	private Entidade entidade = Entidade.CUPOM_DE_DESCONTO;
	
	@Autowired
	private CupomDeDescontoService cupomDeDescontoService;
	
	@Autowired
	private LogDeAcessoService logService;
	
	@Override
	@DeleteMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CUPOM_DESCONTO_EXCLUIR') and #oauth2.hasScope('write')")
	public void delete(@PathVariable(name = "empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
		try {
			// Only the coupon id reaches the service; the company id is used for the failure log.
			cupomDeDescontoService.delete(id);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.EXCLUSAO, e.getMessage());
			throw e;
		}
	}

	@Override
	@GetMapping("/filter")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CUPOM_DESCONTO_LISTAR') and #oauth2.hasScope('write')")
	public Page<CupomDeDesconto> filter(@PathVariable(name = "empresaId") Long empresaId, @RequestParam(name = "search") String search,
			@RequestParam(name = "numeroPagina") Integer numeroPagina, @RequestParam(name = "sortBy") List<String> sortBy,
			@RequestParam(name = "sortDirection") String sortDirection,
			@RequestParam(name = "entriesByPage") Integer entriesByPage) throws ApiException {
		// Appends a second criterion joined with "@@". For example, search "codigo:PROMO" becomes
		// "codigo:PROMO@@excluido:false", so coupons marked as deleted never appear in the page.
		// The company id is not forwarded.
		search = search + "@@".concat("excluido:false");
		return cupomDeDescontoService.filter(search, numeroPagina, sortBy, sortDirection, entriesByPage);
	}

	@Override
	@GetMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CUPOM_DESCONTO_OBTER') and #oauth2.hasScope('write')")
	public CupomDeDesconto get(@PathVariable(name = "empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
		try {
			// Unlike the other handlers, the lookup also receives the company id, so the service
			// resolves the coupon within that company.
			return cupomDeDescontoService.findById(id, empresaId);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
			throw e;
		}
	}

	@Override
	@GetMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CUPOM_DESCONTO_LISTAR') and #oauth2.hasScope('write')")
	public List<CupomDeDesconto> list(@PathVariable(name = "empresaId") Long empresaId) throws ApiException {
		// Failures here are not logged; any ApiException propagates directly.
		return cupomDeDescontoService.findAll(empresaId);
	}

	@Override
	@PostMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CUPOM_DESCONTO_CRIAR') and #oauth2.hasScope('write')")
	public void save(@PathVariable(name = "empresaId") Long empresaId, @RequestBody CupomDeDesconto cupom) throws ApiException {
		try {
			// Create and update both call the service's save. The logged operation, INCLUSAO here
			// and ALTERACAO below, is the only difference between them.
			cupomDeDescontoService.save(cupom);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.INCLUSAO, e.getMessage());
			throw e;
		}
	}

	@Override
	@PutMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CUPOM_DESCONTO_EDITAR') and #oauth2.hasScope('write')")
	public void update(@PathVariable(name = "empresaId") Long empresaId, @RequestBody CupomDeDesconto cupom) throws ApiException {
		try {
			cupomDeDescontoService.save(cupom);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.ALTERACAO, e.getMessage());
			throw e;	
		}
	}

}
