/*
 * Serves admin REST endpoints for one company's orders: cancelling orders and order items, paged
 * searches for regular, scheduled and new orders, order detail, status changes, and monthly
 * dashboard figures. Reads need an OBTER or EXIBIR authority with the read scope, and changes need
 * the ALTERAR authority with the write scope. A status change goes through PedidoService first,
 * and the status it returns decides whether MessengerService sends a message. The toggle endpoints
 * look the order up under the path company before flipping a flag. The rest pass request values on
 * to PedidoService and wrap the result in a 200 response.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.model.entity.PedidoResumido;
import com.pelravik.omni.api.model.entity.dto.DashboardInfo;
import com.pelravik.omni.api.model.entity.dto.Top10Dto;
import com.pelravik.omni.api.model.projection.PedidoView;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.service.MessengerService;
import com.pelravik.omni.api.service.PedidoService;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/pedidos/{empresaId}")
public class ManterPedidoResource extends BaseResource {

    /**
     * Used only by updateOrderStatus, after the service has applied the new status.
     */
    @Autowired
    private MessengerService messengerService;

    @Autowired
    private PedidoService service;

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_ALTERAR') and #oauth2.hasScope('write')")
    @PutMapping(value = "/cancel/{orderId}/{userId}")
    public void cancelOrder(@PathVariable Long orderId, @PathVariable Long userId) throws ApiException, IOException, InterruptedException {
        // Order and user ids both come from the path; this method does not bind the empresaId
        // segment.
        service.cancelOrder(orderId, userId);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_OBTER') and #oauth2.hasScope('read')")
    @GetMapping("/filter")
    public ResponseEntity<Page<PedidoResumido>> filter(@RequestParam("search") String searchCriteria, @RequestParam("numeroPagina") int currentPage, @RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {
        // Adds a notScheduled:true criterion with an explicit "@@" separator: search "abc" becomes
        // "abc@@notScheduled:true" before the office-hours query runs.
        searchCriteria = searchCriteria.concat("@@").concat("notScheduled:true");
        return new ResponseEntity<>(service.getOrdersFromOfficeHours(searchCriteria, currentPage, entriesByPage), HttpStatus.OK);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_OBTER') and #oauth2.hasScope('read')")
    @GetMapping("/filter-scheduled-orders")
    public ResponseEntity<Page<Pedido>> filterScheduledOrders(@RequestParam("search") String searchCriteria, @RequestParam("numeroPagina") int currentPage, @RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {
        // Forces situacao:AGENDADO so only scheduled orders match. Unlike the other two filters,
        // this one returns pages of full Pedido rather than PedidoResumido.
        searchCriteria = searchCriteria.concat("@@").concat("situacao:AGENDADO");
        return new ResponseEntity<>(service.getScheduledOrders(searchCriteria, currentPage, entriesByPage), HttpStatus.OK);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_OBTER') and #oauth2.hasScope('read')")
    @GetMapping("/filter/novos-pedidos")
    public ResponseEntity<Page<PedidoResumido>> filterNewOrders(@RequestParam("search") String searchCriteria, @RequestParam("numeroPagina") int currentPage, @RequestParam("entriesByPage") Integer entriesByPage) throws ApiException, IOException {
        // Uses the same criterion as filter but calls the service's new-orders listing instead.
        searchCriteria = searchCriteria.concat("@@").concat("notScheduled:true");
        return new ResponseEntity<>(service.listNewOrders(searchCriteria, currentPage, entriesByPage), HttpStatus.OK);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_OBTER') and #oauth2.hasScope('read')")
    @GetMapping("/notificar-novos-pedidos")
    public ResponseEntity<String> notifyNewOrders(@PathVariable(value = "empresaId") Long empresaId) throws ApiException {
        // The response body is whatever String the service builds for this company.
        return new ResponseEntity<>(service.notifyNewOrders(empresaId), HttpStatus.OK);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_EXIBIR') and #oauth2.hasScope('read')")
    @GetMapping(value = "/{id}")
    public ResponseEntity<Pedido> getOrderDetail(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long pedidoId) throws ApiException {
        // Company id and order id both go to the service, so the lookup is tied to the company in
        // the path.
        return new ResponseEntity<>(service.get(empresaId, pedidoId), HttpStatus.OK);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_ALTERAR') and #oauth2.hasScope('write')")
    @DeleteMapping(value = "/{orderItemId}")
    public void removeOrderItem(@PathVariable("orderItemId") Long orderItemId) throws ApiException {
        // The path has the same shape as the GET detail route but uses DELETE, and its variable is
        // an order item id rather than an order id.
        service.cancelOrderItem(orderItemId);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_OBTER') and #oauth2.hasScope('read')")
    @PostMapping(value = "/")
    public ResponseEntity<List<PedidoView>> getOrdersByStatus(@PathVariable("empresaId") Long empresaId, @RequestBody String orderStatus) throws ApiException {
        // The body is read as raw text and must match a SituacaoDoPedido constant name exactly:
        // "AGENDADO" works, while any other text, including the name wrapped in quotes, makes
        // valueOf throw IllegalArgumentException before the service is called.
        return new ResponseEntity<>(service.listdOrderViewByStatus(empresaId, SituacaoDoPedido.valueOf(orderStatus)), HttpStatus.OK);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_OBTER') and #oauth2.hasScope('read')")
    @GetMapping(value = "/atualizar-grafico")
    public ResponseEntity<List<Pedido>> findByDataPedidoAndEmpresaId(@PathVariable("empresaId") Long empresaId) {
        // This and the other dashboard endpoints below declare no checked ApiException.
        return new ResponseEntity<>(service.findByDataPedidoAndEmpresaId(empresaId), HttpStatus.OK);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_OBTER') and #oauth2.hasScope('read')")
    @GetMapping(value = "/distinct-months")
    public ResponseEntity<List<String>> findDistinctMonths(@PathVariable("empresaId") Long empresaId) {
        return new ResponseEntity<>(service.findDistinctMonths(empresaId), HttpStatus.OK);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_OBTER') and #oauth2.hasScope('read')")
    @GetMapping(value = "/orders-by-month")
    public ResponseEntity<DashboardInfo> findDashboardInfo(@PathVariable("empresaId") Long empresaId, @RequestParam("month") Integer month, @RequestParam("year") Integer year) {
        // Month and year come from query parameters and go to the service unchanged; the top-10
        // endpoints below take the same pair.
        return new ResponseEntity<>(service.findDashboardInfo(empresaId, month, year), HttpStatus.OK);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_OBTER') and #oauth2.hasScope('read')")
    @GetMapping(value = "/top10-categories")
    public ResponseEntity<List<Top10Dto>> findTop10Categories(@PathVariable("empresaId") Long empresaId, @RequestParam("month") Integer month, @RequestParam("year") Integer year) {
        return new ResponseEntity<>(service.findTop10Categories(empresaId, month, year), HttpStatus.OK);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_OBTER') and #oauth2.hasScope('read')")
    @GetMapping(value = "/top10-customers")
    public ResponseEntity<List<Top10Dto>> findTop10Customers(@PathVariable("empresaId") Long empresaId, @RequestParam("month") Integer month, @RequestParam("year") Integer year) {
        return new ResponseEntity<>(service.findTop10Customers(empresaId, month, year), HttpStatus.OK);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_OBTER') and #oauth2.hasScope('read')")
    @GetMapping(value = "/top10-neighborhoods")
    public ResponseEntity<List<Top10Dto>> findTop10Neighborhoods(@PathVariable("empresaId") Long empresaId, @RequestParam("month") Integer month, @RequestParam("year") Integer year) {
        return new ResponseEntity<>(service.findTop10Neighborhoods(empresaId, month, year), HttpStatus.OK);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_OBTER') and #oauth2.hasScope('read')")
    @GetMapping(value = "/top10-products")
    public ResponseEntity<List<Top10Dto>> findTop10Products(@PathVariable("empresaId") Long empresaId, @RequestParam("month") Integer month, @RequestParam("year") Integer year) {
        return new ResponseEntity<>(service.findTop10Products(empresaId, month, year), HttpStatus.OK);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_ALTERAR') and #oauth2.hasScope('write')")
    @PutMapping(value = "/")
    public void updateOrderStatus(@RequestBody Pedido order) throws ApiException, IOException, InterruptedException {
        // The variable is replaced by the service result, so the check below uses the status as
        // the service returned it, not as it arrived in the request body.
        order = service.updateOrderStatus(order);
        // No message is sent when the resulting status is AGUARDANDO_CONFIRMACAO or FINALIZADO;
        // any other status, for example AGENDADO, triggers one.
        if(!order.getSituacao().equals(SituacaoDoPedido.AGUARDANDO_CONFIRMACAO) && !order.getSituacao().equals(SituacaoDoPedido.FINALIZADO)) {
            messengerService.sendOrderMessage(order);
        }
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_ALTERAR') and #oauth2.hasScope('write')")
    @PutMapping(value = "/{id}/import")
    public void toggleImported(@PathVariable Long empresaId, @PathVariable Long id) throws ApiException {
        // The return value is discarded. If this lookup under the company throws ApiException, the
        // toggle below is never reached.
        service.get(empresaId, id);
        service.toggleImported(id);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_ATENDIMENTO_PEDIDO_ALTERAR') and #oauth2.hasScope('write')")
    @PutMapping(value = "/{id}/test")
    public void toggleTestMode(@PathVariable Long empresaId, @PathVariable Long id) throws ApiException {
        // Same guard as toggleImported: the order must first be found under this company, or
        // toggleTestMode does not run.
        service.get(empresaId, id);
        service.toggleTestMode(id);
    }

}
