/*
 * Inserts two cities with IBGE codes built from a sequence value and reads one of them back by
 * code. It then links both cities to a company, one active and one not, and reads each as a served
 * city. Only the active one comes back; the inactive one answers 200 with an empty body.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * A city found by its IBGE code, and a city the company serves (only while active).
 */
class MunicipioResourceTest extends ApiTest {

	@Test
	void obtemOMunicipioPeloIbgeEOMunicipioAtendidoAtivo() throws Exception {
		// The code and the code after it come from a fresh sequence value, so each run uses new
		// codes.
		Long ibge = 8000000L + jdbc.queryForObject("SELECT nextval('municipios_seq')", Long.class);
		Long cidade = jdbc.queryForObject("INSERT INTO municipios (id, nome, uf, ibge_id) VALUES (nextval('municipios_seq'), 'Campinas', 'SP', ?) RETURNING id",
				Long.class, ibge);
		Long outra = jdbc.queryForObject("INSERT INTO municipios (id, nome, uf, ibge_id) VALUES (nextval('municipios_seq'), 'Jundiaí', 'SP', ?) RETURNING id",
				Long.class, ibge + 1);

		JsonNode municipio = ler(mvc.perform(get("/municipios/ibge/" + ibge)).andExpect(status().isOk()));
		assertEquals(cidade.longValue(), municipio.get("id").asLong());
		assertEquals("Campinas", municipio.get("nome").asText());
		// Code 1 matches no city inserted here, and the answer is a 400.
		mvc.perform(get("/municipios/ibge/1")).andExpect(status().isBadRequest());

		Empresa empresa = novaEmpresa();
		// Both served-city rows belong to the same company: Campinas is active with a fee of 9,
		// Jundiaí is inactive.
		jdbc.update("INSERT INTO municipios_atendidos (id, empresa_id, municipio_id, ind_ativo, taxa_entrega, taxa_entrega_gratis) "
				+ "VALUES (nextval('municipios_atendidos_seq'), ?, ?, TRUE, 9, 100), (nextval('municipios_atendidos_seq'), ?, ?, FALSE, 5, 0)",
				empresa.id, cidade, empresa.id, outra);
		String url = "/municipio-atendido/" + empresa.id;
		JsonNode atendido = ler(mvc.perform(get(url).param("municipioId", cidade.toString())).andExpect(status().isOk()));
		// The fee is compared by value, so 9 and 9.00 both pass.
		assertEquals(0, atendido.get("taxaDeEntrega").decimalValue().compareTo(new BigDecimal(9)));
		assertEquals("Campinas", atendido.get("municipio").get("nome").asText());
		mvc.perform(get(url).param("municipioId", outra.toString())).andExpect(status().isOk()).andExpect(content().string(""));
	}
}
