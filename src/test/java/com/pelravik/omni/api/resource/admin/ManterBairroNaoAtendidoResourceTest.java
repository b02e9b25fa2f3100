/*
 * Creates three neighbourhoods for a company, then checks the duplicate and missing-city refusals,
 * listing, paged filtering, reading, renaming, the city list, another company's read, and
 * deletion. The duplicate check is exercised with different spacing and case, and with a rename
 * onto a name already in use.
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
 * The company's list of neighbourhoods it does not deliver to: create, list, filter, read, rename and delete,
 * refusing duplicates and names without a city.
 */
class ManterBairroNaoAtendidoResourceTest extends ApiTest {

	/**
	 * Builds the JSON body; id is left out when null, as on create, and the city is always id 1.
	 */
	private String bairro(Long id, Long empresaId, String nome) {
		return "{" + (id == null ? "" : "\"id\": " + id + ", ") + "\"nome\": \"" + nome + "\", \"municipio\": {\"id\": 1}, \"empresa\": {\"id\": " + empresaId + "}}";
	}

	@Test
	void mantemOsBairrosNaoAtendidosDaEmpresa() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/bairros-nao-atendidos/" + empresa.id;
		// " Vila Nova " carries surrounding spaces, and the page below returns it as "Vila Nova".
		for (String nome : new String[] {" Vila Nova ", "Jardim Sul", "Vila Alta"}) {
			mvc.perform(post(base + "/").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(bairro(null, empresa.id, nome)))
					.andExpect(status().isOk());
		}
		// "VILA NOVA" is refused as a duplicate of the spaced name, so names are compared after
		// trimming and ignoring case.
		mvc.perform(post(base + "/").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(bairro(null, empresa.id, "VILA NOVA")))
				.andExpect(status().isBadRequest());
		// A body without municipio is refused with 400.
		mvc.perform(post(base + "/").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("{\"nome\": \"Sem cidade\", \"empresa\": {\"id\": " + empresa.id + "}}")).andExpect(status().isBadRequest());

		assertEquals(3, ler(mvc.perform(get(base + "/").header("Authorization", auth)).andExpect(status().isOk())).size());
		// nome:vila matches two names; sorted by nome descending with one entry per page, "Vila
		// Nova" comes before "Vila Alta".
		JsonNode pagina = ler(mvc.perform(get(base + "/filter").header("Authorization", auth).param("search", "empresaId:" + empresa.id + "@@nome:vila")
				.param("numeroPagina", "0").param("sortBy", "nome").param("sortDirection", "desc").param("entriesByPage", "1")).andExpect(status().isOk()));
		// totalElements counts both matches although the page holds only one.
		assertEquals(2, pagina.get("totalElements").asInt());
		assertEquals("Vila Nova", pagina.get("content").get(0).get("nome").asText());
		long id = pagina.get("content").get(0).get("id").asLong();

		// Renaming onto the existing "Jardim Sul" is refused; a free name is accepted next.
		mvc.perform(put(base + "/").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(bairro(id, empresa.id, "Jardim Sul")))
				.andExpect(status().isBadRequest());
		mvc.perform(put(base + "/").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(bairro(id, empresa.id, "Vila Velha")))
				.andExpect(status().isOk());
		assertEquals("Vila Velha", ler(mvc.perform(get(base + "/" + id).header("Authorization", auth)).andExpect(status().isOk())).get("nome").asText());
		// The first city label is "São Paulo/SP", matching the city id 1 used in every body.
		assertEquals("São Paulo/SP", ler(mvc.perform(get(base + "/cidades").header("Authorization", auth)).andExpect(status().isOk())).get(0).get("label").asText());

		Empresa outra = novaEmpresa();
		// Another company, with its own token, gets 400 when it reads this company's
		// neighbourhood.
		mvc.perform(get("/admin/bairros-nao-atendidos/" + outra.id + "/" + id).header("Authorization", bearer(token(outra.login))))
				.andExpect(status().isBadRequest());
		mvc.perform(delete(base + "/" + id).header("Authorization", auth)).andExpect(status().isOk());
		// After the delete, two of the three remain.
		assertEquals(2, ler(mvc.perform(get(base + "/").header("Authorization", auth)).andExpect(status().isOk())).size());
	}
}
