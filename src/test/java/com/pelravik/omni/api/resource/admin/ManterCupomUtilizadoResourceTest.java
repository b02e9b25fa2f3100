/*
 * Exercises the endpoints that record coupon use for one company. A coupon is inserted straight
 * into the database, and then two customers each register a use of it through the API. Two bad
 * registrations are refused. The records are then listed, filtered by customer, read and deleted,
 * with each step checked against the counts left by the earlier ones.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The record of coupons used by the company's customers: register, list, filter by customer, read and delete,
 * refusing a record without its customer or one that already exists.
 */
class ManterCupomUtilizadoResourceTest extends ApiTest {

	@Test
	void registraEConsultaOsCuponsUtilizados() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/cupons_utilizados/" + empresa.id;
		// The coupon is created with SQL, its id drawn from the table's sequence, so the test does
		// not rely on the coupon endpoints.
		Long cupom = jdbc.queryForObject("SELECT nextval('cupons_desconto_seq')", Long.class);
		// The coupon is valid from now until five days later. Its code, PROMO, is checked again
		// when a use is read back.
		jdbc.update("INSERT INTO cupons_desconto (id, empresa_id, codigo_cupom, excluido, dt_inicio_validade, dt_fim_validade, tipo_desconto, valor_desconto, "
				+ "tipo_regra, valor_regra, tipo_utilizacao) VALUES (?, ?, 'PROMO', FALSE, now(), now() + interval '5 days', 0, 10, 2, 0, 2)", cupom, empresa.id);
		Long ana = novoCliente(empresa.id, unico("ana") + "@teste.com");
		Long bia = novoCliente(empresa.id, unico("bia") + "@teste.com");
		// Only the customer id varies, through %d. The timestamp is taken once, so both uses carry
		// the same time.
		String uso = "{\"empresa\": {\"id\": " + empresa.id + "}, \"cupom\": {\"id\": " + cupom + "}, \"cliente\": {\"id\": %d}, \"dataHoraUsoDoCupom\": "
				+ System.currentTimeMillis() + "}";
		for (Long cliente : new Long[] {ana, bia}) {
			mvc.perform(post(base + "/").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(String.format(uso, cliente)))
					.andExpect(status().isOk());
		}
		// Removing the cliente object from an otherwise valid body must give 400.
		mvc.perform(post(base + "/").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(String.format(uso, ana).replace("\"cliente\": {\"id\": " + ana + "}, ", ""))).andExpect(status().isBadRequest());
		// substring(1) drops the opening brace so that an id field can be spliced in front. A
		// create that carries an id is refused.
		mvc.perform(post(base + "/").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\": 1, " + String.format(uso, ana).substring(1))).andExpect(status().isBadRequest());

		JsonNode todos = ler(mvc.perform(get(base + "/").header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals(2, todos.size());
		// The first entry listed belongs to bia, the customer registered second.
		assertEquals(bia.longValue(), todos.get(0).get("cliente").get("id").asLong());
		// Filtering by empresaId and ana's clienteId must match her single use.
		JsonNode pagina = ler(mvc.perform(get(base + "/filter").header("Authorization", auth).param("search", "empresaId:" + empresa.id + "@@clienteId:" + ana)
				.param("numeroPagina", "0").param("sortBy", "id").param("sortDirection", "asc").param("entriesByPage", "10")).andExpect(status().isOk()));
		assertEquals(1, pagina.get("totalElements").asInt());
		long id = pagina.get("content").get(0).get("id").asLong();
		// Reading one use returns the nested coupon, with the code from codigo_cupom.
		assertEquals("PROMO", ler(mvc.perform(get(base + "/" + id).header("Authorization", auth)).andExpect(status().isOk())).get("cupom").get("codigo").asText());

		mvc.perform(delete(base + "/" + id).header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(1, ler(mvc.perform(get(base + "/").header("Authorization", auth))).size());
		// Once deleted, reading the use by id gives 400.
		mvc.perform(get(base + "/" + id).header("Authorization", auth)).andExpect(status().isBadRequest());
	}
}
