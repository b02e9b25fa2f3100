/*
 * Exercises one company's opening-hours endpoints, building each JSON body with horario. The first
 * test creates Monday and Tuesday and filters for Tuesday. It then updates Monday's opening time,
 * closes every day and deletes one entry. The second test shows that an exact duplicate, an
 * overlap, a closing time before the opening time, and another company's read are all refused.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
 * The company's opening hours at /admin/horarios-funcionamento/{empresaId}: create, list, filter, read, update, open or
 * close the shop, delete; duplicates and overlapping times are refused.
 */
class ManterHorarioDeFuncionamentoResourceTest extends ApiTest {

	/**
	 * One hour in milliseconds (3,600,000). Times are sent as milliseconds since midnight, so 18 *
	 * HORA = 64,800,000 stands for 18:00.
	 */
	private static final long HORA = 3600000L;

	/**
	 * A null id leaves the id field out, for a create. The day is always marked as open (abreNoDia
	 * true).
	 */
	private String horario(Long id, Long empresaId, String dia, long abre, long fecha) {
		return "{" + (id == null ? "" : "\"id\":" + id + ",") + "\"empresa\":{\"id\":" + empresaId + "},\"diaDaSemana\":\"" + dia
				+ "\",\"horaAbertura\":" + abre + ",\"horaFechamento\":" + fecha + ",\"abreNoDia\":true}";
	}

	@Test
	void cadastraListaFiltraAlteraAbreFechaEExclui() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/horarios-funcionamento/" + empresa.id + "/";
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(horario(null, empresa.id, "SEGUNDA_FEIRA", 18 * HORA, 23 * HORA))).andExpect(status().isOk());
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(horario(null, empresa.id, "TERCA_FEIRA", 11 * HORA, 15 * HORA))).andExpect(status().isOk());

		JsonNode lista = ler(mvc.perform(get(base).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals(2, lista.size());
		// diasDaSemana:3 selects the Tuesday entry, as the asserted diaDaSemana shows.
		JsonNode pagina = ler(mvc.perform(get(base + "filter").header("Authorization", auth).param("search", "empresaId:" + empresa.id + "@@diasDaSemana:3")
				.param("numeroPagina", "0").param("sortBy", "id").param("sortDirection", "asc").param("entriesByPage", "10")).andExpect(status().isOk()));
		assertEquals(1, pagina.get("totalElements").asInt());
		assertEquals("TERCA_FEIRA", pagina.get("content").get(0).get("diaDaSemana").asText());

		// The first listed entry is taken for the Monday update below.
		long id = lista.get(0).get("id").asLong();
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(horario(id, empresa.id, "SEGUNDA_FEIRA", 17 * HORA, 23 * HORA))).andExpect(status().isOk());
		JsonNode lido = ler(mvc.perform(get(base + id).header("Authorization", auth)).andExpect(status().isOk()));
		// The 17 * HORA sent comes back formatted as "17:00:00".
		assertEquals("17:00:00", lido.get("horaAbertura").asText());

		// open=false closes every day of the company. bool_or over ind_abre_no_dia then yields
		// false.
		mvc.perform(put(base + "open-or-close").header("Authorization", auth).param("open", "false")).andExpect(status().isOk());
		assertFalse(jdbc.queryForObject("SELECT bool_or(ind_abre_no_dia) FROM empresas_horarios_funcionamento WHERE empresa_id = ?", Boolean.class, empresa.id));

		mvc.perform(delete(base + id).header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(1, ler(mvc.perform(get(base).header("Authorization", auth))).size());
	}

	@Test
	void recusaDuplicadoHorarioInvertidoEHorarioDeOutraEmpresa() throws Exception {
		Empresa empresa = novaEmpresa();
		Empresa outra = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/horarios-funcionamento/" + empresa.id + "/";
		String segunda = horario(null, empresa.id, "SEGUNDA_FEIRA", 8 * HORA, 12 * HORA);
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(segunda)).andExpect(status().isOk());
		// Posting the same Monday 08:00–12:00 entry a second time gives 400.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(segunda)).andExpect(status().isBadRequest());
		// the same opening time on the same day overlaps
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(horario(null, empresa.id, "SEGUNDA_FEIRA", 8 * HORA, 10 * HORA))).andExpect(status().isBadRequest());
		// Saturday opening at 12:00 and closing at 08:00 gives 400.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(horario(null, empresa.id, "SABADO", 12 * HORA, 8 * HORA))).andExpect(status().isBadRequest());

		// The only entry left is Monday's. The other company, reading it through its own path and
		// token, gets 400.
		Long alheio = ler(mvc.perform(get(base).header("Authorization", auth))).get(0).get("id").asLong();
		String outraAuth = bearer(token(outra.login));
		mvc.perform(get("/admin/horarios-funcionamento/" + outra.id + "/" + alheio).header("Authorization", outraAuth)).andExpect(status().isBadRequest());
	}
}
