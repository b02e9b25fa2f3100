/*
 * Drives the card payment option endpoints through MockMvc, each test with a fresh company and its
 * own bearer token so that rows from other tests don't change the counts. Request bodies are JSON
 * built by string concatenation. Ids are read back through the sorted, paged filter that filtro
 * builds and then reused for the update, read, delete and refusal checks later in the same method.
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
 * Card payment options at /admin/opcoes_pagto_cartao/{empresaId}: create, filter, read, update and logical delete;
 * a duplicate description and function or a missing description is refused.
 */
class ManterOpcoesDePagamentoComCartaoResourceTest extends ApiTest {

	/**
	 * Builds the paged filter request: page 0, ten entries, ascending by description, with a
	 * search term of the form empresaId:<id>. The fixed sort is what lets callers take index 0 as
	 * a known row.
	 */
	private MockHttpServletRequestBuilder filtro(String base, String auth, Long empresaId) {
		return get(base + "filter").header("Authorization", auth).param("search", "empresaId:" + empresaId).param("numeroPagina", "0")
				.param("sortBy", "descricao").param("sortDirection", "asc").param("entriesByPage", "10");
	}

	@Test
	void cadastraFiltraAlteraEExcluiLogicamente() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/opcoes_pagto_cartao/" + empresa.id + "/";
		// Each string is spliced in after the company object to make one JSON body, so two options
		// are created: Visa for credit and Elo for debit.
		for (String opcao : new String[] { "\"descricao\":\"Visa\",\"funcao\":\"CREDITO\"", "\"descricao\":\"Elo\",\"funcao\":\"DEBITO\"" }) {
			mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
					.content("{\"empresa\":{\"id\":" + empresa.id + "}," + opcao + "}")).andExpect(status().isOk());
		}
		JsonNode pagina = ler(mvc.perform(filtro(base, auth, empresa.id)).andExpect(status().isOk()));
		assertEquals(2, pagina.get("totalElements").asInt());
		// Ascending by description, Elo comes before Visa, so index 0 is the debit option that is
		// updated and deleted below.
		assertEquals("Elo", pagina.get("content").get(0).get("descricao").asText());
		long id = pagina.get("content").get(0).get("id").asLong();

		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":" + id + ",\"empresa\":{\"id\":" + empresa.id + "},\"descricao\":\"Elo Débito\",\"funcao\":\"DEBITO\",\"descontoAplicado\":2.5}"))
				.andExpect(status().isOk());
		JsonNode lida = ler(mvc.perform(get(base + id).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals("Elo Débito", lida.get("descricao").asText());
		// The update body leaves exclusivoDoVendedor out, yet the read returns the field, and its
		// value is false.
		assertEquals(false, lida.get("exclusivoDoVendedor").asBoolean());

		mvc.perform(delete(base + id).header("Authorization", auth)).andExpect(status().isOk());
		// After the logical delete the filter counts 1, so only Visa is left.
		assertEquals(1, ler(mvc.perform(filtro(base, auth, empresa.id))).get("totalElements").asInt());
		// Reading the deleted id answers 400 rather than returning the row.
		mvc.perform(get(base + id).header("Authorization", auth)).andExpect(status().isBadRequest());
	}

	@Test
	void recusaDuplicadaSemDescricaoEDeOutraEmpresa() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/opcoes_pagto_cartao/" + empresa.id + "/";
		String visa = "{\"empresa\":{\"id\":" + empresa.id + "},\"descricao\":\"Visa\",\"funcao\":\"CREDITO\"}";
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(visa)).andExpect(status().isOk());
		// The same description and function sent a second time is answered 400.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(visa)).andExpect(status().isBadRequest());
		// A body with a company and a function but no description is also 400.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("{\"empresa\":{\"id\":" + empresa.id + "},\"funcao\":\"CREDITO\"}")).andExpect(status().isBadRequest());

		// Only the first Visa was stored, so index 0 of the filter is its id.
		long id = ler(mvc.perform(filtro(base, auth, empresa.id))).get("content").get(0).get("id").asLong();
		Empresa outra = novaEmpresa();
		// A second company, using its own token and its own path, cannot read the first company's
		// option and gets 400.
		mvc.perform(get("/admin/opcoes_pagto_cartao/" + outra.id + "/" + id).header("Authorization", bearer(token(outra.login))))
				.andExpect(status().isBadRequest());
	}
}
