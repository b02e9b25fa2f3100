/*
 * Admin endpoints for listing customer feedback on orders and saving replies to it, both
 * delegating to PedidoService. filter narrows any search the caller sends by appending fixed
 * criteria, so only finished orders that have feedback are returned. update saves the reply
 * carried in the posted order and returns the order as the service saved it.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.service.PedidoService;
import com.fasterxml.jackson.core.JsonProcessingException;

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
@RequestMapping("/admin/pedido/feedback/{empresaId}")
public class ManterFeedbackResource extends BaseResource {

	@Autowired
	private PedidoService service;

	@GetMapping("/filter")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_FEEDBACK_LISTAR') and #oauth2.hasScope('read')")
	public Page<Pedido> filter(@PathVariable("empresaId") Long companyId,
							   @RequestParam("search") String search,
							   @RequestParam("numeroPagina") Integer pageNumber,
							   @RequestParam("sortBy") List<String> sortBy,
							   @RequestParam("sortDirection") String sortDirection,
							   @RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {

		// Criteria are joined with "@@" and written as key:value. For example, a search of "x:1"
		// becomes "x:1@@situacao:" plus the string form of FINALIZADO, then "@@feedback:true".
		search += "@@situacao" + ":" + SituacaoDoPedido.FINALIZADO;
		search += "@@feedback" + ":" + "true";
		return service.filterFeedbacks(search, pageNumber, sortBy, sortDirection, entriesByPage);
	}

	/**
	 * A JsonProcessingException raised inside saveFeedbackReply passes through this method to the
	 * framework.
	 */
	@PutMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_FEEDBACK_EDITAR') and #oauth2.hasScope('write')")
	public Pedido update(@PathVariable("empresaId") Long companyId, @RequestBody Pedido pedido) throws ApiException, JsonProcessingException {
		return service.saveFeedbackReply(pedido);
	}

}
