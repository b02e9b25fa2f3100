/*
 * Lets an external system send a product through a PUT with a token query parameter. The service
 * receives both and decides how to handle the product.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.service.IntegracaoExternaService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/integration")
public class IntegracaoExternaResource extends BaseResource {

	@Autowired
	private IntegracaoExternaService integracaoService;
	
	@PutMapping("/update-product")
	public void updateProduct(@RequestBody Produto product, @RequestParam String token) throws ApiException {
		integracaoService.manageProduct(product, token);
	}
}
