/*
 * Serves admin REST endpoints for Recado records under a company id path, each guarded by a Spring
 * Security authority and an OAuth2 read or write scope. Handlers call RecadoService directly with
 * no try/catch, so every exception goes to the caller and nothing is logged. The company id
 * reaches the service on get, on list and on the lookup inside delete. In filter, it is folded
 * into the search text.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Recado;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.RecadoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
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
@RequestMapping("/admin/recado/{empresaId}")
public class ManterRecadoResource extends BaseResource implements BaseCrudResource<Recado, Long> {
    @Autowired
    private RecadoService recadoService;

    @Override
    @DeleteMapping(value = "/{id}")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_RECADO_EXCLUIR') and #oauth2.hasScope('write')")
    public void delete(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
        // The lookup by id and company runs first, so an ApiException from it ends the request
        // before delete(id) is reached. The delete call itself receives only the id.
        this.recadoService.findById(id, empresaId);
        this.recadoService.delete(id);
    }

    @Override
    @GetMapping(value = "/{id}")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_RECADO_OBTER') and #oauth2.hasScope('read')")
    public Recado get(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
        // The company id is forwarded with the id, so the service can match the record against the
        // path's company.
        return this.recadoService.findById(id, empresaId);
    }

    @Override
    @GetMapping(value = "/filter")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_RECADO_LISTAR') and #oauth2.hasScope('read')")
    public Page<Recado> filter(@PathVariable("empresaId") Long empresaId,
                               @RequestParam("search") String search,
                               @RequestParam("numeroPagina") Integer numeroPagina,
                               @RequestParam("sortBy") List<String> sortBy,
                               @RequestParam("sortDirection") String sortDirection,
                               @RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {
        // Appends the path's company as an extra clause joined by "@@". For example, search
        // "titulo:abc" with empresaId 7 becomes "titulo:abc@@empresaId:7", so the service receives
        // the company inside the search string.
        search += "@@".concat("empresaId:" + empresaId);
        return recadoService.filter(search, numeroPagina, sortBy, sortDirection, entriesByPage);
    }

    @Override
    @GetMapping(value = "/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_RECADO_LISTAR') and #oauth2.hasScope('read')")
    public List<Recado> list(@PathVariable("empresaId") Long empresaId) throws ApiException {
        // Lists by the company id from the path.
        return this.recadoService.findAll(empresaId);
    }

    @Override
    @PostMapping(value = "/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_RECADO_CRIAR') and #oauth2.hasScope('write')")
    public void save(@PathVariable("empresaId") Long empresaId, @RequestBody Recado recado) throws ApiException {
        // Saves the body as sent; empresaId is not passed to the service.
        this.recadoService.save(recado);
    }

    @Override
    @PutMapping(value = "/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_RECADO_EDITAR') and #oauth2.hasScope('write')")
    public void update(@PathVariable("empresaId") Long empresaId, @RequestBody Recado recado) throws ApiException {
        // Update shares the save call used by creation; only the HTTP method and required
        // authority differ.
        this.recadoService.save(recado);
    }
}
