/*
 * Exposes one admin POST endpoint that takes a list of products from the request body and hands it
 * to the product service to link them for the company in the path. The caller needs the
 * category-product edit authority and write scope. On ApiException an ALTERACAO entry for the
 * product entity is logged against the company and the exception is rethrown.
 */
package com.pelravik.omni.api.resource.admin;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.ProdutoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/vinculo/pdv/{empresaId}")
public class ManterVinculoDeProdutosComPdvResource extends BaseResource {

	private Entidade entidade = Entidade.PRODUTO;

	@Autowired
	private ProdutoService service;

	@Autowired
	private LogDeAcessoService logService;

	@PostMapping
	@PreAuthorize("hasAuthority('ROLE_ADMIN_CATEGORIA_PRODUTO_EDITAR') and #oauth2.hasScope('write')")
	public void linkProductsToPdv(@PathVariable("empresaId") Long empresaId, @RequestBody List<Produto> products) throws ApiException {
		
		try {
			// The whole list goes to the service in one call together with the company id.
			this.service.linkProducts(empresaId, products);
		} catch (ApiException e) {
			// Logged as an alteration of products, then rethrown so the client sees the failure.
			logService.save(empresaId, entidade, Operacao.ALTERACAO, e.getMessage());
			throw e;
		}
	}
}
