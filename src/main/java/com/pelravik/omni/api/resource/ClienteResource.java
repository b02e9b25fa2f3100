/*
 * Handles customer account operations for one company under /clientes/{companyId}: activating and
 * deactivating accounts, paged filtering, fetching a customer by id or login, listing saved cards,
 * requesting activation codes, editing, and validating an online payment confirmation code. Each
 * handler delegates to ClienteService. Only the filter and get-by-id routes add logic of their
 * own: one scopes the search string, the other checks that the loaded customer belongs to the
 * path's company. Every route except /obter requires an authority plus an oauth2 read or write
 * scope.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CancelamentoDaConta;
import com.pelravik.omni.api.model.entity.CartaoDoCliente;
import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.entity.dto.ClienteDto;
import com.pelravik.omni.api.service.ClienteService;

import java.util.List;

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

@RestController
@RequestMapping("/clientes/{companyId}")
public class ClienteResource extends BaseResource {

	@Autowired
	private ClienteService service;

	@PostMapping("/ativar-conta")
	@PreAuthorize(value = "hasAuthority('ROLE_CONTA_ATIVAR') and #oauth2.hasScope('write')")
	public void accountActivate(@PathVariable Long companyId, @RequestParam String email,
			@RequestParam Integer numeroAutenticacao) throws ApiException {
		// The email and numeroAutenticacao query values go to the service together with companyId,
		// and a failed activation surfaces as ApiException.
		this.service.activateAccount(companyId, email, numeroAutenticacao);
	}
	
	@PostMapping("/desativar-conta")
	@PreAuthorize(value = "hasAuthority('ROLE_CONTA_INATIVAR') and #oauth2.hasScope('write')")
	public void accountInactivate(@RequestBody CancelamentoDaConta cancelamento, @PathVariable Long companyId) throws ApiException {
		// The cancellation details arrive as the JSON body and the company comes from the path.
		this.service.inactivateUserAccount(cancelamento, companyId);
	}
	
	@GetMapping("/filter")
	@PreAuthorize(value = "hasAuthority('ROLE_CLIENTES_LISTAR') and #oauth2.hasScope('read')")
	public Page<Cliente> filter(@PathVariable("companyId") Long companyId, @RequestParam("search") String search,
			@RequestParam("numeroPagina") Integer numeroPagina, @RequestParam("sortBy") List<String> sortBy,
			@RequestParam("sortDirection") String sortDirection, @RequestParam("entriesByPage") Integer entriesByPage)
			throws ApiException {
		// Appends a company clause after an @@ separator. For example, search "nome:Ana" with
		// companyId 7 becomes "nome:Ana@@empresaId:7", so the filter string always carries the
		// path's company.
		search += "@@".concat("empresaId:" + companyId);
		return this.service.filter(search, numeroPagina, sortBy, sortDirection, entriesByPage);
	}

	@GetMapping("/{id}")
	@PreAuthorize(value = "hasAnyAuthority('ROLE_CONTA_EDITAR', 'ROLE_CLIENTES_LISTAR') and #oauth2.hasScope('read')")
	public Cliente get(@PathVariable Long id, @PathVariable Long companyId) throws ApiException {
		Cliente cliente = this.service.findById(id);
		// A customer from another company raises the same not-found error used for entities, so
		// this route never returns a customer outside the path's company.
		if (!cliente.getEmpresa().getId().equals(companyId)) {
			throw new ApiException("erro.entidade.nao.encontrado", "Cliente", id.toString());
		}
		return cliente;
	}

	@GetMapping("/obter")
	public ClienteDto getUser(@RequestParam("email") String login, @PathVariable("companyId") Long companyId)
			throws ApiException {
		return this.service.findByLogin(login, companyId);
	}

	@GetMapping("/{customerId}/cartoes")
	@PreAuthorize(value = "hasAuthority('ROLE_CONTA_LISTAR_CARTOES') and #oauth2.hasScope('write')")
	public List<CartaoDoCliente> listCustomerCards(@PathVariable("customerId") Long customerId) {
		return this.service.listCustomerCards(customerId);
	}

	@PostMapping("/solicitar-ativacao")
	@PreAuthorize(value = "hasAuthority('ROLE_CONTA_SOLICITAR_ATIVACAO') and #oauth2.hasScope('write')")
	public void requestNewAccountActivation(@PathVariable Long companyId, @RequestParam String email) throws ApiException {
		// This app route passes an email with the false flag; the web route below passes a CPF
		// with true to the same service method.
		this.service.createNewActivationRequest(companyId, email, false);
	}

	@PostMapping("/web/solicitar-ativacao")
	@PreAuthorize(value = "hasAuthority('ROLE_CONTA_SOLICITAR_ATIVACAO') and #oauth2.hasScope('write')")
	public void requestNewAccountActivationByWeb(@PathVariable Long companyId, @RequestParam String cpf) throws ApiException {
		this.service.createNewActivationRequest(companyId, cpf, true);
	}
	
	@PutMapping("/")
	@PreAuthorize(value = "hasAuthority('ROLE_CONTA_EDITAR') and #oauth2.hasScope('write')")
	public boolean update(@RequestBody Cliente cliente, @PathVariable Long companyId) throws ApiException {
		// Returns the service's boolean result unchanged, with companyId from the path sent
		// alongside the edited customer.
		return this.service.edit(cliente, companyId);
	}
	
	@GetMapping("/{customerId}/validate/payment/code/{verificationCode}")
	@PreAuthorize(value = "hasAuthority('ROLE_CONTA_EDITAR') and #oauth2.hasScope('write')")
	public void validateOnlinePaymentConfirmationCode(@PathVariable Long customerId,
			@PathVariable Long verificationCode) throws ApiException {
		// The method returns nothing, so a rejected code can only show up to the caller as a
		// thrown exception.
		this.service.validateOnlinePaymentConfirmationCode(customerId, verificationCode);
	}


}
