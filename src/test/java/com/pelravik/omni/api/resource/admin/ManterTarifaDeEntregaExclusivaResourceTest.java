/*
 * Runs the single-address delivery fee endpoints through MockMvc for one company. Bodies from
 * tarifa send the city only as an IBGE code with its state, and reads show the server storing its
 * own city record. Filters are checked by CEP prefix and by description without accents, and a
 * missing CEP or city is refused without storing anything.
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
 * Fees for one address at /admin/tarifa-entrega-exclusiva/{empresaId}: create (city found by its IBGE code), list, filter,
 * read, update, delete; no CEP or no city is refused.
 */
class ManterTarifaDeEntregaExclusivaResourceTest extends ApiTest {

	/**
	 * Builds a fee body; municipio is raw JSON and is left out when null, valor is a raw number,
	 * and the address fields are fixed.
	 */
	private String tarifa(Long id, Long empresaId, String descricao, String cep, String municipio, String valor) {
		return "{" + (id == null ? "" : "\"id\":" + id + ",") + "\"empresa\":{\"id\":" + empresaId + "},\"descricao\":\"" + descricao + "\",\"cep\":\"" + cep
				+ "\",\"logradouro\":\"Rua das Flores\",\"numero\":\"10\",\"bairro\":\"Centro\",\"valor\":" + valor + ",\"ativo\":true"
				+ (municipio == null ? "" : ",\"municipio\":" + municipio) + "}";
	}

	/**
	 * The base path has no trailing slash here, so the filter path adds one; results are sorted by
	 * description ascending, 10 to a page.
	 */
	private MockHttpServletRequestBuilder filtro(String base, String auth, String busca) {
		return get(base + "/filter").header("Authorization", auth).param("search", busca).param("numeroPagina", "0")
				.param("sortBy", "descricao").param("sortDirection", "asc").param("entriesByPage", "10");
	}

	@Test
	void cadastraFiltraAlteraEExclui() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/tarifa-entrega-exclusiva/" + empresa.id;
		// The city is given only by the IBGE code and state held in saoPaulo, and the server finds
		// the city from them.
		String saoPaulo = "{\"ibgeId\":3550308,\"uf\":\"SP\"}";
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(tarifa(null, empresa.id, "Condomínio", "01001000", saoPaulo, "4")))
				.andExpect(status().isOk());
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(tarifa(null, empresa.id, "Hospital", "01002000", saoPaulo, "0")))
				.andExpect(status().isOk());
		// the list holds this company's fees only
		assertEquals(2, ler(mvc.perform(get(base).header("Authorization", auth)).andExpect(status().isOk())).size());
		JsonNode pagina = ler(mvc.perform(filtro(base, auth, "empresaId:" + empresa.id)).andExpect(status().isOk()));
		assertEquals(2, pagina.get("totalElements").asInt());
		// "Condomínio" sorts before "Hospital", so index 0 is the fee changed and deleted below.
		assertEquals("Condomínio", pagina.get("content").get(0).get("descricao").asText());
		// A partial CEP matches by prefix: "01002" finds only the second fee.
		assertEquals(1, ler(mvc.perform(filtro(base, auth, "empresaId:" + empresa.id + "@@cep:01002"))).get("totalElements").asInt());
		// "condominio" without accent or capital still matches "Condomínio".
		assertEquals(1, ler(mvc.perform(filtro(base, auth, "empresaId:" + empresa.id + "@@descricao:condominio"))).get("totalElements").asInt());
		long id = pagina.get("content").get(0).get("id").asLong();

		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(tarifa(id, empresa.id, "Condomínio Azul", "01001000", saoPaulo, "6.5")))
				.andExpect(status().isOk());
		JsonNode lida = ler(mvc.perform(get(base + "/" + id).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals("Condomínio Azul", lida.get("descricao").asText());
		assertEquals(6.5, lida.get("valor").asDouble());
		// The read returns the city by the server's own id, 1, not by the IBGE code sent.
		assertEquals(1L, lida.get("municipio").get("id").asLong());

		mvc.perform(delete(base + "/" + id).header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(1, ler(mvc.perform(filtro(base, auth, "empresaId:" + empresa.id))).get("totalElements").asInt());
		mvc.perform(get(base + "/" + id).header("Authorization", auth)).andExpect(status().isBadRequest());
	}

	@Test
	void recusaSemCepESemMunicipio() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/tarifa-entrega-exclusiva/" + empresa.id;
		// An empty CEP is refused.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(tarifa(null, empresa.id, "Sem CEP", "", "{\"ibgeId\":3550308,\"uf\":\"SP\"}", "4"))).andExpect(status().isBadRequest());
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(tarifa(null, empresa.id, "Sem cidade", "01001000", null, "4"))).andExpect(status().isBadRequest());
		// Neither refused request stored a fee.
		assertEquals(0, ler(mvc.perform(filtro(base, auth, "empresaId:" + empresa.id))).get("totalElements").asInt());
	}
}
