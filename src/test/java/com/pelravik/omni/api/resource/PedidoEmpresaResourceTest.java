/*
 * Exercises the company-side order endpoints under /empresa/pedidos/{company}. Orders are seeded
 * straight into the database in different situations and read back through each list, and a
 * situation change is posted and then checked in the database. The situation codes seen here line
 * up as 0 for new, 1 for confirmed, 2 for in preparation and 6 for cancelled. Cancelling also
 * undoes the order's side effects: item quantities go back to stock and the coupon use is deleted.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The company's order screens: new orders, one order, orders by state, not imported and monitored orders, and
 * the state change told to the customer on the messenger.
 */
class PedidoEmpresaResourceTest extends ApiTest {

	@Test
	void listaOsPedidosDaEmpresaPorSituacaoEAlteraASituacao() throws Exception {
		Empresa empresa = novaEmpresa();
		// Stock control is off here, so the situation change touches no stock.
		jdbc.update("UPDATE empresas SET fuso_horario = 0, ind_controle_estoque = 0 WHERE id = ?", empresa.id);
		Long clienteId = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		Long novo = novoPedido(empresa.id, clienteId, 0);
		Long confirmado = novoPedido(empresa.id, clienteId, 1);
		Long antigo = novoPedido(empresa.id, clienteId, 2);
		// The in-preparation order is backdated three days, and the open-orders list below holds
		// only this one.
		jdbc.update("UPDATE pedidos SET dthr_pedido = now() - interval '3 days', dt_atualizacao_pedido = now() - interval '3 days' WHERE id = ?", antigo);
		String base = "/empresa/pedidos/" + empresa.id;

		// The root list holds only the order in situation 0.
		JsonNode novos = ler(mvc.perform(get(base + "/")).andExpect(status().isOk()));
		assertEquals(1, novos.size());
		assertEquals(novo.longValue(), novos.get(0).get("id").asLong());
		assertEquals(confirmado.longValue(), ler(mvc.perform(get(base + "/" + confirmado)).andExpect(status().isOk())).get("id").asLong());

		// The situation name is sent as plain text in the body, not as JSON.
		JsonNode porSituacao = ler(mvc.perform(post(base + "/por-situacao").contentType(MediaType.TEXT_PLAIN).content("CONFIRMADO"))
				.andExpect(status().isOk()));
		assertEquals(1, porSituacao.size());
		assertEquals(confirmado.longValue(), porSituacao.get(0).get("id").asLong());
		// The not-imported list holds only the confirmed order, not the new one nor the backdated
		// one.
		JsonNode naoImportados = ler(mvc.perform(get(base + "/novos")).andExpect(status().isOk()));
		assertEquals(1, naoImportados.size());
		assertEquals(confirmado.longValue(), naoImportados.get(0).get("id").asLong());
		JsonNode monitorados = ler(mvc.perform(get(base + "/pedidos-em-aberto")).andExpect(status().isOk()));
		assertEquals(1, monitorados.size());
		assertEquals(antigo.longValue(), monitorados.get(0).get("id").asLong());

		String robo = unico("robo");
		// Turning the messenger on with a unique bot id lets the check after the change find the
		// message sent for this company.
		jdbc.update("UPDATE empresas SET ind_whatsapp = TRUE, atosbot_id = ? WHERE id = ?", robo, empresa.id);
		// The body carries the order id, the target situation name and the imported flag. With
		// importado true, the order drops out of the not-imported list.
		mvc.perform(put(base + "/alterar-situacao").contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\": " + confirmado + ", \"situacao\": \"PEDIDO_EM_PREPARO\", \"importado\": true}")).andExpect(status().isOk());
		assertEquals(2, jdbc.queryForObject("SELECT situacao FROM pedidos WHERE id = ?", Integer.class, confirmado));
		assertEquals(Boolean.TRUE, jdbc.queryForObject("SELECT ind_importado FROM pedidos WHERE id = ?", Boolean.class, confirmado));
		assertEquals(0, ler(mvc.perform(get(base + "/novos")).andExpect(status().isOk())).size());
		// the customer is told on the messenger, in the background
		recebido("messenger", robo);
	}

	@Test
	void oCancelamentoDevolveOEstoqueELiberaOCupom() throws Exception {
		Empresa empresa = novaEmpresa();
		// Stock control is switched on so the cancellation below touches product stock.
		jdbc.update("UPDATE empresas SET fuso_horario = 0, ind_controle_estoque = 1 WHERE id = ?", empresa.id);
		Long clienteId = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		Long produto = novoProduto(empresa.id, novaCategoria(empresa.id, unico("Categoria ")), unico("E"));
		jdbc.update("UPDATE produtos SET ind_estoque_ilimitado = FALSE, estoque = 3 WHERE id = ?", produto);
		Long cupom = jdbc.queryForObject("SELECT nextval('cupons_desconto_seq')", Long.class);
		jdbc.update("INSERT INTO cupons_desconto (id, empresa_id, codigo_cupom, excluido, dt_inicio_validade, dt_fim_validade, tipo_desconto, valor_desconto, "
				+ "tipo_regra, valor_regra, tipo_utilizacao) VALUES (?, ?, 'PROMO', FALSE, now(), now() + interval '5 days', 0, 10, 2, 0, 2)", cupom, empresa.id);
		Long pedido = novoPedido(empresa.id, clienteId, 1);
		jdbc.update("UPDATE pedidos SET cupom_desconto_id = ? WHERE id = ?", cupom, pedido);
		// Two units of the product go into the order by a direct insert, which leaves stock at 3.
		// Cancelling adds them back: 3 + 2 = 5.
		jdbc.update("INSERT INTO itens_pedidos (id, pedido_id, produto_id, quantidade, valor) VALUES (nextval('itens_pedidos_seq'), ?, ?, 2, 10)", pedido, produto);
		// A recorded use of the coupon by this customer, which the cancellation must delete.
		jdbc.update("INSERT INTO cupons_utilizados (id, cupom_id, cliente_id, empresa_id, dthr_uso_cupom) VALUES (nextval('cupons_utilizados_seq'), ?, ?, ?, now())",
				cupom, clienteId, empresa.id);

		mvc.perform(put("/empresa/pedidos/" + empresa.id + "/alterar-situacao").contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\": " + pedido + ", \"situacao\": \"CANCELADO\", \"importado\": false}")).andExpect(status().isOk());
		assertEquals(6, jdbc.queryForObject("SELECT situacao FROM pedidos WHERE id = ?", Integer.class, pedido));
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM cupons_utilizados WHERE cupom_id = ?", Integer.class, cupom));
		assertEquals(5, jdbc.queryForObject("SELECT estoque FROM produtos WHERE id = ?", Integer.class, produto));
	}

	@Test
	void recusaPedidoDeOutraEmpresaOuInexistente() throws Exception {
		Empresa empresa = novaEmpresa();
		Empresa outra = novaEmpresa();
		Long pedido = novoPedido(empresa.id, novoCliente(empresa.id, unico("cliente") + "@teste.com"), 0);

		// An existing order asked for under another company's id is refused just like a missing
		// one, both with 400.
		mvc.perform(get("/empresa/pedidos/" + outra.id + "/" + pedido)).andExpect(status().isBadRequest());
		mvc.perform(get("/empresa/pedidos/" + empresa.id + "/999999999")).andExpect(status().isBadRequest());
	}
}
