/*
 * Exposes read-only admin endpoints for plans: one returns a single plan by id, the other lists
 * plan choices as DataOption entries. Both delegate to PlanoService and require a plan authority
 * plus the OAuth2 read scope. The remaining BaseCrudResource methods have no request mappings in
 * this class.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Plano;
import com.pelravik.omni.api.model.entity.dto.DataOption;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.PlanoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/planos")
public class ManterPlanoResource implements BaseCrudResource<Plano, Long> {

    @Autowired
    private PlanoService service;

    @Override
    @GetMapping("{empresaId}/{id}")
    @PreAuthorize("hasAuthority('ROLE_PLANO_OBTER') and #oauth2.hasScope('read')")
    public Plano get(@PathVariable Long empresaId, @PathVariable Long id) throws ApiException {
        // Only the plan id is passed; the company id from the path is bound but plays no part in
        // the lookup.
        return service.findById(id);
    }

    @Override
    public List<Plano> list(Long empresaId) throws ApiException {
        return null;
    }

    @GetMapping("opcoes")
    @PreAuthorize("hasAuthority('ROLE_PLANO_LISTAR') and #oauth2.hasScope('read')")
    public List<DataOption> listPlanOptions() throws ApiException {
        // Returns the service's option list as is, with no company id involved.
        return service.listPlanOptions();
    }

    @Override
    public void save(Long empresaId, Plano entity) throws ApiException {

    }

    @Override
    public void update(Long empresaId, Plano entity) throws ApiException {

    }

    @Override
    public void delete(Long empresaId, Long id) throws ApiException {

    }

    @Override
    public Page<Plano> filter(Long empresaId, String search, Integer numeroPagina, List<String> sortBy, String sortDirection, Integer entriesByPage) throws ApiException {
        return null;
    }
}
