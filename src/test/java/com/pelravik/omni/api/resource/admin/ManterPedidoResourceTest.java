/*
 * Sets up each scenario directly in the database with jdbc, using novaEmpresa, novoCliente,
 * novoPedido and related helpers plus UPDATE statements on company flags and order columns. It
 * then calls the order endpoints through MockMvc and checks both the response bodies and the
 * stored columns. Order states are read as integers from pedidos.situacao. recebido is queried
 * with a bot identifier to inspect the message sent for a status change. pagina builds the paged
 * request shared by the list endpoints.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Order handling at /admin/pedidos/{empresaId}: the order lists, detail, state changes with their WhatsApp message,
 * import and test flags, item removal, cancelling, and the dashboard figures.
 */
class ManterPedidoResourceTest extends ApiTest {

	/**
	 * Sends no sort parameters, only the search term, page 0 and ten entries per page.
	 */
	private MockHttpServletRequestBuilder pagina(String url, String auth, String busca) {
		return get(url).header("Authorization", auth).param("search", busca).param("numeroPagina", "0").param("entriesByPage", "10");
	}

	@Test
	void listaDetalhaAlteraASituacaoEAvisaOCliente() throws Exception {
		Empresa empresa = novaEmpresa();
		String bot = unico("bot");
		// Sets ind_controle_estoque to 0, turns ind_whatsapp on and gives the company a unique
		// atosbot_id; recebido is later queried with that same id.
		jdbc.update("UPDATE empresas SET ind_controle_estoque = 0, ind_whatsapp = TRUE, atosbot_id = ? WHERE id = ?", bot, empresa.id);
		Long cliente = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		// The last argument of novoPedido is the state code: 0 here, and 1 for the order that the
		// CONFIRMADO listing returns below.
		Long novo = novoPedido(empresa.id, cliente, 0);
		Long confirmado = novoPedido(empresa.id, cliente, 1);
		// With ind_rodizio FALSE on both orders, the plain filter below counts 2.
		jdbc.update("UPDATE pedidos SET ind_rodizio = FALSE WHERE empresa_id = ?", empresa.id);
		String auth = bearer(token(empresa.login));
		String base = "/admin/pedidos/" + empresa.id + "/";

		JsonNode pedidos = ler(mvc.perform(pagina(base + "filter", auth, "empresaId:" + empresa.id)).andExpect(status().isOk()));
		assertEquals(2, pedidos.get("totalElements").asInt());
		// The search joins two conditions with @@, the company and the state
		// AGUARDANDO_CONFIRMACAO; the order created with code 0 is the one expected first.
		JsonNode novos = ler(mvc.perform(pagina(base + "filter/novos-pedidos", auth, "empresaId:" + empresa.id + "@@situacao:AGUARDANDO_CONFIRMACAO"))
				.andExpect(status().isOk()));
		assertEquals(novo.longValue(), novos.get("content").get(0).get("id").asLong());
		// The notification endpoint answers plain text with the new order's number. It is read as
		// UTF-8 so that the accented Você compares equal.
		assertEquals("Você tem um novo pedido: No. " + novo,
				mvc.perform(get(base + "notificar-novos-pedidos").header("Authorization", auth)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
		// Posting a bare state name as text/plain returns the company's orders in that state; the
		// order created with code 1 comes back for CONFIRMADO.
		JsonNode porSituacao = ler(mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.TEXT_PLAIN).content("CONFIRMADO"))
				.andExpect(status().isOk()));
		assertEquals(confirmado.longValue(), porSituacao.get(0).get("id").asLong());
		assertEquals(novo.longValue(), ler(mvc.perform(get(base + novo).header("Authorization", auth)).andExpect(status().isOk())).get("id").asLong());

		// Moving the new order to PEDIDO_EM_PREPARO stores code 2 and sends the bot a message that
		// contains "em preparo".
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":" + novo + ",\"situacao\":\"PEDIDO_EM_PREPARO\",\"importado\":true}")).andExpect(status().isOk());
		assertEquals(2, jdbc.queryForObject("SELECT situacao FROM pedidos WHERE id = ?", Integer.class, novo));
		assertTrue(recebido("messenger", bot).contains("em preparo"));
		// the confirmed order's message lists its items, read after the request has ended
		String outroBot = unico("bot");
		// A second unique bot id keeps this message apart from the one checked just above.
		jdbc.update("UPDATE empresas SET atosbot_id = ? WHERE id = ?", outroBot, empresa.id);
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":" + confirmado + ",\"situacao\":\"CONFIRMADO\",\"importado\":true}")).andExpect(status().isOk());
		assertTrue(recebido("messenger", outroBot).contains("*Pedido Confirmado*"));

		// After /import the stored ind_importado is FALSE, although the status updates above sent
		// importado true. After /test, ind_teste is TRUE.
		mvc.perform(put(base + novo + "/import").header("Authorization", auth)).andExpect(status().isOk());
		mvc.perform(put(base + novo + "/test").header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(Boolean.FALSE, jdbc.queryForObject("SELECT ind_importado FROM pedidos WHERE id = ?", Boolean.class, novo));
		assertEquals(Boolean.TRUE, jdbc.queryForObject("SELECT ind_teste FROM pedidos WHERE id = ?", Boolean.class, novo));
		// another company's path leaves the flags as they are
		Empresa outra = novaEmpresa();
		mvc.perform(put("/admin/pedidos/" + outra.id + "/" + novo + "/test").header("Authorization", bearer(token(outra.login))))
				.andExpect(status().isBadRequest());
		assertEquals(Boolean.TRUE, jdbc.queryForObject("SELECT ind_teste FROM pedidos WHERE id = ?", Boolean.class, novo));
	}

	@Test
	void cancelaPedidoRemoveItemEListaAgendados() throws Exception {
		Empresa empresa = novaEmpresa();
		// Sets ind_controle_estoque to 0 before the item is added and removed.
		jdbc.update("UPDATE empresas SET ind_controle_estoque = 0 WHERE id = ?", empresa.id);
		Long cliente = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		Long pedido = novoPedido(empresa.id, cliente, 1);
		// The order in state 7 gets dthr_agendamento one day ahead. The asserts below show it in
		// the scheduled list only, while the plain filter counts just the state-1 order.
		Long agendado = novoPedido(empresa.id, cliente, 7);
		jdbc.update("UPDATE pedidos SET ind_rodizio = FALSE, dthr_agendamento = now() + interval '1 day' WHERE id = ?", agendado);
		jdbc.update("UPDATE pedidos SET ind_rodizio = FALSE WHERE id = ?", pedido);
		Long produto = novoProduto(empresa.id, novaCategoria(empresa.id, unico("Categoria ")), unico("atos"));
		// The item id is taken from the sequence first, so the same id can be inserted and then
		// used in the delete path.
		Long item = jdbc.queryForObject("SELECT nextval('itens_pedidos_seq')", Long.class);
		jdbc.update("INSERT INTO itens_pedidos (id, pedido_id, produto_id, quantidade, valor) VALUES (?, ?, ?, 2, 20)", item, pedido, produto);
		// The cancel path carries the user linked to the company, read from empresas.usuario_id.
		Long usuario = jdbc.queryForObject("SELECT usuario_id FROM empresas WHERE id = ?", Long.class, empresa.id);
		String auth = bearer(token(empresa.login));
		String base = "/admin/pedidos/" + empresa.id + "/";

		JsonNode agendados = ler(mvc.perform(pagina(base + "filter-scheduled-orders", auth, "empresaId:" + empresa.id)).andExpect(status().isOk()));
		assertEquals(1, agendados.get("totalElements").asInt());
		assertEquals(agendado.longValue(), agendados.get("content").get(0).get("id").asLong());
		JsonNode doExpediente = ler(mvc.perform(pagina(base + "filter", auth, "empresaId:" + empresa.id)).andExpect(status().isOk()));
		assertEquals(1, doExpediente.get("totalElements").asInt());
		assertEquals(pedido.longValue(), doExpediente.get("content").get(0).get("id").asLong());

		mvc.perform(delete(base + item).header("Authorization", auth)).andExpect(status().isOk());
		// After the item is removed, total_pedido is checked against 30 with compareTo, which
		// ignores scale (30.00 equals 30), where BigDecimal.equals would not.
		assertEquals(0, jdbc.queryForObject("SELECT total_pedido FROM pedidos WHERE id = ?", java.math.BigDecimal.class, pedido).compareTo(new java.math.BigDecimal(30)));
		// Deleting the same item a second time answers 400.
		mvc.perform(delete(base + item).header("Authorization", auth)).andExpect(status().isBadRequest());

		// no token, no cancelling
		mvc.perform(put(base + "cancel/" + pedido + "/" + usuario)).andExpect(status().isUnauthorized());
		// The order is still in state 1 after the call without a token.
		assertEquals(1, jdbc.queryForObject("SELECT situacao FROM pedidos WHERE id = ?", Integer.class, pedido));
		mvc.perform(put(base + "cancel/" + pedido + "/" + usuario).header("Authorization", auth)).andExpect(status().isOk());
		// A cancel made with the token stores state 6.
		assertEquals(6, jdbc.queryForObject("SELECT situacao FROM pedidos WHERE id = ?", Integer.class, pedido));
		// An order id that does not exist is answered 400.
		mvc.perform(put(base + "cancel/999999999/" + usuario).header("Authorization", auth)).andExpect(status().isBadRequest());
	}

	@Test
	void mostraOsNumerosDoPainel() throws Exception {
		Empresa empresa = novaEmpresa();
		Long ana = novoCliente(empresa.id, unico("ana") + "@teste.com");
		Long bia = novoCliente(empresa.id, unico("bia") + "@teste.com");
		Long ontem = novoPedido(empresa.id, ana, 5);
		// Ana's state-5 order is moved one day back and its total set to 80, the figure that the
		// customer ranking reports for her.
		jdbc.update("UPDATE pedidos SET dthr_pedido = dthr_pedido - interval '1 day', total_pedido = 80 WHERE id = ?", ontem);
		Long entregue = novoPedido(empresa.id, bia, 5);
		// Bia's state-6 order is the one that quantidadeCancelados counts as 1.
		novoPedido(empresa.id, bia, 6);
		Long bebidas = novaCategoria(empresa.id, "Bebidas");
		// ind_composicao_produtos is turned off on the Bebidas category before its product is
		// added to an order.
		jdbc.update("UPDATE categorias_produtos SET ind_composicao_produtos = FALSE WHERE id = ?", bebidas);
		Long produto = novoProduto(empresa.id, bebidas, unico("atos"));
		// Quantity 1.5 at value 15 on bia's state-5 order. The category ranking reports 1.5 for
		// Bebidas, which is the quantity, not the value.
		jdbc.update("INSERT INTO itens_pedidos (id, pedido_id, produto_id, quantidade, valor) VALUES (nextval('itens_pedidos_seq'), ?, ?, 1.5, 15)",
				entregue, produto);
		String auth = bearer(token(empresa.login));
		String base = "/admin/pedidos/" + empresa.id + "/";
		LocalDate hoje = LocalDate.now();
		// Month and year are sent as plain numbers, such as 3 and the four-digit year.
		// distinct-months answers yyyy-MM, which is compared with the first seven characters of
		// today's ISO date.
		String mes = String.valueOf(hoje.getMonthValue());
		String ano = String.valueOf(hoje.getYear());

		// atualizar-grafico returns a one-element array for this company.
		assertEquals(1, ler(mvc.perform(get(base + "atualizar-grafico").header("Authorization", auth)).andExpect(status().isOk())).size());
		assertEquals(hoje.toString().substring(0, 7), ler(mvc.perform(get(base + "distinct-months").header("Authorization", auth))).get(0).asText());
		JsonNode painel = ler(mvc.perform(get(base + "orders-by-month").header("Authorization", auth).param("month", mes).param("year", ano))
				.andExpect(status().isOk()));
		// Two distinct customers, ana and bia, across the three orders.
		assertEquals(2, painel.get("quantidadeClientes").asInt());
		assertEquals(1, painel.get("quantidadeCancelados").asInt());
		JsonNode clientes = ler(mvc.perform(get(base + "top10-customers").header("Authorization", auth).param("month", mes).param("year", ano))
				.andExpect(status().isOk()));
		// the cancelled order is left out of the ranking
		assertEquals(2, clientes.size());
		// Ana ranks first with her total of 80.
		assertTrue(clientes.get(0).get("nome").asText().startsWith("Cliente ana"));
		assertEquals(80, clientes.get(0).get("soma").asInt());
		JsonNode categorias = ler(mvc.perform(get(base + "top10-categories").header("Authorization", auth).param("month", mes).param("year", ano))
				.andExpect(status().isOk()));
		assertEquals("Bebidas", categorias.get(0).get("nome").asText());
		assertEquals(1.5, categorias.get(0).get("soma").asDouble());
		// The neighbourhood and product rankings are only checked for status 200.
		for (String top : new String[] { "top10-neighborhoods", "top10-products" }) {
			mvc.perform(get(base + top).header("Authorization", auth).param("month", mes).param("year", ano)).andExpect(status().isOk());
		}
	}
}
