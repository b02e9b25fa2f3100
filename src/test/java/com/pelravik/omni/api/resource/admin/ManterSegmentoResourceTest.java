/*
 * Runs the segment admin endpoints through MockMvc with segments inserted straight into the table,
 * ids drawn from their sequence. One test reads the full list, one segment by id and an unknown
 * id. The other filters by a unique description and deletes, refusing the segment that the test
 * company is linked to.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;

/**
 * Business segments at /admin/segmentos/{empresaId}: the list of all segments, a page filtered by description and one
 * read by id, an unknown id refused; delete unless a company uses it.
 */
class ManterSegmentoResourceTest extends ApiTest {

	@Test
	void listaEObtemSegmentos() throws Exception {
		Empresa empresa = novaEmpresa();
		String descricao = unico("Hamburgueria ");
		// The id is taken from the sequence and the row inserted directly, so the segment exists
		// without any create endpoint.
		Long id = jdbc.queryForObject("SELECT nextval('segmentos_seq')", Long.class);
		jdbc.update("INSERT INTO segmentos (id, descricao) VALUES (?, ?)", id, descricao);
		String auth = bearer(token(empresa.login));
		String base = "/admin/segmentos/" + empresa.id + "/";

		String lista = ler(mvc.perform(get(base).header("Authorization", auth)).andExpect(status().isOk())).toString();
		assertTrue(lista.contains(descricao));
		assertEquals(descricao, ler(mvc.perform(get(base + id).header("Authorization", auth)).andExpect(status().isOk())).get("descricao").asText());
		mvc.perform(get(base + "999999999").header("Authorization", auth)).andExpect(status().isBadRequest());
	}

	@Test
	void filtraEExcluiSegmentos() throws Exception {
		Empresa empresa = novaEmpresa();
		String descricao = unico("Pizzaria ");
		Long livre = jdbc.queryForObject("SELECT nextval('segmentos_seq')", Long.class);
		jdbc.update("INSERT INTO segmentos (id, descricao) VALUES (?, ?)", livre, descricao);
		// The segment this company points to, read from empresas, is the one a delete must refuse.
		Long usado = jdbc.queryForObject("SELECT segmento_id FROM empresas WHERE id = ?", Long.class, empresa.id);
		String auth = bearer(token(empresa.login));
		String base = "/admin/segmentos/" + empresa.id + "/";

		// The description is made unique, so filtering by it matches exactly the inserted segment.
		JsonNode pagina = ler(mvc.perform(get(base + "filter").header("Authorization", auth).param("search", "descricao:" + descricao).param("numeroPagina", "0")
				.param("sortBy", "descricao").param("sortDirection", "asc").param("entriesByPage", "10")).andExpect(status().isOk()));
		assertEquals(1, pagina.get("totalElements").asInt());
		assertEquals(livre.longValue(), pagina.get("content").get(0).get("id").asLong());

		mvc.perform(delete(base + usado).header("Authorization", auth)).andExpect(status().isBadRequest());
		mvc.perform(delete(base + livre).header("Authorization", auth)).andExpect(status().isOk());
		// Of the two ids, only the used one is still in the table.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM segmentos WHERE id IN (?, ?)", Integer.class, livre, usado));
	}
}
