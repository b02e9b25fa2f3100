/*
 * Exercises the cart's customisation endpoints for one shop with a catalogue category and a
 * product. The category gets three covering values: one is left as is, one is marked out of stock
 * and one is marked deleted. The product gets two fruit values, one of them out of stock. Each
 * endpoint is then checked for which of those values it returns. The values are finally linked to
 * products to check how thumbnail URLs are built.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The options the cart offers for an item: the customisations of its category and of the product, with only
 * the values that are neither deleted nor out of stock.
 */
class CarrinhoResourceTest extends ApiTest {

	@Test
	void opcoesDaCategoriaEDoProduto() throws Exception {
		Long empresaId = novaEmpresa().id;
		// The shop is configured before the catalogue rows are added under the company.
		configurarLoja(empresaId);
		Long categoriaId = novaCategoriaDoCatalogo(empresaId, "Açaí");
		Long produtoId = novoProdutoDoCatalogo(empresaId, categoriaId, "Açaí 500 ml", new BigDecimal("22.00"));
		List<Long> coberturas = novaPersonalizacao(categoriaId, "Coberturas", new BigDecimal("2.00"), "Leite condensado", "Mel", "Granola");
		// Mel is marked out of stock.
		jdbc.update("UPDATE valores_personalizacoes SET em_falta = TRUE WHERE id = ?", coberturas.get(1));
		// Granola is marked deleted.
		jdbc.update("UPDATE valores_personalizacoes SET excluido = TRUE WHERE id = ?", coberturas.get(2));
		List<Long> frutas = novaPersonalizacaoDoProduto(produtoId, "Frutas", new BigDecimal("3.00"), "Banana", "Morango");
		// Morango is marked out of stock.
		jdbc.update("UPDATE valores_personalizacoes SET em_falta = TRUE WHERE id = ?", frutas.get(1));
		// The parent ids are read back from the value rows because the helpers return only value
		// ids.
		Long personalizacaoId = jdbc.queryForObject("SELECT personalizacao_id FROM valores_personalizacoes WHERE id = ?", Long.class, coberturas.get(0));
		Long personalizacaoDoProdutoId = jdbc.queryForObject("SELECT personalizacao_produto_id FROM valores_personalizacoes WHERE id = ?", Long.class, frutas.get(0));
		String base = "/carrinho/" + empresaId;

		JsonNode daCategoria = ler(mvc.perform(get(base + "/personalizacoes-categoria").param("categoriaId", categoriaId.toString())).andExpect(status().isOk()));
		assertEquals(1, daCategoria.size());
		assertEquals("Coberturas", daCategoria.get(0).get("descricao").asText());
		// Only Leite condensado passes both filters.
		assertEquals(1, daCategoria.get(0).get("valoresDaPersonalizacao").size());
		// The 2.00 given for the customisation appears as the value's price.
		assertEquals(2.00, daCategoria.get(0).get("valoresDaPersonalizacao").get(0).get("valor").asDouble());
		// a category of another company gives nothing
		assertEquals(0, ler(mvc.perform(get("/carrinho/" + novaEmpresa().id + "/personalizacoes-categoria").param("categoriaId", categoriaId.toString()))).size());

		// for a promotion only the deleted values are left out
		JsonNode daPromocao = ler(mvc.perform(get(base + "/personalizacoes-categoria/promocao").param("categoriaId", categoriaId.toString())).andExpect(status().isOk()));
		// The count is 2 because Leite condensado and Mel are kept and the deleted Granola is
		// dropped.
		assertEquals(2, daPromocao.get(0).get("valoresDaPersonalizacao").size());

		JsonNode valores = ler(mvc.perform(get(base + "/valores-personalizacoes").param("personalizacaoId", personalizacaoId.toString())).andExpect(status().isOk()));
		assertEquals("Leite condensado", valores.get(0).get("descricao").asText());
		// Listing the values by customisation id keeps Mel, which is out of stock, in second
		// place.
		assertEquals("Mel", valores.get(1).get("descricao").asText());

		JsonNode doProduto = ler(mvc.perform(get(base + "/personalizacoes-produtos/" + produtoId)).andExpect(status().isOk()));
		assertEquals("Frutas", doProduto.get(0).get("descricao").asText());
		// Morango is out of stock, so Banana is the only fruit returned.
		assertEquals(1, doProduto.get(0).get("valoresDaPersonalizacao").size());
		JsonNode valoresDoProduto = ler(mvc.perform(get(base + "/valores-personalizacoes-produtos/" + personalizacaoDoProdutoId)).andExpect(status().isOk()));
		assertEquals(1, valoresDoProduto.size());
		assertEquals("Banana", valoresDoProduto.get(0).get("descricao").asText());

		// values that are products show the product's own picture, kept by the company or external
		Long copoId = novoProdutoDoCatalogo(empresaId, categoriaId, "Copo", BigDecimal.ONE);
		// A plain file name marks a picture kept by the company.
		jdbc.update("UPDATE produtos SET caminho_foto = 'acai.png' WHERE id = ?", produtoId);
		// With the external flag set, the full URL is used unchanged.
		jdbc.update("UPDATE produtos SET caminho_foto = 'https://imagens.exemplo/copo.png', ind_foto_externa = TRUE WHERE id = ?", copoId);
		// Marking the customisation as a subproduct makes each value carry its linked product.
		jdbc.update("UPDATE personalizacoes SET ind_subproduto = TRUE WHERE id = ?", personalizacaoId);
		jdbc.update("UPDATE valores_personalizacoes SET produto_id = ?, em_falta = FALSE WHERE id = ?", produtoId, coberturas.get(0));
		// Clearing em_falta brings Mel back into the list, so both linked values are returned.
		jdbc.update("UPDATE valores_personalizacoes SET produto_id = ?, em_falta = FALSE WHERE id = ?", copoId, coberturas.get(1));
		Set<String> miniaturas = new HashSet<>();
		ler(mvc.perform(get(base + "/personalizacoes-categoria").param("categoriaId", categoriaId.toString()))).get(0).get("valoresDaPersonalizacao")
				.forEach(valor -> miniaturas.add(valor.get("produto").get("miniatura").asText()));
		assertEquals(Set.of("https://images.example/empresas/" + empresaId + "/galeria/produtos/_acai.png", "https://imagens.exemplo/copo.png"), miniaturas);
	}
}
