/*
 * Manages per-company product categories: lookups, paged filtering, saving with
 * duplicate-description checks, soft deletion that also marks the category's products, and a
 * spotlight picture kept on disk. Save runs validate, then either copies fields onto the stored
 * row through populateCategory or inserts a new row. Both paths then call
 * saveCategorySpotlightPicture, which deletes the file named in caminhoFoto and its
 * underscore-prefixed sibling, writes the base64 foto and a 640 thumbnail under a generated name,
 * and sets that name on the entity. Every file delete or write first passes isInsideFolder against
 * the company's categories folder.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CategoriaDoProduto;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.model.projection.AutocompleteView;
import com.pelravik.omni.api.model.specification.builder.CategoriaDoProdutoSpecificationBuilder;
import com.pelravik.omni.api.repository.CategoriaDoProdutoRepository;
import com.pelravik.omni.api.repository.ProdutoRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.FileUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class CategoriaDoProdutoService implements BaseCrudService<CategoriaDoProduto, Long> {

	@Autowired
	private CategoriaDoProdutoRepository categoriaRepository;
	@Autowired
	private ProdutoRepository           produtoRepository;
	@Autowired
	private FileService                 fileService;

	/**
	 * Counts the company's categories whose composicao flag is true; the name is the only link to
	 * pizzas.
	 */
	public Integer countPizzaCategories(final Long companyId) {

		return categoriaRepository.countByComposicaoIsTrueAndEmpresaId(companyId);
	}

	public List<AutocompleteView> searchByAutocomplete(final Long empresaId, final String descricao) throws ApiException {

		return categoriaRepository.autoCompleteByDescription(empresaId, descricao);
	}

	@Override
	public Page<CategoriaDoProduto> filter(final String searchCriteria, final int pageNumber, final List<String> sortBy, final String sortDirection,
			final Integer entriesByPage) {

		// The specification comes entirely from the searchCriteria string, so filtering by company
		// depends on what that string carries.
		final CategoriaDoProdutoSpecificationBuilder builder = new CategoriaDoProdutoSpecificationBuilder(searchCriteria);
		final Specification<CategoriaDoProduto> spec = builder.build();
		final List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
		// PageRequest.of takes a zero-based page number and rejects a page size below one.
		final Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));
		return categoriaRepository.findAll(spec, pageable);
	}

	@Override
	public List<CategoriaDoProduto> findAll(final Long empresaId) {

		return categoriaRepository.findByEmpresaIdAndExcluidaIsFalseOrderByDescricao(empresaId);
	}

	public List<CategoriaDoProduto> findAllParentCategories(final Long empresaId) {

		return categoriaRepository.findAllParentCategoriesByEmpresaId(empresaId);
	}

	public List<CategoriaDoProduto> findAllWithoutSubcategories(final Long empresaId) {

		return categoriaRepository.findByEmpresaIdAndExcluidaIsFalseAndCategoriaPaiIsNullOrderByDescricao(empresaId);
	}

	@Override
	public CategoriaDoProduto findById(final Long id) throws ApiException {

		final CategoriaDoProduto category = categoriaRepository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada",
				"Categoria do Produto", id.toString()));

		// Picture URLs are filled only when a stored file name exists; the false and true flags
		// give the full picture and the thumbnail.
		if (StringUtils.hasText(category.getCaminhoFoto())) {
			category.setFoto(fileService.getPictureUrl(category, false));
			category.setMiniatura(fileService.getPictureUrl(category, true));
		}
		return category;
	}

	public CategoriaDoProduto findById(final Long id, final Long empresaId) throws ApiException {

		final CategoriaDoProduto category = categoriaRepository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada",
				"Categoria do Produto", id.toString()));

		if (StringUtils.hasText(category.getCaminhoFoto())) {
			category.setFoto(fileService.getPictureUrl(category, false));
			category.setMiniatura(fileService.getPictureUrl(category, true));
		}
		// The URLs are filled before the company check, but a category from another company still
		// ends in an exception rather than a result.
		if (!category.getEmpresa().getId().equals(empresaId)) {
			throw new ApiException("erro.nao.vinculada", Entidade.CATEGORIA_DO_PRODUTO.getDescricao());
		}
		return category;
	}

	@Override
	@Transactional
	public void save(final CategoriaDoProduto category) throws ApiException {

		validate(category);
		if (NullUtil.isNotNullOrZero(category.getId())) {
			// The old file name is read before populateCategory copies the incoming caminhoFoto
			// over the stored one, so the old file can still be found afterward.
			final String oldPicture = categoriaRepository.findById(category.getId()).map(CategoriaDoProduto::getCaminhoFoto).orElse(null);
			final CategoriaDoProduto edit = populateCategory(category);
			categoriaRepository.save(edit);
			// The old picture is removed only when editing is requested, a new name is given and
			// an old one existed.
			if (edit.getEditarFoto() && StringUtils.hasText(edit.getCaminhoFoto()) && StringUtils.hasText(oldPicture)) {
				deleteCategoryPicture(edit.getEmpresa().getId(), oldPicture);
			}
			saveCategorySpotlightPicture(edit);
		}
		else {
			// A description can be reused only when the newest category with it (highest id) is
			// deleted and no non-deleted category in the company has it. Example: only one deleted
			// "Bebidas" exists, so a new "Bebidas" is accepted; if that newest one is still
			// active, it is refused.
			if (categoriaRepository.countByDescricaoAndEmpresaId(category.getDescricao(), category.getEmpresa().getId()) > 0) {
				final CategoriaDoProduto cat = categoriaRepository.findTopByEmpresaIdAndDescricaoOrderByIdDesc(category.getEmpresa().getId(),
						category.getDescricao());
				if (!cat.getExcluida() || categoriaRepository.findByEmpresaIdAndExcluidaIsFalseOrderByDescricao(category.getEmpresa().getId()).stream()
						.anyMatch(c -> category.getDescricao().equals(c.getDescricao()))) {
					throw new ApiException("erro.entidade.existente.f", "Categoria do Produto");
				}
			}
			// Ordem defaults to 1 when NullUtil.isNullOrZero accepts it.
			if (NullUtil.isNullOrZero(category.getOrdem())) {
				category.setOrdem(1);
			}
			category.setExcluida(false);
			categoriaRepository.save(category);
			saveCategorySpotlightPicture(category);
		}
	}

	@Override
	@Transactional
	public void delete(final Long id) throws ApiException {

		final CategoriaDoProduto categoria = categoriaRepository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada",
				"Categoria do Produto", id.toString()));

		// Deletion is soft. Each non-deleted product of the category is flagged excluido first,
		// then the category itself; picture files are left on disk.
		final List<Produto> produtosCategoria = produtoRepository.findByEmpresaIdAndCategoriaIdAndExcluidoIsFalseOrderByNome(categoria.getEmpresa().getId(), id);
		for (final Produto produto : produtosCategoria) {
			produto.setExcluido(true);
			produtoRepository.save(produto);
		}
		categoria.setExcluida(true);
		categoriaRepository.save(categoria);
	}

	@Transactional
	public void updateCategoriesActivationState(final Set<CategoriaDoProduto> categories) throws ApiException {

		for (final CategoriaDoProduto category : categories) {
			// Only ativo and ordem are copied from each incoming item onto a freshly loaded
			// entity, and an unknown id throws.
			final CategoriaDoProduto edit = findById(category.getId());
			edit.setAtivo(category.getAtivo());
			edit.setOrdem(category.getOrdem());
			categoriaRepository.save(edit);
		}
	}

	@Override
	public void validate(final CategoriaDoProduto categoria) throws ApiException {

		// For an existing category, a clash counts only other categories in the same company that
		// are non-deleted and active. Inactive or deleted namesakes do not block the save.
		if (NullUtil.isNotNullOrZero(categoria.getId())) {
			if (categoriaRepository.countByDescricaoAndEmpresaIdAndIdNotAndExcluidaIsFalseAndAtivoIsTrue(categoria.getDescricao(), categoria.getEmpresa().getId(),
					categoria.getId()) > 0) {
				throw new ApiException("erro.entidade.existente.f", "Categoria do Produto");
			}
		}
		if (!NullUtil.isNotNull(categoria)) {
			throw new ApiException("msg.erro.001", "Categoria do Produto");
		}
		if (!NullUtil.isNotNull(categoria.getDescricao())) {
			throw new ApiException("msg.erro.001", "Descrição da Categoria do Produto");
		}
		if (!NullUtil.isNotNull(categoria.getEmpresa().getId())) {
			throw new ApiException("msg.erro.001", "Empresa");
		}
	}

	/**
	 * The boolean passed to getCompanyPath is forwarded unchanged; its effect lies in FileService.
	 */
	private String getCategoriesPath(final Long companyId) throws ApiException {

		return fileService.getCompanyPath(companyId.toString(), "/galeria/categorias/destaques", true);
	}

	private String generatePictureName(final CategoriaDoProduto category) {

		// Returns null unless both foto and caminhoFoto are non-blank. Otherwise the name is the
		// current date as yyyyMMdd, an underscore, the epoch milliseconds, and whatever
		// StringUtil.obterExtensao returns for caminhoFoto.
		if (StringUtil.isNotBlank(category.getFoto()) && StringUtil.isNotBlank(category.getCaminhoFoto())) {
			return new StringBuilder(DateUtil.format("yyyyMMdd", new Date())).append('_').append(new Date().getTime())
					.append(StringUtil.obterExtensao(category.getCaminhoFoto())).toString();
		}
		return null;
	}

	private CategoriaDoProduto populateCategory(final CategoriaDoProduto category) throws ApiException {

		// Loads the stored row and copies the caller's fields onto it. Empresa, ordem and excluida
		// are not copied, so they keep their stored values.
		final CategoriaDoProduto edit = categoriaRepository.findById(category.getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada",
				"Categoria do Produto", category.getId().toString()));

		edit.setDescricao(category.getDescricao());
		edit.setEmblema(category.getEmblema());
		edit.setCategoriaPai(category.getCategoriaPai());
		// A null ativo becomes true and a null destaque becomes false; the other fields are copied
		// as given, nulls included.
		edit.setAtivo(NullUtil.isNull(category.getAtivo()) ? true : category.getAtivo());
		edit.setQuantitativa(category.getQuantitativa());
		edit.setComposicao(category.getComposicao());
		edit.setDestaque(NullUtil.isNotNull(category.getDestaque()) ? category.getDestaque() : false);
		edit.setCaminhoFoto(category.getCaminhoFoto());
		edit.setDisponibilidades(category.getDisponibilidades());
		edit.setEditarFoto(category.getEditarFoto());
		edit.setFoto(category.getFoto());
		return edit;
	}

	@Transactional
	private void saveCategorySpotlightPicture(final CategoriaDoProduto category) throws ApiException {

		// caminhoFoto here holds the incoming name, and the files under that name are removed
		// before a new name is generated and written.
		if (category.getEditarFoto() && StringUtils.hasText(category.getCaminhoFoto())) {
			final String folder = getCategoriesPath(category.getEmpresa().getId());
			String path = folder + File.separator;
			final String currentPath = path + category.getCaminhoFoto();
			// The thumbnail lives beside the picture under the same name with a leading
			// underscore, which deleteCategoryPicture uses as well.
			final String thumbPath = folder + File.separator + "_" + category.getCaminhoFoto();
			if (isInsideFolder(folder, currentPath) && FileUtil.fileExists(currentPath)) {
				FileUtil.deleteFile(currentPath);
			}
			if (isInsideFolder(folder, thumbPath) && FileUtil.fileExists(thumbPath)) {
				FileUtil.deleteFile(thumbPath);
			}
			// The new name is set on the entity after the repository save call above.
			category.setCaminhoFoto(generatePictureName(category));
			path = path + category.getCaminhoFoto();
			if (isInsideFolder(folder, path)) {
				fileService.saveBase64File(path, category.getFoto());
				// The same base64 foto is written as the picture and as a thumbnail with 640
				// passed as the size argument.
				fileService.saveThumbnailFile(path, category.getFoto(), 640);
			}
		}
	}

	private void deleteCategoryPicture(final Long companyId, final String picture) throws ApiException {

		final String folder = getCategoriesPath(companyId);
		final String picturePath = folder + File.separator + picture;
		final String thumbPath = folder + File.separator + "_" + picture;
		if (isInsideFolder(folder, picturePath) && FileUtil.fileExists(picturePath)) {
			FileUtil.deleteFile(picturePath);
		}
		if (isInsideFolder(folder, thumbPath) && FileUtil.fileExists(thumbPath)) {
			FileUtil.deleteFile(thumbPath);
		}
	}

	private boolean isInsideFolder(final String folder, final String filePath) {

		// Both paths are made absolute and normalized, and startsWith compares whole path
		// elements. With folder /data/cat, a name of "../x.png" resolves to /data/x.png and is
		// rejected, while /data/cat/x.png passes.
		return Paths.get(filePath).toAbsolutePath().normalize().startsWith(Paths.get(folder).toAbsolutePath().normalize());
	}

}
