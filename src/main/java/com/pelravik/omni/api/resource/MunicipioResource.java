/*
 * Finds a municipality by its IBGE code and returns it with status 200. It does not extend
 * BaseResource and has no company id in its path.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Municipio;
import com.pelravik.omni.api.service.MunicipioService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/municipios")
public class MunicipioResource {

	@Autowired private MunicipioService service;
	
	@GetMapping("/ibge/{ibgeId}")
	public ResponseEntity<Municipio> getByIbgeId(@PathVariable Long ibgeId) throws ApiException {
		// Whatever the service returns is wrapped in a 200 response, so the status does not depend
		// on the result.
		return new ResponseEntity<Municipio>(service.findByIbgeId(ibgeId), HttpStatus.OK);
	}
}
