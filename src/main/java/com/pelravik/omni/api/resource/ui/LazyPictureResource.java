/*
 * Returns a product's picture location as plain text: it loads the product by id and answers with
 * a placeholder URL, the stored path unchanged, or a URL built by FileService, depending on the
 * stored path and its external flag.
 */
package com.pelravik.omni.api.resource.ui;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.service.FileService;
import com.pelravik.omni.api.service.ProdutoService;
import com.pelravik.omni.api.util.StringUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ui/pictures/{empresaId}")
public class LazyPictureResource extends BaseResource {

	@Autowired
	private ProdutoService produtoService;

	@Autowired
	private FileService fileService;

	@GetMapping(path = "/{produtoId}", produces = "text/plain")
	public String getPictureByProduct(@PathVariable("produtoId") Long productId) throws ApiException {
		Produto product = produtoService.find(productId);
		// A blank stored path yields the placeholder URL rather than an empty body; empresaId in
		// the path is never bound.
		if (StringUtil.isBlank(product.getCaminhoFoto())) {
			return fileService.getBlankPictureUrl();
		} else {
			// When getFotoExterna is true the stored path is returned unchanged; otherwise
			// FileService builds the URL from the product.
			return product.getFotoExterna() ? product.getCaminhoFoto()
					: fileService.getPictureUrl(product, false);
		}
	}
}
