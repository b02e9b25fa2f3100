/*
 * Exercises the home endpoints: the connection check and home page, the per-company call that
 * fills in missing order totals, the menu import with its log, and the messenger call for an
 * order. Orders come from the shared helper and are then changed by SQL, so each total case
 * differs in one thing. The import test creates the product gallery folder first. The messenger
 * test reads back what was received under the company's robot id.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The connection check, the recount of order totals, the menu import from the menu stand-in and the
 * messenger test with the messenger stand-in (stubs/).
 */
class HomeResourceTest extends ApiTest {

	/**
	 * Menu address sent as plain text to the import. With -fechada appended it becomes the failing
	 * case.
	 */
	private static final String CARDAPIO = "https://www.ifood.com.br/delivery/sao-paulo-sp/pizzaria-exemplo";

	@Test
	void respondeAoTesteDeConexaoERecalculaOsTotaisSemValor() throws Exception {
		// The check returns the JSON string OK, quotes included.
		mvc.perform(get("/check-connection")).andExpect(status().isOk()).andExpect(content().string("\"OK\""));
		assertFalse(mvc.perform(get("/home")).andExpect(status().isOk()).andReturn().getResponse().getContentAsString().isBlank());

		Empresa empresa = novaEmpresa();
		Long clienteId = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		// Three orders: one with the total nulled and no items, one left as created, and one with
		// the total nulled and a single item worth 20.
		Long semTotal = novoPedido(empresa.id, clienteId, 5);
		jdbc.update("UPDATE pedidos SET total_pedido = NULL WHERE id = ?", semTotal);
		Long comTotal = novoPedido(empresa.id, clienteId, 5);
		// without a total but with an item worth 20, the recount gives 20
		Long comItem = novoPedido(empresa.id, clienteId, 5);
		jdbc.update("UPDATE pedidos SET total_pedido = NULL WHERE id = ?", comItem);
		jdbc.update("INSERT INTO itens_pedidos (id, pedido_id, produto_id, quantidade, valor) VALUES (nextval('itens_pedidos_seq'), ?, ?, 1, 20)",
				comItem, novoProduto(empresa.id, novaCategoria(empresa.id, "Lanches"), unico("P")));

		// Calling the company's root path is what runs the recount checked below.
		mvc.perform(get("/" + empresa.id)).andExpect(status().isOk());
		// A null total with no items becomes zero. signum checks this without depending on scale.
		assertEquals(0, jdbc.queryForObject("SELECT total_pedido FROM pedidos WHERE id = ?", BigDecimal.class, semTotal).signum());
		// The untouched order must still be 50, compared by value.
		assertEquals(0, jdbc.queryForObject("SELECT total_pedido FROM pedidos WHERE id = ?", BigDecimal.class, comTotal).compareTo(new BigDecimal(50)));
		// Scale matters here: BigDecimal equals needs 20.00 with two decimal places, so 20 would
		// fail.
		assertEquals(new BigDecimal("20.00"), jdbc.queryForObject("SELECT total_pedido FROM pedidos WHERE id = ?", BigDecimal.class, comItem));
	}

	@Test
	void importaOCardapioERegistraAFalha() throws Exception {
		Empresa empresa = novaEmpresa();
		configurarLoja(empresa.id);

		// createDirectories also succeeds when the folder already exists.
		Files.createDirectories(Paths.get(Domains.PATH_REPOSITORIO_API_TEST, "empresas", empresa.id.toString(), "galeria", "produtos"));

		mvc.perform(post("/ifood/" + empresa.id).contentType(MediaType.TEXT_PLAIN).content(CARDAPIO)).andExpect(status().isOk());
		// Exactly these three names, sorted by name, are the company's products after the import.
		assertEquals(List.of("Pizza Calabresa", "Pizza Margherita", "Refrigerante lata"),
				jdbc.queryForList("SELECT nome FROM produtos WHERE empresa_id = ? ORDER BY nome", String.class, empresa.id));
		// its categories get the fixed emblem of imported products, whose picture the product's page shows
		Long pizza = jdbc.queryForObject("SELECT id FROM produtos WHERE empresa_id = ? AND nome = 'Pizza Calabresa'", Long.class, empresa.id);
		assertEquals("Pizza Calabresa", ler(ok(mvc.perform(get("/produtos/" + empresa.id + "/" + pizza)))).get("nome").asText());

		// After the failing call is refused with a 400, exactly one PRODUTO INCLUSAO log row
		// exists for the company.
		mvc.perform(post("/ifood/" + empresa.id).contentType(MediaType.TEXT_PLAIN).content(CARDAPIO + "-fechada")).andExpect(status().isBadRequest());
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM logs_acessos WHERE empresa_id = ? AND entidade = 'PRODUTO' AND operacao = 'INCLUSAO'",
				Integer.class, empresa.id));
	}

	@Test
	void enviaAMensagemDoPedidoAoMensageiro() throws Exception {
		Empresa empresa = novaEmpresa();
		String robo = unico("robo-");
		// The robot id is unique, so the message read back belongs to this test.
		jdbc.update("UPDATE empresas SET ind_whatsapp = TRUE, atosbot_id = ?, servidor = 'servidor-1' WHERE id = ?", robo, empresa.id);
		Long clienteId = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		// The formatted phone must reach the messenger as digits with 55 in front: (11) 91234-5678
		// becomes 5511912345678.
		jdbc.update("UPDATE clientes SET telefone = '(11) 91234-5678' WHERE id = ?", clienteId);
		// 2 = PEDIDO_EM_PREPARO
		Long pedido = novoPedido(empresa.id, clienteId, 2);

		mvc.perform(get("/test/messenger/" + pedido)).andExpect(status().isOk());
		String mensagem = recebido("messenger", robo);
		// The order id must appear between asterisks. The message itself is shown when the
		// assertion fails.
		assertTrue(mensagem.contains("5511912345678") && mensagem.contains("*" + pedido + "*"), mensagem);
	}
}
