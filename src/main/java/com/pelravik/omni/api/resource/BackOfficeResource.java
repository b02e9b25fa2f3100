/*
 * Back-office endpoints: a batch that closes open orders, plus calls that register and check MAC
 * addresses. finalizeOrders lists the open orders through PedidoService and reads each order's
 * company setting "config-finalizar-pedido-automaticamente". Only for companies where that setting
 * equals the boolean TRUE value does it set the order to FINALIZADO and save it through
 * finalizeOrder. The MAC endpoints store EnderecoMac rows and report whether a stored address is
 * active.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.pelravik.omni.api.enumeration.ValorConfiguracaoBooleano;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.EmpresaConfiguracao;
import com.pelravik.omni.api.model.entity.EnderecoMac;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.service.EmpresaService;
import com.pelravik.omni.api.service.EnderecoMacService;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.PedidoService;
import com.pelravik.omni.api.util.LoggerUtil;
import com.pelravik.omni.api.util.NullUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/backoffice")
public class BackOfficeResource {

    @Autowired
    private EmpresaService companyService;

    @Autowired
    private LogDeAcessoService logService;

    @Autowired
    private EnderecoMacService enderecoMacService;

    @Autowired
    private PedidoService orderService;

    /**
     * An ApiException at any step stops the loop, so orders after the failing one are not
     * processed in this run; the error is logged, recorded in the access log under id 0 for
     * Entidade.PEDIDO, and rethrown to the caller.
     */
    @GetMapping("/orders/finalize")
    public void finalizeOrders() throws ApiException {
        try {
            LoggerUtil.log("*** LISTAR PEDIDOS EM ABERTO PARA FINALIZACAO ***");
            final List<Pedido> orders = orderService.listOpenedOrders();
            int updatedOrders = 0;

            if (!CollectionUtils.isEmpty(orders)) {

                for (final Pedido order : orders) {

                    // The setting is read once per order, so several orders from the same company
                    // repeat the same lookup; a missing setting (null) counts as off.
                    final EmpresaConfiguracao config = companyService.getCompanyConfig(order.getEmpresa().getId(), "config-finalizar-pedido-automaticamente");

                    // Only an exact match with the value of ValorConfiguracaoBooleano.TRUE enables
                    // finalizing; any other stored value leaves the order untouched and out of
                    // updatedOrders.
                    if (NullUtil.isNotNull(config) && config.getValor().equals(ValorConfiguracaoBooleano.TRUE.getValor())) {
                        LoggerUtil.info(String.format("ATUALIZANDO PEDIDO No. %s...", order.getId()));

                        // The status is set before finalizeOrder, which receives the entity
                        // already marked FINALIZADO.
                        order.setSituacao(SituacaoDoPedido.FINALIZADO);
                        orderService.finalizeOrder(order);
                        LoggerUtil.info(String.format("PEDIDO No. %s FINALIZADO!", order.getId()));
                        updatedOrders++;
                    }
                }
                LoggerUtil.log(String.format("%s PEDIDO(S) FORAM ATUALIZADOS", updatedOrders));
                LoggerUtil.log("*** PEDIDOS FINALIZADOS COM SUCESSO! ***");
            } else {
                LoggerUtil.log("*** NENHUM PEDIDO PENDENTE DE FINALIZAÇÃO! ***");
            }

        } catch (final ApiException e) {
            LoggerUtil.error("!!! ERRO AO FINALIZAR PEDIDOS: " + e.getMessage() + " !!!");
            logService.save(0L, Entidade.PEDIDO, Operacao.ALTERACAO, e.getMessage());
            throw e;
        }
    }

    /**
     * The body is taken as raw request text and wrapped in a new EnderecoMac, so the whole body
     * string becomes the address, including any quotes the client sends around it.
     */
    @PostMapping("/send-mac-address")
    public void sendMacAddress(@RequestBody final String macAddress) throws ApiException {
        enderecoMacService.save(new EnderecoMac(macAddress));
    }

    /**
     * Unlike sendMacAddress, this accepts a whole EnderecoMac deserialized from the body, so the
     * client supplies its fields, such as ativo.
     */
    @PostMapping("/send-key")
    public void sendKey(@RequestBody final EnderecoMac macAddress) throws ApiException {
        enderecoMacService.save(macAddress);
    }

    @GetMapping("/verify-mac-address/{macAddress}")
    public Boolean verifyMacAddress(@PathVariable("macAddress") final String macAddress) throws ApiException {

        // An address that is not found yields false; a known address returns its own ativo flag.
        EnderecoMac address = enderecoMacService.findByMacAddress(macAddress);

        if (NullUtil.isNotNull(address)) {
            return address.getAtivo();
        }
        return false;
    }
}
