/*
 * Answers type-ahead searches: each GET route takes a search term from the URL, forwards it to the
 * matching entity service, usually together with the company id from the class-level path, and
 * returns the service's AutocompleteView list with HTTP 200. The handlers share only the injected
 * services and keep no state. The routes differ in which entity is searched, whether a category id
 * is also passed, and whether the term is altered first.
 */
package com.pelravik.omni.api.resource.ui;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.projection.AutocompleteView;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.service.CategoriaDoProdutoService;
import com.pelravik.omni.api.service.CupomDeDescontoService;
import com.pelravik.omni.api.service.EmpresaService;
import com.pelravik.omni.api.service.MunicipioService;
import com.pelravik.omni.api.service.PersonalizacaoService;
import com.pelravik.omni.api.service.ProdutoService;
import com.pelravik.omni.api.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ui/autocomplete/{companyId}")
public class AutoCompleteResource extends BaseResource {

	@Autowired
	private CategoriaDoProdutoService categoriaDoProdutoService;

	@Autowired
	private EmpresaService companyService;

	@Autowired
	private CupomDeDescontoService cupomDeDescontoService;

	@Autowired
	private MunicipioService municipioService;

	@Autowired
	private PersonalizacaoService personalizacaoService;

	@Autowired
	private ProdutoService produtoService;

	@GetMapping("/empresa/{searchTerm}")
	public ResponseEntity<List<AutocompleteView>> searchCompanyByAutocomplete(@PathVariable String searchTerm)
			throws ApiException {
		// companyId from the class-level path is not bound here, so the result depends on
		// searchTerm alone.
		return new ResponseEntity<>(companyService.autocompleteByFancyName(searchTerm), HttpStatus.OK);
	}

	@GetMapping("/categoria-do-produto/{searchTerm}")
	public ResponseEntity<List<AutocompleteView>> searchProductCategoryByAutocomplete(@PathVariable Long companyId,
			@PathVariable(value = "searchTerm") String searchTerm) throws ApiException {
		return new ResponseEntity<>(categoriaDoProdutoService.searchByAutocomplete(companyId, searchTerm),
				HttpStatus.OK);
	}

	@GetMapping("/cupom-de-desconto/{searchTerm}")
	public ResponseEntity<List<AutocompleteView>> searchDisccountTicketByAutocomplete(@PathVariable Long companyId,
			@PathVariable(value = "searchTerm") String searchTerm) throws ApiException {
		return new ResponseEntity<>(cupomDeDescontoService.searchByAutocomplete(companyId, searchTerm), HttpStatus.OK);
	}

	@GetMapping("/municipio/{searchTerm}")
	public ResponseEntity<List<AutocompleteView>> searchCityByAutocomplete(@PathVariable Long companyId,
			@PathVariable(value = "searchTerm") String searchTerm) throws ApiException {
		// Only the city search runs the term through StringUtil.removerAcentos before lookup;
		// every other route passes the term unchanged.
		searchTerm = StringUtil.removerAcentos(searchTerm);
		return new ResponseEntity<>(municipioService.searchByAutocomplete(companyId, searchTerm), HttpStatus.OK);
	}

	@GetMapping("/personalizacao/{searchTerm}/{categoriaId}")
	public ResponseEntity<List<AutocompleteView>> searchCustomizationByAutocomplete(@PathVariable Long companyId,
			@PathVariable String searchTerm, @PathVariable(value = "categoriaId") Long categoriaId)
			throws ApiException {
		// The URL lists searchTerm before categoriaId, but the service takes the category before
		// the term, so keep that order when editing the call.
		return new ResponseEntity<>(personalizacaoService.searchByAutocomplete(companyId, categoriaId, searchTerm),
				HttpStatus.OK);
	}

	@GetMapping("/produto/{searchTerm}")
	public ResponseEntity<List<AutocompleteView>> searchProductByAutocomplete(@PathVariable Long companyId,
			@PathVariable(value = "searchTerm") String searchTerm) throws ApiException {
		// Shares the /produto prefix with the category route below; Spring tells them apart by
		// segment count, so a term containing a slash will not reach this handler.
		return new ResponseEntity<>(produtoService.searchByAutocomplete(companyId, searchTerm), HttpStatus.OK);
	}

	@GetMapping("/produto/{searchTerm}/{categoryId}")
	public ResponseEntity<List<AutocompleteView>> searchProductByAutocompleteAndCategory(@PathVariable Long companyId,
			@PathVariable(value = "searchTerm") String searchTerm, @PathVariable(value = "categoryId") Long categoryId)
			throws ApiException {
		// Calls the three-argument overload of searchByAutocomplete, placing categoryId between
		// companyId and the term although it follows the term in the URL.
		return new ResponseEntity<>(produtoService.searchByAutocomplete(companyId, categoryId, searchTerm),
				HttpStatus.OK);
	}

}
