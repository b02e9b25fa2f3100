/*
 * Exposes one read-only admin route that returns a page of Pagamento records matched by a search
 * string and ordered by the requested columns. Spring Security checks the request before the
 * handler runs. The handler passes the paging and sorting values straight to PagamentoService and
 * does not log failures.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Pagamento;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.service.PagamentoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/payments/{empresaId}")
public class ConsultarPagamentoResource extends BaseResource {

	@Autowired
	private PagamentoService service;
	
	/**
	 * Every request parameter is required, so a request missing one is rejected before the method
	 * runs. sortBy accepts repeated keys or comma-separated names, so sortBy=a,b binds as the list
	 * [a, b]. Access needs both the listing authority and the OAuth2 read scope.
	 */
	@GetMapping("/filter")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_PAGAMENTO_LISTAR') and #oauth2.hasScope('read')")
	public Page<Pagamento> filter(
			@PathVariable Long empresaId,
			@RequestParam String search,
			@RequestParam Integer numeroPagina,
			@RequestParam List<String> sortBy,
			@RequestParam String sortDirection,
			@RequestParam Integer entriesByPage) throws ApiException {
		return this.service.filter(search, numeroPagina, sortBy, sortDirection, entriesByPage);
	}

}
