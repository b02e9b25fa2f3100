/*
 * Checks the public endpoints a customer's app reads for one company, and a table order sent by
 * that app and read back on the portal. The first test inserts opening hours, a card option, a
 * category, and spotlight products, one of them out of stock. It then asserts how each list is
 * shaped and filtered. The second test posts an order for a table and follows it through two
 * portal lookups.
 */
package com.pelravik.omni.api.resource.pub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The public company data (opening hours with the small hours joined to the day before, payment
 * options, categories, spotlight products) and a table order, read back on the portal.
 */
class ConsultarEmpresaResourceTest extends ApiTest {

	@Test
	void informaHorariosOpcoesCategoriasEDestaques() throws Exception {
		Empresa empresa = novaEmpresa();
		configurarLoja(empresa.id);
		// Rows are day, opening and closing time. Days 1 and 3 only cover the small hours, from
		// 00:00. The expected result shows them folded into the day before: day 3's close of 02:00
		// extends day 2, and day 1 wraps round to extend day 7 to 03:00.
		for (Object[] horario : new Object[][] { { 1, "00:00", "03:00" }, { 2, "18:00", "23:59" }, { 3, "00:00", "02:00" },
				{ 4, "11:00", "15:00" }, { 7, "20:00", "23:59" } }) {
			jdbc.update("INSERT INTO empresas_horarios_funcionamento (id, empresa_id, dia_semana, hr_abertura, hr_fechamento, ind_abre_no_dia) "
					+ "VALUES (nextval('empresas_horarios_funcionamento_seq'), ?, ?, CAST(? AS TIME), CAST(? AS TIME), TRUE)", empresa.id, horario[0], horario[1], horario[2]);
		}
		jdbc.update("INSERT INTO opcoes_pagamento_cartao (id, empresa_id, descricao, ind_excluida, funcao, ind_exclusivo_vendedor, ind_detalhes) "
				+ "VALUES (nextval('opcoes_pagamento_cartao_seq'), ?, 'Visa', FALSE, 0, FALSE, FALSE)", empresa.id);
		Long categoria = novaCategoriaDoCatalogo(empresa.id, "Lanches");
		Long produto = novoProduto(empresa.id, categoria, unico("p"));
		// With valor 50 and valor_desconto 10 the spotlight price is expected to be 45, that is
		// ten percent off.
		jdbc.update("UPDATE produtos SET valor = 50, valor_desconto = 10 WHERE id = ?", produto);
		Long emFalta = novoProduto(empresa.id, categoria, unico("p"));
		jdbc.update("UPDATE produtos SET ind_falta = TRUE WHERE id = ?", emFalta);
		for (Long destaque : new Long[] { produto, emFalta }) {
			jdbc.update("INSERT INTO empresas_produtos_destaque (id, produto_id, titulo, ind_exibir, ind_exibir_preco, ind_promocional, ind_foto_externa) "
					+ "VALUES (nextval('empresas_produtos_destaque_seq'), ?, 'Destaque', TRUE, TRUE, FALSE, FALSE)", destaque);
		}
		String base = "/public/empresas/" + empresa.id;

		List<String> horarios = new ArrayList<>();
		ler(mvc.perform(get(base + "/horarios-de-funcionamento")).andExpect(status().isOk()))
				.forEach(h -> horarios.add(h.get("diaDaSemana").asText() + " " + h.get("horaAbertura").asText() + "-" + h.get("horaFechamento").asText()));
		// Days 1 and 3 do not appear on their own, and days 5 and 6, which have no rows, are
		// absent. Times come back with seconds.
		assertEquals(List.of("SEGUNDA_FEIRA 18:00:00-02:00:00", "QUARTA_FEIRA 11:00:00-15:00:00", "SABADO 20:00:00-03:00:00"), horarios);

		JsonNode opcoes = ler(mvc.perform(get(base + "/opcoes-de-pagamento")).andExpect(status().isOk()));
		// Only the Visa row was inserted, yet two options come back. Cash is listed first, ahead
		// of the stored card options, and the card row stored with funcao 0 is reported as
		// MAQUINA_MOVEL.
		assertEquals(2, opcoes.size());
		assertEquals("Dinheiro", opcoes.get(0).get("descricao").asText());
		assertEquals("DINHEIRO", opcoes.get(0).get("formaDePagamento").asText());
		assertEquals("Visa", opcoes.get(1).get("descricao").asText());
		assertEquals("MAQUINA_MOVEL", opcoes.get(1).get("formaDePagamento").asText());

		JsonNode categorias = ler(mvc.perform(get(base + "/categorias")).andExpect(status().isOk()));
		assertEquals("Lanches", categorias.get(0).get("descricao").asText());
		// With no photo of its own, the category's picture address is built from its emblemaId.
		assertTrue(categorias.get(0).get("foto").asText().endsWith("/emblemas/" + categorias.get(0).get("emblemaId").asText() + ".png"));

		JsonNode destaques = ler(mvc.perform(get(base + "/produtos-em-destaque")).andExpect(status().isOk()));
		// Both products were made spotlights, but the one marked ind_falta is left out.
		assertEquals(1, destaques.size());
		assertEquals(produto.longValue(), destaques.get(0).get("produtoId").asLong());
		assertEquals(0, destaques.get(0).get("valor").decimalValue().compareTo(new BigDecimal(45)));
	}

	@Test
	void recebeOPedidoDaMesaEOPortalOMostra() throws Exception {
		Empresa empresa = novaEmpresa();
		configurarLoja(empresa.id);
		Long produto = novoProduto(empresa.id, novaCategoriaDoCatalogo(empresa.id, "Pratos"), unico("p"));
		String mesa = unico("M");
		// The body sends its own item id of 99 and a totalDoPedido of 1. The assertions below show
		// that neither is kept: the saved total is 40, and exactly one item row belongs to the new
		// order.
		String pedido = "{\"mesa\":\"" + mesa + "\",\"nomeClienteMesa\":\"Ana\",\"formaEntrega\":\"RETIRAR_NO_LOCAL\",\"totalDoPedido\":1,\"itensDoPedido\":["
				+ "{\"id\":99,\"produto\":{\"id\":" + produto + "},\"quantidade\":2,\"valor\":40}]}";

		mvc.perform(post("/public/empresas/" + empresa.id + "/pedido-na-mesa").contentType(MediaType.APPLICATION_JSON).content(pedido))
				.andExpect(status().isOk());

		JsonNode pedidos = ler(mvc.perform(get("/portal/" + empresa.id + "/pedidos/ultimo-pedido-da-mesa").param("mesa", mesa)).andExpect(status().isOk()));
		assertEquals(1, pedidos.size());
		assertEquals("AGUARDANDO_CONFIRMACAO", pedidos.get(0).get("situacao").asText());
		assertEquals(0, pedidos.get(0).get("totalDoPedido").decimalValue().compareTo(new BigDecimal(40)));
		long id = pedidos.get(0).get("id").asLong();
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM itens_pedidos WHERE pedido_id = ?", Integer.class, id));
		JsonNode lido = ler(mvc.perform(get("/portal/" + empresa.id + "/pedidos/" + id + "/ultimo-pedido-da-mesa")).andExpect(status().isOk()));
		assertEquals(mesa, lido.get("mesa").asText());
		// The order exists, but asking for it under a different company's id is a 400.
		mvc.perform(get("/portal/" + novaEmpresa().id + "/pedidos/" + id + "/ultimo-pedido-da-mesa")).andExpect(status().isBadRequest());
		// A table with no order gives an empty body rather than an error.
		mvc.perform(get("/portal/" + empresa.id + "/pedidos/ultimo-pedido-da-mesa").param("mesa", "nenhuma")).andExpect(content().string(""));
	}
}
