/*
 * CRUD endpoints for customer cards under /cliente/cartoes/{empresaId}, each guarded by
 * @PreAuthorize, which requires a per-action authority plus the OAuth2 read or write scope. Every
 * method passes its ids or request body straight to CartaoDoClienteService. Create and update both
 * call save, so the HTTP verb alone does not tell them apart here.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CartaoDoCliente;
import com.pelravik.omni.api.service.CartaoDoClienteService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cliente/cartoes/{empresaId}")
public class CartaoDoClienteResource extends BaseResource {

    @Autowired
    private CartaoDoClienteService service;

    /**
     * The extra /obter segment keeps this route apart from /{clienteId}, which would otherwise
     * also match a single id segment.
     */
    @GetMapping(value = "/{cartaoId}/obter")
    @PreAuthorize("hasAuthority('ROLE_CARTAO_CLIENTE_OBTER') and #oauth2.hasScope('read')")
    public CartaoDoCliente get(@PathVariable("cartaoId") final Long cartaoId) throws ApiException {
        return service.findById(cartaoId);
    }

    /**
     * Requires ROLE_CARTAO_CLIENTE_LISTAR and returns the cards the service finds for the customer
     * id in the path.
     */
    @GetMapping(value = "/{clienteId}")
    @PreAuthorize("hasAuthority('ROLE_CARTAO_CLIENTE_LISTAR') and #oauth2.hasScope('read')")
    public List<CartaoDoCliente> listUserCardsByCustomer(@PathVariable("empresaId") final Long companyId,
                                                         @PathVariable("clienteId") final Long customerId) {
        return service.findCardsByCustomer(customerId);
    }

    @PostMapping(value = "/")
    @PreAuthorize("hasAuthority('ROLE_CARTAO_CLIENTE_CRIAR') and #oauth2.hasScope('write')")
    public void create(@PathVariable("empresaId") final Long empresaId, @RequestBody final CartaoDoCliente cartaoDoCliente) throws ApiException {
        service.save(cartaoDoCliente);
    }

    @PutMapping(value = "/")
    @PreAuthorize("hasAuthority('ROLE_CARTAO_CLIENTE_EDITAR') and #oauth2.hasScope('write')")
    public void update(@PathVariable("empresaId") final Long empresaId, @RequestBody final CartaoDoCliente cartaoDoCliente) throws ApiException {
        service.save(cartaoDoCliente);
    }

    /**
     * The id in the last path segment, bound as enderecoId, is what gets handed to the service's
     * delete.
     */
    @DeleteMapping(value = "/{enderecoId}")
    @PreAuthorize("hasAuthority('ROLE_CARTAO_CLIENTE_EXCLUIR') and #oauth2.hasScope('write')")
    public void delete(@PathVariable("empresaId") final Long empresaId, @PathVariable("enderecoId") final Long enderecoId) throws ApiException {
        service.delete(enderecoId);
    }
}
