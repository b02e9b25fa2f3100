/*
 * Runs the customer-message admin endpoints through MockMvc as the owning company. The push test
 * first gives the company a server key and one device token in the table, then checks that sending
 * delivers the message text to that token and records a send time. The second test shows a message
 * without a subject is refused, and that another company can neither read, delete nor filter-find
 * the message.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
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
 * Messages to the customers at /admin/recado/{empresaId}: draft, list, filter, read, send (a push to every device token of the
 * company), delete; a message without subject is refused, one of another company is not shown.
 */
class ManterRecadoResourceTest extends ApiTest {

	/**
	 * Builds a message body with a fixed text and PUSH delivery; a null subject leaves the field
	 * out, and situacao sets draft or sent.
	 */
	private String recado(Long id, Long empresaId, String assunto, String situacao) {
		return "{" + (id == null ? "" : "\"id\":" + id + ",") + "\"empresa\":{\"id\":" + empresaId + "}" + (assunto == null ? "" : ",\"assunto\":\"" + assunto + "\"")
				+ ",\"mensagem\":\"Pizza em dobro hoje\",\"formaEnvio\":\"PUSH\",\"situacao\":\"" + situacao + "\"}";
	}

	@Test
	void rascunhaFiltraEnviaPorPushEExclui() throws Exception {
		Empresa empresa = novaEmpresa();
		String dispositivo = unico("dispositivo");
		// A server key and one device token are stored directly, so a push has a key and a target;
		// recebido later reads what reached that token.
		jdbc.update("UPDATE empresas SET fcm_token_servidor = 'chave-servidor' WHERE id = ?", empresa.id);
		jdbc.update("INSERT INTO tokens (id, empresa_id, fcm_token, tipo) VALUES (nextval('tokens_seq'), ?, ?, 0)", empresa.id, dispositivo);
		String auth = bearer(token(empresa.login));
		String base = "/admin/recado/" + empresa.id + "/";
		String assunto = unico("Promoção ");
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(recado(null, empresa.id, assunto, "RASCUNHO")))
				.andExpect(status().isOk());
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(recado(null, empresa.id, "Aviso", "RASCUNHO")))
				.andExpect(status().isOk());
		assertEquals(2, ler(mvc.perform(get(base).header("Authorization", auth)).andExpect(status().isOk())).size());
		// Both drafts share the fixed text, so "dobro" matches both, and sorting by subject
		// descending puts the "Promoção" subject ahead of "Aviso".
		JsonNode pagina = ler(mvc.perform(get(base + "filter").header("Authorization", auth).param("search", "empresaId:" + empresa.id + "@@mensagem:dobro")
				.param("numeroPagina", "0").param("sortBy", "assunto").param("sortDirection", "desc").param("entriesByPage", "10")).andExpect(status().isOk()));
		assertEquals(2, pagina.get("totalElements").asInt());
		assertEquals(assunto, pagina.get("content").get(0).get("assunto").asText());
		long id = pagina.get("content").get(0).get("id").asLong();

		// Changing the situation to ENVIADO through an update sends the push and stamps the send
		// time.
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(recado(id, empresa.id, assunto, "ENVIADO")))
				.andExpect(status().isOk());
		JsonNode enviado = ler(mvc.perform(get(base + id).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals("ENVIADO", enviado.get("situacao").asText());
		assertTrue(enviado.has("dataHoraEnvio"));
		assertTrue(recebido("fcm", dispositivo).contains("Pizza em dobro hoje"));

		mvc.perform(delete(base + id).header("Authorization", auth)).andExpect(status().isOk());
		// After the delete, reading the id again gives 400.
		mvc.perform(get(base + id).header("Authorization", auth)).andExpect(status().isBadRequest());
		// one sent as it is made has its send time too
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(recado(null, empresa.id, "Urgente", "ENVIADO")))
				.andExpect(status().isOk());
		// The sent draft was deleted and "Aviso" was never sent, so the one row with a send time
		// is "Urgente", stamped when it was created.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM recados WHERE empresa_id = ? AND dthr_envio IS NOT NULL", Integer.class, empresa.id));
	}

	@Test
	void recusaSemAssuntoEDeOutraEmpresa() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/recado/" + empresa.id + "/";
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(recado(null, empresa.id, null, "RASCUNHO")))
				.andExpect(status().isBadRequest());
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(recado(null, empresa.id, "Aviso", "RASCUNHO")))
				.andExpect(status().isOk());
		// The id is taken from the table, since the create response is not read.
		Long id = jdbc.queryForObject("SELECT MAX(id) FROM recados WHERE empresa_id = ?", Long.class, empresa.id);
		Empresa outra = novaEmpresa();
		String outraAuth = bearer(token(outra.login));
		mvc.perform(get("/admin/recado/" + outra.id + "/" + id).header("Authorization", outraAuth)).andExpect(status().isBadRequest());
		// nor deletes it
		mvc.perform(delete("/admin/recado/" + outra.id + "/" + id).header("Authorization", outraAuth)).andExpect(status().isBadRequest());
		// The refused delete left the row in place.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM recados WHERE id = ?", Integer.class, id));
		// nor finds it with its own filter
		assertEquals(0, ler(mvc.perform(get("/admin/recado/" + outra.id + "/filter").header("Authorization", outraAuth).param("search", "")
				.param("numeroPagina", "0").param("sortBy", "assunto").param("sortDirection", "asc").param("entriesByPage", "10"))
				.andExpect(status().isOk())).get("totalElements").asInt());
	}
}
