/*
 * Exposes a single GET that looks up a PersonalizacaoDeProduto by id under a company-scoped path
 * and hands back whatever PersonalizacaoDeProdutoService finds.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.PersonalizacaoDeProduto;
import com.pelravik.omni.api.service.PersonalizacaoDeProdutoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/personalizacoes-produtos/{empresaId}")
public class PersonalizacaoDeProdutoResource {

    @Autowired
    private PersonalizacaoDeProdutoService service;

    /**
     * The {empresaId} segment from the class mapping must be present in the URL, but it is never
     * bound, so only the trailing id reaches the service and results are not filtered by company.
     */
    @GetMapping("/{id}")
    private PersonalizacaoDeProduto get(@PathVariable Long id) throws ApiException {
        return service.findById(id);
    }

}
