/*
 * Tests the catalogue endpoints under /catalogo/{companyId}, all called without an Authorization
 * header. montarCatalogo builds the base each test starts from: a configured store, a "Pizzas"
 * category, two products of which one is flagged out of stock, and fields holding their ids. Each
 * test then changes that base through SQL updates or a company setting between requests and checks
 * how category listings, product lists, the table menu, subcategories, gifts, customisations and
 * the stock check respond. Every test calls montarCatalogo first, since the id fields are only set
 * there.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The catalog a customer browses: categories with products available today, a product's customisations
 * (its own and its category's), the table menu and the options out of stock.
 */
class CatalogoResourceTest extends ApiTest {

	/**
	 * Set by montarCatalogo and read by the tests that run after calling it.
	 */
	private Long empresaId;
	private Long categoriaId;
	private Long pizzaId;
	private Long emFaltaId;

	/**
	 * Order matters: the company must exist before the store is configured and the category made,
	 * and the category before its products.
	 */
	private void montarCatalogo() {
		empresaId = novaEmpresa().id;
		configurarLoja(empresaId);
		categoriaId = novaCategoriaDoCatalogo(empresaId, "Pizzas");
		pizzaId = novoProdutoDoCatalogo(empresaId, categoriaId, "Calabresa", new BigDecimal("25.90"));
		emFaltaId = novoProdutoDoCatalogo(empresaId, categoriaId, "Atum", new BigDecimal("31.50"));
		// Flags Atum as out of stock through ind_falta, so listings can be compared with and
		// without products out of stock.
		jdbc.update("UPDATE produtos SET ind_falta = TRUE WHERE id = ?", emFaltaId);
	}

	@Test
	void listaCategoriasEProdutosDoDia() throws Exception {
		montarCatalogo();
		String base = "/catalogo/" + empresaId;

		// With exclusivoMesa false, the one category made so far is the only one returned.
		JsonNode categorias = ler(mvc.perform(get(base + "/categoria/listagem").param("exclusivoMesa", "false")).andExpect(status().isOk()));
		assertEquals(1, categorias.size());
		assertEquals("Pizzas", categorias.get(0).get("descricao").asText());
		// The emblem photo comes back as a full URL under the emblem image base.
		assertTrue(categorias.get(0).get("emblema").get("foto").asText().startsWith("https://images.example/emblemas/"));

		JsonNode produtos = ler(mvc.perform(get(base + "/categoria/" + categoriaId + "/produto/lista")).andExpect(status().isOk()));
		assertEquals(2, produtos.size());
		// By default both products are listed, the out-of-stock one too; the lowest price is
		// Calabresa's 25.90 against Atum's 31.50.
		assertEquals(25.90, produtos.findValues("valor").stream().mapToDouble(JsonNode::asDouble).min().getAsDouble());

		// the company hides what is out of stock
		configurar(empresaId, "config-exibe-produtos-em-falta", "0");
		// The same request now returns only Calabresa, the product without ind_falta.
		produtos = ler(mvc.perform(get(base + "/categoria/" + categoriaId + "/produto/lista")).andExpect(status().isOk()));
		assertEquals(1, produtos.size());
		assertEquals("Calabresa", produtos.get(0).get("nome").asText());

		// The table menu groups products under a titulo per category and still holds both products
		// after the setting above.
		JsonNode mesa = ler(mvc.perform(get(base + "/mesa/catalogo")).andExpect(status().isOk()));
		assertEquals("Pizzas", mesa.get(0).get("titulo").asText());
		assertEquals(2, mesa.get(0).get("produtos").size());

		// Either product is accepted, since both were created in the same setup and the test does
		// not fix which counts as last.
		Long ultimo = ler(mvc.perform(get(base + "/categoria/" + categoriaId + "/ultimo-produto")).andExpect(status().isOk())).get("id").asLong();
		assertTrue(ultimo.equals(pizzaId) || ultimo.equals(emFaltaId));
	}

	@Test
	void subcategoriasEBrindes() throws Exception {
		montarCatalogo();
		Long bebidasId = novaCategoriaDoCatalogo(empresaId, "Bebidas");
		Long sucosId = novaCategoriaDoCatalogo(empresaId, "Sucos");
		// Makes Sucos a child of Bebidas by parent id; Bebidas gets no product of its own.
		jdbc.update("UPDATE categorias_produtos SET categoria_pai_id = ? WHERE id = ?", bebidasId, sucosId);
		novoProdutoDoCatalogo(empresaId, sucosId, "Suco de laranja", new BigDecimal("8.00"));
		String base = "/catalogo/" + empresaId;

		// a parent is listed for its subcategory's products, and its subcategory only under it
		JsonNode categorias = ler(mvc.perform(get(base + "/categoria/listagem").param("exclusivoMesa", "false")).andExpect(status().isOk()));
		// Bebidas is expected first, then Pizzas, and Sucos does not appear at top level.
		assertEquals(List.of("Bebidas", "Pizzas"), List.of(categorias.get(0).get("descricao").asText(), categorias.get(1).get("descricao").asText()));
		assertEquals(2, categorias.size());
		JsonNode subcategorias = ler(mvc.perform(get(base + "/subcategorias/" + bebidasId)).andExpect(status().isOk()));
		assertEquals(1, subcategorias.size());
		assertEquals("Sucos", subcategorias.get(0).get("descricao").asText());
		// The table menu titles a subcategory's group as "parent - child".
		assertEquals("Bebidas - Sucos", ler(mvc.perform(get(base + "/mesa/catalogo"))).get(0).get("titulo").asText());

		// a deactivated parent is no longer listed, though its subcategory has products
		jdbc.update("UPDATE categorias_produtos SET ind_ativo = FALSE WHERE id = ?", bebidasId);
		// Both values of exclusivoMesa are tried, so the inactive parent must be hidden from
		// either listing.
		for (String exclusivoMesa : new String[] { "false", "true" }) {
			categorias = ler(mvc.perform(get(base + "/categoria/listagem").param("exclusivoMesa", exclusivoMesa)).andExpect(status().isOk()));
			assertEquals(1, categorias.size());
			assertEquals("Pizzas", categorias.get(0).get("descricao").asText());
		}

		// gifts of a promotion may be any product of the category, even one out of stock
		JsonNode brindes = ler(mvc.perform(get(base + "/categoria/" + categoriaId + "/brinde/lista")).andExpect(status().isOk()));
		// The first gift is Atum, the product flagged out of stock; both products of the category
		// are returned.
		assertEquals("Atum", brindes.get(0).get("nome").asText());
		assertEquals(2, brindes.size());
	}

	@Test
	void personalizacoesDoProdutoEDaCategoria() throws Exception {
		montarCatalogo();
		// The value ids come back in the order given, so index 0 is Catupiry, 1 Cheddar and 2
		// Chocolate, as the stock check below confirms for index 2.
		List<Long> valores = novaPersonalizacao(categoriaId, "Borda", new BigDecimal("5.50"), "Catupiry", "Cheddar", "Chocolate");
		// Cheddar is marked deleted through excluido.
		jdbc.update("UPDATE valores_personalizacoes SET excluido = TRUE WHERE id = ?", valores.get(1));
		// Chocolate is switched to limited stock at zero, making it the value the stock check
		// should report.
		jdbc.update("UPDATE valores_personalizacoes SET ind_estoque_ilimitado = FALSE, estoque = 0 WHERE id = ?", valores.get(2));
		String url = "/catalogo/" + empresaId + "/produtos/" + pizzaId + "/personalizacoes";

		// without customisations of its own, the product gets its category's, less the deleted values
		JsonNode catalogo = ler(mvc.perform(get(url)).andExpect(status().isOk()));
		// The field may be missing or JSON null, so the check does not depend on whether nulls are
		// serialised.
		assertTrue(catalogo.path("personalizacoesDeProduto").isMissingNode() || catalogo.get("personalizacoesDeProduto").isNull());
		assertEquals("Borda", catalogo.get("personalizacoes").get(0).get("descricao").asText());
		// Three values less the deleted Cheddar leaves 2; Chocolate, though at zero stock, still
		// counts.
		assertEquals(2, catalogo.get("personalizacoes").get(0).get("valoresDaPersonalizacao").size());

		novaPersonalizacaoDoProduto(pizzaId, "Adicionais", new BigDecimal("4.00"), "Bacon");
		catalogo = ler(mvc.perform(get(url)).andExpect(status().isOk()));
		assertEquals("Adicionais", catalogo.get("personalizacoesDeProduto").get(0).get("descricao").asText());
		// The category's customisation is still listed beside the product's own.
		assertEquals(1, catalogo.get("personalizacoes").size());

		// with only its own customisations, the category's are left out
		jdbc.update("UPDATE produtos SET ind_apenas_opcionais_por_produto = TRUE WHERE id = ?", pizzaId);
		catalogo = ler(mvc.perform(get(url)).andExpect(status().isOk()));
		// Same missing-or-null tolerance as above.
		assertTrue(catalogo.path("personalizacoes").isMissingNode() || catalogo.get("personalizacoes").isNull());

		// Both ids go in one comma-separated parameter; of Catupiry and Chocolate, only Chocolate,
		// set to zero stock, is reported.
		JsonNode semEstoque = ler(mvc.perform(get("/catalogo/" + empresaId + "/valores-personalizacoes/sem-estoque")
				.param("customizationValueIds", valores.get(0) + "," + valores.get(2))).andExpect(status().isOk()));
		assertEquals(1, semEstoque.size());
		assertEquals("Chocolate", semEstoque.get(0).get("descricao").asText());

		// A product id of 0 answers 400.
		mvc.perform(get("/catalogo/" + empresaId + "/produtos/0/personalizacoes")).andExpect(status().isBadRequest());
	}
}
