/*
 * Seeds two customers of one company, each with one order and one payment row, then pages through
 * the admin payment filter as the company and as a collaborator. Bia's payment is stamped a minute
 * later than Ana's, and the test expects it first although the request asks for id ascending. A
 * name term narrows the page to one payment.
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
 * The company's online payments at /admin/payments/{empresaId}/filter: newest first, by customer name; a collaborator
 * may not see them.
 */
class ConsultarPagamentoResourceTest extends ApiTest {

	/**
	 * The search value joins key:value terms with "@@"; every call asks for page 0 with up to 10
	 * entries.
	 */
	private MockHttpServletRequestBuilder filtro(String url, String auth, String busca) {
		return get(url).header("Authorization", auth).param("search", busca).param("numeroPagina", "0")
				.param("sortBy", "id").param("sortDirection", "asc").param("entriesByPage", "10");
	}

	@Test
	void listaOsPagamentosDaEmpresaDoMaisRecente() throws Exception {
		Empresa empresa = novaEmpresa();
		configurarLoja(empresa.id);
		Long ana = novoCliente(empresa.id, unico("ana") + "@teste.com");
		Long bia = novoCliente(empresa.id, unico("bia") + "@teste.com");
		Long pedidoDaBia = null;
		for (Long cliente : new Long[] { ana, bia }) {
			Long pedido = novoPedido(empresa.id, cliente, 1);
			// Overwritten on each pass, so after the loop it holds the order of Bia, the last
			// customer in the array.
			pedidoDaBia = pedido;
			// The offset is 1 minute for Bia and 0 for Ana, which gives the two payments distinct
			// timestamps.
			jdbc.update("INSERT INTO pagamentos (id, pedido_id, codigo_transacao, dthr_pagamento, status, parcelas) "
					+ "VALUES (nextval('pagamentos_seq'), ?, ?, now() + (? * interval '1 minute'), 3, 1)", pedido, unico("tx"), cliente.equals(bia) ? 1 : 0);
		}
		String auth = bearer(token(empresa.login));
		String url = "/admin/payments/" + empresa.id + "/filter";

		JsonNode pagina = ler(mvc.perform(filtro(url, auth, "empresaId:" + empresa.id)).andExpect(status().isOk()));
		assertEquals(2, pagina.get("totalElements").asInt());
		assertEquals(pedidoDaBia.longValue(), pagina.get("content").get(0).get("pedido").get("id").asLong());
		// The status value seeded as 3 is read back as the name APROVADO.
		assertEquals("APROVADO", pagina.get("content").get(0).get("status").asText());
		// nomeCliente:ana keeps only Ana's payment, so the total drops from 2 to 1.
		assertEquals(1, ler(mvc.perform(filtro(url, auth, "empresaId:" + empresa.id + "@@nomeCliente:ana"))).get("totalElements").asInt());

		String vendedor = unico("vendedor");
		novoUsuario(empresa.id, 4L, vendedor);
		// A user created with profile 4 signs in with "@@" and the company id, and is refused with
		// 403 on the same filter.
		mvc.perform(filtro(url, bearer(token(vendedor + "@@" + empresa.id)), "empresaId:" + empresa.id)).andExpect(status().isForbidden());
	}
}
