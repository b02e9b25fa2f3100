/*
 * Customer-facing order endpoints under /cliente/{companyId}/pedidos, each guarded by an authority
 * plus an OAuth2 read or write scope. Most handlers pass straight to PedidoService. requestOrder
 * clears client-sent item and basket ids, saves the order, reloads it and sends it through
 * MessengerService. validateOrderRequest checks the order and each promotion basket, and it checks
 * the coupon rule against the pre-discount total when a stored coupon is found and a code is
 * given.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CestaDePromocao;
import com.pelravik.omni.api.model.entity.CupomDeDesconto;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.service.CupomDeDescontoService;
import com.pelravik.omni.api.service.MessengerService;
import com.pelravik.omni.api.service.PedidoService;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/cliente/{companyId}/pedidos")
public class PedidoResource extends BaseResource {

    @Autowired
    private CupomDeDescontoService discountTicketService;

    @Autowired
    private MessengerService messengerService;

    @Autowired
    private PedidoService orderService;

    @PutMapping("/cancelar")
    @PreAuthorize("hasAuthority('ROLE_PEDIDO_CANCELAR') and #oauth2.hasScope('write')")
    public void cancelOrder(@RequestParam Long orderId, @RequestParam Long userId) throws ApiException, IOException, InterruptedException {
        this.orderService.cancelOrder(orderId, userId);
    }

    @GetMapping(value = "/cliente")
    @PreAuthorize("hasAuthority('ROLE_PEDIDO_LISTAR') and #oauth2.hasScope('read')")
    public Page<Pedido> filterCustomerOrders(@RequestParam String search, @RequestParam Integer pageNumber, @RequestParam List<String> sortBy, @RequestParam String sortDirection, @RequestParam Integer entriesByPage) throws ApiException {
        // Search, page number, sort fields, direction and page size come straight from query
        // parameters; the final false is fixed for this customer listing.
        return this.orderService.filter(search, pageNumber, sortBy, sortDirection, entriesByPage, false);
    }

    @GetMapping(value = "/")
    @PreAuthorize("hasAuthority('ROLE_PEDIDO_OBTER') and #oauth2.hasScope('read')")
    public Pedido get(@PathVariable("companyId") Long companyId, @RequestParam Long pedidoId) throws ApiException {
        return this.orderService.get(companyId, pedidoId);
    }

    @GetMapping(value = "/ultimo-pedido")
    @PreAuthorize("hasAuthority('ROLE_PEDIDO_LISTAR') and #oauth2.hasScope('read')")
    public Pedido getLastOrder(@PathVariable Long companyId, @RequestParam Long usuarioId) {
        // The service takes the user id first and the company id second.
        return orderService.getLastCustomerOrder(usuarioId, companyId);
    }

    @GetMapping(value = "/ultimos-pedidos")
    @PreAuthorize("hasAuthority('ROLE_PEDIDO_LISTAR') and #oauth2.hasScope('read')")
    public List<Pedido> getLastOrders(@PathVariable Long companyId, @RequestParam Long usuarioId, @RequestParam Integer periodoEmDias) {
        return this.orderService.getLastOrders(usuarioId, companyId, periodoEmDias);
    }

    /**
     * Lista os pedidos em aberto de um cliente
     * @param companyId    ID da empresa
     * @param usuarioId ID do usuário logado
     */
    @GetMapping(value = "/em-andamento")
    @PreAuthorize("hasAuthority('ROLE_PEDIDO_LISTAR') and #oauth2.hasScope('read')")
    public List<Pedido> listOrderInProgress(@PathVariable Long companyId, @RequestParam Long usuarioId) {
        // Only the user id is used; the company id in the path is not passed on.
        return this.orderService.getOrderInProgress(usuarioId);
    }

    /**
     * Lista os pedidos em aberto de um vendedor
     * @param companyId    ID da empresa
     * @param vendorId ID do vendedor
     */
    @GetMapping(value = "/vendedor/{vendorId}")
    @PreAuthorize("hasAuthority('ROLE_PEDIDO_LISTAR') and #oauth2.hasScope('read')")
    public List<Pedido> listLastOrdersByVendor(@PathVariable Long companyId, @PathVariable Long vendorId) {
        // Only the vendor id is used; the company id in the path is not passed on.
        return orderService.getOrderInProgressByVendor(vendorId);
    }

    /**
     * Salva um pedido de um cliente
     * @param pedido pedido a ser aberto pelo cliente
     */
    @PostMapping(value = "/")
    @PreAuthorize("hasAuthority('ROLE_PEDIDO_CRIAR') and #oauth2.hasScope('write')")
    public void requestOrder(@PathVariable Long companyId, @RequestBody Pedido pedido) throws ApiException, JsonProcessingException {
        // Ids sent by the client are nulled on every item and promotion basket before saving; null
        // or empty lists are skipped.
        if (!CollectionUtils.isEmpty(pedido.getItensDoPedido())) {
            pedido.getItensDoPedido().forEach(item -> item.setId(null));
        }
        if (!CollectionUtils.isEmpty(pedido.getCestasDePromocao())) {
            pedido.getCestasDePromocao().forEach(item -> item.setId(null));
        }
        // The third argument is false here, while the payment send-order endpoints pass true.
        Pedido order = this.orderService.saveOrder(pedido, companyId, false);
        // The message is built from the order read again by id, not from the object saveOrder
        // returned.
        this.messengerService.sendOrderMessage(this.orderService.get(companyId, order.getId()));
        System.gc();
    }

    /**
     * Envia o feedback de um pedido
     * @param pedido pedido a ser avaliado
     */
    @PutMapping("/feedback")
    @PreAuthorize("hasAuthority('ROLE_PEDIDO_CRIAR') and #oauth2.hasScope('write')")
    public void sendFeedback(@PathVariable Long companyId, @RequestBody Pedido pedido) throws ApiException {
        this.orderService.saveOrderFeedback(pedido);
    }

    /**
     * Reponde se o feedback de um pedido foi útil ou não
     * @param pedidoId ID do pedido
     * @param util Se a resposta foi útil ou não
     */
    @PutMapping("/util")
    @PreAuthorize("hasAuthority('ROLE_PEDIDO_CRIAR') and #oauth2.hasScope('write')")
    public void sendFeedbackReply(@PathVariable Long companyId, @RequestParam("pedidoId") Long pedidoId, @RequestParam("util") Boolean util) throws ApiException {
        this.orderService.sendFeedbackResponse(pedidoId, util);
    }

    @PostMapping("/validar")
    @PreAuthorize("hasAuthority('ROLE_PEDIDO_CRIAR') and #oauth2.hasScope('write')")
    public void validateOrderRequest(@PathVariable Long companyId, @RequestBody Pedido order) throws ApiException {
        // The endpoint returns nothing, so a rejection can only surface as an ApiException from
        // these calls.
        this.orderService.validateOrderRequest(order);
        if (!CollectionUtils.isEmpty(order.getCestasDePromocao())) {
            for (CestaDePromocao basket : order.getCestasDePromocao()) {
                this.orderService.validatePromotion(basket.getPromocao());
            }
        }
        CupomDeDesconto cupom = null;
        // A coupon is looked up only when one is attached with a non-null, non-zero id; an id of 0
        // counts as no coupon.
        if (NullUtil.isNotNull(order.getCupomDeDesconto()) && NullUtil.isNotNullOrZero(order.getCupomDeDesconto().getId())) {
            cupom = this.discountTicketService.findById(order.getCupomDeDesconto().getId());
        }
        // The rule check also needs a non-blank code on the request's coupon; a found coupon with
        // a blank code skips it.
        if (NullUtil.isNotNull(cupom) && StringUtil.isNotBlank(order.getCupomDeDesconto().getCodigo())) {
            // The coupon rule is checked against the order total computed before any discount.
            BigDecimal totalOrderWithoutDiscount = this.orderService.calculateTotalOrderValueWithoutDiscount(order);
            this.orderService.validateDiscountTicketRole(cupom, totalOrderWithoutDiscount);
        }
    }

}
