/*
 * Tests the order endpoints for customers without an account, under
 * /sem-cadastro/{companyId}/pedidos, through MockMvc, with each body built from one JSON template.
 * montarLoja must run first in each test, because it sets empresaId and produtoId, which pedido
 * and enviar read. The first test validates, places, reads and cancels an order, and checks that
 * another company's path gets 400 on reading and cancelling. The second test checks the validation
 * messages, the closed-store rule and the table order. Stored values are checked by querying the
 * database directly through jdbc.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Orders of customers without an account: a delivery order with the address typed in, a table order, and the
 * rules on the name, the store's opening and the address's city.
 */
class PedidoSemCadastroResourceTest extends ApiTest {

	/**
	 * Null until montarLoja runs; a null Long formatted with %d becomes the text null, so the
	 * request body would name no company.
	 */
	private Long empresaId;
	private Long produtoId;

	/**
	 * Builds the store the tests order from: a configured company with one category holding a
	 * single product priced 12.00.
	 */
	private void montarLoja() {
		empresaId = novaEmpresa().id;
		configurarLoja(empresaId);
		Long categoriaId = novaCategoriaDoCatalogo(empresaId, "Pastéis");
		produtoId = novoProdutoDoCatalogo(empresaId, categoriaId, "Pastel de carne", new BigDecimal("12.00"));
	}

	/** Three pastries (36.00) delivered for 5.00 to the address typed in. */
	private String pedido(String cliente, String endereco, String extra) {
		// cliente is inserted without quotes, so callers pass a JSON literal such as "\"Maria
		// Souza\"" or "null". extra goes after the items array and must start with a comma.
		// totalDoPedido is 1 here, yet the first test expects a stored total of 41.00 (36.00 of
		// items plus 5.00 fee), so the stored total is not taken from this field.
		return """
				{"empresa": {"id": %d}, "formaEntrega": "DELIVERY", "formaPagamento": "PIX", "situacao": "AGUARDANDO_CONFIRMACAO",
				 "origem": "WEB", "clienteSemCadastro": true, "nomeClienteSemCadastro": %s, "telefoneClienteSemCadastro": "11988887777",
				 "enderecoDeEntregaClienteSemCadastro": "%s", "taxaDeEntrega": 5.00, "totalDoPedido": 1,
				 "itensDoPedido": [{"produto": {"id": %d, "nome": "Pastel de carne", "disponibilidades": "1,2,3,4,5,6,7"}, "quantidade": 3,
				  "valor": 36.00}]%s}
				""".formatted(empresaId, cliente, endereco, produtoId, extra);
	}

	private String pedido() {
		return pedido("\"Maria Souza\"", "Rua Augusta, 100, Consolação, 01305000, São Paulo/SP", "");
	}

	/**
	 * An empty caminho places the order, and "/validar" only checks it.
	 */
	private ResultActions enviar(String caminho, String corpo) throws Exception {
		return mvc.perform(post("/sem-cadastro/" + empresaId + "/pedidos" + caminho).contentType(MediaType.APPLICATION_JSON).content(corpo));
	}

	/**
	 * Asserts a 400 response and returns the message of the exception the handler resolved.
	 */
	private static String erro(ResultActions resultado) throws Exception {
		return resultado.andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage();
	}

	@Test
	void visitanteFazAcompanhaECancelaOPedido() throws Exception {
		montarLoja();
		// Validation answers with the body text true.
		enviar("/validar", pedido()).andExpect(status().isOk()).andExpect(content().string("true"));
		// Placing the order answers with the new order's id as plain text.
		Long pedidoId = Long.valueOf(enviar("", pedido()).andExpect(status().isOk()).andReturn().getResponse().getContentAsString());

		// The order is stored against the shared Domains.CLIENTE_EXTERNO_ID customer, not against
		// a customer record of its own.
		assertEquals(Domains.CLIENTE_EXTERNO_ID, jdbc.queryForObject("SELECT cliente_id FROM pedidos WHERE id = ?", Long.class, pedidoId));
		// 36.00 of items plus the 5.00 fee; BigDecimal.equals also compares scale, so the column
		// must come back with two decimals.
		assertEquals(new BigDecimal("41.00"), jdbc.queryForObject("SELECT total_pedido FROM pedidos WHERE id = ?", BigDecimal.class, pedidoId));
		JsonNode pedido = ler(mvc.perform(get("/sem-cadastro/" + empresaId + "/pedidos/" + pedidoId)).andExpect(status().isOk()));
		assertEquals("AGUARDANDO_CONFIRMACAO", pedido.get("situacao").asText());
		assertEquals("Maria Souza", pedido.get("nomeClienteSemCadastro").asText());
		// The response carries no cliente field for an order without an account.
		assertFalse(pedido.has("cliente"));
		// another company does not see it
		mvc.perform(get("/sem-cadastro/" + novaEmpresa().id + "/pedidos/" + pedidoId)).andExpect(status().isBadRequest());
		// nor cancels it
		mvc.perform(put("/sem-cadastro/" + novaEmpresa().id + "/pedidos/cancelar/" + pedidoId)).andExpect(status().isBadRequest());
		// /store/order/{id} reads the order without a company in the path, which shows the foreign
		// cancel attempt left its status unchanged.
		assertEquals("AGUARDANDO_CONFIRMACAO", ler(mvc.perform(get("/store/order/" + pedidoId))).get("situacao").asText());

		mvc.perform(put("/sem-cadastro/" + empresaId + "/pedidos/cancelar/" + pedidoId)).andExpect(status().isOk()).andExpect(content().string("true"));
		assertEquals("CANCELADO_PELO_CLIENTE", ler(mvc.perform(get("/store/order/" + pedidoId))).get("situacao").asText());
		// An order id that does not exist is refused with 400.
		mvc.perform(put("/sem-cadastro/" + empresaId + "/pedidos/cancelar/0")).andExpect(status().isBadRequest());
	}

	@Test
	void pedidoNaMesaComALojaFechadaERegras() throws Exception {
		montarLoja();
		// Passing null as the literal sends a JSON null for the name.
		assertEquals("O campo Nome é obrigatório.", erro(enviar("/validar", pedido("null", "Rua Augusta, 100, Consolação, 01305000, São Paulo/SP", ""))));
		// The message quotes the city part of the address text, here Atlantida.
		assertEquals("Município não encontrado. Atlantida", erro(enviar("/validar", pedido("\"Maria\"", "Rua A, 1, Centro, 01000000, Atlantida/XX", ""))));

		// Closes the store directly in the database.
		jdbc.update("UPDATE empresas SET ind_aberto = FALSE WHERE id = ?", empresaId);
		assertEquals("A loja está fechada no momento.", erro(enviar("/validar", pedido())));
		// a company that takes scheduled orders accepts, while closed, a table order
		configurar(empresaId, "config-faz-agendamento", "1");
		// Turning on scheduling alone does not let a delivery order through while the store is
		// closed.
		assertEquals("A loja está fechada no momento.", erro(enviar("/validar", pedido())));
		// A table order: named Mesa 7, with an empty address and the mesa fields added, and with
		// its delivery mode swapped to RETIRAR_NO_LOCAL by text replacement.
		String naMesa = pedido("\"Mesa 7\"", "", ", \"mesa\": \"7\", \"nomeClienteMesa\": \"Mesa 7\"").replace("\"DELIVERY\"", "\"RETIRAR_NO_LOCAL\"");
		enviar("/validar", naMesa).andExpect(status().isOk());
		Long pedidoId = Long.valueOf(enviar("", naMesa).andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
		assertEquals("7", jdbc.queryForObject("SELECT mesa FROM pedidos WHERE id = ?", String.class, pedidoId));
		// The total is the 36.00 of items only, though the body still carries a 5.00 delivery fee.
		assertEquals(new BigDecimal("36.00"), jdbc.queryForObject("SELECT total_pedido FROM pedidos WHERE id = ?", BigDecimal.class, pedidoId));
	}
}
