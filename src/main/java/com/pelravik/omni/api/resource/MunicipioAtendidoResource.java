/*
 * Finds a municipality that a company serves, using the company id from the path and the
 * municipality id from a query parameter.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.MunicipioAtendido;
import com.pelravik.omni.api.service.MunicipioAtendidoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/municipio-atendido/{companyId}")
public class MunicipioAtendidoResource extends BaseResource {
	
	@Autowired private MunicipioAtendidoService service;
	
	@GetMapping
	public MunicipioAtendido getByCity(
			@PathVariable Long companyId,
			@RequestParam("municipioId") Long municipioId) throws ApiException {
		// The municipality id must be given as a query parameter. For example, GET
		// /municipio-atendido/3?municipioId=10 passes 3 and then 10 to the service.
		return service.findByEmpresaIdAndMunicipioId(companyId, municipioId);
	}
}
