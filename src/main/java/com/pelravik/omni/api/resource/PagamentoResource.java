/*
 * Exposes payment endpoints under /payments/{empresaId} that ask Cielo or PagSeguro for a
 * transaction's status, open a PagSeguro session, run a payment, and then record the order with
 * its payment. A payment call first passes the order through correctOrderItem. A later send-order
 * call takes a transaction code, reads the gateway status, maps it onto the order's
 * SituacaoDoPedido, saves the order and only then saves the payment. Failures in the PagSeguro and
 * send-order paths are logged through LogDeAcessoService and rethrown as ApiException with the
 * message key msg.confirm.036.
 */
package com.pelravik.omni.api.resource;

import br.com.uol.pagseguro.api.PagSeguroEnv;
import br.com.uol.pagseguro.api.common.domain.TransactionStatus.Status;
import br.com.uol.pagseguro.api.exception.PagSeguroUnauthorizedException;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.FormaDeEntrega;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.pelravik.omni.api.enumeration.StatusDaTransacaoCielo;
import com.pelravik.omni.api.enumeration.TipoPagamento;
import com.pelravik.omni.api.enumeration.TipoPagamentoTransacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.Pagamento;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.service.CieloService;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.PagSeguroService;
import com.pelravik.omni.api.service.PagamentoService;
import com.pelravik.omni.api.service.PedidoService;
import com.pelravik.omni.api.util.NullUtil;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/payments/{empresaId}")
public class PagamentoResource extends BaseResource {

    /**
     * Entity tag for every log entry this class writes, the Cielo send-order path included.
     */
    private Entidade entidade = Entidade.PAG_SEGURO;


    @Autowired
    private CieloService cieloService;

    @Autowired
    private PagamentoService pagamentoService;

    @Autowired
    private PedidoService pedidoService;

    @Autowired
    private LogDeAcessoService logService;

    @Autowired
    private PagSeguroService pagSeguroService;

    @GetMapping(path = "/transactions/cielo/payment/check-aprovement/{transactionCode}")
    public boolean checkApprovementOnCielo(@PathVariable String transactionCode) throws ApiException, IOException {
        int status = cieloService.getTransactionStatus(transactionCode);
        // Only AUTHORIZED or PAYMENT_CONFIRMED count as approved; any other numeric status from
        // Cielo yields false.
        return status == StatusDaTransacaoCielo.AUTHORIZED.getStatus() || status == StatusDaTransacaoCielo.PAYMENT_CONFIRMED.getStatus();
    }

    @GetMapping(path = "/transactions/pagseguro/payment/check-aprovement/{transactionCode}")
    public boolean checkApprovmentOnPagSeguro(@PathVariable("empresaId") Long companyId,
                                              @PathVariable String transactionCode) throws ApiException, IOException {
        // A new Empresa carrying only the path id identifies the company to the service.
        Status status = pagSeguroService.getTransactionStatus(new Empresa(companyId), transactionCode);
        // In the sandbox environment WAITING_PAYMENT is also accepted; in any other environment
        // only APPROVED returns true.
        if(pagSeguroService.getEnviroment().equals(PagSeguroEnv.SANDBOX))
            return status.equals(Status.APPROVED) || status.equals(Status.WAITING_PAYMENT);
        return status.equals(Status.APPROVED);
    }

    @PostMapping(value = "/criar-sessao", produces = MediaType.TEXT_PLAIN_VALUE)
    public String createSession(@PathVariable("empresaId") Long empresaId) throws ApiException, IOException {

        try {
            String sessionId = pagSeguroService.createSession(empresaId).getId();
            return sessionId;
        }catch (PagSeguroUnauthorizedException ex){
            // An unauthorized response is logged as a CONSULTA operation, and the endpoint then
            // answers with a null body instead of an error status.
            logService.save(empresaId, this.entidade, Operacao.CONSULTA, ex.getMessage());
            return null;
        }
    }

    @GetMapping(path = "/transactions/cielo/get-brand/{cardNumber}")
    public String findBrandByCardNumber(@PathVariable String cardNumber) throws ApiException, IOException {
        try {
               // Any exception from the brand lookup is swallowed and yields a null body, with
               // nothing logged.
               return cieloService.findBrandByCardNumber(cardNumber);
        }catch (Exception e){
            return null;
        }
    }

    @GetMapping("/{orderId}")
    public Pagamento findByOrderId(@PathVariable("empresaId") Long empresaId,
                                   @PathVariable("orderId") Long pedidoId) throws ApiException {
        // The lookup uses only the order id; the company id from the path is not passed on.
        return this.pagamentoService.findByOrderId(pedidoId);
    }

    @PostMapping(value = "/transactions/cielo/payment/{transactionType}")
    public String processPaymentWithCielo(@PathVariable("empresaId") Long companyId,
                                          @PathVariable("transactionType") String selectedTransactionType,
                                          @RequestBody Pedido order) throws ApiException, IOException {
        // Pickup orders lose their delivery address and fee here, before the order goes to Cielo.
        correctOrderItem(order);
        // Only an exact match with the CREDITO description of TipoPagamentoTransacao selects
        // credit; any other path value, a misspelling included, falls back to debit.
        TipoPagamento transactionType = TipoPagamentoTransacao.CREDITO.getDescricao()
                .equals(selectedTransactionType) ? TipoPagamento.CREDITO : TipoPagamento.DEBITO;
        return cieloService.convertAndSendPaymentOrder(order, transactionType);
    }

    @PostMapping(value = "/transactions/pagseguro/payment")
    public String processPaymentWithPagSeguro(@PathVariable("empresaId") Long companyId,
                                              @RequestBody Pedido order) throws ApiException, IOException {
        try {
            // Both catch blocks do the same thing: log under PAGAMENTO_ONLINE and throw the
            // generic msg.confirm.036 error, so the caller gets that key and not the gateway's
            // message.
            correctOrderItem(order);
            return pagSeguroService.processPayment(companyId, order);
        }catch (PagSeguroUnauthorizedException ex){
            logService.save(companyId, entidade, Operacao.PAGAMENTO_ONLINE, ex.getMessage());
            throw new ApiException("msg.confirm.036");
        }catch (Exception ex){
            logService.save(companyId, entidade, Operacao.PAGAMENTO_ONLINE, ex.getMessage());
            throw new ApiException("msg.confirm.036");
        }
    }

    @PostMapping(value = "/transactions/cielo/{transactionType}/send-order/{transactionCode}")
    public void sendOrderByCielo(@PathVariable("empresaId") Long companyId,
                                 @PathVariable("transactionType") String selectedTransactionType,
                                 @PathVariable String transactionCode,
                                 @RequestBody Pedido order) throws ApiException, IOException {
        try {
            // Here the value is compared with TipoPagamento.CREDITO's description; any
            // non-matching value means DEBITO.
            TipoPagamento transactionType = TipoPagamento.CREDITO.getDescricao()
                    .equals(selectedTransactionType) ? TipoPagamento.CREDITO : TipoPagamento.DEBITO;
            // The status has to be set before saveOrder so the stored order carries the gateway's
            // outcome, and the payment is written only after the order save returns.
            setOrderStatusByCieloTransactionCode(transactionCode, order);
            this.pedidoService.saveOrder(order, companyId, true);
            cieloService.savePayment(order, transactionCode, transactionType);
        }catch (Exception e){
            // Any exception from the three steps is logged under PAGAMENTO_ONLINE and replaced by
            // the generic msg.confirm.036 error.
            logService.save(companyId, entidade, Operacao.PAGAMENTO_ONLINE, e.getMessage());
            throw new ApiException("msg.confirm.036");
        }
    }

    @PostMapping(value = "/transactions/pagseguro/send-order/{transactionCode}")
    public void sendOrderByPagSeguro(@PathVariable("empresaId") Long companyId,
                                 @PathVariable String transactionCode,
                                 @RequestBody Pedido order) throws ApiException {
        try {
            // Same sequence as the Cielo variant: set the situation from the gateway, save the
            // order, then save the payment.
            setORderStatusByPagSeguroTransactionCode(transactionCode, order);
            this.pedidoService.saveOrder(order, companyId, true);
            pagSeguroService.savePayment(order, transactionCode);
        }catch (Exception e){
            logService.save(companyId, entidade, Operacao.PAGAMENTO_ONLINE, e.getMessage());
            throw new ApiException("msg.confirm.036");
        }
    }

    /**
     * Maps Cielo's numeric status onto the order situation: AUTHORIZED or PAYMENT_CONFIRMED
     * confirm it, ABORTED, DENIED or NOT_FINISHED mark the payment refused, and any other status
     * leaves it awaiting payment.
     */
    private void setOrderStatusByCieloTransactionCode(String transactionCode, Pedido order) throws IOException {
        int status = cieloService.getTransactionStatus(transactionCode);
        StatusDaTransacaoCielo transactionStatus = StatusDaTransacaoCielo.get(status);
        if (transactionStatus.equals(StatusDaTransacaoCielo.AUTHORIZED) || transactionStatus.equals(StatusDaTransacaoCielo.PAYMENT_CONFIRMED)) {
            order.setSituacao(SituacaoDoPedido.CONFIRMADO);
        } else if (transactionStatus.equals(StatusDaTransacaoCielo.ABORTED) || transactionStatus.equals(StatusDaTransacaoCielo.DENIED) || transactionStatus.equals(StatusDaTransacaoCielo.NOT_FINISHED)) {
            order.setSituacao(SituacaoDoPedido.PAGAMENTO_RECUSADO);
        } else {
            order.setSituacao(SituacaoDoPedido.AGUARDANDO_PAGAMENTO);
        }
    }

    private void setORderStatusByPagSeguroTransactionCode(String transactionCode, Pedido order) throws ApiException {
        // The company comes from the order body here, whereas checkApprovmentOnPagSeguro builds it
        // from the path id.
        Status status = pagSeguroService.getTransactionStatus(order.getEmpresa(), transactionCode);
        if (status.equals(Status.APPROVED)) {
            order.setSituacao(SituacaoDoPedido.CONFIRMADO);
        } else if (status.equals(Status.RETURNED) || status.equals(Status.CANCELLED) || status.equals(Status.CONTESTATION)
        || status.equals(Status.IN_DISPUTE) || status.equals(Status.PROCESSING_REFUND)
        || status.equals(Status.PROCESSING_REFUND) || status.equals(Status.RETURNED) || status.equals(Status.UNRECOGNIZED)) {
            // Return, cancel, contestation, dispute, refund and unrecognized statuses all mean
            // refused; anything not listed, such as WAITING_PAYMENT, falls to awaiting payment
            // even in the sandbox.
            order.setSituacao(SituacaoDoPedido.PAGAMENTO_RECUSADO);
        } else {
            order.setSituacao(SituacaoDoPedido.AGUARDANDO_PAGAMENTO);
        }
    }

    /**
     * Only RETIRAR_NO_LOCAL orders change: the address is cleared and a non-zero fee is subtracted
     * from the total, e.g. total 55.00 with fee 5.00 becomes 50.00. The fee field stays set, so
     * each order object must pass through here once, since a second call subtracts the fee again.
     */
    private void correctOrderItem(Pedido order) {
        if (order.getFormaEntrega().equals(FormaDeEntrega.RETIRAR_NO_LOCAL)) {
            if (NullUtil.isNotNull(order.getEnderecoEntrega())) {
                order.setEnderecoEntrega(null);
            }
            if (NullUtil.isNotNullOrZero(order.getTaxaDeEntrega())) {
                order.setTotalDoPedido(order.getTotalDoPedido().subtract(order.getTaxaDeEntrega()));
            }
        }
    }

}
