/*
 * Registers GET integration/correios/shipping/calculate; the handler takes no input and returns no
 * body.
 */
package com.pelravik.omni.api.resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("integration/correios")
public class CorreiosResource {

	@GetMapping("/shipping/calculate")
	public void calcularFreteEPrazo() {}

}
