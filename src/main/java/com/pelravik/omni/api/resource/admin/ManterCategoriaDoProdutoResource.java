/*
 * Gives admins CRUD and several listing routes for CategoriaDoProduto under a per-empresaId path.
 * Writes and single lookups call CategoriaDoProdutoService inside try blocks. Those blocks log any
 * ApiException through LogDeAcessoService, tagged CATEGORIA_DO_PRODUTO with the matching Operacao,
 * and then rethrow it. The filtered listing adds a fixed criterion to the caller's search before
 * paging. Two lists come from CatalogoService rather than the category service, and the list
 * routes and countPizzaCategories skip failure logging.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CategoriaDoProduto;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.CatalogoService;
import com.pelravik.omni.api.service.CategoriaDoProdutoService;
import com.pelravik.omni.api.service.LogDeAcessoService;

import java.util.List;
import java.util.Set;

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
@RequestMapping("/admin/categoria/{empresaId}")
public class ManterCategoriaDoProdutoResource extends BaseResource implements BaseCrudResource<CategoriaDoProduto, Long>{
	
	@Autowired
	private CategoriaDoProdutoService categoriaService;
	@Autowired
	private CatalogoService catalogoService;
	@Autowired
	private LogDeAcessoService logService;
	
	/**
	 * Entity tag shared by all failure logs written from this class.
	 */
	private Entidade entidade = Entidade.CATEGORIA_DO_PRODUTO;

	/**
	 * Creation and update both call categoriaService.save. They differ in HTTP verb, required
	 * authority and the Operacao logged on failure, which is INCLUSAO here.
	 */
	@Override
	@PostMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CATEGORIA_PRODUTO_CRIAR') and #oauth2.hasScope('write')")
	public void save(@PathVariable("empresaId") Long empresaId, @RequestBody CategoriaDoProduto categoria) throws ApiException {
		try {
			this.categoriaService.save(categoria);
		} catch (ApiException e) {
			this.logService.save(empresaId, this.entidade, Operacao.INCLUSAO, e.getMessage());
			throw e;
		}
	}

	/**
	 * The update route logs a failure as ALTERACAO before rethrowing.
	 */
	@Override
	@PutMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CATEGORIA_PRODUTO_EDITAR') and #oauth2.hasScope('write')")
	public void update(@PathVariable("empresaId") Long empresaId, @RequestBody CategoriaDoProduto categoria) throws ApiException {
		try {
			this.categoriaService.save(categoria);
		} catch (ApiException e) {
			this.logService.save(empresaId, this.entidade, Operacao.ALTERACAO, e.getMessage());
			throw e;
		}
	}

	/**
	 * Only the id reaches the service; empresaId is used just to tag an EXCLUSAO failure log.
	 */
	@Override
	@DeleteMapping("/{id}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CATEGORIA_PRODUTO_EXCLUIR') and #oauth2.hasScope('write')")
	public void delete(@PathVariable("empresaId") Long empresaId, @PathVariable("id") Long id) throws ApiException {
		try {
			this.categoriaService.delete(id);
		} catch (ApiException e) {
			this.logService.save(empresaId, this.entidade, Operacao.EXCLUSAO, e.getMessage());
			throw e;
		}
	}

	@Override
	@GetMapping("/filter")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CATEGORIA_PRODUTO_LISTAR') and #oauth2.hasScope('read')")
	public Page<CategoriaDoProduto> filter(
			@PathVariable("empresaId") Long empresaId,
			@RequestParam("search") String search, 
			@RequestParam("numeroPagina") Integer numeroPagina,
			@RequestParam("sortBy") List<String> sortBy,
			@RequestParam("sortDirection") String sortDirection, 
			@RequestParam("entriesByPage") Integer entriesByPage) throws ApiException {
		// restrict the search to categories not marked as deleted
		search = search +"@@excluida:false";
		// By this point a search of "x" has become "x@@excluida:false", and an empty search has
		// become "@@excluida:false". Only the altered text reaches the service.
		return this.categoriaService.filter(search, numeroPagina, sortBy, sortDirection, entriesByPage);
	}

	/**
	 * The path segment is named categoriaId but binds to the id parameter. That id goes to
	 * findById together with empresaId, and a failure is logged as CONSULTA.
	 */
	@Override
	@GetMapping("/{categoriaId}")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CATEGORIA_PRODUTO_OBTER') and #oauth2.hasScope('read')")
	public CategoriaDoProduto get(@PathVariable("empresaId") Long empresaId, @PathVariable("categoriaId") Long id) throws ApiException {
		try {
			return this.categoriaService.findById(id, empresaId);
		} catch (ApiException e) {
			this.logService.save(empresaId, this.entidade, Operacao.CONSULTA, e.getMessage());
			throw e;
		}
	}

	/**
	 * Returns the service's full list for empresaId. This method declares no ApiException and logs
	 * nothing.
	 */
	@Override
	@GetMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CATEGORIA_PRODUTO_LISTAR') and #oauth2.hasScope('read')")
	public List<CategoriaDoProduto> list(@PathVariable("empresaId") Long empresaId) {
		return this.categoriaService.findAll(empresaId);
	}
	
	/**
	 * Both this route and /without-subcategories are answered by CategoriaDoProdutoService, which
	 * receives only empresaId.
	 */
	@GetMapping("/parent-categories")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CATEGORIA_PRODUTO_LISTAR') and #oauth2.hasScope('read')")
	public List<CategoriaDoProduto> findAllParentCategories(@PathVariable("empresaId") Long empresaId) {
		return this.categoriaService.findAllParentCategories(empresaId);
	}
	
	@GetMapping("/without-subcategories")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CATEGORIA_PRODUTO_LISTAR') and #oauth2.hasScope('read')")
	public List<CategoriaDoProduto> findAllWithoutSubcategories(@PathVariable("empresaId") Long empresaId) {
		return this.categoriaService.findAllWithoutSubcategories(empresaId);
	}
	
	/**
	 * This route and /with-subcategories are served by CatalogoService. The path names and the
	 * Java method names differ, so trace the service method called to see what each route returns.
	 */
	@GetMapping("/without-empty-categories")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CATEGORIA_PRODUTO_LISTAR') and #oauth2.hasScope('read')")
	public List<CategoriaDoProduto> findAllExceptMasterAndEmptyCategories(@PathVariable("empresaId") Long empresaId) {
		return this.catalogoService.findAllExceptMasterAndEmptyCategories(empresaId);
	}
	
	@GetMapping("/with-subcategories")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CATEGORIA_PRODUTO_LISTAR') and #oauth2.hasScope('read')")
	public List<CategoriaDoProduto> findAllExceptMasterCategories(@PathVariable("empresaId") Long empresaId) {
		return this.catalogoService.findAllExceptMasterCategories(empresaId);
	}
	
	/**
	 * The path variable empresaId binds to companyId. Unlike the lists, this count requires the
	 * OBTER authority rather than LISTAR.
	 */
	@GetMapping("/count-pizza-categories")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CATEGORIA_PRODUTO_OBTER') and #oauth2.hasScope('read')")
	public Integer countPizzaCategories(@PathVariable("empresaId") Long companyId) {
		return this.categoriaService.countPizzaCategories(companyId);
	}
	
	/**
	 * The JSON array in the body binds to a Set, so entries that are equal under
	 * CategoriaDoProduto's equals and hashCode collapse to one before the service sees them. The
	 * whole set goes to the service in one call, and a failure is logged once as ALTERACAO.
	 */
	@PutMapping("/update-activation")
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CATEGORIA_PRODUTO_EDITAR') and #oauth2.hasScope('write')")
	public void updateActivationState(
			@PathVariable("empresaId") Long empresaId, 
			@RequestBody Set<CategoriaDoProduto> categories) throws ApiException {
		try {
			this.categoriaService.updateCategoriesActivationState(categories);
		} catch (ApiException e) {
			this.logService.save(empresaId, this.entidade, Operacao.ALTERACAO, e.getMessage());
			throw e;
		}
	}

}
