/*
 * Serves admin REST endpoints for Promocao records under a company id taken from the path. Each
 * handler is guarded by a Spring Security authority plus an OAuth2 read or write scope, and
 * delegates to PromocaoService. All handlers except filter wrap the service call in a try. When
 * the service throws ApiException, the catch records the company id, this resource's Entidade, an
 * Operacao matching the action and the exception message through LogDeAcessoService. It then
 * rethrows the exception, so the client still receives the error. Create and update both end in
 * the same service save call.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Promocao;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.PromocaoService;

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
@RequestMapping("/admin/promocoes/{empresaId}")
public class ManterPromocaoResource extends BaseResource implements BaseCrudResource<Promocao, Long> {

    /**
     * Entity tag passed with every failure log entry written by this controller; no shown code
     * reassigns it.
     */
    private Entidade entidade = Entidade.PROMOCAO;

    @Autowired
    private PromocaoService service;

    @Autowired
    private LogDeAcessoService logService;

    /**
     * Deletes by id alone; the company id from the path is used only for the log entry written on
     * failure.
     */
    @DeleteMapping(value = "/{id}")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PROMOCAO_EXCLUIR') and #oauth2.hasScope('write')")
    @Override
    public void delete(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
        try {
            this.service.delete(id);
        } catch (ApiException e) {
            this.logService.save(empresaId, entidade, Operacao.EXCLUSAO, e.getMessage());
            // Rethrowing after the log call keeps the ApiException as the request's outcome. Only
            // ApiException is caught, so exceptions of other types pass through without a log
            // entry.
            throw e;
        }
    }

    /**
     * Passes both the id and the path's company id to findById; failures are logged as CONSULTA.
     */
    @GetMapping(value = "/{id}")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PROMOCAO_OBTER') and #oauth2.hasScope('read')")
    @Override
    public Promocao get(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
        try {
            return this.service.findById(id, empresaId);
        } catch (ApiException e) {
            this.logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
            throw e;
        }
    }

    /**
     * Reached at /full/{id} under the same OBTER authority as get, but calls findFullById with the
     * id only; failures are logged as CONSULTA.
     */
    @GetMapping(value = "/full/{id}")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PROMOCAO_OBTER') and #oauth2.hasScope('read')")
    public Promocao getFull(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
        try {
            return this.service.findFullById(id);
        } catch (ApiException e) {
            this.logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
            throw e;
        }
    }

    @GetMapping(value = "/filter")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PROMOCAO_LISTAR') and #oauth2.hasScope('read')")
    @Override
    public Page<Promocao> filter(@PathVariable("empresaId") Long empresaId,
                                 @RequestParam("search") String searchCriteria,
                                 @RequestParam("numeroPagina") Integer numeroPagina,
                                 @RequestParam("sortBy") List<String> sortBy,
                                 @RequestParam("sortDirection") String sortDirection,
                                 @RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {
        // Only the query parameters reach the service, and a failure here writes no log entry.
        return this.service.filter(searchCriteria, numeroPagina, sortBy, sortDirection, entriesByPage);
    }

    /**
     * Lists promotions for the company in the path; failures are logged as CONSULTA.
     */
    @GetMapping(value = "/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PROMOCAO_LISTAR') and #oauth2.hasScope('read')")
    @Override
    public List<Promocao> list(@PathVariable("empresaId") Long empresaId) throws ApiException {
        try {
            return this.service.findAll(empresaId);
        } catch (ApiException e) {
            this.logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
            throw e;
        }
    }

    /**
     * Creation saves the body as sent; the company id is used only for the INCLUSAO log entry on
     * failure.
     */
    @PostMapping(value = "/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PROMOCAO_CRIAR') and #oauth2.hasScope('write')")
    @Override
    public void save(@PathVariable("empresaId") Long empresaId, @RequestBody Promocao entity) throws ApiException {
        try {
            this.service.save(entity);
        } catch (ApiException e) {
            this.logService.save(empresaId, entidade, Operacao.INCLUSAO, e.getMessage());
            throw e;
        }
    }

    /**
     * PUT /{promocaoId}/ativacao calls toggleActivation with promocaoId alone; failures are logged
     * as ALTERACAO.
     */
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PROMOCAO_EDITAR') and #oauth2.hasScope('write')")
    @PutMapping("/{promocaoId}/ativacao")
    public void toggleActivation(@PathVariable("empresaId") Long empresaId, @PathVariable("promocaoId") Long promocaoId) throws ApiException {
        try {
            this.service.toggleActivation(promocaoId);
        } catch (ApiException e) {
            this.logService.save(empresaId, entidade, Operacao.ALTERACAO, e.getMessage());
            throw e;
        }
    }

    /**
     * Update makes the same service save call as creation. The two differ only in HTTP method,
     * required authority and the Operacao logged on failure (ALTERACAO here).
     */
    @PutMapping(value = "/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PROMOCAO_EDITAR') and #oauth2.hasScope('write')")
    @Override
    public void update(@PathVariable("empresaId") Long empresaId, @RequestBody Promocao entity) throws ApiException {
        try {
            this.service.save(entity);
        } catch (ApiException e) {
            this.logService.save(empresaId, entidade, Operacao.ALTERACAO, e.getMessage());
            throw e;
        }
    }
}
