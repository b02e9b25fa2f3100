/*
 * Serves admin HTTP endpoints for Personalizacao records scoped by a company id in the base path,
 * and each one delegates to PersonalizacaoService. Guarded methods need both a specific authority
 * and an OAuth2 scope: read for queries, write for changes. Delete, get, save and update wrap
 * their service call so that an ApiException is first written to LogDeAcessoService, tagged with
 * the company id, this entity type and an operation code, and then rethrown unchanged to the
 * client. Listing, filtering and the sub-product check call the service directly and write no log
 * entry.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Personalizacao;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.PersonalizacaoService;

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
@RequestMapping("/admin/personalizacoes/{empresaId}")
public class ManterPersonalizacaoResource extends BaseResource implements BaseCrudResource<Personalizacao, Long> {

    /**
     * Stamped on every access-log entry written by this controller, so failures here can be told
     * apart from those of other entities.
     */
    private Entidade entidade = Entidade.PERSONALIZACAO;

    @Autowired
    private LogDeAcessoService logService;

    @Autowired
    private PersonalizacaoService service;

    /**
     * Answers from the category id alone; the company id in the base path must appear in the URL
     * but is not read by this method.
     */
    @GetMapping("/{categoryId}/has-subproduct")
    public boolean customizationHasSubProduct(@PathVariable Long categoryId) throws ApiException {
        return service.customizationByCategoryHasSubProduct(categoryId);
    }

    @Override
    @DeleteMapping("/{id}")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PERSONALIZACAO_EXCLUIR') and #oauth2.hasScope('write')")
    public void delete(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {

        // Only ApiException is caught. Logging happens before the rethrow, so the entry is stored
        // even though the request still fails with the same exception; other exception types
        // propagate without a log entry.
        try {
            service.delete(id);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.EXCLUSAO, e.getMessage());
            throw e;
        }
    }

    @GetMapping("/{id}")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PERSONALIZACAO_OBTER') and #oauth2.hasScope('read')")
    @Override
    public Personalizacao get(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {

        try {
            // Both the record id and the company id go to the service, so the lookup can be
            // limited to the given company.
            Personalizacao cusomization = service.findById(id, empresaId);
            return cusomization;
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
            throw e;
        }
    }

    @GetMapping("/find-all")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PERSONALIZACAO_LISTAR') and #oauth2.hasScope('read')")
    @Override
    public List<Personalizacao> list(@PathVariable("empresaId") Long empresaId) {
        // Unlike get, a failure here is not caught, so nothing is written to the access log.
        return service.findAll(empresaId);
    }

    @PostMapping("/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PERSONALIZACAO_CRIAR') and #oauth2.hasScope('write')")
    @Override
    public void save(@PathVariable("empresaId") Long empresaId, @RequestBody Personalizacao entity) throws ApiException {

        try {
            // POST and PUT both end in service.save; the only difference between them here is the
            // operation code logged on failure, INCLUSAO here and ALTERACAO in update.
            service.save(entity);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.INCLUSAO, e.getMessage());
            throw e;
        }
    }

    @PutMapping("/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PERSONALIZACAO_EDITAR') and #oauth2.hasScope('write')")
    @Override
    public void update(@PathVariable("empresaId") Long empresaId, @RequestBody Personalizacao entity) throws ApiException {
        try {
            service.save(entity);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.ALTERACAO, e.getMessage());
            throw e;
        }
    }

    @GetMapping("/filter")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PERSONALIZACAO_LISTAR') and #oauth2.hasScope('read')")
    @Override
    public Page<Personalizacao> filter(@PathVariable("empresaId") Long empresaId,
                                       @RequestParam("search") String searchCriteria,
                                       @RequestParam("numeroPagina") Integer numeroPagina,
                                       @RequestParam("sortBy") List<String> sortBy,
                                       @RequestParam("sortDirection") String sortDirection,
                                       @RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {

        // Only the search text and paging values reach the service. All five query parameters are
        // required, so Spring rejects a request missing any of them before this method runs.
        return service.filter(searchCriteria, numeroPagina, sortBy, sortDirection, entriesByPage);
    }
}
