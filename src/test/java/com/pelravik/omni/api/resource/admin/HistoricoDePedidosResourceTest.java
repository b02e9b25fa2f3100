/*
 * Seeds three orders for two customers, leaves two of them in the history, and checks the order,
 * totals and customer of the page before applying name, state and item-value filters. The rows are
 * adjusted by direct SQL so that each order's place in the listing is decided by the test rather
 * than by the helper's defaults.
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
 * The order history at /admin/consultas/historico-de-pedidos/{empresaId}: the company's own-store orders, latest update
 * first, each with its customer; filtered by customer name, state and item value.
 */
class HistoricoDePedidosResourceTest extends ApiTest {

	/**
	 * Every call asks for page 0 with up to 10 entries, sorted by id descending.
	 */
	private MockHttpServletRequestBuilder historico(Long empresaId, String auth, String busca) {
		return get("/admin/consultas/historico-de-pedidos/" + empresaId).header("Authorization", auth).param("search", busca)
				.param("numeroPagina", "0").param("sortBy", "id").param("sortDirection", "desc").param("entriesByPage", "10");
	}

	@Test
	void listaOHistoricoComOClienteDeCadaPedido() throws Exception {
		Empresa empresa = novaEmpresa();
		Long ana = novoCliente(empresa.id, unico("ana") + "@teste.com");
		Long bia = novoCliente(empresa.id, unico("bia") + "@teste.com");
		Long antigo = novoPedido(empresa.id, ana, 5);
		Long recente = novoPedido(empresa.id, bia, 6);
		Long externo = novoPedido(empresa.id, bia, 5);
		// Gives every order of the company loja_origem 0 and ind_rodizio FALSE, the values the
		// history is expected to list.
		jdbc.update("UPDATE pedidos SET loja_origem = 0, ind_rodizio = FALSE WHERE empresa_id = ?", empresa.id);
		// Moves the old order's update an hour back, so the recent one leads the page.
		jdbc.update("UPDATE pedidos SET dt_atualizacao_pedido = dt_atualizacao_pedido - interval '1 hour' WHERE id = ?", antigo);
		// Clearing loja_origem on the third order leaves it out, which is why the total is 2 and
		// not 3.
		jdbc.update("UPDATE pedidos SET loja_origem = NULL WHERE id = ?", externo);
		String auth = bearer(token(empresa.login));

		JsonNode pagina = ler(mvc.perform(historico(empresa.id, auth, "empresaId:" + empresa.id)).andExpect(status().isOk()));
		assertEquals(2, pagina.get("totalElements").asInt());
		JsonNode primeiro = pagina.get("content").get(0);
		assertEquals(recente.longValue(), primeiro.get("id").asLong());
		assertEquals(bia.longValue(), primeiro.get("cliente").get("id").asLong());
		// The recent order's total comes back as 50.
		assertEquals(50, primeiro.get("totalDoPedido").asInt());

		// ANA in capitals still finds Ana's order, so the name match ignores case.
		JsonNode daAna = ler(mvc.perform(historico(empresa.id, auth, "empresaId:" + empresa.id + "@@clienteNome:ANA")).andExpect(status().isOk()));
		assertEquals(antigo.longValue(), daAna.get("content").get(0).get("id").asLong());
		assertEquals(1, daAna.get("totalElements").asInt());
		// Of the two listed orders, exactly one is in the CANCELADO state.
		assertEquals(1, ler(mvc.perform(historico(empresa.id, auth, "empresaId:" + empresa.id + "@@situacao:CANCELADO"))).get("totalElements").asInt());

		// by item value both bounds hold for one item, and an order with two such items counts once
		Long produto = novoProduto(empresa.id, novaCategoria(empresa.id, "Pizzas"), unico("P"));
		String item = "INSERT INTO itens_pedidos (id, pedido_id, produto_id, quantidade, valor) VALUES (nextval('itens_pedidos_seq'), ?, ?, 1, ?)";
		// The old order gets items of 10 and 30; neither lies within 15..25, so it is left out
		// even though its items straddle the range.
		jdbc.update(item, antigo, produto, 10);
		jdbc.update(item, antigo, produto, 30);
		// The recent order gets two items of 20, both inside the range.
		jdbc.update(item, recente, produto, 20);
		jdbc.update(item, recente, produto, 20);
		JsonNode porValor = ler(mvc.perform(historico(empresa.id, auth, "empresaId:" + empresa.id + "@@valorInicio:15@@valorFim:25")).andExpect(status().isOk()));
		// The recent order matches through both items but is counted once, giving 1.
		assertEquals(1, porValor.get("totalElements").asInt());
		assertEquals(recente.longValue(), porValor.get("content").get(0).get("id").asLong());
	}
}
