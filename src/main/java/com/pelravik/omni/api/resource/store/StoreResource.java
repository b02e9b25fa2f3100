/*
 * Exposes the public storefront reads under /store: catalog products and categories, spotlight
 * lists, pizza configuration, store opening state and order status. Each handler forwards its path
 * or query values to one of four injected services and wraps the result in an HTTP 200 response,
 * keeping no state between calls. Only the working-state-by-order handler combines two services,
 * and only the product filter handler reshapes its input before delegating.
 */
package com.pelravik.omni.api.resource.store;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CategoriaDoProduto;
import com.pelravik.omni.api.model.entity.ConfiguracaoDePizzaria;
import com.pelravik.omni.api.model.entity.ProdutoDoCatalogo;
import com.pelravik.omni.api.model.entity.dto.CatalogoDePersonalizacoes;
import com.pelravik.omni.api.model.projection.EmpresaProdutoEmDestaqueView;
import com.pelravik.omni.api.model.projection.EmpresaView;
import com.pelravik.omni.api.model.projection.ProdutoView;
import com.pelravik.omni.api.model.projection.PromocaoView;
import com.pelravik.omni.api.model.projection.StatusDaLojaView;
import com.pelravik.omni.api.model.projection.StatusDoPedidoView;
import com.pelravik.omni.api.service.CatalogoService;
import com.pelravik.omni.api.service.ConfiguracaoDePizzariaService;
import com.pelravik.omni.api.service.EmpresaService;
import com.pelravik.omni.api.service.PedidoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/store")
public class StoreResource {

	@Autowired
	private CatalogoService catalogService;

	@Autowired
	private EmpresaService companyService;

	@Autowired
	private ConfiguracaoDePizzariaService pizzaConfigService;

	@Autowired
	private PedidoService orderService;

	@GetMapping("/catalog/{companyId}/product/{productId}")
	public ResponseEntity<ProdutoView> findProductById(@PathVariable Long companyId, @PathVariable Long productId)
			throws ApiException {
		// Both ids are handed to the service, unlike the customizations handler below, which binds
		// only the product id.
		return ResponseEntity.status(HttpStatus.OK).body(catalogService.findProductToCatalog(companyId, productId));
	}

	@GetMapping("/catalog/{companyId}/product/{productId}/customizations")
	public ResponseEntity<CatalogoDePersonalizacoes> getCustomizationCatalogByProduct(@PathVariable Long productId)
			throws ApiException {
		// companyId appears in the URL but is not bound, so the result depends on productId alone:
		// /catalog/1/product/5/customizations and /catalog/2/product/5/customizations get the same
		// catalog.
		return ResponseEntity.status(HttpStatus.OK).body(catalogService.getCustomizationCatalogByProduct(productId));
	}

	@GetMapping("/{storeId}")
	public ResponseEntity<EmpresaView> getCompanyByStoreId(@PathVariable String storeId) throws ApiException {
		// The store is looked up by a String identifier rather than the numeric company id the
		// other routes use.
		return new ResponseEntity<>(companyService.findCompanyByStoreId(storeId), HttpStatus.OK);
	}

	@GetMapping("/order/{orderId}")
	public ResponseEntity<StatusDoPedidoView> getOrderState(@PathVariable Long orderId) throws ApiException {
		// Order status is read through the catalog service here, not through orderService.
		return ResponseEntity.status(HttpStatus.OK).body(catalogService.getOrderState(orderId));
	}

	@GetMapping("/order/customer/{customerId}")
	public ResponseEntity<StatusDoPedidoView> getOrderStateByCustomer(@PathVariable Long customerId)
			throws ApiException {
		return ResponseEntity.status(HttpStatus.OK).body(catalogService.getOrderStateByCustomer(customerId));
	}

	@GetMapping("/catalog/{companyId}/configuration/pizza")
	public ResponseEntity<ConfiguracaoDePizzaria> getPizzaConfig(@PathVariable Long companyId) throws ApiException {
		// Returns the pizza configuration entity itself rather than a projection.
		return ResponseEntity.status(HttpStatus.OK).body(pizzaConfigService.findByCompany(companyId));
	}

	@GetMapping("/{companyId}/is-opened")
	public ResponseEntity<Boolean> getStoreOpeningState(@PathVariable Long companyId) throws ApiException {
		// Returns a bare Boolean; the /work/state route below gives the fuller StatusDaLojaView
		// for the same company.
		return ResponseEntity.status(HttpStatus.OK).body(companyService.getOpeningState(companyId));
	}

	@GetMapping("/{companyId}/work/state")
	public ResponseEntity<StatusDaLojaView> getWorkingState(@PathVariable Long companyId) throws ApiException {
		return ResponseEntity.status(HttpStatus.OK).body(companyService.getStoreOpeningStatus(companyId));
	}

	@GetMapping("/{companyId}/work/state/order/{orderId}")
	public ResponseEntity<StatusDaLojaView> getWorkingState(@PathVariable Long companyId, @PathVariable Long orderId)
			throws ApiException {
		StatusDaLojaView status = companyService.getStoreOpeningStatus(companyId);
		// The store status must be fetched first; its situacao is then replaced with the given
		// order's status, so the response pairs the store's state with that order's status instead
		// of the store's own situacao.
		status.setSituacao(orderService.getOrderStatusByOrder(orderId));
		return ResponseEntity.status(HttpStatus.OK).body(status);
	}

	@GetMapping("/catalog/{companyId}/categories")
	public ResponseEntity<List<CategoriaDoProduto>> listCategories(@PathVariable Long companyId) throws ApiException {
		return ResponseEntity.status(HttpStatus.OK).body(catalogService.listCategoriesByCompany(companyId));
	}

	@GetMapping("/catalog/{companyId}/products/category/{categoryId}")
	public ResponseEntity<List<ProdutoDoCatalogo>> listCatalogProductsByCategory(@PathVariable Long categoryId) {
		// Only categoryId is bound and no ApiException is declared; companyId in the path does not
		// reach the service.
		return ResponseEntity.status(HttpStatus.OK).body(catalogService.listCatalogProductsByCategory(categoryId));
	}

	@GetMapping("/catalog/{companyId}/spotlight/categories")
	public ResponseEntity<List<CategoriaDoProduto>> listSpotlightCategoriesByCompany(@PathVariable Long companyId)
			throws ApiException {
		return ResponseEntity.status(HttpStatus.OK).body(catalogService.listSpotlightCategoryByCompany(companyId));
	}

	@GetMapping("/catalog/{companyId}/spotlight/products")
	public ResponseEntity<List<EmpresaProdutoEmDestaqueView>> listSpotlightProductsByCompany(
			@PathVariable Long companyId) throws ApiException {
		// Returns company-level spotlight projections, distinct from the ProdutoView list served
		// by the /temp route below.
		return ResponseEntity.status(HttpStatus.OK).body(catalogService.listSpotlightProductsByCompany(companyId));
	}

	@GetMapping("/catalog/{companyId}/category/{categoryId}/subcategories")
	public ResponseEntity<List<CategoriaDoProduto>> listSubcategories(@PathVariable Long categoryId)
			throws ApiException {
		// Subcategories are resolved from the parent categoryId alone; companyId is matched in the
		// path but unused.
		return ResponseEntity.status(HttpStatus.OK).body(catalogService.listSubCategoriesByCategory(categoryId));
	}

	@GetMapping("/catalog/{companyId}/spotlight/products/temp")
	public ResponseEntity<List<ProdutoView>> listTempSpotlightProductsByCompany(@PathVariable Long companyId)
			throws ApiException {
		return ResponseEntity.status(HttpStatus.OK).body(catalogService.listTempSpotlightProductsByCompany(companyId));
	}

	@GetMapping("/catalog/{companyId}/spotlight/promotions")
	public ResponseEntity<List<PromocaoView>> listSpotlightPromotionsByCompany(@PathVariable Long companyId)
			throws ApiException {
		return ResponseEntity.status(HttpStatus.OK).body(catalogService.listSpotlightPromotionsByCompany(companyId));
	}

	@GetMapping("/catalog/{companyId}/products/filter")
	public ResponseEntity<Page<ProdutoDoCatalogo>> paginateCatalogProduct(@PathVariable("companyId") Long companyId,
			@RequestParam String search, @RequestParam Integer numeroPagina, @RequestParam("sortBy") List<String> sortBy,
			@RequestParam("sortDirection") String sortDirection,
			@RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {
		// The company filter travels inside the search string: search "pizza" with companyId 7
		// becomes "pizza@@empresaId:7", and an empty search becomes "@@empresaId:7". Paging and
		// sort values pass through unchanged, and sortBy may carry several keys, repeated or
		// comma-separated. All five query parameters are required, so Spring rejects a request
		// missing any of them before this runs.
		return ResponseEntity.status(HttpStatus.OK)
				.body(catalogService.paginateCatalogProduct(search.concat("@@empresaId:" + companyId), numeroPagina, sortBy, sortDirection, entriesByPage));
	}
}
