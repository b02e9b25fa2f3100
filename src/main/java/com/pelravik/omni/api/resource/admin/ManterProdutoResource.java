/*
 * Serves admin HTTP endpoints for a company's products, mounted under a company id path segment
 * and delegating to ProdutoService. Besides single-record create, read, update and delete, it
 * offers bulk edits (all fields, regular prices, pizza prices), a reset of the company's products
 * and an option list grouped by category. Each mapped method needs a product authority plus the
 * OAuth2 read or write scope. Most calls catch ApiException, log it with the company id, this
 * entity type and an operation code, then rethrow it; filter, the grouped option list and reset
 * call the service without logging.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.model.entity.dto.DataOptionGroup;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.ProdutoService;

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
@RequestMapping("/admin/produtos/{empresaId}")
public class ManterProdutoResource extends BaseResource implements BaseCrudResource<Produto, Long> {

    /**
     * Marks every access-log entry from this controller as a product entry.
     */
    private Entidade entidade = Entidade.PRODUTO;

    @Autowired
    private LogDeAcessoService logService;

    @Autowired
    private ProdutoService service;

    @Override
    @DeleteMapping("/{id}")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_EXCLUIR') and #oauth2.hasScope('write')")
    public void delete(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
        try {
            // The record id alone drives deletion; the company id matters only for the failure log
            // entry.
            service.delete(id);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.EXCLUSAO, e.getMessage());
            throw e;
        }
    }

    @Override
    @GetMapping("/filter")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_LISTAR') and #oauth2.hasScope('read')")
    public Page<Produto> filter(@PathVariable("empresaId") Long empresaId, @RequestParam String search,
                                @RequestParam Integer numeroPagina, @RequestParam("sortBy") List<String> sortBy,
                                @RequestParam("sortDirection") String sortDirection,
                                @RequestParam("entriesByPage") Integer entriesByPage) {
        // Only products not marked as deleted
        search += "@@".concat("excluido:false");
        // The appended criterion always follows the caller's text, so a search of "nome:pizza"
        // reaches the service as "nome:pizza@@excluido:false". The company id is not forwarded.
        return service.filter(search, numeroPagina, sortBy, sortDirection, entriesByPage);
    }

    @Override
    @GetMapping("/{id}")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_OBTER') and #oauth2.hasScope('read')")
    public Produto get(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
        try {
            // Passing the company id lets the service limit the lookup to products of that
            // company.
            return service.findById(id, empresaId);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
            throw e;
        }
    }

    @Override
    @GetMapping("/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_LISTAR') and #oauth2.hasScope('read')")
    public List<Produto> list(@PathVariable("empresaId") Long empresaId) throws ApiException {
        try {
            // Failures are logged as CONSULTA, the same code get uses, so the log does not
            // separate a single read from a listing.
            return service.findAll(empresaId);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.CONSULTA, e.getMessage());
            throw e;
        }
    }

    @GetMapping("/options/category")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_LISTAR') and #oauth2.hasScope('read')")
    public List<DataOptionGroup> listAllProductsDataOptionGroupedByCategory(@PathVariable Long empresaId) throws ApiException {
        // The grouping by category is built by the service; this method adds no logging on
        // failure.
        return service.listProductsDataOptionGroupByCategory(empresaId);
    }

    @PutMapping("/reset-products")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_EDITAR') and #oauth2.hasScope('write')")
    public void resetProducts(@PathVariable("empresaId") Long empresaId) throws ApiException {
        // A PUT with no body; the company id is the only input, and a failing ApiException reaches
        // the client without an access-log entry.
        service.resetProducts(empresaId);
    }

    @Override
    @PostMapping("/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_CRIAR') and #oauth2.hasScope('write')")
    public void save(@PathVariable("empresaId") Long empresaId, @RequestBody Produto produto) throws ApiException {
        try {
            // Both save and update call service.save; the path and the logged operation code
            // (INCLUSAO here) are what set them apart.
            service.save(produto);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.INCLUSAO, e.getMessage());
            throw e;
        }
    }

    @Override
    @PutMapping("/")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_EDITAR') and #oauth2.hasScope('write')")
    public void update(@PathVariable("empresaId") Long empresaId, @RequestBody Produto produto) throws ApiException {
        try {
            // Same service call as save; a failure here is logged as ALTERACAO instead of
            // INCLUSAO.
            service.save(produto);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.ALTERACAO, e.getMessage());
            throw e;
        }
    }

    @PutMapping("/update-all")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_EDITAR') and #oauth2.hasScope('write')")
    public void updateAll(@PathVariable("empresaId") Long empresaId, @RequestBody List<Produto> produtos) throws ApiException {
        try {
            // This bulk edit passes the company id together with the list, unlike the two price
            // updates below, which pass only the list.
            service.updateAll(empresaId, produtos);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.ALTERACAO, e.getMessage());
            throw e;
        }
    }

    @PutMapping("/update/prices/common")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_EDITAR') and #oauth2.hasScope('write')")
    public void updatePrices(@PathVariable("empresaId") Long empresaId, @RequestBody List<Produto> produtos) throws ApiException {
        try {
            // Regular price updates use the same ALTERACAO code as every other edit, so log
            // entries alone do not show which bulk endpoint failed.
            service.updatePrices(produtos);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.ALTERACAO, e.getMessage());
            throw e;
        }
    }

    @PutMapping("/update/prices/pizza")
    @PreAuthorize("hasAuthority('ROLE_ADMIN_PRODUTO_EDITAR') and #oauth2.hasScope('write')")
    public void updatePizzaPrices(@PathVariable("empresaId") Long empresaId, @RequestBody List<Produto> produtos) throws ApiException {
        try {
            // Pizza prices go to a separate service method from regular prices; failures are
            // logged exactly as in updatePrices.
            service.updatePizzaPrices(produtos);
        } catch (ApiException e) {
            logService.save(empresaId, entidade, Operacao.ALTERACAO, e.getMessage());
            throw e;
        }
    }
}
