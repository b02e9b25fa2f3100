/*
 * Drives the admin fee-by-distance endpoints through MockMvc as a new company, using ApiTest
 * helpers for the company, its bearer token and JSON parsing. The single test is a chain: it
 * creates three fees, checks that a repeated distance is refused, filters and sorts them, then
 * edits, reads and deletes one. Each step relies on the ids and counts left by the steps before
 * it.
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

/**
 * Fees by distance at /admin/tarifa-entrega-por-raio/{empresaId}: create, list, filter by distance, read, update,
 * delete; a second fee for the same distance is refused.
 */
class ManterTarifaDeEntregaPorRaioResourceTest extends ApiTest {

	/**
	 * Builds the body by concatenation; a null id leaves the id field out, so the body reads as a
	 * new fee, and valor goes in unquoted, so it must be a JSON number such as 3.
	 */
	private String tarifa(Long id, Long empresaId, int metros, String valor) {
		return "{" + (id == null ? "" : "\"id\":" + id + ",") + "\"empresa\":{\"id\":" + empresaId + "},\"metros\":" + metros + ",\"valor\":" + valor + ",\"ativo\":true}";
	}

	@Test
	void cadastraListaFiltraAlteraEExclui() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/tarifa-entrega-por-raio/" + empresa.id + "/";
		// Creates fees at 1000, 3000 and 5000 metres, priced by the integer division metres /
		// 1000, which gives 1, 3 and 5.
		for (int metros : new int[] { 1000, 3000, 5000 }) {
			mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(tarifa(null, empresa.id, metros, String.valueOf(metros / 1000))))
					.andExpect(status().isOk());
		}
		// 3000 metres already has a fee, so this one is refused whatever its value.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(tarifa(null, empresa.id, 3000, "9")))
				.andExpect(status().isBadRequest());
		assertEquals(3, ler(mvc.perform(get(base).header("Authorization", auth)).andExpect(status().isOk())).size());
		// Search terms are joined by @@; metrosInicial:2000 keeps only the 3000 and 5000 fees, and
		// the descending sort on metros puts 5000 at index 0.
		JsonNode pagina = ler(mvc.perform(get(base + "filter").header("Authorization", auth).param("search", "empresaId:" + empresa.id + "@@metrosInicial:2000")
				.param("numeroPagina", "0").param("sortBy", "metros").param("sortDirection", "desc").param("entriesByPage", "10")).andExpect(status().isOk()));
		assertEquals(2, pagina.get("totalElements").asInt());
		assertEquals(5000, pagina.get("content").get(0).get("metros").asInt());
		// Index 1 is therefore the 3000-metre fee, the one edited and deleted below.
		long id = pagina.get("content").get(1).get("id").asLong();

		// Moving it to 5000 metres collides with the existing 5000 fee and is refused; 3500 is
		// free and is accepted.
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(tarifa(id, empresa.id, 5000, "4")))
				.andExpect(status().isBadRequest());
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(tarifa(id, empresa.id, 3500, "4")))
				.andExpect(status().isOk());
		JsonNode lida = ler(mvc.perform(get(base + id).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals(3500, lida.get("metros").asInt());

		mvc.perform(delete(base + id).header("Authorization", auth)).andExpect(status().isOk());
		// Only the 1000 and 5000 fees are left.
		assertEquals(2, ler(mvc.perform(get(base).header("Authorization", auth))).size());
		// This body has no metros field, and the create is refused.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content("{\"empresa\":{\"id\":" + empresa.id + "},\"valor\":1}"))
				.andExpect(status().isBadRequest());
	}
}
