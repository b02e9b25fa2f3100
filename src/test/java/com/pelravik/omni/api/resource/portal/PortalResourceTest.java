/*
 * Checks the portal endpoints through MockMvc against rows the test writes with JDBC. The first
 * test looks up a store by its id_store text and then reads a setting, the segments, a partner and
 * the plans. The second test records a logout, hashes a password, and updates a rodízio order's
 * values. Each test creates its own company through the ApiTest helpers, so neither depends on the
 * other's data or order.
 */
package com.pelravik.omni.api.resource.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The portal: a store by its id with its settings, segments, partners, plans, the logout log, a
 * password hash, and the values of a rodízio order at a table.
 */
class PortalResourceTest extends ApiTest {

	@Test
	void informaALojaSegmentosParceirosEPlanos() throws Exception {
		Empresa empresa = novaEmpresa();
		configurarLoja(empresa.id);
		// The portal looks the store up by the id_store text column, not by the numeric id, so
		// that text is read back to build the URL.
		String store = jdbc.queryForObject("SELECT id_store FROM empresas WHERE id = ?", String.class, empresa.id);
		jdbc.update("UPDATE segmentos SET caminho_foto = 'pizzaria.png' WHERE id = (SELECT segmento_id FROM empresas WHERE id = ?)", empresa.id);
		String chave = unico("parceiro");
		jdbc.update("INSERT INTO parceiros (id, chave_link) VALUES (nextval('parceiros_seq'), ?)", chave);

		JsonNode loja = ler(mvc.perform(get("/portal/empresas/" + store)).andExpect(status().isOk()));
		assertEquals(empresa.id.longValue(), loja.get("id").asLong());
		// The single-company response prefixes the raw 'pizzaria.png' with an address ending in
		// segmentos/. The segment list below returns the value as stored, which is why it is
		// matched exactly there.
		assertTrue(loja.get("segmento").get("caminhoFoto").asText().endsWith("segmentos/pizzaria.png"));
		assertEquals(jdbc.queryForObject("SELECT usuario_id FROM empresas WHERE id = ?", Long.class, empresa.id).longValue(), loja.get("usuario").get("id").asLong());
		assertTrue(loja.get("configuracoesDaEmpresa").size() > 0);
		// An unknown store is not an error: the status is 200 and the body is empty.
		mvc.perform(get("/portal/empresas/" + unico("nenhuma"))).andExpect(status().isOk()).andExpect(content().string(""));

		JsonNode configuracao = ler(mvc.perform(get("/portal/empresas/" + store + "/configuracao/config-exibe-produtos-em-falta")).andExpect(status().isOk()));
		assertEquals("1", configuracao.get("valorPadrao").asText());
		// An unknown setting key is a 400, unlike the unknown store above.
		mvc.perform(get("/portal/empresas/" + store + "/configuracao/nenhuma")).andExpect(status().isBadRequest());

		assertTrue(ler(mvc.perform(get("/portal/segmentos")).andExpect(status().isOk())).findValuesAsText("caminhoFoto").contains("pizzaria.png"));
		// The stored chave_link comes back under the JSON name chaveDoLink.
		assertEquals(chave, ler(mvc.perform(get("/portal/parceiros/" + chave)).andExpect(status().isOk())).get("chaveDoLink").asText());
		mvc.perform(get("/portal/parceiros/" + unico("nenhum"))).andExpect(status().isBadRequest());
		assertTrue(ler(mvc.perform(get("/portal/planos")).andExpect(status().isOk())).findValuesAsText("id").contains(Domains.PLAN_FREE_ID.toString()));
	}

	@Test
	void registraOLogoutGeraASenhaEAtualizaORodizio() throws Exception {
		Empresa empresa = novaEmpresa();
		// Logout is a GET, and each call is expected to write exactly one LOGOUT row for the
		// company in logs_acessos.
		mvc.perform(get("/portal/empresas/" + empresa.id + "/logging/logout")).andExpect(status().isOk());
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM logs_acessos WHERE empresa_id = ? AND operacao = 'LOGOUT'", Integer.class, empresa.id));

		// The endpoint takes the plain password as text/plain and answers with the hash as the
		// bare body. It is checked with the shared encoder, not by comparing strings, since the
		// encoder's matches handles the hash format.
		String hash = mvc.perform(post("/portal/gerar-senha").contentType(MediaType.TEXT_PLAIN).content("segredo1")).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		assertTrue(encoder.matches("segredo1", hash));

		Long pedido = novoPedido(empresa.id, novoCliente(empresa.id, unico("cliente") + "@teste.com"), 1);
		// Two complete rodízios at 60 each make the 120 sent as totalDoPedido.
		JsonNode rodizio = ler(mvc.perform(put("/portal/" + empresa.id + "/rodizios/" + pedido + "/valores").contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":" + pedido + ",\"qtdeRodizioCompleto\":2,\"valorRodizioCompleto\":60,\"totalDoPedido\":120}")).andExpect(status().isOk()));
		assertEquals("RODIZIO_ATUALIZADO", rodizio.get("situacao").asText());
		// BigDecimal is compared with compareTo because equals also compares scale, so a returned
		// 120.00 would not equal new BigDecimal(120).
		assertEquals(0, rodizio.get("totalDoPedido").decimalValue().compareTo(new BigDecimal(120)));
	}
}
