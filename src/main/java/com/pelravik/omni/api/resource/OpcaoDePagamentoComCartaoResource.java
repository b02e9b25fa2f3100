/*
 * Lists a company's card payment options. The company id comes from the base path, and the
 * service's list is returned directly as the body.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.model.entity.OpcaoDePagamentoComCartao;
import com.pelravik.omni.api.service.OpcaoDePagamentoComCartaoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/opcoes-pagamento-cartao/{empresaId}")
public class OpcaoDePagamentoComCartaoResource extends BaseResource {
	
	@Autowired private OpcaoDePagamentoComCartaoService opcaoService;

	/**
	 * Unlike most handlers in these resources, this one declares no checked exceptions.
	 */
	@GetMapping("/")
	public List<OpcaoDePagamentoComCartao> obterOpcoesDePagamentoComCartao(
			@PathVariable Long empresaId) {
		return opcaoService.findAll(empresaId);
	}
}
