/*
 * Exposes a company's discount coupons through HTTP GET, with the company id taken from the base
 * path. Both endpoints require the coupon read authority and the OAuth2 read scope. Each passes
 * its path variables to the coupon service and returns the service's result as the response body.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CupomDeDesconto;
import com.pelravik.omni.api.service.CupomDeDescontoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cupons/{empresaId}")
public class CupomDeDescontoResource extends BaseResource {

	@Autowired private CupomDeDescontoService cupomService;
	
	/**
	 * Lists the coupons that the service reports as active for the company. The mapping adds no
	 * path segment to the base.
	 */
	@GetMapping
	@PreAuthorize("hasAuthority('ROLE_CUPOM_DE_DESCONTO_OBTER') and #oauth2.hasScope('read')")
	public List<CupomDeDesconto> listarCuponsVigentes(@PathVariable Long empresaId) throws ApiException {
		return cupomService.findAllActive(empresaId);
	}
	
	/**
	 * Looks up one coupon for a given client. The company, coupon and client ids are forwarded to
	 * the service in that order.
	 */
	@GetMapping("/codigo/{idCupom}/{clienteId}")
	@PreAuthorize("hasAuthority('ROLE_CUPOM_DE_DESCONTO_OBTER') and #oauth2.hasScope('read')")
	public CupomDeDesconto obterCupomDeDesconto(
			@PathVariable Long empresaId, 
			@PathVariable Long idCupom, 
			@PathVariable Long clienteId) throws ApiException {
		return cupomService.obterCupomDeDesconto(empresaId, idCupom, clienteId);
	}
}
