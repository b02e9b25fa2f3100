/*
 * Provides the customer-account lifecycle for one company under /contas/{companyId}: checking a
 * login's accounts, listing and searching customers, reading a customer by email or a saved card,
 * account creation, activation and reactivation requests, password recovery and reset, and a lock
 * check. Work is split across four services: ClienteService for customers, CartaoDoClienteService
 * for cards, UsuarioService for logins and password requests, and MessengerService for sending
 * codes. Only the listing, search and card routes carry @PreAuthorize; the rest declare none.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.domain.Domains;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CartaoDoCliente;
import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.entity.SolicitacaoDeSenha;
import com.pelravik.omni.api.model.entity.Usuario;
import com.pelravik.omni.api.model.projection.UsuarioView;
import com.pelravik.omni.api.service.CartaoDoClienteService;
import com.pelravik.omni.api.service.ClienteService;
import com.pelravik.omni.api.service.MessengerService;
import com.pelravik.omni.api.service.UsuarioService;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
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
@RequestMapping("/contas/{companyId}")
public class ContaClienteResource extends BaseResource {

	@Autowired
	private ClienteService customerService;

	@Autowired
	private CartaoDoClienteService customerCardService;

	@Autowired
	private MessengerService messengerService;

	@Autowired
	private UsuarioService userService;

	@GetMapping("/conta-existente")
	public boolean customerAccountExists(@PathVariable Long companyId, @RequestParam("login") String login)
			throws ApiException {
		// Answers with a flag for one login within the path's company, while
		// findCompanyAccountsByLogin below returns the matching Usuario records instead.
		return this.userService.accountExists(companyId, login);
	}

	@GetMapping("/contas-existentes")
	public List<Usuario> findCompanyAccountsByLogin(@PathVariable("companyId") Long companyId,
			@RequestParam("login") String login) throws ApiException {
		return this.userService.findUserAccounts(companyId, login);
	}

	@GetMapping("/")
	@PreAuthorize(value = "hasAuthority('ROLE_CLIENTES_LISTAR') and #oauth2.hasScope('read')")
	public List<Cliente> list(@PathVariable("companyId") Long companyId) throws ApiException {
		return this.customerService.findAll(companyId);
	}

	@GetMapping("/search")
	@PreAuthorize(value = "hasAuthority('ROLE_CLIENTES_LISTAR') and #oauth2.hasScope('read')")
	public List<Cliente> findByName(@PathVariable("companyId") Long companyId, @RequestParam("nome") String nome)
			throws ApiException {
		return this.customerService.findByCompanyAndName(companyId, nome);
	}

	/**
	 * Spring prefers literal paths such as /search and /conta-existente over this single-segment
	 * pattern, so those words are never read as an email here.
	 */
	@GetMapping("/{email}")
	public Cliente getUserByEmail(@PathVariable("email") String email, @PathVariable Long companyId)
			throws ApiException {
		return this.customerService.get(email, companyId);
	}

	@GetMapping("/{cartaoId}/obter-cartao")
	@PreAuthorize(value = "hasAuthority('ROLE_CARTAO_CLIENTE_OBTER') and #oauth2.hasScope('read')")
	public CartaoDoCliente getCustomerCard(@PathVariable("companyId") Long companyId,
			@PathVariable("cartaoId") Long cartaoId) throws ApiException {
		CartaoDoCliente cartao = this.customerCardService.findById(cartaoId);
		// A card whose customer belongs to another company is reported with the not-found error
		// instead of being returned.
		if (!cartao.getCliente().getEmpresa().getId().equals(companyId)) {
			throw new ApiException("erro.entidade.nao.encontrado", "Cartão do Cliente", cartaoId.toString());
		}
		return cartao;
	}

	@GetMapping("/obter-solicitacao")
	public SolicitacaoDeSenha getPasswordRequestByAuthCodeAndUserId(
			@RequestParam("numeroAutenticacao") Integer numeroAutenticacao,
			@RequestParam("usuarioId") Long usuarioId) throws ApiException {
		// Fixes the profile to Domains.PROFILE_CUSTOMER_ID; the company-side password reset lives
		// in ContaEmpresaResource.
		return this.userService.obterSolicitacaoDeSenha(numeroAutenticacao, usuarioId,
				Domains.PROFILE_CUSTOMER_ID);
	}

	@GetMapping("/{usuarioId}/solicitar-reativacao")
	public void requestAccountReactivation(@PathVariable Long companyId, @PathVariable Long usuarioId) throws ApiException {
		this.customerService.requestAccountReactivation(companyId, usuarioId);
	}
	
	@Deprecated
	@PostMapping("/")
	public boolean criarConta(@RequestBody Cliente customer, @PathVariable Long companyId) throws ApiException {
		// Reports true whenever the service returns a non-null result. This older route has no
		// fcmToken and passes false for the creation flag.
		return NullUtil.isNotNull(this.customerService.createCustomerAccount(customer, companyId, false));
	}
	
	@PostMapping("/novo")
	public boolean createAccount(@RequestBody Cliente usuario, @PathVariable Long companyId, @RequestParam("fcmToken") String fcmToken) throws ApiException {
		// Works like the deprecated route but forwards the fcmToken query value. The flag stays
		// false here, while /web below passes true.
		return NullUtil.isNotNull(this.customerService.createCustomerAccount(usuario, companyId, false, fcmToken));
	}

	@PostMapping("/web")
	public boolean createAccountByStore(@RequestBody Cliente customer, @PathVariable Long companyId, @RequestParam("fcmToken") String fcmToken) throws ApiException {
		return NullUtil.isNotNull(this.customerService.createCustomerAccount(customer, companyId, true, fcmToken));
	}

	@PostMapping("/salvar-cartao")
	@PreAuthorize(value = "hasAuthority('ROLE_CARTAO_CLIENTE_CRIAR') and #oauth2.hasScope('write')")
	public CartaoDoCliente saveCustomerCard(@PathVariable Long companyId, @RequestBody CartaoDoCliente cartao)
			throws ApiException {
		// Returns the same CartaoDoCliente object received in the body after save, not a separate
		// value from the service.
		this.customerCardService.save(cartao);
		return cartao;
	}

	@PostMapping("/solicitar-ativacao")
	public void requestNewAccountActivation(@PathVariable Long companyId, @RequestParam("cpf") String cpf)
			throws ApiException {
		// Passes a CPF with the false flag. ClienteResource's app variant passes an email with
		// false, and its web variant passes a CPF with true.
		this.customerService.createNewActivationRequest(companyId, cpf, false);
	}

	@PostMapping("/recuperar-senha")
	public ResponseEntity<UsuarioView> requestNewPassword(@RequestParam("email") String login,
			@PathVariable Long companyId) throws ApiException {
		// Order matters: the password request is created first, the messenger is then handed that
		// same request object, and the response is built from the user attached to it.
		SolicitacaoDeSenha request = this.userService.requestCustomerPassword(login, companyId);
		this.messengerService.sendRequestCustomerPasswordValidationCode(request, companyId);
		// The response exposes only the company, name, login, blocked flag and masked phone of the
		// request's user; the SolicitacaoDeSenha itself is not returned.
		return ResponseEntity.status(HttpStatus.OK).body(new UsuarioView(companyId, request.getUsuario().getNome(),
				request.getUsuario().getLogin(), request.getUsuario().getBloqueado(),
				StringUtil.formatarTelefoneComMascara(request.getUsuario().getTelefone())));
	}
	
	@Deprecated
	@PostMapping("/web/recuperar-senha")
	public void solicitarRecuperacaoSenhaPelaWeb(@RequestParam("email") String login, @PathVariable Long companyId)
			throws ApiException {
		this.userService.solicitarRecuperacaoSenha(login, companyId, true);
	}

	@PutMapping("/redefinir-senha")
	public void resetPassword(@RequestBody SolicitacaoDeSenha request, @PathVariable Long companyId)
			throws ApiException {
		// The reset is driven entirely by the request body; companyId is matched in the path but
		// not passed to the service.
		this.userService.redefinePassword(request);
	}

	@GetMapping("/{customerId}/verificar-bloqueio")
	public Boolean checkCustomerLock(@PathVariable Long companyId, @PathVariable Long customerId) throws ApiException {
		return customerService.checkCustomerLockIn(customerId);
	}

}
