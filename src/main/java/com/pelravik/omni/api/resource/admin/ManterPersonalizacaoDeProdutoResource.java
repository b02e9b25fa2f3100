/*
 * Serves admin REST endpoints, under a per-company path, to list, page, read, create, update and
 * delete product customizations (PersonalizacaoDeProduto). Each one needs a named authority plus
 * an OAuth2 read or write scope. Every service call receives the company id, except findById.
 * Failures from delete, get, save and update are written to LogDeAcessoService with this entity
 * tag and the matching operation, then rethrown. filter and list pass results through without
 * logging.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.PersonalizacaoDeProduto;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.PersonalizacaoDeProdutoService;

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
@RequestMapping("/admin/personalizacoes-produtos/{empresaId}")
public class ManterPersonalizacaoDeProdutoResource implements BaseCrudResource<PersonalizacaoDeProduto, Long> {

    /**
     * Entity tag written into every access-log entry this resource records.
     */
    private Entidade entidade = Entidade.PERSONALIZACAO_DE_PRODUTO;

    @Autowired
    private LogDeAcessoService logService;

    @Autowired
    private PersonalizacaoDeProdutoService service;

    @PreAuthorize("hasAuthority('ROLE_ADMIN_PERSONALIZACAO_EXCLUIR') and #oauth2.hasScope('write')")
    @DeleteMapping("/{id}")
    @Override
    public void delete(@PathVariable Long empresaId, @PathVariable("id") Long id) throws ApiException {

        try {
            // Company id and customization id both go to the service; a failure is logged as
            // EXCLUSAO and rethrown.
            service.delete(empresaId, id);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.EXCLUSAO, e.getMessage());
            throw e;
        }
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_PERSONALIZACAO_LISTAR') and #oauth2.hasScope('read')")
    @GetMapping("/filter")
    @Override
    public Page<PersonalizacaoDeProduto> filter(@PathVariable(value = "empresaId") Long empresaId, @RequestParam("search") String searchCriteria, @RequestParam("numeroPagina") Integer currentPage, @RequestParam("sortBy") List<String> sortBy, @RequestParam("sortDirection") String sortDirection, @RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {
        // The company id is passed as its own argument rather than added to the search text, and
        // the search string goes through unchanged.
        return service.filter(empresaId, searchCriteria, currentPage, sortBy, sortDirection, entriesByPage);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_PERSONALIZACAO_OBTER') and #oauth2.hasScope('read')")
    @GetMapping("/{id}")
    @Override
    public PersonalizacaoDeProduto get(@PathVariable(value = "empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
        try {
            // The result is discarded. This call runs first so that an ApiException from it stops
            // the request before findById, which takes only the id, and both failures are logged
            // as CONSULTA.
            service.get(empresaId, id);
            PersonalizacaoDeProduto customizationProduct = service.findById(id);
            return customizationProduct;
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
            throw e;
        }
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_PERSONALIZACAO_LISTAR') and #oauth2.hasScope('read')")
    @GetMapping("/find-all")
    @Override
    public List<PersonalizacaoDeProduto> list(@PathVariable(value = "empresaId") Long empresaId) throws ApiException {
        // Returns the company's full list from /find-all, with no paging.
        return service.list(empresaId);
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_PERSONALIZACAO_CRIAR') and #oauth2.hasScope('write')")
    @PostMapping(value = "/")
    @Override
    public void save(@PathVariable(value = "empresaId") Long empresaId, @RequestBody PersonalizacaoDeProduto entity) throws ApiException {
        try {
            // Same service.save(empresaId, entity) call as update; only the logged operation,
            // INCLUSAO here, differs.
            service.save(empresaId, entity);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.INCLUSAO, e.getMessage());
            throw e;
        }
    }

    @PreAuthorize("hasAuthority('ROLE_ADMIN_PERSONALIZACAO_EDITAR') and #oauth2.hasScope('write')")
    @PutMapping("/")
    @Override
    public void update(@PathVariable(value = "empresaId") Long empresaId, @RequestBody PersonalizacaoDeProduto entity) throws ApiException {
        try {
            // A failure here is logged as ALTERACAO instead of INCLUSAO; otherwise this matches
            // save.
            service.save(empresaId, entity);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.ALTERACAO, e.getMessage());
            throw e;
        }
    }

}
