/*
 * Exercises the endpoints for the cities a company serves. Two cities are inserted with SQL and
 * attached through the API. The test then checks their order and defaults, changes one city's
 * fees, and shows that another company cannot touch that city. Finally it detaches one city, fails
 * to detach it again, and detaches the rest.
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
 * The cities a company serves at /admin/municipios-atendidos/{empresaId}: attach, list by name, change the fees,
 * detach one (with its fees and unserved districts) or all.
 */
class ManterMunicipioAtendidoResourceTest extends ApiTest {

	/**
	 * Inserts a city with SQL, its id drawn from the sequence, and returns that id. Every city
	 * made here is in SP.
	 */
	private Long novoMunicipio(String nome) {
		Long id = jdbc.queryForObject("SELECT nextval('municipios_seq')", Long.class);
		jdbc.update("INSERT INTO municipios (id, nome, uf) VALUES (?, ?, 'SP')", id, nome);
		return id;
	}

	@Test
	void vinculaListaAlteraTaxasEDesvincula() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/municipios-atendidos/" + empresa.id;
		Long santos = novoMunicipio(unico("Santos "));
		Long americana = novoMunicipio(unico("Americana "));
		// Each city is attached with a delivery fee of 5 and no other fee.
		for (Long municipio : new Long[] { santos, americana }) {
			mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
					.content("{\"empresa\":{\"id\":" + empresa.id + "},\"municipio\":{\"id\":" + municipio + "},\"taxaDeEntrega\":5}"))
					.andExpect(status().isOk());
		}
		JsonNode lista = ler(mvc.perform(get(base).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals(2, lista.size());
		// Americana is listed before Santos, although it was attached second.
		assertEquals(americana.longValue(), lista.get(0).get("municipio").get("id").asLong());
		// The free-delivery fee defaults to zero, and a new link is active.
		assertEquals(0, lista.get(0).get("taxaDeEntregaGratis").decimalValue().signum());
		assertEquals(true, lista.get(0).get("ativo").asBoolean());

		// The second entry is Santos, whose fee and active flag are changed next.
		long id = lista.get(1).get("id").asLong();
		// The body is an array of links by id. Here the fee becomes 7.5 and the link is
		// deactivated.
		mvc.perform(put(base + "/update-values").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("[{\"id\":" + id + ",\"taxaDeEntrega\":7.5,\"ativo\":false}]")).andExpect(status().isOk());
		// compareTo ignores scale, so a stored 7.50 still equals 7.5.
		assertEquals(0, jdbc.queryForObject("SELECT taxa_entrega FROM municipios_atendidos WHERE id = ?", java.math.BigDecimal.class, id)
				.compareTo(new java.math.BigDecimal("7.5")));
		// a city of another company is not found
		Empresa outra = novaEmpresa();
		// The other company sends this link id under its own path and token and gets 400.
		mvc.perform(put("/admin/municipios-atendidos/" + outra.id + "/update-values").header("Authorization", bearer(token(outra.login)))
				.contentType(MediaType.APPLICATION_JSON).content("[{\"id\":" + id + "}]")).andExpect(status().isBadRequest());

		mvc.perform(delete(base + "/" + id).header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(1, ler(mvc.perform(get(base).header("Authorization", auth))).size());
		// Deleting an id that is already gone gives 400.
		mvc.perform(delete(base + "/" + id).header("Authorization", auth)).andExpect(status().isBadRequest());
		// /all detaches every remaining city, leaving an empty list.
		mvc.perform(delete(base + "/all").header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(0, ler(mvc.perform(get(base).header("Authorization", auth))).size());
	}
}
