/*
 * Stores and lists payment records for orders. save turns a PagSeguro transaction into a credit
 * payment tied to the order and, when it has one, to its saved card. filter pages through payments
 * and refreshes each order's total through PedidoService. fazPagamentoViaPagSeguro tells whether a
 * company has the credentials PagSeguro needs.
 */
package com.pelravik.omni.api.service;

import br.com.uol.pagseguro.api.transaction.search.TransactionDetail;

import com.pelravik.omni.api.enumeration.StatusDaTransacao;
import com.pelravik.omni.api.enumeration.TipoPagamento;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.Pagamento;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.model.specification.builder.PagamentoSpecificationBuilder;
import com.pelravik.omni.api.repository.CartaoDoClienteRepository;
import com.pelravik.omni.api.repository.PagamentoRepository;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PagamentoService {

  @Autowired
  private CartaoDoClienteRepository cartaoRepository;

  @Autowired
  private PagamentoRepository repository;

  /**
   * Injected lazily, so the PedidoService proxy is resolved on first use rather than when this
   * bean is created.
   */
  @Autowired
  @Lazy
  private PedidoService pedidoService;

  public Page<Pagamento> filter(String searchCriteria, int pageNumber, List<String> sortBy, String sortDirection, Integer entriesByPage) throws ApiException {
    PagamentoSpecificationBuilder builder = new PagamentoSpecificationBuilder(searchCriteria);
    Specification<Pagamento> spec = builder.build();
    // The order is fixed to transaction date, newest first.
    List<Sort.Order> filterOrders = CriteriaUtil.makeOrderList(Arrays.asList("dataHoraTransacao"), "desc");
    Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(filterOrders));
    Page<Pagamento> results = repository.findAll(spec, pageable);
    // Each order in the page gets its total set from calculateTotalOrderValue before the page is
    // returned.
    if (results.hasContent()) {
      results.getContent().forEach(payment -> payment.getPedido()
        .setTotalDoPedido(pedidoService.calculateTotalOrderValue(payment.getPedido())));
    }
    return results;
  }

  public Pagamento findByOrderId(Long orderId) throws ApiException {
    return repository.findByPedidoId(orderId)
      .orElseThrow(() -> new ApiException(
        "erro.entidade.nao.encontrado",
        "Pagamento",
        "{Pedido " + orderId.toString() + "}"));
  }

  public Boolean fazPagamentoViaPagSeguro(Empresa empresa) {
    // True only when both the token and the email are non-blank; these are the two values
    // PagSeguroService.getCredential sends.
    return StringUtil.isNotBlank(empresa.getTokenPagSeguro()) 
    && StringUtil.isNotBlank(empresa.getEmailPagSeguro());
  }

  @Transactional
  public Pagamento save(Pedido order, TransactionDetail creditCardTransaction) {
    Pagamento payment = new Pagamento();
    // The payment time is the transaction's last event, and its status id is mapped through
    // StatusDaTransacao.get further down.
    payment.setDataHoraTransacao(creditCardTransaction.getLastEvent());
    payment.setPedido(order);
    payment.setTipoPagamento(TipoPagamento.CREDITO);
    payment.setQuantidadeParcelas(order.getParcelas());
    // The card is linked only when the order's card has a non-null, non-zero id. Optional.get then
    // throws NoSuchElementException if no card with that id is stored.
    if(NullUtil.isNotNullOrZero(order.getCartaoDoCliente().getId())) {
      payment.setCartaoDoCliente(cartaoRepository.findById(order.getCartaoDoCliente().getId()).get());
    }
    payment.setStatus(StatusDaTransacao.get(creditCardTransaction.getStatus().getStatusId()));
    payment.setCodigoTransacao(creditCardTransaction.getCode());
    repository.save(payment);

    return payment;
  }
}
