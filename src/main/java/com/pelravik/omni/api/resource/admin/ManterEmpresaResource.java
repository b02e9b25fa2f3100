/*
 * Exposes admin HTTP endpoints under /admin/empresas/{companyId} for reading and changing one
 * company's data, settings, served cities, pizza configuration and its open, lock and testing
 * flags. Each mapped handler that carries @PreAuthorize needs both the named authority and the
 * OAuth2 read or write scope before it runs. Handlers then delegate to EmpresaService,
 * ConfiguracaoDePizzariaService or UsuarioService. Several handlers wrap that call in try/catch so
 * an ApiException is first recorded by LogDeAcessoService, against the path company, the EMPRESA
 * entity and an operation type, and then rethrown unchanged so the client still receives the
 * failure.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.ConfiguracaoDePizzaria;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.EmpresaConfiguracao;
import com.pelravik.omni.api.model.entity.MunicipioAtendido;
import com.pelravik.omni.api.model.projection.EmpresaView;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.ConfiguracaoDePizzariaService;
import com.pelravik.omni.api.service.EmpresaService;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.UsuarioService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/empresas/{companyId}")
public class ManterEmpresaResource extends BaseResource implements BaseCrudResource<Empresa, Long> {

	/**
	 * Entity tag used in every access-log entry this controller writes, so all failures here are
	 * filed under the same entity.
	 */
	private Entidade entidade = Entidade.EMPRESA;
	
	@Autowired
	private EmpresaService service;

	@Autowired
	private ConfiguracaoDePizzariaService pizzaConfigService;

	@Autowired
	private LogDeAcessoService logService;

	@Autowired
	private UsuarioService usuarioService;

	/**
	 * Loads the company whose id is in the path, together with its media, through
	 * findByIdWithMedias. A failure is logged as a CONSULTA operation before it propagates.
	 */
	@Override
	@GetMapping
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_OBTER') and #oauth2.hasScope('read')")
	public Empresa get(@PathVariable Long companyId, Long id) throws ApiException {
		try {
			return service.findByIdWithMedias(companyId);
		} catch (ApiException ex) {
			logService.save(companyId, entidade, Operacao.CONSULTA, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Saves the whole company taken from the request body. In this method companyId is used only
	 * to label the log entry if the save fails.
	 */
	@Override
	@PutMapping
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_EDITAR') and #oauth2.hasScope('write')")
	public void update(@PathVariable Long companyId, @RequestBody Empresa company) throws ApiException {
		try {
			service.save(company);
		} catch (ApiException ex) {
			logService.save(companyId, entidade, Operacao.ALTERACAO, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Takes the same body type and does the same failure logging as update, but routes the body to
	 * updateMedias, so the service decides which parts of it are applied.
	 */
	@PutMapping("/medias")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_EDITAR') and #oauth2.hasScope('write')")
	public void updateMedias(@PathVariable Long companyId, @RequestBody Empresa company) throws ApiException {
		try {
			service.updateMedias(company);
		} catch (ApiException ex) {
			logService.save(companyId, entidade, Operacao.ALTERACAO, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Sends the company body to updateSettings. A failure is logged as ALTERACAO against the path
	 * company and then rethrown.
	 */
	@PutMapping("/settings")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_EDITAR') and #oauth2.hasScope('write')")
	public void updateSettings(@PathVariable Long companyId, @RequestBody Empresa company) throws ApiException {
		try {
			service.updateSettings(company);
		} catch (ApiException ex) {
			logService.save(companyId, entidade, Operacao.ALTERACAO, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Sends the body to updateDeliveryTimes. Only the service decides which fields of the posted
	 * company it reads.
	 */
	@PutMapping("/update-times")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_EDITAR') and #oauth2.hasScope('write')")
	public void updateDeliveryTime(@PathVariable Long companyId, @RequestBody Empresa company) throws ApiException {
		try {
			service.updateDeliveryTimes(company);
		} catch (ApiException ex) {
			logService.save(companyId, entidade, Operacao.ALTERACAO, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Takes the raw request body string as the token and stores it for the path company. Unlike
	 * the other writes, the target company here comes from the path, not from the body.
	 */
	@PutMapping("/update-token")
	public void updateToken(@PathVariable Long companyId, @RequestBody String tokenFcm) throws ApiException {
		try {
			service.saveFcmToken(companyId, tokenFcm);
		} catch (ApiException ex) {
			logService.save(companyId, entidade, Operacao.ALTERACAO, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Lists the served cities of the path company through EmpresaService. There is no try/catch
	 * here, so an ApiException reaches the caller without an access-log entry.
	 */
	@GetMapping("/attended-cities")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_OBTER') and #oauth2.hasScope('read')")
	public List<MunicipioAtendido> findAttendedCities(@PathVariable Long companyId, Long id) throws ApiException {
		return service.findByEmpresaId(companyId);
	}

	/**
	 * The served-city id arrives as the required query parameter municipioAtendidoId, for example
	 * DELETE /admin/empresas/7/remove-city?municipioAtendidoId=3.
	 */
	@DeleteMapping("/remove-city")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_EDITAR') and #oauth2.hasScope('write')")
	public void detachCity(@PathVariable Long companyId, @RequestParam("municipioAtendidoId") Long municipioAtendidoId) throws ApiException {
		service.detachCity(companyId, municipioAtendidoId);
	}

	/**
	 * Wraps the company's pizza configuration in an explicit 200 response.
	 */
	@GetMapping("/configuration/pizza")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_OBTER') and #oauth2.hasScope('read')")
	public ResponseEntity<ConfiguracaoDePizzaria> getPizzaConfig(@PathVariable Long companyId) throws ApiException {
		return ResponseEntity.status(HttpStatus.OK)
				.body(pizzaConfigService.findByCompany(companyId));
	}

	/**
	 * The POST and PUT routes both call the same pizzaConfigService.save, so create and update
	 * behave the same at this layer.
	 */
	@PostMapping("/configuration/pizza")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_EDITAR') and #oauth2.hasScope('write')")
	public void savePizzaConfig(@RequestBody ConfiguracaoDePizzaria configuracaoDePizzaria) throws ApiException {
		pizzaConfigService.save(configuracaoDePizzaria);
	}

	@PutMapping("/configuration/pizza")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_EDITAR') and #oauth2.hasScope('write')")
	public void updatePizzaConfig(@RequestBody ConfiguracaoDePizzaria configuracaoDePizzaria) throws ApiException {
		pizzaConfigService.save(configuracaoDePizzaria);
	}

	/**
	 * The configName path segment is passed to the service as the property name, to be looked up
	 * together with the company id.
	 */
	@GetMapping("/configuracao/{configName}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_OBTER') and #oauth2.hasScope('read')")
	public EmpresaConfiguracao findCompanyConfig(@PathVariable Long companyId, @PathVariable("configName") String propertyName) throws ApiException {
		return service.findCompanyConfigById(companyId, propertyName);
	}

	/**
	 * The request carries no new state. The service works out the lock state and returns the
	 * updated company.
	 */
	@PutMapping("/lock")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_EDITAR') and #oauth2.hasScope('write')")
	public Empresa changeLockingState(@PathVariable Long companyId) throws ApiException {
		return service.changeLockingState(companyId);
	}

	/**
	 * As with the lock route, no state is sent, and the service's result is returned as the
	 * response body.
	 */
	@PutMapping("/testing")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_EDITAR') and #oauth2.hasScope('write')")
	public Empresa changeTestingState(@PathVariable Long companyId) throws ApiException {
		return service.changeTestingState(companyId);
	}

	/**
	 * The blocked check is answered by UsuarioService, not EmpresaService. A failure is still
	 * logged against the company as CONSULTA.
	 */
	@GetMapping(value = "/is-blocked")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_OBTER') and #oauth2.hasScope('read')")
	public Boolean isCompanyBlocked(@PathVariable Long companyId, Long id) throws ApiException {
		try {
			return usuarioService.checkIfCompanyIsBlocked(companyId);
		} catch (ApiException ex) {
			logService.save(companyId, entidade, Operacao.CONSULTA, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Returns a primitive boolean, so the service's opening state is unboxed before it is
	 * serialized.
	 */
	@GetMapping(value = {"/is-opened"})
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_OBTER') and #oauth2.hasScope('read')")
	public boolean storeIsOpened(@PathVariable Long companyId) throws ApiException {
		try {
			return service.getOpeningState(companyId);
		} catch (ApiException ex) {
			logService.save(companyId, entidade, Operacao.CONSULTA, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Returns the service's EmpresaView wrapped in an explicit 200 response.
	 */
	@PutMapping("/open-close")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_EMPRESA_EDITAR') and #oauth2.hasScope('write')")
	public ResponseEntity<EmpresaView> changeOpeningState(@PathVariable Long companyId) throws ApiException {
		return new ResponseEntity<>(service.changeOpeningState(companyId), HttpStatus.OK);
	}

	@Override
	public void save(@PathVariable Long companyId, @RequestBody Empresa entity) throws ApiException {

	}

	@Override
	public void delete(Long companyId, Long id) throws ApiException {

	}

	@Override
	public Page<Empresa> filter(Long companyId, String search, Integer numeroPagina, List<String> sortBy, String sortDirection, @RequestParam("entriesByPage") Integer entriesByPage) {
		return null;
	}

	@Override
	public List<Empresa> list(Long companyId) throws ApiException {
		return null;
	}

}
