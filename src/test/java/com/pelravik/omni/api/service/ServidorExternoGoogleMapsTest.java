/*
 * Measures the distance from a company placed by latitude and longitude to an address the stub
 * geocoder knows. An unknown address must fail with the erro.googlemaps message.
 */
package com.pelravik.omni.api.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Empresa;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * GoogleMapsService geocodes through the geocoding stand-in (stubs/geocoding.py, data/geocode.json).
 */
class ServidorExternoGoogleMapsTest extends ServidorExternoTest {

	@Autowired
	private GoogleMapsService service;

	@Test
	void medeADistanciaDeUmEnderecoConhecidoERecusaOsOutros() throws ApiException {
		// Praça da Sé
		Empresa empresa = novaEmpresa(e -> {
			e.setLatitude("-23.5503099");
			e.setLongitude("-46.6342009");
		});

		// The delta of 0.0005 accepts any result that rounds to 2.531 at three decimals, that is
		// from 2.5305 to 2.5315.
		assertEquals(2.531, service.getDistanceFromAddressCordinates(empresa.getId(), "Avenida Paulista, 1578, São Paulo, SP"), 0.0005);

		ApiException erro = assertThrows(ApiException.class,
				() -> service.getDistanceFromAddressCordinates(empresa.getId(), "Rua Que Não Existe, 1, São Paulo, SP"));
		// The expected text is built through a new ApiException with the same key, the same way
		// the service's error gets its message.
		assertEquals(new ApiException("erro.googlemaps").getMessage(), erro.getMessage());
	}
}
