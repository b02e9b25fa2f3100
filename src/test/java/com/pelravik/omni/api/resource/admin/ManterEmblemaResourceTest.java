/*
 * Exercises the emblem endpoints through one company's path. Two emblems are inserted with SQL,
 * and one of them is linked to a category. Both are read through the list, the filter and
 * read-by-id. Deleting must refuse the linked one and remove the free one, and a final SQL query
 * checks which row remains.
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
 * The emblems shown beside categories: list with their picture address, filter, read, and delete unless a category
 * uses it.
 */
class ManterEmblemaResourceTest extends ApiTest {

	@Test
	void listaConsultaEExcluiEmblemas() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/emblemas/" + empresa.id;
		String descricao = unico("Emblema ");
		// Both ids come from the sequence before the insert so that the test can refer to them
		// later.
		Long livre = jdbc.queryForObject("SELECT nextval('emblemas_seq')", Long.class);
		Long usado = jdbc.queryForObject("SELECT nextval('emblemas_seq')", Long.class);
		// The insert has no company column, so the list below can also contain emblems from other
		// tests.
		jdbc.update("INSERT INTO emblemas (id, descricao, caminho_foto) VALUES (?, ?, 'livre.png'), (?, ?, 'usado.png')", livre, descricao + " livre",
				usado, descricao + " usado");
		// The used emblem is put on a new category of this company, which makes its delete fail.
		jdbc.update("UPDATE categorias_produtos SET emblema_id = ? WHERE id = ?", usado, novaCategoria(empresa.id, unico("Categoria ")));

		JsonNode todos = ler(mvc.perform(get(base + "/").header("Authorization", auth)).andExpect(status().isOk()));
		// At least the two new emblems appear; the exact count depends on what else is in the
		// table.
		assertTrue(todos.size() >= 2);
		// With a description that only the used emblem has, one page of size 1 holds it, and the
		// total is 1.
		JsonNode pagina = ler(mvc.perform(get(base + "/filter").header("Authorization", auth).param("search", "descricao:" + descricao + " usado")
				.param("numeroPagina", "0").param("sortBy", "descricao").param("sortDirection", "desc").param("entriesByPage", "1")).andExpect(status().isOk()));
		assertEquals(1, pagina.get("totalElements").asInt());
		assertEquals(usado.longValue(), pagina.get("content").get(0).get("id").asLong());
		// The returned foto ends in "/livre.png", so the stored caminho_foto is returned behind a
		// prefix.
		assertTrue(ler(mvc.perform(get(base + "/" + livre).header("Authorization", auth)).andExpect(status().isOk())).get("foto").asText().endsWith("/livre.png"));
		mvc.perform(get(base + "/999999999").header("Authorization", auth)).andExpect(status().isBadRequest());

		// An emblem still used by a category gives 400.
		mvc.perform(delete(base + "/" + usado).header("Authorization", auth)).andExpect(status().isBadRequest());
		mvc.perform(delete(base + "/" + livre).header("Authorization", auth)).andExpect(status().isOk());
		// string_agg over the two ids yields only "usado.png": the free row is gone and the used
		// one is kept.
		assertEquals("usado.png", jdbc.queryForObject("SELECT string_agg(caminho_foto, ',') FROM emblemas WHERE id IN (?, ?)", String.class, livre, usado));
	}
}
