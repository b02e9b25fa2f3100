/*
 * Miscellaneous endpoints at the root path. They provide a connectivity check, a text greeting, a
 * recalculation of order totals per company, a product import from a URL and a test that sends a
 * message for an order. Each delegates to one service, and the import also writes an access-log
 * entry when it fails.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.MessengerService;
import com.pelravik.omni.api.service.PedidoService;
import com.pelravik.omni.api.service.ProdutoService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HomeResource extends BaseResource {
	
	@Autowired
	private LogDeAcessoService logService;
	
	@Autowired
	private PedidoService pedidoService;
	
	@Autowired
	private MessengerService messengerService;

	@Autowired
	private ProdutoService produtoService;
	
	@GetMapping("/check-connection")
	public HttpStatus checkConnection() {
		// The HttpStatus enum is serialized as the body, while the response status itself is the
		// default 200.
		return HttpStatus.OK;
	}
	
	@GetMapping("home")
	public String index(){
		return "Pedido Agora API Works!";
	}
	
	/**
	 * This single-segment pattern matches any id at the root, so GET /42 updates totals for
	 * company 42. Literal mappings such as home are more specific and take precedence.
	 */
	@GetMapping("{empresaId}")
	public void atualizarValorTotalPedidos(@PathVariable("empresaId") Long empresaId) {
		pedidoService.upadteTotalOrderValue(empresaId);
	}
	
	@PostMapping("ifood/{empresaId}")
	public void importFromIFood(@PathVariable("empresaId") Long empresaId,
			@RequestBody String url) throws ApiException, IOException {
		try {
			// On failure, the message is logged against the company as a product inclusion. The
			// same exception is then rethrown, so the caller still gets the error.
			produtoService.importFromIFood(url, empresaId);
		} catch (Exception e) {
			logService.save(empresaId, Entidade.PRODUTO, Operacao.INCLUSAO, e.getMessage());
			throw e;
		}
	}	
	
	@GetMapping("/test/messenger/{orderId}")
	public void testSendMessage(@PathVariable Long orderId) throws ApiException {
		// Loads the order and passes it to the messenger service.
		Pedido order = pedidoService.findById(orderId);
		messengerService.sendOrderMessage(order);
	}
}
