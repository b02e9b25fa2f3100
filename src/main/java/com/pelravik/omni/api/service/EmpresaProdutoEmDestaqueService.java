/*
 * Manages a company's featured products and their pictures. An entry either points at an external
 * picture, stored as-is in caminhoFoto, or at a local file in the company's "destaques" gallery
 * folder under a generated name. For a local file the file service writes a Base64 original and a
 * 640 thumbnail. Saving validates first, then updates the stored entity field by field or inserts
 * the new one. Deletion removes the row and then the local file, and validate allows one entry per
 * product.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.EmpresaProdutoEmDestaque;
import com.pelravik.omni.api.model.specification.builder.EmpresaProdutoEmDestaqueSpecificationBuilder;
import com.pelravik.omni.api.repository.EmpresaProdutoEmDestaqueRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.FileUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class EmpresaProdutoEmDestaqueService implements BaseCrudService<EmpresaProdutoEmDestaque, Long> {

	@Autowired
	private EmpresaProdutoEmDestaqueRepository repository;

	@Autowired
	private FileService fileService;

	@Override
	@Transactional
	public void delete(Long id) throws ApiException {

		try {
			// The entity is loaded before the row is deleted because its product's company and its
			// picture name are needed to build the file path afterwards.
			EmpresaProdutoEmDestaque exclusao = repository.findById(id).orElseThrow(() -> new ApiException(
					"erro.entidade.nao.encontrado", "Produto em Destaque", id.toString()));

			repository.deleteById(id);

			String path = getPathDestaques(exclusao.getProduto().getEmpresa().getId()) + File.separator
					+ exclusao.getCaminhoFoto();
			FileUtil.deleteFile(path);

		} catch (Exception e) {
			// Any failure, including the not-found lookup or the file deletion, is rethrown as the
			// generic API error carrying the original message.
			throw new ApiException("erro.api.padrao", e.getMessage());
		}
	}

	@Override
	public Page<EmpresaProdutoEmDestaque> filter(String searchCriteria, int pageNumber, List<String> sortBy,
			String sortDirection, Integer entriesByPage) throws ApiException {

		EmpresaProdutoEmDestaqueSpecificationBuilder builder = new EmpresaProdutoEmDestaqueSpecificationBuilder(
				searchCriteria);
		Specification<EmpresaProdutoEmDestaque> spec = builder.build();

		List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
		Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));

		Page<EmpresaProdutoEmDestaque> page = repository.findAll(spec, pageable);

		if (!CollectionUtils.isEmpty(page.getContent()))
			for (EmpresaProdutoEmDestaque destaque : page.getContent()) {
				// External entries keep their picture address in caminhoFoto, so it is copied into
				// foto. Local pictures are left as stored.
				if (destaque.getFotoExterna())
					destaque.setFoto(destaque.getCaminhoFoto());
			}

		return page;
	}

	@Override
	public List<EmpresaProdutoEmDestaque> findAll(Long empresaId) throws ApiException {
		// Returns only entries whose product is not out of stock and that are marked for display,
		// highest product id first.
		return repository.findByEmpresaIdAndProdutoEmFaltaIsFalseAndExibirIsTrueOrderByProdutoIdDesc(empresaId);
	}

	@Override
	public EmpresaProdutoEmDestaque findById(Long id) throws ApiException {
		return repository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado",
				"Produto em Destaque", id.toString()));
	}
	
	public EmpresaProdutoEmDestaque findById(Long id, Long empresaId) throws ApiException {
		EmpresaProdutoEmDestaque destaque = repository.findById(id).orElseThrow(() -> 
		new ApiException("erro.entidade.nao.encontrado", "Produto em Destaque", id.toString()));
			
		// Local pictures get a URL here, before the company check, so an entry from another
		// company still throws.
		if (StringUtil.isNotBlank(destaque.getCaminhoFoto()) && !destaque.getFotoExterna())
			destaque.setFoto(fileService.getPictureUrl(destaque, false));
	
		if(!destaque.getProduto().getEmpresa().getId().equals(empresaId))
			throw new ApiException("erro.nao.vinculado", Entidade.PRODUTO_DESTAQUE.getDescricao());

		return destaque;
	}
	 
	public EmpresaProdutoEmDestaque findByProdutoId(Long productId){
		return repository.findByProdutoId(productId).orElse(null);
	}

	@Override
	@Transactional
	public void save(EmpresaProdutoEmDestaque destaque) throws ApiException {

		validate(destaque);

		String path = getPathDestaques(destaque.getProduto().getEmpresa().getId()) + File.separator;

		if (NullUtil.isNotNullOrZero(destaque.getId())) {

			EmpresaProdutoEmDestaque edicao = repository.findById(destaque.getId()).orElseThrow(() -> new ApiException(
					"erro.entidade.nao.encontrado", "Produto em Destaque", destaque.getId().toString()));

			// Switching to, or staying on, an external picture removes the old local file when one
			// exists and stores the new reference.
			if (destaque.getFotoExterna()) {
				if (FileUtil.fileExists(getPathDestaques(edicao.getProduto().getEmpresa().getId()) + File.separator + edicao.getCaminhoFoto())) {
					FileUtil.deleteFile(getPathDestaques(edicao.getProduto().getEmpresa().getId()) + File.separator + edicao.getCaminhoFoto());
				}
				
				edicao.setCaminhoFoto(destaque.getCaminhoFoto());
			} else if (StringUtil.isNotBlank(destaque.getCaminhoFoto())) {
				// A non-blank caminhoFoto means a new upload. The old file is deleted before
				// writing because the generated name depends only on the day and the product id. A
				// same-day re-upload reuses the name, so deleting afterwards would remove the new
				// file.
				FileUtil.deleteFile(getPathDestaques(edicao.getProduto().getEmpresa().getId()) + File.separator + edicao.getCaminhoFoto());

				edicao.setCaminhoFoto(generatePictureName(destaque));

				path = path + edicao.getCaminhoFoto();

				fileService.saveBase64File(path, destaque.getFoto());
				fileService.saveThumbnailFile(path, destaque.getFoto(), 640);
			}

			// With a blank caminhoFoto on a local entry the stored picture is kept. The remaining
			// fields are copied from the request, and a null promocional becomes false.
			edicao.setFotoExterna(destaque.getFotoExterna());
			edicao.setExibir(destaque.getExibir());
			edicao.setExibirPreco(destaque.getExibirPreco());
			edicao.setProduto(destaque.getProduto());
			edicao.setTitulo(destaque.getTitulo());
			edicao.setPromocional(
					NullUtil.isNotNull(destaque.getPromocional()) ? destaque.getPromocional() : Boolean.FALSE);

			repository.save(edicao);
		} else {
			if (destaque.getFotoExterna()) {
				repository.save(destaque);
			} else {
				// The name is generated and the row saved before the files are written, so the
				// files on disk match what the entity stores.
				destaque.setCaminhoFoto(generatePictureName(destaque));

				repository.save(destaque);

				path = path + destaque.getCaminhoFoto();

				fileService.saveBase64File(path, destaque.getFoto());
				fileService.saveThumbnailFile(path, destaque.getFoto(), 640);
			}
		}
	}

	public String gerarNomeImagem(Long produtoId, String nomeArquivo) {
		// Uses the same day_productId pattern as generatePictureName, but takes a given file name
		// and lowercases the extension.
		return new StringBuilder(DateUtil.format("yyyyMMdd", new Date()))
				.append("_" + produtoId).append(StringUtil.obterExtensao(nomeArquivo).toLowerCase()).toString();
	}

	private String generatePictureName(EmpresaProdutoEmDestaque destaque) {
		// Joins the current day as yyyyMMdd, an underscore, the product id and the extension
		// StringUtil takes from caminhoFoto. For product 42 and foto.png this gives the day's
		// date, then _42, then that extension.
		return DateUtil.format("yyyyMMdd", new Date()) + "_" + destaque.getProduto().getId()
				+ StringUtil.obterExtensao(destaque.getCaminhoFoto());
	}

	private String getPathDestaques(Long empresaId) throws ApiException {
		return fileService.getCompanyGaleryPath(empresaId, "destaques");
	}

	@Override
	public void validate(EmpresaProdutoEmDestaque destaque) throws ApiException {
		
		if (NullUtil.isNull(destaque))
			throw new ApiException("msg.erro.001", "Produto em Destaque");
		if (NullUtil.isNull(destaque.getProduto()))
			throw new ApiException("msg.erro.001", "Produto");
		// A picture is required only when creating a local entry. Edits may omit it and keep the
		// stored file.
		if(!destaque.getFotoExterna() && NullUtil.isNullOrZero(destaque.getId()) && StringUtil.isBlank(destaque.getFoto()))
			throw new ApiException("msg.erro.001", "Foto do Destaque");
		// An edit excludes its own row through the IdNot count, while a new entry must find no row
		// at all for the product.
		if (NullUtil.isNotNullOrZero(destaque.getId())) {
			if (repository.countByProdutoIdAndIdNot(destaque.getProduto().getId(), destaque.getId()) > 0)
				throw new ApiException("erro.entidade.existente.m", "Produto em Destaque");
		} else {
			if (repository.countByProdutoId(destaque.getProduto().getId()) > 0)
				throw new ApiException("erro.entidade.existente.m", "Produto em Destaque");
		}
	}
}
