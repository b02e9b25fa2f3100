/*
 * Manages the cities a company serves under /admin/municipios-atendidos/{empresaId}. Listing and
 * removal go through EmpresaService, working from the company's side of the link. Creation and
 * bulk value updates go through MunicipioAtendidoService. None of these handlers write access
 * logs, so an ApiException reaches the caller directly.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.MunicipioAtendido;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.EmpresaService;
import com.pelravik.omni.api.service.MunicipioAtendidoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/municipios-atendidos/{empresaId}")
public class ManterMunicipioAtendidoResource extends BaseResource implements BaseCrudResource<MunicipioAtendido, Long> {

	@Autowired
	private MunicipioAtendidoService service;

	@Autowired
	private EmpresaService empresaService;

	/**
	 * Lists the served cities using the same EmpresaService lookup as the company controller's
	 * attended-cities route.
	 */
	@Override
	@GetMapping
	@PreAuthorize("hasAuthority('ROLE_ADMIN_MUNICIPIO_ATENDIDO_LISTAR') and #oauth2.hasScope('read')")
	public List<MunicipioAtendido> list(@PathVariable("empresaId") Long empresaId) throws ApiException {
		return empresaService.findByEmpresaId(empresaId);
	}

	/**
	 * Saves the posted served city through MunicipioAtendidoService. In this method the path
	 * company id is not passed on, so the body must identify its company.
	 */
	@Override
	@PostMapping
	@PreAuthorize("hasAuthority('ROLE_ADMIN_MUNICIPIO_ATENDIDO_CRIAR') and #oauth2.hasScope('write')")
	public void save(@PathVariable Long empresaId, @RequestBody MunicipioAtendido attendedCity) throws ApiException {
		service.saveAttendedCity(attendedCity);
	}

	@Override
	public void update(Long empresaId, MunicipioAtendido entity) throws ApiException {

	}

	/**
	 * Removes every served city of the path company in one call to detachAllCity.
	 */
	@DeleteMapping("/all")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_MUNICIPIO_ATENDIDO_EXCLUIR') and #oauth2.hasScope('write')")
	public void deleteAll(@PathVariable("empresaId") Long empresaId) throws ApiException {
		empresaService.detachAllCity(empresaId);
	}

	/**
	 * The id in the path is the served-city id. It is detached from the path company through the
	 * same detachCity used by the company controller.
	 */
	@Override
	@DeleteMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_MUNICIPIO_ATENDIDO_EXCLUIR') and #oauth2.hasScope('write')")
	public void delete(@PathVariable("empresaId") Long empresaId, @PathVariable Long id) throws ApiException {
		empresaService.detachCity(empresaId, id);
	}

	@Override
	public MunicipioAtendido get(Long empresaId, Long id) throws ApiException {
		return null;
	}

	@Override
	public Page<MunicipioAtendido> filter(Long empresaId, String search, Integer numeroPagina, List<String> sortBy, String sortDirection, Integer entriesByPage) throws ApiException {
		return null;
	}

	/**
	 * Accepts a whole list of served cities and passes it with the company id to updateValues in
	 * one call. This route needs the CRIAR authority, not an editing one.
	 */
	@PutMapping("/update-values")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_MUNICIPIO_ATENDIDO_CRIAR') and #oauth2.hasScope('write')")
	public void updateValues(@PathVariable("empresaId") Long empresaId, @RequestBody List<MunicipioAtendido> cities) throws ApiException {
		service.updateValues(empresaId, cities);
	}

}
