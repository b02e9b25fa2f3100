/*
 * Returns a company's configuration entries as DTOs. The company id comes from the base path, and
 * the configuration service does the lookup.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.dto.EmpresaConfiguracaoDto;
import com.pelravik.omni.api.service.EmpresaConfiguracaoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/configuracoes/{empresaId}")
public class EmpresaConfiguracaoResource extends BaseResource {
	
	@Autowired private EmpresaConfiguracaoService empresaConfiguracaoService;

	/**
	 * The mapping is the literal "/" segment after the base path. Whatever list the service
	 * returns, even an empty one, becomes the JSON body.
	 */
	@GetMapping("/")
	public List<EmpresaConfiguracaoDto> obterConfiguracoes(@PathVariable Long empresaId) throws ApiException {
		return empresaConfiguracaoService.obterConfiguracoes(empresaId);
	}
}
