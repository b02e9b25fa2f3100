/*
 * Gets a distance for an address from the maps service, using the company id from the path and the
 * request body as the address text. Unlike most resources here, it does not extend BaseResource.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.service.GoogleMapsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("maps/{companyId}")
public class GoogleMapsResource {
	
	@Autowired GoogleMapsService service;
	
	@PostMapping("/address/distance")
	public double calculateAndGetDistanceByAddress(
			@PathVariable Long companyId,
			@RequestBody String address) throws ApiException {
		// The whole body is bound as a plain String, so the address is sent as raw text rather
		// than JSON fields.
		return service.getDistanceFromAddressCordinates(companyId, address);
	}
}
