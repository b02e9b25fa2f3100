/*
 * Exercises the instalment endpoints for one fresh company. It creates numbers 3 and 2, checks the
 * two refused posts, then lists, updates, reads and deletes using the id that the listing returns.
 * The list endpoint answers a plain JSON array rather than a page, which is why size() is checked
 * instead of totalElements.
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
 * Instalments at /admin/parcelamentos/{empresaId}: create, list by number, read, update, logical delete; a number the
 * company already has, or none, is refused.
 */
class ManterParcelamentoResourceTest extends ApiTest {

	@Test
	void cadastraListaAlteraEExcluiParcelas() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/parcelamentos/" + empresa.id + "/";
		// The numbers are posted 3 first, then 2, each with a rate of the number plus .5 (3.5 and
		// 2.5). The listing below therefore shows ordering by number, not by insertion.
		for (int numero : new int[] { 3, 2 }) {
			mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
					.content("{\"empresa\":{\"id\":" + empresa.id + "},\"numero\":" + numero + ",\"taxa\":" + numero + ".5}")).andExpect(status().isOk());
		}
		// Number 2 already exists for this company, so this post is refused with 400.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("{\"empresa\":{\"id\":" + empresa.id + "},\"numero\":2,\"taxa\":1}")).andExpect(status().isBadRequest());
		// A body with no number at all is refused with 400 as well.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("{\"empresa\":{\"id\":" + empresa.id + "},\"taxa\":1}")).andExpect(status().isBadRequest());

		JsonNode lista = ler(mvc.perform(get(base).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals(2, lista.size());
		// Number 2 is listed first, so id is the instalment that was created second.
		assertEquals(2, lista.get(0).get("numero").asInt());
		long id = lista.get(0).get("id").asLong();

		// changing number 2 into 3 clashes with the other one; a new rate alone is kept
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":" + id + ",\"empresa\":{\"id\":" + empresa.id + "},\"numero\":3,\"taxa\":1}")).andExpect(status().isBadRequest());
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":" + id + ",\"empresa\":{\"id\":" + empresa.id + "},\"numero\":2,\"taxa\":4.25}")).andExpect(status().isOk());
		// Reading the instalment back shows the new rate, 4.25, was kept.
		assertEquals(4.25, ler(mvc.perform(get(base + id).header("Authorization", auth)).andExpect(status().isOk())).get("taxa").asDouble());

		mvc.perform(delete(base + id).header("Authorization", auth)).andExpect(status().isOk());
		// After the delete, only number 3 is left in the list.
		assertEquals(1, ler(mvc.perform(get(base).header("Authorization", auth))).size());
	}
}
