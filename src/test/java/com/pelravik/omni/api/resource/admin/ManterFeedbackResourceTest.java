/*
 * Exercises the order-feedback endpoints for one company. Orders and their ratings are prepared
 * partly through SQL, and then the paged filter and the answer PUT are checked. The first test
 * shows which orders the filter returns, that an answer is stored, and that a blank answer is
 * refused. The second test shows that text searches on the suggestion and on the answer ignore
 * case.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The customers' ratings of finished orders: the company lists them and answers, an empty answer refused.
 */
class ManterFeedbackResourceTest extends ApiTest {

	@Test
	void listaERespondeOsFeedbacksDosPedidosFinalizados() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/pedido/feedback/" + empresa.id;
		Long cliente = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		// Two orders are made with 5 as the last argument and one with 1. Only avaliado and
		// emAberto get a rating below.
		Long avaliado = novoPedido(empresa.id, cliente, 5);
		novoPedido(empresa.id, cliente, 5);
		Long emAberto = novoPedido(empresa.id, cliente, 1);
		// Both orders get a rating, but only avaliado is listed next. This excludes the order made
		// with 1 and the unrated one made with 5.
		jdbc.update("UPDATE pedidos SET classificacao = 4, feedback = 'Muito bom' WHERE id IN (?, ?)", avaliado, emAberto);

		JsonNode pagina = ler(mvc.perform(get(base + "/filter").header("Authorization", auth).param("search", "empresaId:" + empresa.id)
				.param("numeroPagina", "0").param("sortBy", "id").param("sortDirection", "asc").param("entriesByPage", "10")).andExpect(status().isOk()));
		assertEquals(1, pagina.get("totalElements").asInt());
		assertEquals(avaliado.longValue(), pagina.get("content").get(0).get("id").asLong());
		assertEquals(cliente.longValue(), pagina.get("content").get(0).get("cliente").get("id").asLong());

		// The answer body addresses the order by its id, with origin WEB and the text in %s.
		String resposta = "{\"id\": " + avaliado + ", \"origem\": \"WEB\", \"respostaFeedback\": \"%s\"}";
		mvc.perform(put(base + "/").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(String.format(resposta, "Obrigado!")))
				.andExpect(status().isOk());
		// The answer lands in the order's resposta_feedback column.
		assertEquals("Obrigado!", jdbc.queryForObject("SELECT resposta_feedback FROM pedidos WHERE id = ?", String.class, avaliado));
		// A blank answer of one space gives 400.
		mvc.perform(put(base + "/").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(String.format(resposta, " ")))
				.andExpect(status().isBadRequest());
	}

	@Test
	void buscaPelaSugestaoEPelaRespostaEmQualquerCaixa() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/pedido/feedback/" + empresa.id;
		Long pedido = novoPedido(empresa.id, novoCliente(empresa.id, unico("cliente") + "@teste.com"), 5);
		// The suggestion is written with SQL. The answer is set through the API so that both
		// searchable fields are filled.
		jdbc.update("UPDATE pedidos SET classificacao = 5, sugestao_melhoria = 'Mais queijo' WHERE id = ?", pedido);
		mvc.perform(put(base + "/").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\": " + pedido + ", \"origem\": \"WEB\", \"respostaFeedback\": \"Obrigado, volte sempre\"}")).andExpect(status().isOk());

		// Each search, whether in lowercase, uppercase or on the answer field, must match this
		// single order. busca is passed as the assertion message to tell the failures apart.
		for (String busca : new String[] {"sugestaoMelhoria:queijo", "sugestaoMelhoria:QUEIJO", "respostaFeedback:obrigado"}) {
			JsonNode pagina = ler(mvc.perform(get(base + "/filter").header("Authorization", auth).param("search", "empresaId:" + empresa.id + "@@" + busca)
					.param("numeroPagina", "0").param("sortBy", "id").param("sortDirection", "asc").param("entriesByPage", "10")).andExpect(status().isOk()));
			assertEquals(1, pagina.get("totalElements").asInt(), busca);
			assertEquals(pedido.longValue(), pagina.get("content").get(0).get("id").asLong(), busca);
		}
	}
}
