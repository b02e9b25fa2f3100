/*
 * Company-side order endpoints under /empresa/pedidos/{empresaId}. They list new, not-imported,
 * open or status-filtered orders and fetch a single order, delegating each to PedidoService. The
 * status-change endpoint stores the new situation first and then sends an order message through
 * MessengerService, except when the stored situation is AGUARDANDO_CONFIRMACAO or FINALIZADO.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.model.projection.PedidoView;
import com.pelravik.omni.api.service.MessengerService;
import com.pelravik.omni.api.service.PedidoService;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/empresa/pedidos/{empresaId}")
public class PedidoEmpresaResource extends BaseResource {

    @Autowired
    private PedidoService pedidoService;

    @Autowired
    private MessengerService messengerService;

    /**
     * Mapped to "/" under the base path, so clients call it with a trailing slash.
     */
    @GetMapping(value = "/")
    public List<Pedido> obterNovosPedidos(@PathVariable Long empresaId) {
        return this.pedidoService.getNewOrders(empresaId);
    }

    @GetMapping(value = "/{pedidoId}")
    public Pedido obterPedidoPorId(@PathVariable Long empresaId, @PathVariable Long pedidoId) throws ApiException {
        return this.pedidoService.get(empresaId, pedidoId);
    }

    @PostMapping(value = "/por-situacao")
    public ResponseEntity<List<PedidoView>> obterPedidosPorSituacao(@PathVariable Long empresaId, @RequestBody String situacao) {
        // The plain-text body must be exactly an enum constant name such as CONFIRMADO; valueOf is
        // case-sensitive and throws IllegalArgumentException for any other text.
        return new ResponseEntity<>(this.pedidoService.listdOrderViewByStatus(empresaId, SituacaoDoPedido.valueOf(situacao)), HttpStatus.OK);
    }

    @GetMapping(value = "/novos")
    public ResponseEntity<List<PedidoView>> obterPedidosNaoImportados(@PathVariable Long empresaId) {
        return ResponseEntity.status(HttpStatus.OK).body(this.pedidoService.listNotImportedOrderView(empresaId));
    }

    @GetMapping(value = "/pedidos-em-aberto")
    public List<Pedido> obterPedidosMonitorados(@PathVariable Long empresaId) throws ApiException {
        return this.pedidoService.getMonitoredOrders(empresaId);
    }

    /**
     * Atualiza a situação de um pedido
     * @param empresaId ID da empresa
     * @param order Pedido a ter a situação atualizada
     */
    @PutMapping(value = "/alterar-situacao")
    public void updateOrderStatus(@PathVariable Long empresaId, @RequestBody Pedido order) throws ApiException, IOException, InterruptedException {
        // The order returned by the service replaces the request body, so the message check below
        // runs on the stored situation and not on what the client sent.
        order = this.pedidoService.updateOrderStatus(order);
        if (!order.getSituacao().equals(SituacaoDoPedido.AGUARDANDO_CONFIRMACAO)
                && !order.getSituacao().equals(SituacaoDoPedido.FINALIZADO)) {
            messengerService.sendOrderMessage(order);
        }
    }


}
