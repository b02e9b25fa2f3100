/*
 * Builds card payment requests for a payment gateway's sales API and posts them, from either a
 * company's contract or a customer's order. The two convertAndSend entry points stamp a time-based
 * merchant order id, assemble a customer with billing and delivery addresses plus a credit or
 * debit payment, and hand the order to a sender. The sender POSTs it to apiUrl and reads PaymentId
 * and Status from the JSON reply. On an HTTP client error the sender writes each error entry to
 * the error log under the company id and throws ApiException; on success it writes the transaction
 * to a payment log and returns its id. Separate GET helpers query queryUrl for a card brand or a
 * sale's status, savePayment persists a Pagamento once a transaction code exists, and all four
 * HTTP calls send the header set from getCieloApiHeaders.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.domain.Domains;
import com.pelravik.omni.api.enumeration.FormaDeEntrega;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.enumeration.ProvedorDePagamento;
import com.pelravik.omni.api.enumeration.StatusDaTransacao;
import com.pelravik.omni.api.enumeration.TipoPagamento;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CartaoDoCliente;
import com.pelravik.omni.api.model.entity.Contratacao;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.EnderecoDeEntrega;
import com.pelravik.omni.api.model.entity.Municipio;
import com.pelravik.omni.api.model.entity.Pagamento;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.model.entity.SolicitacaoDePagamento;
import com.pelravik.omni.api.model.entity.cielo.Address;
import com.pelravik.omni.api.model.entity.cielo.CreditCard;
import com.pelravik.omni.api.model.entity.cielo.Customer;
import com.pelravik.omni.api.model.entity.cielo.DebitCard;
import com.pelravik.omni.api.model.entity.cielo.DeliveryAddress;
import com.pelravik.omni.api.model.entity.cielo.InterestType;
import com.pelravik.omni.api.model.entity.cielo.Payment;
import com.pelravik.omni.api.model.entity.cielo.PedidoCielo;
import com.pelravik.omni.api.model.entity.dto.CartaoDeCredito;
import com.pelravik.omni.api.repository.ClienteRepository;
import com.pelravik.omni.api.repository.EnderecoDeEntregaRepository;
import com.pelravik.omni.api.repository.LogDePagamentoDeContratacaoService;
import com.pelravik.omni.api.repository.MunicipioRepository;
import com.pelravik.omni.api.repository.PagamentoRepository;
import com.pelravik.omni.api.repository.SolicitacaoDePagamentoRepository;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

@Service
public class CieloService {

	@Autowired
	private MunicipioRepository cityRepository;

	@Autowired
	private ClienteRepository customerRepository;

	@Autowired
	private EnderecoDeEntregaRepository addressRepository;

	@Autowired
	private LogDeErroService errorLogService;

	@Autowired
	private LogDePagamentoService paymentLogService;

	@Autowired
	private LogDePagamentoDeContratacaoService contractPaymentLogService;

	@Autowired
	private PagamentoRepository paymentRepository;

	@Autowired
	private SolicitacaoDePagamentoRepository requestPaymentRepository;

	/**
	 * Base URL for the read-only lookups in findBrandByCardNumber and getTransactionStatus; each
	 * formats its path after this value with "%s/1/...".
	 */
	@Value("${omni.cielo.query-url:https://apiquery.cieloecommerce.cielo.com.br/}")
	private String queryUrl;

	/**
	 * Base URL for creating sales; both senders append "/1/sales/" to it and POST the order.
	 */
	@Value("${omni.cielo.api-url:https://api.cieloecommerce.cielo.com.br/}")
	private String apiUrl;


	/**
	 * Contract payments always go out as credit card charges, using the company's stored card, the
	 * company's own data as customer, and the fixed delivery address from getPedidoAgoraAddress.
	 */
	@Transactional
	public String convertAndSendContractPayment(Contratacao contract) throws ApiException, IOException {

		PedidoCielo cieloOrder = new PedidoCielo();

		// The merchant order id is the current epoch milliseconds as text, for example
		// 1700000000000 becomes "1700000000000", so two orders built in the same millisecond share
		// an id.
		cieloOrder.setMerchantOrderId(String.valueOf(new Date().getTime()));
		cieloOrder.setCustomer(buildCustomer(contract.getEmpresa()));
		cieloOrder.setPayment(buildPaymentWithCreditCard(contract));

		return sendContractPayment(contract, cieloOrder);

	}


	/**
	 * Throws ApiException before anything is sent if the order's customer id has no row; the
	 * reloaded customer is what buildCustomer and sendOrderPayment read later.
	 */
	@Transactional
	public String convertAndSendPaymentOrder(Pedido order, TipoPagamento paymentType) throws ApiException, IOException {

		// The customer sent with the order comes without its user and addresses (see Pedido.cliente).
		order.setCliente(customerRepository.findById(order.getCliente().getId()).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", order.getCliente().getId().toString())));

		PedidoCielo cieloOrder = new PedidoCielo();

		cieloOrder.setMerchantOrderId(String.valueOf(new Date().getTime()));
		cieloOrder.setCustomer(buildCustomer(order));
		// Only TipoPagamento.DEBITO produces a debit payment and every other value falls to credit
		// card; a null paymentType throws a NullPointerException on this call.
		cieloOrder.setPayment(paymentType.equals(TipoPagamento.DEBITO) ? buildPaymentWithDebitCard(order) : buildPaymentWithCreditCard(order));

		return sendOrderPayment(order, cieloOrder, paymentType);

	}


	/**
	 * Asks the query endpoint about a card number and returns the text of the reply's top-level
	 * "Provider" field; if that field is absent, get returns null and asText throws.
	 */
	public String findBrandByCardNumber(String cardNumber) throws IOException {

		RestTemplate restTemplate = new RestTemplate();
		String url = String.format("%s/1/cardBin/%s", queryUrl, cardNumber);
		MultiValueMap<String, String> headers = getCieloApiHeaders();
		HttpEntity<String> request = new HttpEntity<String>(headers);

		ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.GET, request, String.class, headers);

		ObjectMapper mapper = new ObjectMapper();
		JsonNode responseBody = mapper.readTree(response.getBody());

		return responseBody.get("Provider").asText();

	}


	/**
	 * Reads Payment.Status of an existing sale; asInt yields 0 when the value is not numeric, so 0
	 * can mean either that code or an unreadable status.
	 */
	public int getTransactionStatus(String transactionCode) throws IOException {

		RestTemplate restTemplate = new RestTemplate();
		String url = String.format("%s/1/sales/%s", queryUrl, transactionCode);
		MultiValueMap<String, String> headers = getCieloApiHeaders();
		HttpEntity<String> request = new HttpEntity<String>(headers);

		ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.GET, request, String.class, headers);

		ObjectMapper mapper = new ObjectMapper();
		JsonNode responseBody = mapper.readTree(response.getBody());

		return responseBody.get("Payment").get("Status").asInt();

	}


	/**
	 * Posts a contract's order and logs the result against the contract; the error path needs
	 * contract.getEmpresa() to be non-null to record errors.
	 */
	@Transactional
	private String sendContractPayment(Contratacao contract, PedidoCielo cieloOrder) throws IOException, ApiException {

		RestTemplate restTemplate = new RestTemplate();
		MultiValueMap<String, String> headers = getCieloApiHeaders();
		HttpEntity<PedidoCielo> request = new HttpEntity<PedidoCielo>(cieloOrder, headers);
		ObjectMapper mapper = new ObjectMapper();
		ResponseEntity<String> response = null;

		mapper.writeValueAsString(cieloOrder);

		try {

			// RestTemplate throws HttpClientErrorException for 4xx replies, which the catch below
			// handles; 5xx replies raise HttpServerErrorException, which is not caught here and
			// propagates to the caller unlogged.
			response = restTemplate.exchange(apiUrl + "/1/sales/", HttpMethod.POST, request, String.class, headers);

		} catch (HttpClientErrorException e) {

			System.out.println("ERRO AO EFETUAR PAGAMENTO: " + e.getMessage());
			System.out.println("DETALHE DO ERRO: " + e.getResponseBodyAsString());

			// The error body is read as a JSON array whose entries carry "Code" and "Message"; an
			// entry missing either field makes get return null and the loop throws before
			// ApiException is reached.
			JsonNode errors = mapper.readTree(e.getResponseBodyAsString());

			if (NullUtil.isNotNull(errors)) {
				for (JsonNode error : errors) errorLogService.save(contract.getEmpresa().getId(), Operacao.PAGAMENTO_ONLINE_CIELO, error.get("Code").asText(), error.get("Message").asText());
			} else {
				// When parsing gives no node, one entry with code "000" and the exception message
				// is logged, so every client error leaves at least one log row.
				errorLogService.save(contract.getEmpresa().getId(), Operacao.PAGAMENTO_ONLINE_CIELO, "000", String.format("Erro desconnhecido ao efetuar pagamento: %s", e.getMessage()));
			}

			// The caller receives only the message key; nothing reaches the contract payment log
			// for a rejected charge.
			throw new ApiException("msg.confirm.036");

		}

		JsonNode responseBody = mapper.readTree(response.getBody());
		// PaymentId becomes the transaction code returned to the caller, and Status is stored
		// beside it; both reads assume the reply has a "Payment" object, otherwise get returns
		// null and the chain throws.
		String transactionCode = responseBody.get("Payment").get("PaymentId").asText();
		int transactionStatus = responseBody.get("Payment").get("Status").asInt();

		contractPaymentLogService.savePaymentLog(contract, transactionCode, transactionStatus, ProvedorDePagamento.CIELO);

		return transactionCode;

	}


	/**
	 * Same flow as the contract sender, but on success it also closes the customer's open payment
	 * request before the reply is parsed and logged.
	 */
	@Transactional
	public String sendOrderPayment(Pedido order, PedidoCielo cieloOrder, TipoPagamento paymentType) throws IOException, ApiException {

		RestTemplate restTemplate = new RestTemplate();
		MultiValueMap<String, String> headers = getCieloApiHeaders();
		HttpEntity<PedidoCielo> request = new HttpEntity<PedidoCielo>(cieloOrder, headers);
		ObjectMapper mapper = new ObjectMapper();
		ResponseEntity<String> response = null;

		mapper.writeValueAsString(cieloOrder);


		try {

			response = restTemplate.exchange(apiUrl + "/1/sales/", HttpMethod.POST, request, String.class, headers);
			// Runs only after the POST returned without exception; the lookup uses the customer id
			// on the order, which convertAndSendPaymentOrder has already reloaded, and a missing
			// request is simply skipped.
			SolicitacaoDePagamento requestConfirmPayment = requestPaymentRepository.findTopByClienteIdAndEncerradaIsFalse(order.getCliente().getId()).orElse(null);

			if (NullUtil.isNotNull(requestConfirmPayment)) {
				requestConfirmPayment.setEncerrada(true);
				requestPaymentRepository.save(requestConfirmPayment);
			}

		} catch (HttpClientErrorException e) {

			// The gateway rejected the payment, so the open payment request stays open. The errors
			// are logged under the order's company.
			JsonNode errors = mapper.readTree(e.getResponseBodyAsString());

			if (NullUtil.isNotNull(errors)) {
				for (JsonNode error : errors) errorLogService.save(order.getEmpresa().getId(), Operacao.PAGAMENTO_ONLINE_CIELO, error.get("Code").asText(), error.get("Message").asText());
			} else {
				errorLogService.save(order.getEmpresa().getId(), Operacao.PAGAMENTO_ONLINE_CIELO, "000", String.format("Erro desconnhecido ao efetuar pagamento: %s", e.getMessage()));
			}

			throw new ApiException("msg.confirm.036");

		}

		JsonNode responseBody = mapper.readTree(response.getBody());
		String transactionCode = responseBody.get("Payment").get("PaymentId").asText();
		int transactionStatus = responseBody.get("Payment").get("Status").asInt();

		// The order payment log gets the gateway's raw status number, which may differ from the
		// fixed APROVADO status that savePayment writes.
		paymentLogService.savePaymentLog(order, transactionCode, transactionStatus, ProvedorDePagamento.CIELO);

		return transactionCode;


	}


	/**
	 * Persists a payment record for an order; order.getCartaoDoCliente() must be non-null even for
	 * orders without a stored card, because its id is read unconditionally.
	 */
	@Transactional
	public void savePayment(Pedido order, String transactionCode, TipoPagamento transactionType) {

		Pagamento pagamento = new Pagamento();

		// The card is linked only when its id is neither null nor zero, so an unsaved card object
		// leaves the payment without a card.
		if (NullUtil.isNotNullOrZero(order.getCartaoDoCliente().getId())) pagamento.setCartaoDoCliente(order.getCartaoDoCliente());

		pagamento.setCodigoTransacao(transactionCode);
		pagamento.setDataHoraTransacao(new Date());
		pagamento.setPedido(order);
		pagamento.setStatus(StatusDaTransacao.APROVADO);
		// Installments default to 1 when parcelas is null or zero: parcelas 3 stores 3, null or 0
		// stores 1.
		pagamento.setQuantidadeParcelas(NullUtil.isNotNullOrZero(order.getParcelas()) ? order.getParcelas().intValue() : 1);
		pagamento.setTipoPagamento(transactionType);

		paymentRepository.save(pagamento);

	}


	/**
	 * Picks the billing address for a customer: the one marked as main if the repository finds it,
	 * else the entry that comes first when the customer's addresses are sorted by id descending,
	 * else it throws ApiException.
	 */
	private Address buildAddress(Long customerId) throws ApiException {

		Address address = new Address();
		EnderecoDeEntrega endereco = addressRepository.findEnderecoPrincipal(customerId).orElse(null);

		if (NullUtil.isNull(endereco)) {
			// Descending id order makes get(0) the highest id, so with ids 4, 9 and 7 the address
			// with id 9 is used.
			List<EnderecoDeEntrega> enderecos = addressRepository.findByClienteIdOrderByIdDesc(customerId);
			endereco = enderecos.isEmpty() ? null : enderecos.get(0);
		}

		if (NullUtil.isNull(endereco)) throw new ApiException("erro.entidade.nao.encontrada", "Endereço de Entrega", "{ Pagamento do Cliente " + customerId + " }");

		// Both the city name and the state come from the linked Municipio, so an address without a
		// municipality throws here.
		address.setCity(endereco.getMunicipio().getNome());

		// Complement is sent only when non-blank; otherwise the field stays unset on the request.
		if (StringUtil.isNotBlank(endereco.getComplemento())) address.setComplement(endereco.getComplemento());

		// Country is fixed to "BRA" for every address this class builds.
		address.setCountry("BRA");
		address.setNumber(endereco.getNumero());
		address.setState(endereco.getMunicipio().getUf());
		address.setStreet(endereco.getLogradouro());
		address.setZipCode(StringUtil.removerMascara(endereco.getCep()));

		return address;

	}


	/**
	 * Maps the company's own address fields to the billing address without any repository lookup,
	 * so it never throws ApiException.
	 */
	private Address buildAddress(Empresa company) {

		Address address = new Address();

		address.setCity(company.getMunicipio().getNome());

		if (StringUtil.isNotBlank(company.getComplemento())) address.setComplement(company.getComplemento());

		address.setCountry("BRA");
		address.setNumber(company.getNumero());
		address.setState(company.getMunicipio().getUf());
		address.setStreet(company.getLogradouro());
		address.setZipCode(StringUtil.removerMascara(company.getCep()));

		return address;

	}


	/**
	 * Brand "mastercard" is sent as "Master" and other brands pass through StringUtil.capitalizar;
	 * the holder name is cut to its first 25 characters, and expiry is month + "/" + year, so
	 * month 5 and year 2030 give "5/2030" with no zero padding.
	 */
	private CreditCard buildCreditCard(CartaoDeCredito card) {

		CreditCard creditCard = new CreditCard();

		// The comparison is case-sensitive, so "MasterCard" takes the capitalizar branch, and a
		// null brand throws.
		if (card.getBandeira().equals("mastercard")) creditCard.setBrand("Master");
		else creditCard.setBrand(StringUtil.capitalizar(card.getBandeira()));

		creditCard.setCardNumber(card.getNumeroCartao());
		creditCard.setExpirationDate(card.getMesValidade() + "/" + card.getAnoValidade());
		creditCard.setHolder(card.getTitular().length() > 25 ? card.getTitular().substring(0, 25) : card.getTitular());
		creditCard.setSecurityCode(card.getCvv());

		return creditCard;

	}


	/**
	 * Same brand, holder and expiry mapping as the DTO variant, applied to a stored customer card.
	 */
	private CreditCard buildCreditCard(CartaoDoCliente card) throws ApiException {

		CreditCard creditCard = new CreditCard();

		if (card.getBandeira().equals("mastercard")) creditCard.setBrand("Master");
		else creditCard.setBrand(StringUtil.capitalizar(card.getBandeira()));

		creditCard.setCardNumber(card.getNumeroCartao());
		creditCard.setExpirationDate(card.getMesValidade() + "/" + card.getAnoValidade());
		creditCard.setHolder(card.getTitular().length() > 25 ? card.getTitular().substring(0, 25) : card.getTitular());
		creditCard.setSecurityCode(card.getCvv());

		return creditCard;

	}


	/**
	 * Same field mapping as the credit card builders, but produces the DebitCard object that
	 * buildPaymentWithDebitCard attaches.
	 */
	private DebitCard buildDebitCard(CartaoDoCliente card) throws ApiException {

		DebitCard debitCard = new DebitCard();

		if (card.getBandeira().equals("mastercard")) debitCard.setBrand("Master");
		else debitCard.setBrand(StringUtil.capitalizar(card.getBandeira()));

		debitCard.setCardNumber(card.getNumeroCartao());
		debitCard.setExpirationDate(card.getMesValidade() + "/" + card.getAnoValidade());
		debitCard.setHolder(card.getTitular().length() > 25 ? card.getTitular().substring(0, 25) : card.getTitular());
		debitCard.setSecurityCode(card.getCvv());

		return debitCard;

	}


	/**
	 * The company is both the paying customer and the billing address, and the email comes from
	 * the login of the company's user, so a company without a user throws.
	 */
	private Customer buildCustomer(Empresa company) throws ApiException {

		Customer customer = new Customer();

		customer.setAddress(buildAddress(company));
		customer.setDeliveryAddress(getPedidoAgoraAddress());
		customer.setEmail(company.getUsuario().getLogin());
		customer.setName(company.getContato());

		return customer;

	}


	/**
	 * Builds one fixed delivery address whose city is loaded by the id in
	 * Domains.PedidoAgoraAdderss.CITY_ID; a missing city row aborts the payment with ApiException,
	 * and the other fields are literals.
	 */
	private DeliveryAddress getPedidoAgoraAddress() throws ApiException {

		EnderecoDeEntrega pedidoAgoraAddress = new EnderecoDeEntrega();
		Municipio city = cityRepository.findById(Domains.PedidoAgoraAdderss.CITY_ID).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Município", Domains.PedidoAgoraAdderss.CITY_ID.toString()));

		pedidoAgoraAddress.setLogradouro("Rua Exemplo");
		pedidoAgoraAddress.setNumero("100");
		pedidoAgoraAddress.setBairro("Bairro Exemplo");
		pedidoAgoraAddress.setMunicipio(city);
		pedidoAgoraAddress.setCep("00000000");

		return buildDeliveryAddress(pedidoAgoraAddress);

	}


	/**
	 * Delivery address choice: an order with FormaDeEntrega.DELIVERY uses its own delivery
	 * address; otherwise the customer's main saved address, then any saved address, then the
	 * company's address.
	 */
	private Customer buildCustomer(Pedido order) throws ApiException {

		Customer customer = new Customer();

		customer.setAddress(buildAddress(order.getCliente().getId()));

		// Birth date is sent only when present, formatted as "yyyy-MM-dd", for example 1990-03-07.
		if (NullUtil.isNotNull(order.getCliente().getDataNascimento())) customer.setBirthDate(DateUtil.format("yyyy-MM-dd", order.getCliente().getDataNascimento()));

		if (order.getFormaEntrega().equals(FormaDeEntrega.DELIVERY)) {
			customer.setDeliveryAddress(buildDeliveryAddress(order.getEnderecoEntrega()));
		} else {

			Set<EnderecoDeEntrega> enderecos = order.getCliente().getEnderecosDeEntrega();

			if (enderecos.size() > 0) {

				// getEnderecoPrincipal is unboxed in the filter, so a null flag on any address
				// throws here.
				if (order.getCliente().getEnderecosDeEntrega().stream().filter(address -> address.getEnderecoPrincipal()).count() > 0) {
					customer.setDeliveryAddress(buildDeliveryAddress(enderecos.stream().filter(address -> address.getEnderecoPrincipal()).findFirst().get()));
				} else {
					// Which element a Set returns first depends on the Set implementation, not on
					// address id, so the pick among several non-main addresses is not fixed by
					// this code.
					customer.setDeliveryAddress(buildDeliveryAddress(enderecos.stream().findFirst().get()));
				}

			} else {

				// Customers with no saved address get the company's address copied into a
				// transient EnderecoDeEntrega as their delivery address; it is never saved.
				EnderecoDeEntrega companyAddress = new EnderecoDeEntrega();
				Empresa company = order.getEmpresa();

				companyAddress.setLogradouro(company.getLogradouro());
				companyAddress.setNumero(company.getNumero());
				companyAddress.setBairro(company.getBairro());
				companyAddress.setMunicipio(company.getMunicipio());
				companyAddress.setComplemento(company.getComplemento());
				companyAddress.setCep(company.getCep());

				customer.setDeliveryAddress(buildDeliveryAddress(companyAddress));

			}

		}

		customer.setEmail(order.getCliente().getUsuario().getLogin());
		customer.setName(order.getCliente().getNome());

		return customer;

	}


	/**
	 * Same mapping rules as buildAddress, written into the DeliveryAddress type the customer's
	 * delivery field expects.
	 */
	private DeliveryAddress buildDeliveryAddress(EnderecoDeEntrega endereco) {

		DeliveryAddress deliveryAddress = new DeliveryAddress();

		deliveryAddress.setCity(endereco.getMunicipio().getNome());

		if (StringUtil.isNotBlank(endereco.getComplemento())) deliveryAddress.setComplement(endereco.getComplemento());

		deliveryAddress.setCountry("BRA");
		deliveryAddress.setNumber(endereco.getNumero());
		deliveryAddress.setStreet(endereco.getLogradouro());
		deliveryAddress.setState(endereco.getMunicipio().getUf());
		deliveryAddress.setZipCode(StringUtil.removerMascara(endereco.getCep()));

		return deliveryAddress;

	}


	private Payment buildPaymentWithCreditCard(Contratacao contract) {

		Payment payment = new Payment();

		// Amount is sent in cents: 49.90 times 100 gives 4990, and intValue truncates any
		// fraction, so 10.005 becomes 1000.
		payment.setAmount(contract.getValorContratado().multiply(new BigDecimal(100)).intValue());
		payment.setAuthenticate(Boolean.FALSE);
		payment.setCapture(Boolean.TRUE);
		payment.setCountry("BRA");
		payment.setCreditCard(buildCreditCard(contract.getCartaoDaEmpresa()));
		payment.setCurrency("BRL");
		// Contract installments are passed through unchanged, with no default of 1 as the order
		// builders apply.
		payment.setInstallments(contract.getParcelas());
		payment.setInterest(InterestType.BY_MERCHANT.getDescricao());
		payment.setIsCryptoCurrencyNegotiation(Boolean.FALSE);
		payment.setServiceTaxAmount(0.00);
		payment.setSoftDescriptor("PEDIDO AGORA");
		payment.setType("CreditCard");

		return payment;

	}


	private Payment buildPaymentWithCreditCard(Pedido order) throws ApiException {

		Payment payment = new Payment();

		payment.setAmount(order.getTotalDoPedido().multiply(new BigDecimal(100)).intValue());
		payment.setAuthenticate(Boolean.FALSE);
		payment.setCapture(Boolean.TRUE);
		payment.setCountry("BRA");
		payment.setCreditCard(buildCreditCard(order.getCartaoDoCliente()));
		payment.setCurrency("BRL");

		// A null installment count becomes 1, so a single-charge order still sends an explicit
		// installment value.
		if (NullUtil.isNull(order.getParcelas())) payment.setInstallments(1);
		else payment.setInstallments(order.getParcelas());

		payment.setInterest(InterestType.BY_MERCHANT.getDescricao());
		payment.setIsCryptoCurrencyNegotiation(Boolean.FALSE);
		payment.setServiceTaxAmount(0.00);
		payment.setSoftDescriptor("PEDIDO AGORA");
		payment.setType("CreditCard");

		return payment;

	}


	private Payment buildPaymentWithDebitCard(Pedido order) throws ApiException {

		Payment payment = new Payment();

		// Same cents conversion as the credit builders: a total of 120.50 gives 12050.
		payment.setAmount(new Integer(order.getTotalDoPedido().multiply(new BigDecimal(100)).intValue()));
		payment.setAuthenticate(Boolean.FALSE);
		payment.setCapture(Boolean.TRUE);
		payment.setCountry("BRA");
		payment.setDebitCard(buildDebitCard(order.getCartaoDoCliente()));
		payment.setCurrency("BRL");

		if (NullUtil.isNull(order.getParcelas())) payment.setInstallments(1);
		else payment.setInstallments(order.getParcelas());

		payment.setInterest(InterestType.BY_MERCHANT.getDescricao());
		payment.setIsCryptoCurrencyNegotiation(Boolean.FALSE);
		payment.setServiceTaxAmount(0.00);
		payment.setSoftDescriptor("PEDIDO AGORA");
		// Type must match the card object set above; this builder fills only DebitCard, never
		// CreditCard.
		payment.setType("DebitCard");

		return payment;

	}


	/**
	 * Builds a new header map on each call with the JSON content type and the merchant
	 * identification pair that every request here sends.
	 */
	private MultiValueMap<String, String> getCieloApiHeaders() {

		MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();

		headers.add("Content-Type", "application/json");
		headers.add("MerchantId", "YOUR_MERCHANT_ID");
		headers.add("MerchantKey", "YOUR_MERCHANT_KEY");

		return headers;

	}


}
