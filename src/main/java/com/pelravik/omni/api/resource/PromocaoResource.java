/*
 * Exposes a company's promotions: the promotion catalogue list, one promotion picked from that
 * catalogue, and a lookup of one promotion by id. Each handler is a direct call into
 * PromocaoService, and both list routes return the same data.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Promocao;
import com.pelravik.omni.api.service.PromocaoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/promocoes/{empresaId}")
public class PromocaoResource {

    @Autowired
    private PromocaoService service;

    /**
     * The bare company path gives the same result as "/catalogo", because both call
     * getPromotionCatalogList with the company id.
     */
    @GetMapping
    public List<Promocao> list(@PathVariable("empresaId") Long empresaId) throws ApiException {
        return service.getPromotionCatalogList(empresaId);
    }

    @GetMapping("/catalogo")
    public List<Promocao> listPromotionCatalog(@PathVariable("empresaId") Long empresaId) throws ApiException {
        return service.getPromotionCatalogList(empresaId);
    }

    /**
     * Passes both the company and the promotion id, so the service can resolve the promotion
     * within that company's catalogue.
     */
    @GetMapping("/catalogo/{promocaoId}")
    public Promocao getSelectedPromotionFromCatalog(@PathVariable("empresaId") Long empresaId,
                                                    @PathVariable("promocaoId") Long promocaoId) throws ApiException {
        return service.getSelectedPromotionFromCatalog(empresaId, promocaoId);
    }

    /**
     * The literal "catalogo" segment outranks this pattern, so "/catalogo" never lands here. Only
     * the promotion id is bound, and the lookup goes through findActivePromotionById.
     */
    @GetMapping("/{promocaoId}")
    public Promocao get(@PathVariable("promocaoId") Long promocaoId) throws ApiException {
        return service.findActivePromotionById(promocaoId);
    }
}
