/*
 * Serves the company self-registration flow over REST with no method-level authorization checks.
 * It checks whether a document number or a login is already taken, saves and reads
 * pre-registration records, turns a saved pre-registration into a company, and handles card
 * payment for paid plans through a payment gateway service. Company creation saves the
 * pre-registration, builds the company from it, creates a contract when the plan is the free one,
 * and returns a reduced copy of the company with the user's password cleared.
 */
package com.pelravik.omni.api.resource.cadastro;

import com.pelravik.omni.api.domain.Domains;
import com.pelravik.omni.api.enumeration.StatusDaTransacaoCielo;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Contratacao;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.PreCadastroDaEmpresa;
import com.pelravik.omni.api.model.entity.dto.CartaoDeCredito;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.service.CieloService;
import com.pelravik.omni.api.service.EmpresaService;
import com.pelravik.omni.api.service.FactoryService;
import com.pelravik.omni.api.service.UsuarioService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/empresa/cadastro")
public class CadastroEmpresaResource extends BaseResource {

	@Autowired
	private EmpresaService service;

	@Autowired
	private CieloService cieloService;

	@Autowired
	private FactoryService factoryService;

	@Autowired
	private UsuarioService userService;

	@GetMapping("/existente/{cnpjCpf}")
	public boolean checkCompanyExists(@PathVariable String cnpjCpf) throws ApiException, IOException {
		return this.service.companyExists(cnpjCpf);
	}

	@GetMapping("/login-existente/{login}")
	public boolean checkLoginExists(@PathVariable String login) throws ApiException {
		// Login uniqueness is checked against the company profile constant, not against any
		// profile from the request.
		return this.userService.userExists(login, Domains.PROFILE_COMPANY_ID);
	}

	@PostMapping
	public Empresa createCompany(@RequestBody PreCadastroDaEmpresa preRegistration) throws ApiException, IOException {

		// The flag is true here and false in savePreRegistration; the saved object replaces the
		// argument so the factory builds from the stored state.
		preRegistration = this.service.saveCompanyPreRegistration(preRegistration, true);

		Empresa company = this.factoryService.buildCompany(preRegistration);

		// Only the free plan gets its contract at this point; paid-plan contracts are created in
		// processPayment.
		if (company.getPlano().getId().equals(Domains.PLAN_FREE_ID)) {
			this.service.createContractToFreePlan(company);
		}

		return getCompanySummary(company);
	}

	@GetMapping("/transacoes/bandeira/{cardNumber}")
	public String findBrandByCardNumber(@PathVariable String cardNumber) throws ApiException, IOException {

		try {
			return cieloService.findBrandByCardNumber(cardNumber);
		} catch (Exception e) {
			// Any exception, including ApiException and IOException, is turned into a null result,
			// so the client gets an empty answer instead of an error.
			return null;
		}
	}

	@GetMapping("/{id}")
	public Empresa get(@PathVariable Long id) throws ApiException {
		return this.service.findById(id);
	}

	@GetMapping("/pre-cadastro/{id}")
	public PreCadastroDaEmpresa getCompanyPreRegistration(@PathVariable Long id) throws ApiException {
		return this.service.findCompanyPreRegistration(id);
	}

	@PostMapping("/transacoes/pagamento")
	public boolean processPayment(@RequestBody CartaoDeCredito creditCard) throws ApiException, IOException {

		Contratacao contract = this.service.createContractToPaidPlan(creditCard);
		// The card is attached to the contract before sending, so the payment sent to the gateway
		// includes it.
		contract.setCartaoDaEmpresa(creditCard);

		String transactionCode = this.cieloService.convertAndSendContractPayment(contract);
		// Status is queried with the transaction code returned by the send call.
		int transactionStatus = this.cieloService.getTransactionStatus(transactionCode);

		// True only for the authorized or payment-confirmed statuses; any other status code yields
		// false.
		return (transactionStatus == StatusDaTransacaoCielo.AUTHORIZED.getStatus()
				|| transactionStatus == StatusDaTransacaoCielo.PAYMENT_CONFIRMED.getStatus());
	}

	@RequestMapping(value = "/pre-cadastro", method = { RequestMethod.POST, RequestMethod.PUT })
	public PreCadastroDaEmpresa savePreRegistration(@RequestBody PreCadastroDaEmpresa preRegistration)
			throws ApiException {

		return this.service.saveCompanyPreRegistration(preRegistration, false);
	}

	/**
	 * Builds a new Empresa carrying only the copied fields, so other company data never reaches
	 * the registration client.
	 */
	private Empresa getCompanySummary(Empresa company) {

		Empresa result = new Empresa();

		result.setId(company.getId());
		result.setNomeFantasia(company.getNomeFantasia());
		result.setContato(company.getContato());
		result.setTelefonePrincipal(company.getTelefonePrincipal());
		result.setIdStore(company.getIdStore());
		result.setPlano(company.getPlano());
		result.setUsuario(company.getUsuario());
		// Clears the password so it is not returned to the client
		result.getUsuario().setSenha(null);
		result.setPlano(company.getPlano());

		return result;
	}
}
