/*
 * Charges an order's credit card through the PagSeguro SDK and reads transactions back. Each call
 * builds a fresh client from the company's stored seller email and token against the environment
 * from getEnviroment. processPayment reloads the company and customer and assembles a
 * direct-payment registration (sender, shipping, one line item). It then adds a card charge
 * (billing address, installments, holder, card token), registers it, logs the result and returns
 * the transaction code. savePayment later looks the transaction up by that code and hands it to
 * PagamentoService to store a payment record.
 */
package com.pelravik.omni.api.service;

import br.com.uol.pagseguro.api.PagSeguro;
import br.com.uol.pagseguro.api.PagSeguroEnv;
import br.com.uol.pagseguro.api.common.domain.Address;
import br.com.uol.pagseguro.api.common.domain.CreditCard;
import br.com.uol.pagseguro.api.common.domain.Document;
import br.com.uol.pagseguro.api.common.domain.Holder;
import br.com.uol.pagseguro.api.common.domain.Installment;
import br.com.uol.pagseguro.api.common.domain.PaymentItem;
import br.com.uol.pagseguro.api.common.domain.Phone;
import br.com.uol.pagseguro.api.common.domain.Sender;
import br.com.uol.pagseguro.api.common.domain.Shipping;
import br.com.uol.pagseguro.api.common.domain.ShippingType;
import br.com.uol.pagseguro.api.common.domain.TransactionStatus;
import br.com.uol.pagseguro.api.common.domain.builder.AddressBuilder;
import br.com.uol.pagseguro.api.common.domain.builder.CreditCardBuilder;
import br.com.uol.pagseguro.api.common.domain.builder.DocumentBuilder;
import br.com.uol.pagseguro.api.common.domain.builder.HolderBuilder;
import br.com.uol.pagseguro.api.common.domain.builder.InstallmentBuilder;
import br.com.uol.pagseguro.api.common.domain.builder.PaymentItemBuilder;
import br.com.uol.pagseguro.api.common.domain.builder.PhoneBuilder;
import br.com.uol.pagseguro.api.common.domain.builder.SenderBuilder;
import br.com.uol.pagseguro.api.common.domain.builder.ShippingBuilder;
import br.com.uol.pagseguro.api.common.domain.enums.Currency;
import br.com.uol.pagseguro.api.common.domain.enums.DocumentType;
import br.com.uol.pagseguro.api.credential.Credential;
import br.com.uol.pagseguro.api.http.JSEHttpClient;
import br.com.uol.pagseguro.api.session.CreatedSession;
import br.com.uol.pagseguro.api.transaction.register.DirectPaymentRegistration;
import br.com.uol.pagseguro.api.transaction.register.DirectPaymentRegistrationBuilder;
import br.com.uol.pagseguro.api.transaction.search.TransactionDetail;
import br.com.uol.pagseguro.api.utils.logging.CommonsLoggerFactory;

import com.pelravik.omni.api.enumeration.FormaDeEntrega;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.enumeration.ProvedorDePagamento;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.EnderecoDeEntrega;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.repository.ClienteRepository;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.client.HttpClientErrorException;

@Service
public class PagSeguroService {

  @Autowired
  private ClienteRepository clienteRepository;

  @Autowired
  private EmpresaRepository empresaRepository;

  @Autowired
  private LogDeErroService logDeErroService;

  @Autowired
  private LogDePagamentoService logDePagamentoService;

  @Autowired
  private EnderecoDeEntregaService enderecoService;

  @Autowired
  private PagamentoService pagamentoService;

  /**
   * Opens a PagSeguro session using the company's seller credentials.
   */
  public CreatedSession createSession(Long companyId) throws ApiException {
    return getInstance(companyId).sessions().create();
  }

  /**
   * Returns PRODUCTION on every call; getInstance and buildSender both read it.
   */
  public PagSeguroEnv getEnviroment() {
    return PagSeguroEnv.PRODUCTION;
  }

  public TransactionStatus.Status getTransactionStatus(Empresa company, String paymentCode) throws ApiException {
    return findTransactionByPayment(company, paymentCode).getStatus().getStatus();
  }

  @Transactional
  public String processPayment(Long companyId, Pedido order) throws ApiException {
    // The company is loaded here for the reference, and getInstance loads it again for the
    // credentials.
    Empresa empresa = empresaRepository.findById(companyId)
      .orElseThrow(() -> new ApiException(
        "erro.entidade.nao.encontrada", 
        "Empresa", 
        companyId.toString()));
    // The customer sent with the order comes without its user and addresses (see Pedido.cliente).
    order.setCliente(clienteRepository.findById(order.getCliente().getId())
      .orElseThrow(() -> new ApiException(
        "erro.entidade.nao.encontrado",
        "Cliente",
        order.getCliente().getId().toString())));

    TransactionDetail creditCardTransaction = null;
    // Only HTTP client errors are caught. Their status code and message go to the error log under
    // the order's company, and the caller gets a generic msg.confirm.036 error; other exceptions
    // propagate unchanged.
    try {
      creditCardTransaction = getInstance(companyId).transactions()
      .register(buildDirectPaymentRegistration(order, empresa))
      .withCreditCard(buildCreditCard(order));
    } catch(HttpClientErrorException e) {
      logDeErroService.save(order.getEmpresa().getId(), 
      Operacao.PAGAMENTO_ONLINE_PAGSEGURO, 
      new Integer(e.getStatusCode().value()).toString(),
      e.getMessage());
      throw new ApiException("msg.confirm.036");
    }

    // The payment log keeps the transaction code and the status id PagSeguro returned at
    // registration. savePayment stores the full transaction later.
    logDePagamentoService.savePaymentLog(
      order, 
      creditCardTransaction.getCode(), 
      creditCardTransaction.getStatus().getStatusId(), 
      ProvedorDePagamento.PAG_SEGURO);

    return creditCardTransaction.getCode();
  }

  @Transactional
  public void savePayment(Pedido order, String paymentCode) throws ApiException {
    // The transaction is fetched again by its code, so the saved payment gets PagSeguro's current
    // status and last event time rather than the values seen at registration.
    TransactionDetail transaction = findTransactionByPayment(order.getEmpresa(), paymentCode);
    pagamentoService.save(order, transaction);
  }

  private CreditCard buildCreditCard(Pedido order) throws ApiException {
    // The billing address goes through the same address selection as shipping, so
    // buildDeliveryAddress runs twice per payment.
    CreditCard creditCard = new CreditCardBuilder()
      .withBillingAddress(buildDeliveryAddress(order))
      .withInstallment(buildInstallment(order))
      .withHolder(buildHolder(order))
      .withToken(order.getCartaoDoCliente().getTokenDoCartao())
      .build();
    return creditCard;
  }

  private Holder buildHolder(Pedido order) {
    Holder holder = new HolderBuilder()
      .withName(order.getCartaoDoCliente().getTitular())
      .withBithDate(order.getCliente().getDataNascimento())
      .withPhone(buildCustomerPhone(order))
      .addDocument(buildDocument(order)).build();
    return holder;
  }

  private Phone buildCustomerPhone(Pedido order) {
    // The stored phone is split by position, area code first: 11987654321 gives area code 11 and
    // number 987654321.
    Phone phone = new PhoneBuilder()
      .withAreaCode(order.getCliente().getTelefone().substring(0, 2))
        .withNumber(order.getCliente().getTelefone().substring(2, order.getCliente().getTelefone().length()))
        .build();
    return phone;
  }

  private Address buildDeliveryAddress(Pedido order) throws ApiException {
    EnderecoDeEntrega mainAddress;
    // Delivery orders bill and ship to the order's own address. Any other delivery mode uses the
    // customer's main or first address, and if that is null, the address from
    // obterUltimoEnderecoRegistroPorCliente.
    if (order.getFormaEntrega().equals(FormaDeEntrega.DELIVERY)) {
      mainAddress = order.getEnderecoEntrega();
    } else {
      mainAddress = enderecoService.getMainDeliveryAddressOrFirst(order.getCliente().getId());
      if (NullUtil.isNull(mainAddress)) {
        mainAddress = enderecoService.obterUltimoEnderecoRegistroPorCliente(order.getCliente().getId());
      }
    }
    // Street, district and city pass through StringUtil.encodeToIso88591 before sending, while
    // number, state and postal code go as stored.
    AddressBuilder address = new AddressBuilder()
      .withStreet(StringUtil.encodeToIso88591(mainAddress.getLogradouro()))
      .withNumber(mainAddress.getNumero())
      .withDistrict(StringUtil.encodeToIso88591(mainAddress.getBairro()))
      .withCity(StringUtil.encodeToIso88591(mainAddress.getMunicipio().getNome()))
      .withState(mainAddress.getMunicipio().getUf())
      .withCountry("BRA")
      .withPostalCode(mainAddress.getCep());
    // The complement is optional and is set only when it holds non-blank text.
    if (StringUtil.isNotBlank(mainAddress.getComplemento())) {
      address.withComplement(StringUtil.encodeToIso88591(mainAddress.getComplemento()));
    }
    return address.build();
  }

  private DirectPaymentRegistration buildDirectPaymentRegistration(Pedido order, Empresa empresa) throws ApiException {
    // Each registration gets a new reference, no extra amount, BRL currency and a single item for
    // the whole order total.
    DirectPaymentRegistrationBuilder paymentRegistration = new DirectPaymentRegistrationBuilder()
      .withPaymentMode("default")
      .withReference(generateReference(empresa))
      .withExtraAmount(BigDecimal.ZERO)
      .withCurrency(Currency.BRL)
      .withSender(buildSender(order))
      .withShipping(buildShipping(order))
      .addItem(buildPaymentItem(order));
    return paymentRegistration.build();
  }

  private Document buildDocument(Pedido order) {
    // The CPF comes from the order's card rather than the customer record and is sent with its
    // mask removed.
    Document cpf = new DocumentBuilder()
      .withType(DocumentType.CPF)
      .withValue(StringUtil.removerMascara(order.getCartaoDoCliente().getCpf()))
      .build();
    return cpf;
  }

  private Installment buildInstallment(Pedido order) {
    // Missing or zero installments default to 1. This writes to the order itself, so any later
    // code that reads its installment count sees 1.
    if (NullUtil.isNullOrZero(order.getParcelas())) {
      order.setParcelas(1);
    }

    // The interest-free quantity is 2 for a single payment and otherwise equals the installment
    // count. Each installment value is the total divided by the count at 2 decimals, rounded half
    // up: 100.00 over 3 gives 33.33.
    Installment installment = new InstallmentBuilder()
      .withNoInterestInstallmentQuantity(
        order.getParcelas() == 1 ? 2 : order.getParcelas())
      .withQuantity(order.getParcelas())
      .withValue(order.getTotalDoPedido().divide(new BigDecimal(order.getParcelas()), 2, RoundingMode.HALF_UP))
      .build();
    return installment;
  }

  private PaymentItem buildPaymentItem(Pedido order) {
    // The item id is PDA- plus the current epoch milliseconds, and the description names the
    // customer with the current date and time. The amount is the full order total with quantity 1.
    PaymentItem item = new PaymentItemBuilder()
      .withId(String.format("PDA-%s", Calendar.getInstance().getTimeInMillis()))
        .withDescription(StringUtil.encodeToIso88591(
          String.format("Pedido de Cliente %s - %s", 
            order.getCliente().getNome(), 
            DateUtil.format("dd/MM/yyyy '\u00e0s' HH:mm", new Date()))))
        .withAmount(order.getTotalDoPedido())
        .withQuantity(1).build();
    return item;
  }

  private Shipping buildShipping(Pedido order) throws ApiException {
    Shipping shipping = new ShippingBuilder()
      .withAddress(buildDeliveryAddress(order))
      .withType(ShippingType.Type.USER_CHOISE)
      .build();
    return shipping;
  }

  private Sender buildSender(Pedido order) {
    // The sender email is the login of the customer's user, which is why processPayment reloads
    // the customer first.
    String customerEmail = order.getCliente().getUsuario().getLogin();
    if (getEnviroment().equals(PagSeguroEnv.SANDBOX)) {
      customerEmail = "comprador@sandbox.pagseguro.com.br";
    }
    // The hash, name and CPF come from the order's card, while the phone is the customer's.
    Sender customerSender = new SenderBuilder()
      .withHash(order.getCartaoDoCliente().getHashDoComprador())
      .withName(StringUtil.encodeToIso88591(order.getCartaoDoCliente().getTitular()))
      .withEmail(customerEmail)
      .withPhone(buildCustomerPhone(order))
      .withCPF(StringUtil.removerMascara(order.getCartaoDoCliente().getCpf()))
      .build();
    return customerSender;
  }

  private Credential getCredential(Empresa empresa) throws ApiException {
    // The seller credentials are the company's PagSeguro email and token;
    // PagamentoService.fazPagamentoViaPagSeguro checks that both are non-blank.
    Credential credential = br.com.uol.pagseguro.api.credential.Credential
      .sellerCredential(empresa.getEmailPagSeguro(), empresa.getTokenPagSeguro());
    return credential;
  }

  private String generateReference(Empresa empresa) {
    // The reference is PDAG followed by the company id and then the time value from
    // DateUtil.setTimeByTimezone for the company's time zone, with no separators.
    String reference = String.format("PDAG%s%s",
      empresa.getId(),
      DateUtil.setTimeByTimezone(empresa.getFusoHorario()).getTime());
    return reference;
  }

  private PagSeguro getInstance(Long companyId) throws ApiException {
    // Every call creates a new PagSeguro instance with its own logger and HTTP client. An unknown
    // company id fails here, before any request is sent.
    Empresa empresa = empresaRepository.findById(companyId)
      .orElseThrow(() -> new ApiException(
        "erro.entidade.nao.encontrada",
        "Empresa",
        companyId.toString()));
    return PagSeguro.instance(
      new CommonsLoggerFactory(),
      new JSEHttpClient(),
      getCredential(empresa),
      getEnviroment());
  }

  public TransactionDetail findTransactionByPayment(Empresa company, String paymentCode) throws ApiException {
    // The search by transaction code runs under the given company's own credentials.
    return getInstance(company.getId()).transactions()
      .search().byCode(paymentCode);
  }
}
