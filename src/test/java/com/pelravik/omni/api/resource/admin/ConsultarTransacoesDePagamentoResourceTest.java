/*
 * Seeds two payment log rows for one company and customer that differ only in
 * ind_provedor_pagamento, then checks the admin transactions filter. Without a provider term it
 * returns both rows. With provedorDePagamento:PAG_SEGURO it returns one row whose provider comes
 * back by that name.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The company's payment transactions at /admin/payments-transactions/{empresaId}/filter, by payment provider.
 */
class ConsultarTransacoesDePagamentoResourceTest extends ApiTest {

	/**
	 * The search value joins key:value terms with "@@"; every call asks for page 0 with up to 10
	 * entries sorted by id ascending.
	 */
	private MockHttpServletRequestBuilder filtro(String url, String auth, String busca) {
		return get(url).header("Authorization", auth).param("search", busca).param("numeroPagina", "0")
				.param("sortBy", "id").param("sortDirection", "asc").param("entriesByPage", "10");
	}

	@Test
	void listaAsTransacoesPorProvedor() throws Exception {
		Empresa empresa = novaEmpresa();
		Long cliente = novoCliente(empresa.id, unico("cli") + "@teste.com");
		// Writes provider values 0 and 1, one row each, so a provider filter must keep exactly
		// one.
		for (int provedor = 0; provedor < 2; provedor++) {
			jdbc.update("INSERT INTO logs_pagamentos (id, empresa_id, cliente_id, codigo_transacao, dthr_transacao, total_transacao, ind_provedor_pagamento, "
					+ "status_transacao) VALUES (nextval('logs_pagamentos_seq'), ?, ?, ?, now(), 50, ?, 1)", empresa.id, cliente, unico("tx"), provedor);
		}
		String auth = bearer(token(empresa.login));
		String url = "/admin/payments-transactions/" + empresa.id + "/filter";

		assertEquals(2, ler(mvc.perform(filtro(url, auth, "empresaId:" + empresa.id)).andExpect(status().isOk())).get("totalElements").asInt());
		// The provider term is added after the company term, joined by "@@".
		JsonNode pagSeguro = ler(mvc.perform(filtro(url, auth, "empresaId:" + empresa.id + "@@provedorDePagamento:PAG_SEGURO")).andExpect(status().isOk()));
		assertEquals(1, pagSeguro.get("totalElements").asInt());
		// The provider is serialized by its enum name, not by the stored number.
		assertEquals("PAG_SEGURO", pagSeguro.get("content").get(0).get("provedorDePagamento").asText());
	}
}
