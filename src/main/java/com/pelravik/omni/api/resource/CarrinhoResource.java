/*
 * Read-only cart endpoints that supply customization data for building an order: category
 * customizations, product customizations and the option values of each. Each method passes its
 * path or query parameter straight to PedidoService, CatalogoService or
 * PersonalizacaoDeProdutoService and returns the list unchanged. The companyId from the base path
 * reaches only the two category endpoints.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Personalizacao;
import com.pelravik.omni.api.model.entity.PersonalizacaoDeProduto;
import com.pelravik.omni.api.model.entity.ValorDaPersonalizacao;
import com.pelravik.omni.api.service.CatalogoService;
import com.pelravik.omni.api.service.PedidoService;
import com.pelravik.omni.api.service.PersonalizacaoDeProdutoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/carrinho/{companyId}")
public class CarrinhoResource extends BaseResource {

    @Autowired
    private CatalogoService service;

    @Autowired
    private PedidoService pedidoService;

    @Autowired
    private PersonalizacaoDeProdutoService customizationProductService;

    /**
     * Category customizations come from PedidoService, keyed by company and the categoriaId query
     * parameter, for example /carrinho/7/personalizacoes-categoria?categoriaId=3.
     */
    @GetMapping(value = "/personalizacoes-categoria")
    public List<Personalizacao> obterPersonalizacoes(@PathVariable("companyId") final Long empresaId,
                                                     @RequestParam final Long categoriaId) throws ApiException {
        return pedidoService.getCustomizations(empresaId, categoriaId);
    }

    /**
     * Marked deprecated but still served; it delegates to the promotion variant in CatalogoService
     * rather than to PedidoService.
     */
    @Deprecated
    @GetMapping(value = "/personalizacoes-categoria/promocao")
    public List<Personalizacao> obterPersonalizacoesParaPromocao(@PathVariable("companyId") final Long empresaId,
                                                                 @RequestParam final Long categoriaId) throws ApiException {
        return service.getCustomizationsForPromotion(empresaId, categoriaId);
    }

    /**
     * Product-level customizations come from the ...ToCatalog service method, with the product id
     * taken from the path.
     */
    @GetMapping(value = "/personalizacoes-produtos/{productId}")
    public List<PersonalizacaoDeProduto> getCustomizationsProducts(@PathVariable final Long productId) throws ApiException {
        return customizationProductService.findByProductIdToCatalog(productId);
    }

    /**
     * Values for a category customization are looked up by the personalizacaoId query parameter,
     * while the product variant below takes its id from the path.
     */
    @GetMapping(value = "/valores-personalizacoes")
    public List<ValorDaPersonalizacao> obterValoresPersonalizacoes(@RequestParam final Long personalizacaoId) {
        return pedidoService.getCustomizationValues(personalizacaoId);
    }

    @GetMapping(value = "/valores-personalizacoes-produtos/{productCustomizationId}")
    public List<ValorDaPersonalizacao> getProductCustomizationValues(@PathVariable final Long productCustomizationId) {
        return customizationProductService.findByProductCustomizationIdToCatalog(productCustomizationId);
    }
}
