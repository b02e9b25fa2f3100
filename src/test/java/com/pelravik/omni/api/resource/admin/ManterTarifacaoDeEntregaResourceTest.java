/*
 * Drives the admin fee-by-district endpoints through MockMvc, each test as a new company with its
 * own bearer token. Every body is built by tarifacao, which always sends the same municipio, so
 * the cities lookup expects that one id. The first test chains create, duplicate refusal, filter,
 * update, read, cities and delete on shared ids. The second seeds an unserved district by SQL,
 * checks the refusals, and checks that another company cannot read this company's fee.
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
import com.pelravik.omni.api.domain.Domains;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Fees by district at /admin/tarifacoes-entrega/{empresaId}: create, list, filter, read, update, delete, and the
 * company's cities; a district fee twice, one for an unserved district or one without district is refused.
 */
class ManterTarifacaoDeEntregaResourceTest extends ApiTest {

	/**
	 * Builds the body by concatenation; a null id leaves the id field out, so the server takes it
	 * as a new fee, and valor goes in unquoted as a JSON number.
	 */
	private String tarifacao(Long id, Long empresaId, String bairro, String valor) {
		return "{" + (id == null ? "" : "\"id\":" + id + ",") + "\"empresa\":{\"id\":" + empresaId + "},\"municipio\":{\"id\":" + Domains.PedidoAgoraAdderss.CITY_ID
				+ "},\"bairro\":\"" + bairro + "\",\"valor\":" + valor + "}";
	}

	@Test
	void cadastraListaFiltraAlteraEExclui() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/tarifacoes-entrega/" + empresa.id + "/";
		// The district is sent with spaces around it; the filter below reads it back as Moema, so
		// it is stored trimmed.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(tarifacao(null, empresa.id, " Moema ", "7")))
				.andExpect(status().isOk());
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(tarifacao(null, empresa.id, "Pinheiros", "9")))
				.andExpect(status().isOk());
		// the district is compared without its spaces
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(tarifacao(null, empresa.id, "Moema ", "7")))
				.andExpect(status().isBadRequest());
		// Only Moema and Pinheiros were saved; the duplicate was not.
		assertEquals(2, ler(mvc.perform(get(base).header("Authorization", auth)).andExpect(status().isOk())).size());
		// bairro:moe finds Moema from a lowercase fragment, so the district filter matches part of
		// the name and ignores case.
		JsonNode pagina = ler(mvc.perform(get(base + "filter").header("Authorization", auth).param("search", "empresaId:" + empresa.id + "@@bairro:moe")
				.param("numeroPagina", "0").param("sortBy", "bairro").param("sortDirection", "asc").param("entriesByPage", "10")).andExpect(status().isOk()));
		assertEquals(1, pagina.get("totalElements").asInt());
		// The list is sorted by bairro ascending, and Moema is the only match.
		assertEquals("Moema", pagina.get("content").get(0).get("bairro").asText());
		long id = pagina.get("content").get(0).get("id").asLong();

		// Renaming Moema to PINHEIROS is refused as a duplicate of Pinheiros, so the comparison
		// also ignores case; keeping Moema and changing only the value is accepted.
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(tarifacao(id, empresa.id, "PINHEIROS", "8")))
				.andExpect(status().isBadRequest());
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(tarifacao(id, empresa.id, "Moema", "8")))
				.andExpect(status().isOk());
		assertEquals(8, ler(mvc.perform(get(base + id).header("Authorization", auth)).andExpect(status().isOk())).get("valor").asInt());
		// The cities endpoint lists entries that have a value field; the first one is the
		// municipio every fee here was created in.
		JsonNode cidades = ler(mvc.perform(get(base + "cidades").header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals(Domains.PedidoAgoraAdderss.CITY_ID.toString(), cidades.get(0).get("value").asText());

		mvc.perform(delete(base + id).header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(1, ler(mvc.perform(get(base).header("Authorization", auth))).size());
	}

	@Test
	void recusaBairroNaoAtendidoSemBairroEDeOutraEmpresa() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/tarifacoes-entrega/" + empresa.id + "/";
		// Marks Vila Distante as not served for this company and city directly in the database, so
		// a fee for it must be refused.
		jdbc.update("INSERT INTO bairros_nao_atendidos (id, empresa_id, municipio_id, nome) VALUES (nextval('bairros_nao_atendidos_seq'), ?, ?, 'Vila Distante')",
				empresa.id, Domains.PedidoAgoraAdderss.CITY_ID);
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(tarifacao(null, empresa.id, "Vila Distante", "7")))
				.andExpect(status().isBadRequest());
		// A district that is only a space is refused, the same as one with no district.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(tarifacao(null, empresa.id, " ", "7")))
				.andExpect(status().isBadRequest());
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(tarifacao(null, empresa.id, "Lapa", "7")))
				.andExpect(status().isOk());
		// Lapa is the company's only fee, so index 0 of the list holds its id.
		long id = ler(mvc.perform(get(base).header("Authorization", auth))).get(0).get("id").asLong();
		Empresa outra = novaEmpresa();
		// Another company, with its own token and its own id in the path, asks for this fee by id
		// and gets a bad request instead of the record.
		mvc.perform(get("/admin/tarifacoes-entrega/" + outra.id + "/" + id).header("Authorization", bearer(token(outra.login)))).andExpect(status().isBadRequest());
	}
}
