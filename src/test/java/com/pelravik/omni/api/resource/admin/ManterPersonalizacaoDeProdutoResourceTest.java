/*
 * Tests the product customisation endpoints, each test with a fresh company, category and product.
 * Customisations are posted with nested valoresDaPersonalizacao arrays and looked up through
 * filtro with an @@-joined search. They are updated by sending back value ids taken from a
 * previous read. A separate test inserts a row by SQL to check find-all, and another checks the
 * refusals and unknown ids.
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
 * Customisations of one product at /admin/personalizacoes-produtos/{empresaId}: create with values, filter, read,
 * update (a value left out is deleted), logical delete; no description or no value is refused.
 */
class ManterPersonalizacaoDeProdutoResourceTest extends ApiTest {

	private MockHttpServletRequestBuilder filtro(String base, String auth, String busca) {
		return get(base + "filter").header("Authorization", auth).param("search", busca).param("numeroPagina", "0")
				.param("sortBy", "descricao").param("sortDirection", "asc").param("entriesByPage", "10");
	}

	@Test
	void cadastraFiltraAlteraEExcluiPersonalizacoesDoProduto() throws Exception {
		Empresa empresa = novaEmpresa();
		Long produto = novoProduto(empresa.id, novaCategoria(empresa.id, unico("Lanches ")), unico("atos"));
		String auth = bearer(token(empresa.login));
		String base = "/admin/personalizacoes-produtos/" + empresa.id + "/";
		// Both customisations carry two values, Um at 0 and Dois at 2, so the read below expects
		// two.
		for (String descricao : new String[] { "Ponto da carne", "Adicionais" }) {
			mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
					.content("{\"produto\":{\"id\":" + produto + "},\"descricao\":\"" + descricao + "\",\"multiOpcional\":false,\"excluido\":false,\"ordem\":1,"
							+ "\"valoresDaPersonalizacao\":[{\"descricao\":\"Um\",\"valor\":0},{\"descricao\":\"Dois\",\"valor\":2}]}"))
					.andExpect(status().isOk());
		}
		JsonNode pagina = ler(mvc.perform(filtro(base, auth, "empresaId:" + empresa.id + "@@excluido:false")).andExpect(status().isOk()));
		assertEquals(2, pagina.get("totalElements").asInt());
		// Ascending order puts Adicionais before Ponto da carne, so id belongs to Adicionais.
		assertEquals("Adicionais", pagina.get("content").get(0).get("descricao").asText());
		long id = pagina.get("content").get(0).get("id").asLong();

		JsonNode lida = ler(mvc.perform(get(base + id).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals(2, lida.get("valoresDaPersonalizacao").size());
		// The first value read is kept by its id and renamed to Queijo at 3. The second value is
		// omitted, and Bacon comes in without an id. The read after the update still finds two
		// values.
		JsonNode mantido = lida.get("valoresDaPersonalizacao").get(0);
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":" + id + ",\"produto\":{\"id\":" + produto + "},\"descricao\":\"Extras\",\"multiOpcional\":true,\"excluido\":false,"
						+ "\"valoresDaPersonalizacao\":[{\"id\":" + mantido.get("id").asLong() + ",\"descricao\":\"Queijo\",\"valor\":3,\"excluido\":false},"
						+ "{\"descricao\":\"Bacon\",\"valor\":4}]}"))
				.andExpect(status().isOk());
		lida = ler(mvc.perform(get(base + id).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals("Extras", lida.get("descricao").asText());
		assertEquals(2, lida.get("valoresDaPersonalizacao").size());

		mvc.perform(delete(base + id).header("Authorization", auth)).andExpect(status().isOk());
		// After the logical delete, the filter with excluido:false counts only Ponto da carne, and
		// none of the deleted customisation's values is left with excluido FALSE.
		assertEquals(1, ler(mvc.perform(filtro(base, auth, "empresaId:" + empresa.id + "@@excluido:false"))).get("totalElements").asInt());
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM valores_personalizacoes WHERE personalizacao_produto_id = ? AND excluido IS FALSE",
				Integer.class, id));
	}

	@Test
	void listaAsPersonalizacoesDosProdutosDaEmpresa() throws Exception {
		Empresa empresa = novaEmpresa();
		Long produto = novoProduto(empresa.id, novaCategoria(empresa.id, unico("Lanches ")), unico("atos"));
		// Inserted straight in SQL with only a product and a description, so find-all is checked
		// on a row that no endpoint created.
		jdbc.update("INSERT INTO personalizacoes_produtos (id, produto_id, descricao) VALUES (nextval('personalizacoes_produtos_seq'), ?, 'Molhos')", produto);
		JsonNode todas = ler(mvc.perform(get("/admin/personalizacoes-produtos/" + empresa.id + "/find-all").header("Authorization", bearer(token(empresa.login))))
				.andExpect(status().isOk()));
		assertEquals(1, todas.size());
		assertEquals("Molhos", todas.get(0).get("descricao").asText());
	}

	@Test
	void recusaSemDescricaoSemValoresEInexistente() throws Exception {
		Empresa empresa = novaEmpresa();
		Long produto = novoProduto(empresa.id, novaCategoria(empresa.id, unico("Lanches ")), unico("atos"));
		String auth = bearer(token(empresa.login));
		String base = "/admin/personalizacoes-produtos/" + empresa.id + "/";
		// A description made of one blank is refused with 400.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("{\"produto\":{\"id\":" + produto + "},\"descricao\":\" \",\"multiOpcional\":false,\"excluido\":false,"
						+ "\"valoresDaPersonalizacao\":[{\"descricao\":\"Um\",\"valor\":0}]}")).andExpect(status().isBadRequest());
		// An empty value list is also refused with 400.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("{\"produto\":{\"id\":" + produto + "},\"descricao\":\"Molhos\",\"multiOpcional\":true,\"excluido\":false,\"valoresDaPersonalizacao\":[]}"))
				.andExpect(status().isBadRequest());
		// Reading or deleting an id that does not exist answers 400, not 404.
		mvc.perform(get(base + "999999999").header("Authorization", auth)).andExpect(status().isBadRequest());
		mvc.perform(delete(base + "999999999").header("Authorization", auth)).andExpect(status().isBadRequest());
	}
}
