/*
 * Runs the product admin endpoints through MockMvc as the owning company, and checks the stored
 * prices straight in the produtos table with jdbc. The first test covers create, list, filter,
 * options by category, update, delete and reset, plus refusal of a blank name and of a read by
 * another company. The second marks one product as sold by size in the table, then shows which
 * price columns each price endpoint writes for a plain product and for a size-sold one.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The catalog products at /admin/produtos/{empresaId}: create, list, filter, read, update, the price updates (common,
 * by size, all at once), options by category, delete, reset; a product without a name is refused.
 */
class ManterProdutoResourceTest extends ApiTest {

	/**
	 * Builds a product body with stock unlimited and every flag false. The name is inserted
	 * unescaped, so it must not contain quotes, and valor is inserted as a raw JSON number.
	 */
	private String produto(Long id, Long empresaId, Long categoria, String nome, String valor) {
		return "{" + (id == null ? "" : "\"id\":" + id + ",") + "\"empresa\":{\"id\":" + empresaId + "},\"categoria\":{\"id\":" + categoria + "},\"nome\":\""
				+ nome + "\",\"valor\":" + valor + ",\"emFalta\":false,\"vendaPorTamanho\":false,\"vendaPorFracao\":false,\"fotoExterna\":false,"
				+ "\"estoqueIlimitado\":true,\"excluido\":false}";
	}

	/**
	 * Filter request for page 0 with 10 rows, sorted by name ascending, so results come back in
	 * alphabetical order.
	 */
	private MockHttpServletRequestBuilder filtro(String base, String auth, String busca) {
		return get(base + "filter").header("Authorization", auth).param("search", busca).param("numeroPagina", "0")
				.param("sortBy", "nome").param("sortDirection", "asc").param("entriesByPage", "10");
	}

	/**
	 * Reads one price column of a product straight from the table; the column name is concatenated
	 * into the SQL, so only the fixed names in this test are passed, and a NULL column comes back
	 * as null.
	 */
	private BigDecimal valor(Long id, String coluna) {
		return jdbc.queryForObject("SELECT " + coluna + " FROM produtos WHERE id = ?", BigDecimal.class, id);
	}

	@Test
	void cadastraFiltraAlteraEExcluiProdutos() throws Exception {
		Empresa empresa = novaEmpresa();
		Long categoria = novaCategoria(empresa.id, unico("Lanches "));
		String auth = bearer(token(empresa.login));
		String base = "/admin/produtos/" + empresa.id + "/";
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(produto(null, empresa.id, categoria, "X-Salada", "18.5")))
				.andExpect(status().isOk());
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(produto(null, empresa.id, categoria, "Bauru", "15")))
				.andExpect(status().isOk());
		// A name of a single space counts as missing and is refused.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(produto(null, empresa.id, categoria, " ", "15")))
				.andExpect(status().isBadRequest());

		assertEquals(2, ler(mvc.perform(get(base).header("Authorization", auth)).andExpect(status().isOk())).size());
		JsonNode pagina = ler(mvc.perform(filtro(base, auth, "empresaId:" + empresa.id)).andExpect(status().isOk()));
		assertEquals(2, pagina.get("totalElements").asInt());
		// Sorted by name, "Bauru" comes before "X-Salada", so index 0 is Bauru and index 1 is
		// X-Salada.
		assertEquals("Bauru", pagina.get("content").get(0).get("nome").asText());
		Long bauru = pagina.get("content").get(0).get("id").asLong();
		Long salada = pagina.get("content").get(1).get("id").asLong();
		// Lower-case "salada" matches "X-Salada", so the name filter ignores case.
		assertEquals(1, ler(mvc.perform(filtro(base, auth, "empresaId:" + empresa.id + "@@nome:salada"))).get("totalElements").asInt());
		// Options come grouped per category; the one category holds both products.
		assertEquals(2, ler(mvc.perform(get(base + "options/category").header("Authorization", auth))).get(0).get("options").size());

		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(produto(bauru, empresa.id, categoria, "Bauru Especial", "16")))
				.andExpect(status().isOk());
		assertEquals("Bauru Especial", ler(mvc.perform(get(base + bauru).header("Authorization", auth)).andExpect(status().isOk())).get("nome").asText());

		mvc.perform(delete(base + bauru).header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(1, ler(mvc.perform(filtro(base, auth, "empresaId:" + empresa.id))).get("totalElements").asInt());
		// The reset marks the remaining product as excluded in the table rather than deleting its
		// row.
		mvc.perform(put(base + "reset-products").header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(Boolean.TRUE, jdbc.queryForObject("SELECT excluido FROM produtos WHERE id = ?", Boolean.class, salada));
		Empresa outra = novaEmpresa();
		// Another company asking for this id under its own path is refused with 400.
		mvc.perform(get("/admin/produtos/" + outra.id + "/" + bauru).header("Authorization", bearer(token(outra.login)))).andExpect(status().isBadRequest());
	}

	@Test
	void atualizaPrecosComunsPorTamanhoETodosDeUmaVez() throws Exception {
		Empresa empresa = novaEmpresa();
		Long categoria = novaCategoria(empresa.id, unico("Pizzas "));
		Long comum = novoProduto(empresa.id, categoria, unico("atos"));
		Long pizza = novoProduto(empresa.id, categoria, unico("atos"));
		// Sale by size is switched on in the table directly, since the helper creates a plain
		// product.
		jdbc.update("UPDATE produtos SET ind_venda_por_tamanho = TRUE WHERE id = ?", pizza);
		String auth = bearer(token(empresa.login));
		String base = "/admin/produtos/" + empresa.id + "/";

		// Both price endpoints get the same body, in which the pizza carries a plain price of 99
		// and a large-size price of 45.
		String precos = "[{\"id\":" + comum + ",\"valor\":12,\"excluido\":false},{\"id\":" + pizza + ",\"valor\":99,\"valorTamanhoGrande\":45,\"excluido\":false}]";
		mvc.perform(put(base + "update/prices/common").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(precos))
				.andExpect(status().isOk());
		assertEquals(0, valor(comum, "valor").compareTo(new BigDecimal(12)));
		// The pizza keeps its earlier 10 instead of taking 99, so the common-price endpoint leaves
		// size-sold products alone.
		assertEquals(0, valor(pizza, "valor").compareTo(BigDecimal.TEN));
		// The pizza endpoint writes the large-size price and clears the plain price to NULL, while
		// the plain product keeps 12.
		mvc.perform(put(base + "update/prices/pizza").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(precos))
				.andExpect(status().isOk());
		assertEquals(0, valor(pizza, "valor_tam_grande").compareTo(new BigDecimal(45)));
		assertNull(valor(pizza, "valor"));
		assertEquals(0, valor(comum, "valor").compareTo(new BigDecimal(12)));

		// all at once: the common product takes its price, the pizza its size prices
		mvc.perform(put(base + "update-all").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("[{\"id\":" + comum + ",\"valor\":13,\"excluido\":false},{\"id\":" + pizza + ",\"valor\":1,\"valorTamanhoGrande\":50,\"excluido\":false}]"))
				.andExpect(status().isOk());
		assertEquals(0, valor(comum, "valor").compareTo(new BigDecimal(13)));
		assertEquals(0, valor(pizza, "valor_tam_grande").compareTo(new BigDecimal(50)));
		assertNull(valor(pizza, "valor"));
		// An id that matches no product makes the whole request fail with 400.
		mvc.perform(put(base + "update-all").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content("[{\"id\":999999999}]"))
				.andExpect(status().isBadRequest());
	}
}
