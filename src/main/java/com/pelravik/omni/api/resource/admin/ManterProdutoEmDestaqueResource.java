/*
 * Serves admin HTTP endpoints for a company's featured products (EmpresaProdutoEmDestaque),
 * mounted under a company id path segment and delegating to EmpresaProdutoEmDestaqueService. Each
 * mapped method needs a featured-product authority plus the OAuth2 read or write scope. Delete,
 * get, list, save and update catch ApiException, record it in the access log with the company id,
 * this entity type and an operation code, and rethrow it so the client still sees the failure.
 * Filter calls the service directly without logging.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.EmpresaProdutoEmDestaque;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.EmpresaProdutoEmDestaqueService;
import com.pelravik.omni.api.service.LogDeAcessoService;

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
@RequestMapping("/admin/produto-em-destaque/{empresaId}")
public class ManterProdutoEmDestaqueResource extends BaseResource implements BaseCrudResource<EmpresaProdutoEmDestaque, Long> {

    /**
     * Identifies this entity type in every access-log entry written by this controller.
     */
    private Entidade entidade = Entidade.EMPRESA_PRODUTO_EM_DESTAQUE;

    @Autowired
    private EmpresaProdutoEmDestaqueService service;

    @Autowired
    private LogDeAcessoService logService;

    @Override
    @DeleteMapping("/{id}")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_DESTAQUE_EXCLUIR') and #oauth2.hasScope('write')")
    public void delete(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
        try {
            // Deletion is by record id only; the company id is used only for the log entry when
            // deletion fails.
            service.delete(id);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.EXCLUSAO, e.getMessage());
            throw e;
        }
    }

    @Override
    @GetMapping("/{id}")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_DESTAQUE_OBTER') and #oauth2.hasScope('read')")
    public EmpresaProdutoEmDestaque get(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
        try {
            // The lookup receives the company id as well, so the service can limit the result to
            // that company.
            EmpresaProdutoEmDestaque destaque = service.findById(id, empresaId);
            return destaque;
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
            throw e;
        }
    }

    @Override
    @GetMapping("/filter")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_DESTAQUE_LISTAR') and #oauth2.hasScope('read')")
    public Page<EmpresaProdutoEmDestaque> filter(@PathVariable("empresaId") Long empresaId,
                                                 @RequestParam("search") String searchCriteria,
                                                 @RequestParam("numeroPagina") Integer numeroPagina,
                                                 @RequestParam("sortBy") List<String> sortBy,
                                                 @RequestParam("sortDirection") String sortDirection,
                                                 @RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {

        // Only the search and paging values are forwarded. Because the company id is not among
        // them, any per-company narrowing of the filter has to come from the search text.
        return service.filter(searchCriteria, numeroPagina, sortBy, sortDirection, entriesByPage);
    }

    @Override
    @GetMapping("/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_DESTAQUE_LISTAR') and #oauth2.hasScope('read')")
    public List<EmpresaProdutoEmDestaque> list(@PathVariable("empresaId") Long empresaId) throws ApiException {
        try {
            // Unlike filter, this read is limited by company. Its failures are logged as CONSULTA,
            // the same code used by get, so the log entry alone does not show which of the two
            // reads failed.
            return service.findAll(empresaId);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
            throw e;
        }
    }

    @Override
    @PostMapping("/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_DESTAQUE_CRIAR') and #oauth2.hasScope('write')")
    public void save(@PathVariable("empresaId") Long empresaId, @RequestBody EmpresaProdutoEmDestaque entity) throws ApiException {
        try {
            // Create and update both call service.save; which one happened shows only in the
            // operation code logged on failure.
            service.save(entity);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.INCLUSAO, e.getMessage());
            throw e;
        }
    }

    @Override
    @PutMapping("/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_DESTAQUE_EDITAR') and #oauth2.hasScope('write')")
    public void update(@PathVariable("empresaId") Long empresaId, @RequestBody EmpresaProdutoEmDestaque entity) throws ApiException {
        try {
            // Same call as save above; ALTERACAO marks a failure here as an edit rather than a
            // creation.
            service.save(entity);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.ALTERACAO, e.getMessage());
            throw e;
        }
    }
}
