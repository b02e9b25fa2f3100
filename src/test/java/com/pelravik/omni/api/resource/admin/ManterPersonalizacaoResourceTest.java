/*
 * Tests the category customisation endpoints, each test with a fresh company and category.
 * personalizacao builds every request body, and filtro builds the paged search. Ids returned by
 * the filter or by find-all are reused in later calls within the same test, including to chain one
 * customisation to another as its next.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Category customisations at /admin/personalizacoes/{empresaId}: create, list, filter, read, update with a next
 * customisation, sub-product check, delete (which unlinks it as next); duplicates and self links are refused.
 */
class ManterPersonalizacaoResourceTest extends ApiTest {

	/**
	 * A null id gives a create body and a non-null id an update; a null proxima leaves
	 * proximaPersonalizacaoId out. Every body carries the same two values, Pequena at 0 and Grande
	 * at 5, with all flags false.
	 */
	private String personalizacao(Long id, Long categoria, String descricao, Long proxima) {
		return "{" + (id == null ? "" : "\"id\":" + id + ",") + "\"categoria\":{\"id\":" + categoria + "},\"descricao\":\"" + descricao
				+ "\",\"multiOpcional\":false,\"subProduto\":false,\"subProdutoFracionado\":false,\"excluido\":false"
				+ (proxima == null ? "" : ",\"proximaPersonalizacaoId\":" + proxima)
				+ ",\"valoresDaPersonalizacao\":[{\"descricao\":\"Pequena\",\"valor\":0,\"excluido\":false},{\"descricao\":\"Grande\",\"valor\":5,\"excluido\":false}]}";
	}

	private MockHttpServletRequestBuilder filtro(String base, String auth, String busca) {
		return get(base + "filter").header("Authorization", auth).param("search", busca).param("numeroPagina", "0")
				.param("sortBy", "descricao").param("sortDirection", "asc").param("entriesByPage", "10");
	}

	@Test
	void cadastraListaFiltraEncadeiaEExclui() throws Exception {
		Empresa empresa = novaEmpresa();
		Long categoria = novaCategoria(empresa.id, unico("Pizzas "));
		String auth = bearer(token(empresa.login));
		String base = "/admin/personalizacoes/" + empresa.id + "/";
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(personalizacao(null, categoria, "Tamanho", null)))
				.andExpect(status().isOk());
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(personalizacao(null, categoria, "Borda", null)))
				.andExpect(status().isOk());
		assertEquals(2, ler(mvc.perform(get(base + "find-all").header("Authorization", auth)).andExpect(status().isOk())).size());
		// A lower-case fragment, tam, finds Tamanho and not Borda, so the filter counts 1.
		JsonNode pagina = ler(mvc.perform(filtro(base, auth, "empresaId:" + empresa.id + "@@descricao:tam")).andExpect(status().isOk()));
		assertEquals(1, pagina.get("totalElements").asInt());
		long tamanho = pagina.get("content").get(0).get("id").asLong();
		long borda = ler(mvc.perform(filtro(base, auth, "empresaId:" + empresa.id + "@@descricao:borda"))).get("content").get(0).get("id").asLong();

		// Tamanho is updated to point at Borda as its next customisation; the read below shows
		// Borda nested under proximaPersonalizacao.
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(personalizacao(tamanho, categoria, "Tamanho", borda)))
				.andExpect(status().isOk());
		JsonNode lida = ler(mvc.perform(get(base + tamanho).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals("Borda", lida.get("proximaPersonalizacao").get("descricao").asText());
		// With subProduto false in both bodies, has-subproduct answers the bare text false.
		assertEquals("false", mvc.perform(get(base + categoria + "/has-subproduct").header("Authorization", auth)).andReturn().getResponse().getContentAsString());

		// Deleting Borda sets its excluido to TRUE instead of removing the row, and clears
		// Tamanho's proxima_personalizacao_id.
		mvc.perform(delete(base + borda).header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(Boolean.TRUE, jdbc.queryForObject("SELECT excluido FROM personalizacoes WHERE id = ?", Boolean.class, borda));
		// deleting it again leaves it deleted
		mvc.perform(delete(base + borda).header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(Boolean.TRUE, jdbc.queryForObject("SELECT excluido FROM personalizacoes WHERE id = ?", Boolean.class, borda));
		// queryForObject maps the NULL column to a null Long here.
		assertEquals(null, jdbc.queryForObject("SELECT proxima_personalizacao_id FROM personalizacoes WHERE id = ?", Long.class, tamanho));
	}

	@Test
	void recusaDuplicadaEncadeadaASiMesmaESemCategoria() throws Exception {
		Empresa empresa = novaEmpresa();
		Long categoria = novaCategoria(empresa.id, unico("Pizzas "));
		String auth = bearer(token(empresa.login));
		String base = "/admin/personalizacoes/" + empresa.id + "/";
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(personalizacao(null, categoria, "Massa", null)))
				.andExpect(status().isOk());
		// MASSA differs from Massa only in case and is still refused as a duplicate.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(personalizacao(null, categoria, "MASSA", null)))
				.andExpect(status().isBadRequest());
		// Category id 0 is refused with 400.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(personalizacao(null, 0L, "Molho", null)))
				.andExpect(status().isBadRequest());
		long id = ler(mvc.perform(get(base + "find-all").header("Authorization", auth))).get(0).get("id").asLong();
		// Naming a customisation's own id as its next is refused with 400.
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(personalizacao(id, categoria, "Massa", id)))
				.andExpect(status().isBadRequest());
	}
}
