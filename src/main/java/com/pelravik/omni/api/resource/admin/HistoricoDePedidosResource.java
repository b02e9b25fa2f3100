/*
 * Lets an admin page through Pedido history. A single GET on the base route collects search,
 * paging and sort values and returns the page that PedidoService.filter builds.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.service.PedidoService;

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
@RequestMapping("/admin/consultas/historico-de-pedidos/{empresaId}")
public class HistoricoDePedidosResource extends BaseResource {

	@Autowired
	private PedidoService pedidoService;
	
	@GetMapping
	@PreAuthorize("hasAuthority('ROLE_ADMIN_HISTORICO_PEDIDO_LISTAR') and #oauth2.hasScope('read')")
	public Page<Pedido> get(
			@PathVariable("empresaId") Long empresaId,
			@RequestParam("search") String searchCriteria,
			@RequestParam("numeroPagina") Integer numeroPagina,
			@RequestParam("sortBy") List<String> sortBy,
			@RequestParam("sortDirection") String sortDirection,
			@RequestParam("entriesByPage") Integer entriesByPage
			) throws ApiException {
		
		// The sixth argument is fixed to true for every request to this route. An ApiException
		// from the service is passed to the caller unlogged.
		return this.pedidoService.filter(searchCriteria, numeroPagina, sortBy, sortDirection, entriesByPage, true);
		
	}
	
}
