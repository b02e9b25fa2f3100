/*
 * Checks the web store's endpoints, which address a company by its store name or its id. The first
 * test covers the store lookup and the opened state, re-read after ind_aberto is switched off in
 * the database. The second builds a small catalog: one category, two products and a customisation
 * with two values. It walks the category, product, filter and spotlight pages, changing rows
 * between calls to show what each page filters out. The last test reads order states for a
 * customer and looks up a city.
 */
package com.pelravik.omni.api.resource.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.enumeration.SituacaoDoPedido;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The web store: the company by its store name and its state, the catalog pages and the state of an order;
 * and the city lookup of the address form.
 */
class StoreResourceTest extends ApiTest {

	@Test
	void lojaPeloNomeEEstadoDeFuncionamento() throws Exception {
		Empresa empresa = novaEmpresa();
		configurarLoja(empresa.id);
		jdbc.update("UPDATE segmentos SET caminho_foto = 'pizzaria.png' WHERE id = (SELECT segmento_id FROM empresas WHERE id = ?)", empresa.id);
		jdbc.update("UPDATE empresas SET tempo_entrega = 45 WHERE id = ?", empresa.id);
		String store = jdbc.queryForObject("SELECT id_store FROM empresas WHERE id = ?", String.class, empresa.id);

		JsonNode loja = ler(mvc.perform(get("/store/" + store)).andExpect(status().isOk()));
		assertEquals(empresa.id.longValue(), loja.get("id").asLong());
		assertEquals("https://images.example/segmentos/pizzaria.png", loja.get("segmento").get("caminhoFoto").asText());
		assertTrue(loja.get("configuracoesDaEmpresa").toString().contains("config-faz-agendamento"));
		// An unknown store name answers 200 with an empty body, the same as the portal's lookup.
		mvc.perform(get("/store/" + unico("nenhuma"))).andExpect(status().isOk()).andExpect(content().string(""));

		// The flag is read again on each call, so the update just below changes the second answer.
		mvc.perform(get("/store/" + empresa.id + "/is-opened")).andExpect(content().string("true"));
		jdbc.update("UPDATE empresas SET ind_aberto = FALSE WHERE id = ?", empresa.id);
		mvc.perform(get("/store/" + empresa.id + "/is-opened")).andExpect(content().string("false"));
		JsonNode estado = ler(mvc.perform(get("/store/" + empresa.id + "/work/state")).andExpect(status().isOk()));
		assertEquals(45, estado.get("tempoDeEntrega").asInt());
		assertEquals(false, estado.get("lojaAberta").asBoolean());
		// No company has id 0, and the work-state endpoint is expected to refuse it with 400.
		mvc.perform(get("/store/0/work/state")).andExpect(status().isBadRequest());
	}

	@Test
	void paginasDoCatalogo() throws Exception {
		Long empresaId = novaEmpresa().id;
		configurarLoja(empresaId);
		Long categoriaId = novaCategoriaDoCatalogo(empresaId, "Lanches");
		Long xBurger = novoProdutoDoCatalogo(empresaId, categoriaId, "X-Búrguer", new BigDecimal("18.50"));
		novoProdutoDoCatalogo(empresaId, categoriaId, "Misto Quente", new BigDecimal("9.00"));
		novaPersonalizacao(categoriaId, "Molhos", new BigDecimal("1.50"), "Barbecue", "Mostarda");
		String base = "/store/catalog/" + empresaId;

		JsonNode categorias = ler(mvc.perform(get(base + "/categories")).andExpect(status().isOk()));
		assertEquals("Lanches", categorias.get(0).get("descricao").asText());

		JsonNode produtos = ler(mvc.perform(get(base + "/products/category/" + categoriaId)).andExpect(status().isOk()));
		// Products come sorted by name, so Misto Quente comes before X-Búrguer.
		assertEquals("Misto Quente", produtos.get(0).get("nome").asText());
		assertEquals(2, produtos.size());

		JsonNode produto = ler(mvc.perform(get(base + "/product/" + xBurger)).andExpect(status().isOk()));
		assertEquals(18.50, produto.get("valor").asDouble());
		assertEquals("Lanches", produto.get("categoria").get("descricao").asText());
		assertTrue(produto.get("miniatura").asText().startsWith("https://images.example/emblemas/"));
		jdbc.update("UPDATE produtos SET ind_falta = TRUE WHERE id = ?", xBurger);
		// Once marked out of stock, the product page refuses the product.
		mvc.perform(get(base + "/product/" + xBurger)).andExpect(status().isBadRequest());

		// This call still works for the out-of-stock product. The customisation was made on the
		// category, and its two values are expected to come back through the product.
		JsonNode personalizacoes = ler(mvc.perform(get(base + "/product/" + xBurger + "/customizations")).andExpect(status().isOk()));
		assertEquals(2, personalizacoes.get("personalizacoes").get(0).get("valoresDaPersonalizacao").size());

		// The search holds field:value terms joined by @@. The term nome:misto matches Misto
		// Quente, so the name match ignores case and finds part of a name.
		JsonNode pagina = ler(mvc.perform(get(base + "/products/filter").param("search", "categoriaId:" + categoriaId + "@@nome:misto")
				.param("numeroPagina", "0").param("sortBy", "nome").param("sortDirection", "asc").param("entriesByPage", "20")).andExpect(status().isOk()));
		assertEquals(1, pagina.get("totalElements").asInt());
		assertEquals("Misto Quente", pagina.get("content").get(0).get("nome").asText());
		// the page has the size asked for, and holds only this store's products
		pagina = ler(mvc.perform(get(base + "/products/filter").param("search", "").param("numeroPagina", "0").param("sortBy", "nome")
				.param("sortDirection", "asc").param("entriesByPage", "1")).andExpect(status().isOk()));
		// The empty search matches both products, so totalElements is 2, while entriesByPage of 1
		// limits the content to one.
		assertEquals(2, pagina.get("totalElements").asInt());
		assertEquals(1, pagina.get("content").size());

		jdbc.update("UPDATE categorias_produtos SET ind_destaque = TRUE, caminho_foto = 'lanches.png' WHERE id = ?", categoriaId);
		JsonNode destaques = ler(mvc.perform(get(base + "/spotlight/categories")).andExpect(status().isOk()));
		// A spotlight category's picture is looked for under the company's gallery, with an
		// underscore in front of the stored file name.
		assertEquals("https://images.example/empresas/" + empresaId + "/galeria/categorias/destaques/_lanches.png", destaques.get(0).get("miniatura").asText());
		// The promotion is valid from today to today, and disponibilidades lists all seven days,
		// so it shows whatever day the test runs.
		jdbc.update("INSERT INTO promocoes (id, empresa_id, titulo, caminho_foto, dt_inicio_validade, dt_fim_validade, valor_fixo, ind_ativo, ind_excluido, "
				+ "disponibilidades) VALUES (nextval('promocoes_seq'), ?, 'Dois lanches', 'combo.png', CURRENT_DATE, CURRENT_DATE, 30, TRUE, FALSE, '1,2,3,4,5,6,7')", empresaId);
		JsonNode promocoes = ler(mvc.perform(get(base + "/spotlight/promotions")).andExpect(status().isOk()));
		assertEquals("Dois lanches", promocoes.get(0).get("titulo").asText());
		assertEquals("https://images.example/empresas/" + empresaId + "/galeria/promocoes/combo.png", promocoes.get(0).get("foto").asText());
		mvc.perform(get(base + "/configuration/pizza")).andExpect(status().isBadRequest());
		// No rows were written to empresas_produtos_destaque for this company, so the list is
		// empty.
		assertEquals(0, ler(mvc.perform(get(base + "/spotlight/products")).andExpect(status().isOk())).size());
	}

	@Test
	void situacaoDoPedidoEMunicipio() throws Exception {
		Long empresaId = novaEmpresa().id;
		Long clienteId = novoCliente(empresaId, unico("cliente") + "@teste.com");
		// The situation is passed as the enum ordinal, and each order reads back under its enum
		// name.
		Long primeiro = novoPedido(empresaId, clienteId, SituacaoDoPedido.FINALIZADO.ordinal());
		Long segundo = novoPedido(empresaId, clienteId, SituacaoDoPedido.PEDIDO_EM_PREPARO.ordinal());

		assertEquals("FINALIZADO", ler(mvc.perform(get("/store/order/" + primeiro)).andExpect(status().isOk())).get("situacao").asText());
		// The customer's latest order is the one created second.
		JsonNode ultimo = ler(mvc.perform(get("/store/order/customer/" + clienteId)).andExpect(status().isOk()));
		assertEquals(segundo.longValue(), ultimo.get("id").asLong());
		assertEquals("PEDIDO_EM_PREPARO", ultimo.get("situacao").asText());
		assertEquals("FINALIZADO", ler(mvc.perform(get("/store/" + empresaId + "/work/state/order/" + primeiro)).andExpect(status().isOk())).get("situacao").asText());

		// The lookup is expected to match the city and state whatever their case; here both are in
		// lower case and the city carries an accent.
		assertEquals(3550308, ler(mvc.perform(get("/location/uf/sp/city/são paulo")).andExpect(status().isOk())).get("ibgeId").asLong());
		mvc.perform(get("/location/uf/SP/city/Nenhuma")).andExpect(status().isOk()).andExpect(content().string(""));
	}
}
