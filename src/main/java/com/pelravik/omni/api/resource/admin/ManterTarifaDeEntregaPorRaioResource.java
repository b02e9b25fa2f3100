/*
 * Serves admin REST endpoints for TarifaDeEntregaPorRaio records under a company id path, each
 * guarded by a Spring Security authority and an OAuth2 read or write scope. Every handler but
 * filter wraps its TarifaDeEntregaPorRaioService call in a try. On ApiException, that try logs the
 * company id, this resource's Entidade, the action's Operacao and the message through
 * LogDeAcessoService, then rethrows it. Create and update both end in service.save. List, create
 * and update are mapped to "/" under the class path.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.TarifaDeEntregaPorRaio;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.TarifaDeEntregaPorRaioService;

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
@RequestMapping("/admin/tarifa-entrega-por-raio/{empresaId}")
public class ManterTarifaDeEntregaPorRaioResource implements BaseCrudResource<TarifaDeEntregaPorRaio, Long> {

    /**
     * Entity tag written with every failure log entry from this controller.
     */
    private Entidade entidade = Entidade.TARIFA_DE_ENTREGA_POR_RAIO;

    @Autowired
    private LogDeAcessoService logService;

    @Autowired
    private TarifaDeEntregaPorRaioService service;

    @Override
    @DeleteMapping("/{id}")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_TARIFA_ENTREGA_POR_RAIO_EXCLUIR') and #oauth2.hasScope('write')")
    public void delete(@PathVariable Long empresaId, @PathVariable Long id) throws ApiException {
        try {
            // Deletes by id only; the company id is used for the EXCLUSAO log entry.
            this.service.delete(id);
        } catch (ApiException e) {
            logService.save(empresaId, this.entidade, Operacao.EXCLUSAO, e.getMessage());
            // The rethrow keeps the ApiException as the response after logging. Other exception
            // types are not caught and are not logged.
            throw e;
        }
    }

    @Override
    @GetMapping("/filter")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_TARIFA_ENTREGA_POR_RAIO_LISTAR') and #oauth2.hasScope('read')")
    public Page<TarifaDeEntregaPorRaio> filter(@PathVariable Long empresaId, @RequestParam String search, @RequestParam Integer numeroPagina, @RequestParam List<String> sortBy, @RequestParam String sortDirection, @RequestParam Integer entriesByPage) throws ApiException {
        // Forwards the query parameters unchanged, without the company id, and logs nothing on
        // failure.
        return this.service.filter(search, numeroPagina, sortBy, sortDirection, entriesByPage);
    }

    @Override
    @GetMapping("/{id}")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_TARIFA_ENTREGA_POR_RAIO_OBTER') and #oauth2.hasScope('read')")
    public TarifaDeEntregaPorRaio get(@PathVariable Long empresaId, @PathVariable Long id) throws ApiException {
        try {
            // Looks up by id alone; failures are logged as CONSULTA and rethrown.
            return this.service.findById(id);
        } catch (ApiException e) {
            logService.save(empresaId, this.entidade, Operacao.CONSULTA, e.getMessage());
            throw e;
        }
    }

    @Override
    @GetMapping("/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_TARIFA_ENTREGA_POR_RAIO_LISTAR') and #oauth2.hasScope('read')")
    public List<TarifaDeEntregaPorRaio> list(@PathVariable Long empresaId) throws ApiException {
        try {
            // The path's company id is passed to findAll; failures are logged as CONSULTA.
            return this.service.findAll(empresaId);
        } catch (ApiException e) {
            logService.save(empresaId, this.entidade, Operacao.CONSULTA, e.getMessage());
            throw e;
        }
    }

    @Override
    @PostMapping("/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_TARIFA_ENTREGA_POR_RAIO_CRIAR') and #oauth2.hasScope('write')")
    public void save(@PathVariable Long empresaId, @RequestBody TarifaDeEntregaPorRaio entity) throws ApiException {
        try {
            // Creation saves the body as sent; the company id serves only the INCLUSAO log entry.
            this.service.save(entity);
        } catch (ApiException e) {
            logService.save(empresaId, this.entidade, Operacao.INCLUSAO, e.getMessage());
            throw e;
        }
    }

    @Override
    @PutMapping("/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_TARIFA_ENTREGA_POR_RAIO_EDITAR') and #oauth2.hasScope('write')")
    public void update(@PathVariable Long empresaId, @RequestBody TarifaDeEntregaPorRaio entity) throws ApiException {
        try {
            // Update reuses the save call used by creation, logging ALTERACAO instead of INCLUSAO
            // when it fails.
            this.service.save(entity);
        } catch (ApiException e) {
            logService.save(empresaId, this.entidade, Operacao.ALTERACAO, e.getMessage());
            throw e;
        }
    }
}
