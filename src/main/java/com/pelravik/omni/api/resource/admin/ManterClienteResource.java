/*
 * Exposes REST endpoints under /admin/clientes/{empresaId} that let an administrator list, filter,
 * fetch, create, update and lock customers. Each endpoint is guarded by a Spring Security
 * authority combined with an OAuth2 read or write scope. Most handlers pass straight through to
 * ClienteService. Several wrap the call so that an ApiException is first written to
 * LogDeAcessoService, with the company id, the CLIENTE entity tag and an operation kind, and then
 * rethrown unchanged so the client still receives the failure. Both services are field-injected,
 * so the class only works as a Spring-managed bean built through the no-argument constructor.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.entity.dto.ClienteDto;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.ClienteService;
import com.pelravik.omni.api.service.LogDeAcessoService;

import java.util.List;

import lombok.NoArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@NoArgsConstructor
@RestController
@RequestMapping("/admin/clientes/{empresaId}")
public class ManterClienteResource extends BaseResource implements BaseCrudResource<Cliente, Long> {
	
	/**
	 * Entity tag written into every access-log entry from this controller; no handler changes it.
	 */
	private Entidade entidade = Entidade.CLIENTE;
	
	@Autowired
	private ClienteService service;
	
	@Autowired
	private LogDeAcessoService logService;
	
	/**
	 * Only the customer id reaches the service. The company id from the path is used solely for
	 * the log entry written when the call fails.
	 */
	@PutMapping("/bloqueio/usuario")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CLIENTES_EDITAR') and #oauth2.hasScope('write')")
	public void blockOrUnblockCustomer(@PathVariable(name = "empresaId") Long empresaId, @RequestParam(name = "customerId") Long customerId) throws ApiException  {
		try {
			service.changeStatusLockIn(customerId);
		} catch (ApiException e) {
			// The log is written before the rethrow, so the failure is recorded even though the
			// exception still reaches the caller.
			logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
			throw e;
		}
	}
	
	/**
	 * No explicit names are given, so the path variable and request parameter bind by their Java
	 * parameter names. A service failure here propagates without any log entry.
	 */
	@PutMapping("/bloqueio/pagamento-online")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CLIENTES_EDITAR') and #oauth2.hasScope('write')")
	public void lockOnlinePayment(@PathVariable Long empresaId, @RequestParam Long customerId) throws ApiException  {
		service.changeOnlinePaymentReceivementStatus(customerId);
	}
	

	@Override
	public void delete(@PathVariable(name = "empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
		
	}

	/**
	 * All six request parameters are required by default, so a request missing one is rejected
	 * before this body runs. The company id is not forwarded, so only the search string decides
	 * which customers match.
	 */
	@Override
	@GetMapping("/filter")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CLIENTES_LISTAR') and #oauth2.hasScope('read')")
	public Page<Cliente> filter(@PathVariable(name = "empresaId") Long empresaId, @RequestParam(name = "search") String search,
			@RequestParam(name = "numeroPagina") Integer numeroPagina, @RequestParam(name = "sortBy") List<String> sortBy,
			@RequestParam(name = "sortDirection") String sortDirection,
			@RequestParam(name = "entriesByPage") Integer entriesByPage) throws ApiException {
		return service.filter(search, numeroPagina, sortBy, sortDirection, entriesByPage);
	}
	
	@GetMapping("/inactive-customers")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CLIENTES_OBTER') and #oauth2.hasScope('read')")
	public List<Cliente> findInactive(@PathVariable(name = "empresaId") Long empresaId) throws ApiException{
		try {
			// This is the only lookup scoped by the company id; a failure is logged as a
			// consultation and rethrown.
			return service.getInactiveCustomers(empresaId);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
			throw e;
		}
		
	}
	
	@Override
	@GetMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CLIENTES_OBTER') and #oauth2.hasScope('read')")
	public Cliente get(@PathVariable(name = "empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
		try {
			return service.findById(id);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
			throw e;
		}
	}

	/**
	 * There is no try block and no throws clause, so only unchecked exceptions can escape, and
	 * none of them are logged.
	 */
	@GetMapping("/consultas/sem-pedidos-90")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CLIENTES_LISTAR') and #oauth2.hasScope('read')")
	public List<Cliente> obterClientesQueNaoCompramA90Dias(@PathVariable(name = "empresaId") Long empresaId) {
		return service.getCustomersDoesntBuySince90Days(empresaId);
	}
	
	/**
	 * The body is a JSON array of customer ids, for example [4, 9, 15], and it is passed to the
	 * service as received.
	 */
	@PostMapping("/send-email")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CLIENTES_OBTER') and #oauth2.hasScope('read')")
	public void enviar(@PathVariable(name = "empresaId") Long empresaId, @RequestBody List<Long> clientesId) throws ApiException {
		service.sendEmailListToAccountActivation(clientesId);
	}
	
	@Override
	public List<Cliente> list(@PathVariable(name = "empresaId") Long empresaId) throws ApiException {
		return null;
	}
	
	/**
	 * Returns the company's customers as ClienteDto objects rather than entities.
	 */
	@GetMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CLIENTES_LISTAR') and #oauth2.hasScope('read')")
	public List<ClienteDto> listDto(@PathVariable(name = "empresaId") Long empresaId) throws ApiException {
		return service.findAllDto(empresaId);
	}
	
	@Override
	@PostMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CLIENTES_EDITAR') and #oauth2.hasScope('write')")
	public void save(@PathVariable(name = "empresaId") Long empresaId, @RequestBody Cliente cliente) throws ApiException {
		try {
			// Both save and update call service.save. The two handlers differ only in their HTTP
			// verb and in the operation recorded on failure: INCLUSAO here, ALTERACAO in update.
			service.save(cliente);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.INCLUSAO, e.getMessage());
			throw e;
		}
	}

	@Override
	@PutMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CLIENTES_EDITAR') and #oauth2.hasScope('write')")
	public void update(@PathVariable(name = "empresaId") Long empresaId, @RequestBody Cliente cliente) throws ApiException {
		try {
			service.save(cliente);
		} catch (ApiException e) {
			logService.save(empresaId, entidade, Operacao.ALTERACAO, e.getMessage());
			throw e;
		}
	}

}
