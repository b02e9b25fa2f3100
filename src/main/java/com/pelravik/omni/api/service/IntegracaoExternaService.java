/*
 * Creates or updates products sent by an external integration. The caller is identified only by a
 * token matched against a company's server token. The incoming product's codigoAtos then selects
 * that company's non-deleted products. With no match, a new product is created, which needs a
 * category found by description within the company; with matches, each one is updated from the
 * incoming values.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CategoriaDoProduto;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.repository.CategoriaDoProdutoRepository;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.ProdutoRepository;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class IntegracaoExternaService {

	@Autowired
	private CategoriaDoProdutoRepository categoryRepository;
	
	@Autowired
	private EmpresaRepository companyRepository;
	
	@Autowired
	private ProdutoRepository productRepository;

	@Transactional
	public void manageProduct(Produto product, String token) throws ApiException {
		// The not-found message reads the id from the incoming product's company when one is
		// present, even though that company is replaced below.
		Empresa company = companyRepository.findByFcmTokenServidor(token)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa",
						NullUtil.isNotNull(product.getEmpresa()) ? String.valueOf(product.getEmpresa().getId()) : ""));
    	List<Produto> products = productRepository.findByEmpresaIdAndCodigoAtosAndExcluidoIsFalse(company.getId(), product.getCodigoAtos());
		
		// The flag products.size() == 0 makes isValid demand a category description only when
		// creating. isValid either throws or returns true.
		if (isValid(product, products.size() == 0)) {
			if (products.size() == 0) {
				CategoriaDoProduto category = categoryRepository.findByDescricaoAndExcluidaIsFalse(company.getId(), product.getCategoria().getDescricao()).orElseThrow(
						() -> new ApiException("erro.entidade.nao.encontrada", "Categoria do Produto", company.getId().toString()));
				// A category whose company differs from the token's company is rejected, even
				// though the lookup was made by company id.
				if (!category.getEmpresa().getId().equals(company.getId()))
					throw new ApiException("erro.nao.vinculada", "Categoria do Produto");
				
				// Company and category come from the server-side lookups, not from the incoming
				// object, so the payload cannot attach the new product to another company.
				product.setEmpresa(company);
				product.setCategoria(category);
				product.setDisponibilidades("1,2,3,4,5,6,7");
				// The nullable flags default to false before saving.
				product.setEmFalta(NullUtil.isNull(product.getEmFalta()) ? Boolean.FALSE : product.getEmFalta());
				product.setVendaPorFracao(NullUtil.isNull(product.getVendaPorFracao()) ? Boolean.FALSE : product.getVendaPorFracao());
				product.setVendaPorTamanho(NullUtil.isNull(product.getVendaPorTamanho()) ? Boolean.FALSE : product.getVendaPorTamanho());
				// Creation stamps the time in the company's time zone. Updates below do the same.
				product.setDataHoraUltimaAtualizacao(DateUtil.setTimeByTimezone(company.getFusoHorario()));
				product.setExcluido(Boolean.FALSE);
				// A non-blank photo path marks the photo as external; without one the flag is
				// false.
				if (StringUtil.isNotBlank(product.getCaminhoFoto())) {
					product.setCaminhoFoto(product.getCaminhoFoto());
					product.setFotoExterna(true);
				} else product.setFotoExterna(false);
				
				productRepository.save(product);
			} else {
				CategoriaDoProduto category = null;
				// The category is looked up once for all matches. If it is not found, each product
				// keeps its own.
				if (NullUtil.isNotNull(product.getCategoria()) && StringUtil.isNotBlank(product.getCategoria().getDescricao()))
					category = categoryRepository.findByDescricaoAndExcluidaIsFalse(company.getId(), product.getCategoria().getDescricao()).orElse(null);
		
				// Every non-deleted product sharing the code is updated, so duplicates under one
				// code all receive the same values.
				for (Produto edit: products) {
					if (NullUtil.isNotNull(product.getCategoria()) && StringUtil.isNotBlank(product.getCategoria().getDescricao())) {
						// The category is the same on each pass, so a foreign category fails on
						// the first product before any of them is saved.
						if (NullUtil.isNotNull(category) && !category.getEmpresa().getId().equals(company.getId()))
								throw new ApiException("erro.nao.vinculada", "Categoria do Produto");
						
						// When a description is given but not found, each product keeps its category.
						if (NullUtil.isNotNull(category)) edit.setCategoria(category);
					}
					edit.setDataHoraUltimaAtualizacao(DateUtil.setTimeByTimezone(company.getFusoHorario()));
					// descricao is copied as given, so a null description clears the stored one.
					// nome, valor and emFalta are copied only when present.
					edit.setDescricao(product.getDescricao());
					if (StringUtil.isNotBlank(product.getNome())) edit.setNome(product.getNome());
					if (NullUtil.isNotNull(product.getValor())) edit.setValor(product.getValor());
					if (NullUtil.isNotNull(product.getEmFalta())) edit.setEmFalta(product.getEmFalta());
					// Unlike creation, an update without a photo path also clears the stored path,
					// so an existing photo is dropped.
					if (StringUtil.isNotBlank(product.getCaminhoFoto())) {
						edit.setCaminhoFoto(product.getCaminhoFoto());
						edit.setFotoExterna(true);
					} else { 
						edit.setFotoExterna(false); 
						edit.setCaminhoFoto(null); 
					}
					productRepository.save(edit);
				}
			}
		}
	}
	
	@Transactional
	private boolean isValid(Produto product, Boolean validateCategory) throws ApiException {
		// The checks run in this order, and the first missing field decides the message.
		if (NullUtil.isNull(product))
			throw new ApiException("msg.erro.001", "Produto");
		if (StringUtil.isBlank(product.getNome()))
			throw new ApiException("msg.erro.001", "Nome do Produto");
		if (StringUtil.isBlank(product.getCodigoAtos()))
			throw new ApiException("msg.erro.001", "Código do Produto");
		if (NullUtil.isNull(product.getValor()))
			throw new ApiException("msg.erro.001", "Valor do Produto");
		if (NullUtil.isNull(product.getEmFalta()))
			throw new ApiException("msg.erro.001", "Disponibilidade do Produto");
		// validateCategory is a Boolean and is unboxed here.
		if (validateCategory && (NullUtil.isNull(product.getCategoria()) || NullUtil.isNullOrZero(product.getCategoria().getDescricao())))
			throw new ApiException("msg.erro.001", "Categoria do Produto");
		
		return true;
	}
}
