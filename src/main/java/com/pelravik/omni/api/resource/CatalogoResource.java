/*
 * Serves read-only catalog data for a company under /catalogo/{empresaId}: categories and
 * subcategories, products by category or for gifts, the table menu, a product's customization
 * catalog, spotlight and offer lists, and which customization values are out of stock. Each
 * handler passes its ids to CatalogoService and returns the service result as is, so filtering,
 * ordering and error rules live there. Several deprecated routes remain beside their newer forms.
 * The two getCategoriesByCompany overloads are told apart by Spring through their different paths.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CategoriaDoProduto;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.model.entity.ValorDaPersonalizacao;
import com.pelravik.omni.api.model.entity.dto.CardapioDaMesa;
import com.pelravik.omni.api.model.entity.dto.CatalogoDePersonalizacoes;
import com.pelravik.omni.api.model.projection.EmpresaProdutoEmDestaqueView;
import com.pelravik.omni.api.model.projection.ProdutoView;
import com.pelravik.omni.api.service.CatalogoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/catalogo/{empresaId}")
public class CatalogoResource extends BaseResource {

	@Autowired
	private CatalogoService service;
	
	@Deprecated
	@GetMapping("/categoria/lista")
	public List<CategoriaDoProduto> getCategoriesByCompany(
			@PathVariable("empresaId") Long empresaId) throws ApiException {

		// Fills the exclusivoMesa slot of listCategoriesByCompanyId with false, so this older
		// route behaves like categoria/listagem called with exclusivoMesa=false.
		return this.service.listCategoriesByCompanyId(empresaId, Boolean.FALSE);
	}

	@GetMapping("/categoria/{categoriaId}/ultimo-produto")
	public Produto findTopProductByCategoryId(@PathVariable Long empresaId,
			@PathVariable Long categoriaId) throws ApiException {
		return service.findTopProductByCategoryId(empresaId, categoriaId);
	}

	@GetMapping("/categoria/listagem")
	public List<CategoriaDoProduto> getCategoriesByCompany(
			@PathVariable("empresaId") Long empresaId, @RequestParam("exclusivoMesa") Boolean exclusivoMesa) throws ApiException {
		// exclusivoMesa is a required query parameter, so a request without it is rejected by
		// Spring before the service is reached.
		return this.service.listCategoriesByCompanyId(empresaId, exclusivoMesa);
	}

	@GetMapping("/subcategorias/{categoriaId}")
	@Deprecated
	public List<CategoriaDoProduto> getSubcategoriesByCategory(
			@PathVariable("categoriaId") Long categoriaId) throws ApiException {
		// Subcategories are looked up by categoriaId alone; the empresaId in the path is matched
		// but not passed on.
		return this.service.listarSubCategoriasDaCategoria(categoriaId);
	}

	@GetMapping("/categoria/{categoriaId}/produto/lista")
	public List<Produto> getCompanyProductsByCategory(@PathVariable("empresaId") Long empresaId,
													  @PathVariable("categoriaId") Long categoriaId) throws ApiException {
		List<Produto> products = this.service.listarProdutosPorEmpresaECategoria(empresaId, categoriaId);
		return products;
	}

	@GetMapping("/categoria/produto/filtro")
	@Deprecated
	public Page<Produto> getCompanyPagedProductsByCategory(@PathVariable("empresaId") Long empresaId
			,@RequestParam String search, @RequestParam Integer numeroPagina, @RequestParam("sortBy") List<String> sortBy, @RequestParam("sortDirection") String sortDirection,
			@RequestParam("entriesByPage") Integer entriesByPage )throws ApiException {
		// Forwards the search text, page number and sort settings, with a page size of 20 on every
		// call.
		return this.service.paginateProductsByCompanyAndCategory(search, numeroPagina, sortBy, sortDirection
				, 20);
	}

	@GetMapping("/categoria/{categoriaId}/brinde/lista")
	public List<Produto> getProdutsToGifts(@PathVariable("empresaId") Long empresaId,
			@PathVariable("categoriaId") Long categoriaId) throws ApiException {
		// Takes the same company and category pair as the product list above, but goes through the
		// service's gift listing.
		return this.service.listarProdutosParaBrinde(empresaId, categoriaId);
	}

	@GetMapping("/mesa/catalogo")
	public List<CardapioDaMesa> getTableMenu(@PathVariable("empresaId") Long companyId) throws ApiException {
		return this.service.listTableMenu(companyId);
	}

	@GetMapping("/produtos/{productId}/personalizacoes")
	public CatalogoDePersonalizacoes listCustomizationCatalogByProduct(@PathVariable Long productId) throws ApiException {
		// The customization catalog is resolved from productId alone.
		return this.service.getCustomizationCatalogByProduct(productId);
	}

	@Deprecated
	@GetMapping("/categorias-em-destaque")
	public List<CategoriaDoProduto> listSpotlightCategoryByCompany(@PathVariable Long empresaId) throws ApiException {
		return this.service.listSpotlightCategoryByCompany(empresaId);
	}
		
	@Deprecated
	@GetMapping("/produtos-em-destaque")
	public List<EmpresaProdutoEmDestaqueView> listSpotlightProductsByCompany(
			@PathVariable("empresaId") Long empresaId) throws ApiException {
		return this.service.listarProdutosEmDestaquePorEmpresa(empresaId);
	}

	@GetMapping("/produtos-em-destaque/promocional")
	public List<EmpresaProdutoEmDestaqueView> listPromotionalSpotlightProductsByCompany(
			@PathVariable("empresaId") Long empresaId) throws ApiException {
		// Promotional counterpart of the deprecated produtos-em-destaque route, returning the same
		// EmpresaProdutoEmDestaqueView projection.
		return this.service.listarProdutosEmDestaquePromocionaisPorEmpresa(empresaId);
	}

	@GetMapping("/produtos/ofertas")
	@Deprecated
	public List<Produto> listSomeOfferProducts(@PathVariable Long empresaId) throws ApiException {
		return this.service.listSomeOfferProducts(empresaId);
	}

	@GetMapping("/valores-personalizacoes/sem-estoque")
	public List<ValorDaPersonalizacao> listUnavaiableCustomizationValues(@RequestParam("customizationValueIds") List<Long> customizationIds) throws ApiException {
		return this.service.listUnavaiableCustomizationValues(customizationIds);
	}

	@GetMapping("/produtos/previa")
	@Deprecated
	public List<ProdutoView> listTempSpotlightProductsByCompany(@PathVariable Long empresaId) throws ApiException {
		// Returns the ProdutoView projection rather than full Produto entities.
		return  this.service.listTempSpotlightProductsByCompany(empresaId);
	}
}
