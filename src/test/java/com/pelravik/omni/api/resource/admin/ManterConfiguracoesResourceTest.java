/*
 * Drives the admin settings endpoints through MockMvc, using the mvc, jdbc and helper members
 * inherited from ApiTest. A single test creates a setting, confirms with SQL that both companies
 * got a row for it, and changes one company's value while the other keeps the default. It then
 * edits the setting definition itself. Later steps reuse ids read from earlier responses, so the
 * steps must run in this order.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Settings: a new setting reaches every company with its default value, the company reads and changes its own
 * values, and the setting itself is read and edited.
 */
class ManterConfiguracoesResourceTest extends ApiTest {

	@Test
	void criaAConfiguracaoParaTodasAsEmpresasEAlteraOValor() throws Exception {
		Empresa empresa = novaEmpresa();
		Empresa outra = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/configuracoes/" + empresa.id;
		String nome = unico("config-teste-");
		// The three %s slots are an optional id prefix (empty to create, "\"id\": N, " to edit),
		// the description and the default value. The name stays fixed, so the filter path and the
		// SQL count below both find this setting.
		String config = "{%s\"nome\": \"" + nome + "\", \"descricao\": \"%s\", \"valorPadrao\": \"%s\", \"tipoValor\": \"NUMERO\"}";

		mvc.perform(post(base + "/config").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(String.format(config, "", "Teste", "7")))
				.andExpect(status().isOk());
		// An empty description must give 400.
		mvc.perform(post(base + "/config").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(String.format(config, "", "", "7")))
				.andExpect(status().isBadRequest());
		// A count of 2 means one row per company. The refused request above added none.
		assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM empresas_configuracoes ec JOIN configuracoes c ON c.id = ec.configuracao_id "
				+ "WHERE c.nome = ? AND ec.empresa_id IN (?, ?)", Integer.class, nome, empresa.id, outra.id));

		JsonNode daEmpresa = ler(mvc.perform(get(base + "/filter/" + nome).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals(1, daEmpresa.size());
		assertEquals("7", daEmpresa.get(0).get("valor").asText());
		// This is the setting's own id, nested under configuracao. The company row's id, used by
		// the PUT below, is a different value.
		long configId = daEmpresa.get(0).get("configuracao").get("id").asLong();
		JsonNode todas = ler(mvc.perform(get(base).header("Authorization", auth)).andExpect(status().isOk()));
		// The full listing is expected to end with the setting just created.
		assertEquals(configId, todas.get(todas.size() - 1).get("configuracao").get("id").asLong());

		// The body is an array of company rows addressed by their own id, and only valor is sent.
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("[{\"id\": " + daEmpresa.get(0).get("id").asLong() + ", \"valor\": \"9\"}]")).andExpect(status().isOk());
		assertEquals("9", ler(mvc.perform(get(base + "/filter/" + nome).header("Authorization", auth))).get(0).get("valor").asText());
		// The other company's row, read here with the first company's token, keeps the default
		// "7". This proves the PUT changed only one company's value.
		assertEquals("7", ler(mvc.perform(get("/admin/configuracoes/" + outra.id + "/filter/" + nome).header("Authorization", auth))).get(0).get("valor").asText());

		mvc.perform(put(base + "/config").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(String.format(config, "\"id\": " + configId + ", ", "Alterada", "8"))).andExpect(status().isOk());
		JsonNode alterada = ler(mvc.perform(get(base + "/config/" + configId).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals("Alterada", alterada.get("descricao").asText());
		assertEquals("8", alterada.get("valorPadrao").asText());
		// An unknown setting id is answered with 400, not 404.
		mvc.perform(get(base + "/config/999999999").header("Authorization", auth)).andExpect(status().isBadRequest());
	}
}
