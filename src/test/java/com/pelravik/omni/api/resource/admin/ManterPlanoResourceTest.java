/*
 * Checks the plan endpoints with one fresh company. It inserts an active and an inactive plan with
 * unique names by SQL so that the options listing can be checked for both.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;

import org.junit.jupiter.api.Test;

/**
 * Plans at /admin/planos: read one, and the options of the active plans only; an unknown plan is refused.
 */
class ManterPlanoResourceTest extends ApiTest {

	@Test
	void obtemPlanoEListaAsOpcoesDosPlanosAtivos() throws Exception {
		Empresa empresa = novaEmpresa();
		String ativo = unico("Plano ");
		String inativo = unico("Plano ");
		jdbc.update("INSERT INTO planos (id, nome, valor, ind_ativo) VALUES (nextval('planos_seq'), ?, 49.9, TRUE), (nextval('planos_seq'), ?, 99.9, FALSE)",
				ativo, inativo);
		String auth = bearer(token(empresa.login));

		// Domains.PLAN_FREE_ID, read under the company path, is expected to carry the name
		// Gratuito.
		JsonNode plano = ler(mvc.perform(get("/admin/planos/" + empresa.id + "/" + Domains.PLAN_FREE_ID).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals("Gratuito", plano.get("nome").asText());
		String opcoes = ler(mvc.perform(get("/admin/planos/opcoes").header("Authorization", auth)).andExpect(status().isOk())).toString();
		// The whole options JSON is checked as text: the active name must appear and the inactive
		// one must not. The JSON is passed as the failure message.
		assertTrue(opcoes.contains(ativo) && !opcoes.contains(inativo), opcoes);
		// A plan id that does not exist answers 400.
		mvc.perform(get("/admin/planos/" + empresa.id + "/999999999").header("Authorization", auth)).andExpect(status().isBadRequest());
	}
}
