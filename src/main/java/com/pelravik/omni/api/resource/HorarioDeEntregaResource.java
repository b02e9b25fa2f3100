/*
 * Returns a company's delivery time slots, with the company id taken from the base path. The
 * delivery schedule service supplies the list, which is wrapped in an explicit 200 response.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.HorarioDeEntrega;
import com.pelravik.omni.api.service.HorarioDeEntregaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/horarios-entrega/{empresaId}")
public class HorarioDeEntregaResource extends BaseResource {
	
	@Autowired private HorarioDeEntregaService horarioDeEntregaService;
	
	@GetMapping
	public ResponseEntity<List<HorarioDeEntrega>> obterEmpresa(
			@PathVariable Long empresaId) throws ApiException {
		// The status is fixed at 200 here, so an empty list still comes back as OK rather than as
		// a not-found status.
		return new ResponseEntity<List<HorarioDeEntrega>>(
				horarioDeEntregaService.obterHorariosDeEntrega(empresaId), HttpStatus.OK);
	}
}
