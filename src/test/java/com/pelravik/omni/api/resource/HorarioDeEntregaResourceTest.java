/*
 * Inserts three delivery times for a new company out of weekday order and expects them back
 * sorted, with day numbers turned into names. A company with no delivery times must get an empty
 * list.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;

/**
 * The company's delivery times, in weekday order; none for a company without them.
 */
class HorarioDeEntregaResourceTest extends ApiTest {

	@Test
	void listaOsHorariosDaEmpresaPorDiaDaSemana() throws Exception {
		Empresa empresa = novaEmpresa();
		// Day 2 must come first as SEGUNDA_FEIRA and day 7 last as SABADO, so the sort follows the
		// day number. Day 7 ends at 02:00, before its start.
		for (Object[] horario : new Object[][] { { 6, "18:00", "23:00" }, { 2, "11:00", "14:00" }, { 7, "18:00", "02:00" } }) {
			jdbc.update("INSERT INTO horarios_entrega (id, empresa_id, dia_semana, hora_inicial, hora_final, texto) "
					+ "VALUES (nextval('horarios_entrega_seq'), ?, ?, ?, ?, 'Entrega')", empresa.id, horario[0], horario[1], horario[2]);
		}

		JsonNode horarios = ler(mvc.perform(get("/horarios-entrega/" + empresa.id)).andExpect(status().isOk()));
		assertEquals(3, horarios.size());
		assertEquals("SEGUNDA_FEIRA", horarios.get(0).get("diaDaSemana").asText());
		assertEquals("11:00", horarios.get(0).get("horaInicial").asText());
		assertEquals("SABADO", horarios.get(2).get("diaDaSemana").asText());
		assertEquals(0, ler(mvc.perform(get("/horarios-entrega/" + novaEmpresa().id)).andExpect(status().isOk())).size());
	}
}
