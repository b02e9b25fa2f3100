/*
 * Serves admin REST endpoints for Segmento records under a company id path. The delete, filter,
 * get and list handlers each carry a request mapping and a PreAuthorize check combining an
 * authority with an OAuth2 scope. Delete is the only handler that logs an ApiException through
 * LogDeAcessoService before rethrowing it. Filter, get and list return the SegmentoService result
 * directly.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Segmento;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.SegmentoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/segmentos/{empresaId}")
public class ManterSegmentoResource implements BaseCrudResource<Segmento, Long> {
    /**
     * Entity tag sent with the log entry written when delete fails.
     */
    private Entidade entidade = Entidade.SEGMENTO;

    @Autowired
    private SegmentoService service;

    @Autowired
    private LogDeAcessoService logService;

    @Override
    @DeleteMapping("/{id}")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_SEGMENTO_EXCLUIR') and #oauth2.hasScope('write')")
    public void delete(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
        try {
            this.service.delete(id);
        } catch (ApiException e) {
            this.logService.save(empresaId, entidade, Operacao.EXCLUSAO, e.getMessage());
            throw e;
        }
    }

    @Override
    @GetMapping("/filter")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_SEGMENTO_LISTAR') and #oauth2.hasScope('read')")
    public Page<Segmento> filter(@PathVariable("empresaId") Long empresaId, @RequestParam("search") String search,
            @RequestParam("numeroPagina") Integer numeroPagina, @RequestParam("sortBy") List<String> sortBy,
            @RequestParam("sortDirection") String sortDirection, @RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {
        // The query parameters go to the service unchanged, without the company id.
        return this.service.filter(search, numeroPagina, sortBy, sortDirection, entriesByPage);
    }

    @Override
    @GetMapping("/{id}")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_SEGMENTO_OBTER') and #oauth2.hasScope('read')")
    public Segmento get(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
        // Fetches by id alone; the company id from the path is not used.
        return this.service.findById(id);
    }

    @Override
    @GetMapping("/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_SEGMENTO_LISTAR') and #oauth2.hasScope('read')")
    public List<Segmento> list(Long empresaId) throws ApiException {
        // The service is asked for the list with null instead of empresaId, so the result does not
        // depend on the company id.
        return this.service.findAll(null);
    }

    @Override
    public void save(Long empresaId, Segmento entity) throws ApiException {

    }

    @Override
    public void update(Long empresaId, Segmento entity) throws ApiException {

    }
}
