/*
 * Order endpoints under /sem-cadastro/{companyId}/pedidos for orders placed without a customer
 * account: cancel, fetch, validate and create, with no authorization annotations. Creation follows
 * the customer flow (clear item and basket ids, save, send the order message), but it returns the
 * new order id and sends the object saveOrder returned without reloading it. Fetching strips the
 * customer from the returned order.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CestaDePromocao;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.MessengerService;
import com.pelravik.omni.api.service.PedidoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/sem-cadastro/{companyId}/pedidos")
public class PedidoSemCadastroResource {

    @Autowired
    private PedidoService service;
    
    @Autowired
    private MessengerService messengerService;

    @Autowired
    private LogDeAcessoService logService;

    @PutMapping("/cancelar/{orderId}")
    public ResponseEntity<Boolean> cancelOrder(@PathVariable Long companyId, @PathVariable Long orderId) throws ApiException {
        try {
            // The result of get is discarded; the call only lets a failed lookup for this company
            // and order stop the cancel. An ApiException from either step is logged as CONSULTA
            // under PEDIDO and rethrown.
            this.service.get(companyId, orderId);
            this.service.cancelGuestOrder(orderId, true);
            return new ResponseEntity<>(true, HttpStatus.OK);
        }catch (ApiException e){
            this.logService.save(companyId, Entidade.PEDIDO, Operacao.CONSULTA, e.getMessage());
            throw e;
        }
    }

    @GetMapping(value = "/{orderId}")
    public ResponseEntity<Pedido> get(@PathVariable Long companyId, @PathVariable Long orderId) throws ApiException {
        Pedido order = this.service.get(companyId, orderId);
        // The customer is nulled on the loaded object before it is serialized, so the response
        // carries no customer data.
        order.setCliente(null);
        return new ResponseEntity<>(order, HttpStatus.OK);
    }

    @PostMapping("/validar")
    public ResponseEntity<Boolean> validateOrderRequest(@PathVariable Long companyId, @RequestBody Pedido order) throws ApiException {
        // Guest order checks run first, then delivery checks, then each promotion basket; reaching
        // the end answers true, and a rejection can only surface as an ApiException.
        this.service.validateGuestOrderRequest(order);
        this.service.validateGuestDelivery(order);
        if (!CollectionUtils.isEmpty(order.getCestasDePromocao())) {
            for (CestaDePromocao basket : order.getCestasDePromocao())
                this.service.validatePromotion(basket.getPromocao());
        }
        return new ResponseEntity<>(Boolean.TRUE, HttpStatus.OK);
    }

    @PostMapping
    public ResponseEntity<Long> requestOrder(@PathVariable Long companyId, @RequestBody Pedido order) throws ApiException {
        if (!CollectionUtils.isEmpty(order.getItensDoPedido()))
            order.getItensDoPedido().forEach(item -> item.setId(null));
        if (!CollectionUtils.isEmpty(order.getCestasDePromocao()))
            order.getCestasDePromocao().forEach(item -> item.setId(null));
        order = this.service.saveOrder(order, companyId, false);
        // Unlike the customer endpoint, the message goes out with the object returned by
        // saveOrder, without reading it again.
        this.messengerService.sendOrderMessage(order);
        System.gc();
        return ResponseEntity.status(HttpStatus.OK).body(order.getId());
    }

}
