/*
 * Serves product queries for one company. Every route shares the {empresaId} prefix, and each
 * handler passes its path and query values straight to ProdutoService, returning the service
 * result as the response body. The two paginated filters differ from the rest: they fold the
 * company, and for offers an extra flag, into the free-text search string rather than passing them
 * as separate arguments. Errors surface as ApiException from the service.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.service.ProdutoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/produtos/{empresaId}")
public class ProdutoResource {

    @Autowired
    private ProdutoService service;

    /**
     * Spring ranks the literal "filtro" segment above the "{produtoId}" pattern, so this route is
     * not captured by obter. All six query parameters are required; a missing one is rejected
     * before the method runs.
     */
    @GetMapping("/filtro")
    public Page<Produto> filter(@PathVariable("empresaId") Long empresaId,
                                @RequestParam String search,
                                @RequestParam Integer numeroPagina,
                                @RequestParam("sortBy") List<String> sortBy,
                                @RequestParam("sortDirection") String sortDirection,
                                @RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {

        // The company scope is appended as a "@@"-separated key:value pair, so search "nome:pizza"
        // with empresaId 7 becomes "nome:pizza@@empresaId:7". An empty search becomes
        // "@@empresaId:7".
        search += "@@".concat("empresaId:" + empresaId);
        return service.filterAvaliableProducts(search, numeroPagina, sortBy, sortDirection, entriesByPage);
    }

    @GetMapping("/ofertas/filtro")
    public Page<Produto> filterOnOffers(@PathVariable("empresaId") Long empresaId,
                                        @RequestParam String search,
                                        @RequestParam Integer numeroPagina,
                                        @RequestParam("sortBy") List<String> sortBy,
                                        @RequestParam("sortDirection") String sortDirection,
                                        @RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {

        // The same scoping as filter plus a second pair, so "nome:pizza" with empresaId 7 becomes
        // "nome:pizza@@empresaId:7@@emOferta:1". Both routes then call the same service method.
        search += "@@".concat("empresaId:" + empresaId).concat("@@emOferta:1");
        return service.filterAvaliableProducts(search, numeroPagina, sortBy, sortDirection, entriesByPage);
    }

    @GetMapping("/em-oferta")
    public List<Produto> findByEmpresaIdAndEmOferta(@PathVariable("empresaId") Long empresaId) throws ApiException {

        return service.findByEmpresaIdAndEmOferta(empresaId);
    }

    /**
     * Mapped to the trailing-slash path, so it needs the required "nome" query parameter and does
     * not overlap with the "/{produtoId}" route.
     */
    @GetMapping("/")
    public List<Produto> findByName(@PathVariable("empresaId") Long empresaId,
                                    @RequestParam("nome") String nome) throws ApiException {

        return service.findByEmpresaIdAndNome(empresaId, nome);
    }

    @GetMapping("/categoria/{categoriaId}")
    public List<Produto> findByNameAndCategory(@PathVariable("empresaId") Long empresaId,
                                               @PathVariable("categoriaId") Long categoriaId,
                                               @RequestParam("nome") String nome) throws ApiException {

        // The service takes its arguments in a different order from the path, with the name first
        // and the company last.
        return service.findByNomeAndCategoriaId(nome, categoriaId, empresaId);
    }

    /**
     * The body is a JSON array of product ids. The reply is the list of strings the service
     * reports as unavailable; the company path value is not read.
     */
    @PostMapping("/estoque/indisponiveis")
    public List<String> listUnavaliableProducts(@RequestBody List<Long> productIds) throws ApiException {
        return service.listUnavaliableProducts(productIds);
    }

    /**
     * Only produtoId reaches the service; the company segment is matched but not passed on.
     */
    @GetMapping("/{produtoId}")
    public Produto obter(@PathVariable("empresaId") Long empresaId,
                         @PathVariable("produtoId") Long produtoId) throws ApiException {

        return service.find(produtoId);
    }

    @GetMapping("/rodizio/{productId}")
    public Produto getCaster(@PathVariable("empresaId") Long empresaId,
                             @PathVariable("productId") Long productId) throws ApiException {
        // Looks the product up through the service's caster lookup rather than find, again by id
        // alone.
        return service.findCasterById(productId);
    }

    /**
     * Takes two path variables, so "/7/42/recomendados-por-perfil" asks for company 7 and user 42;
     * this two-segment path cannot match "/{produtoId}".
     */
    @GetMapping("/{usuarioId}/recomendados-por-perfil")
    public List<Produto> listarProdutosRecomendadosPorPerfil(
            @PathVariable("empresaId") Long empresaId,
            @PathVariable("usuarioId") Long usuarioId) throws ApiException {

        return service.listRecommendedProductsByProfile(empresaId, usuarioId);
    }
}
