/*
 * Tests the temporary token that a company integration gets by posting the company password to
 * /secure/{companyId}. Tokens are generated for two companies, and the company-deletion endpoint
 * then serves as the place where a token is checked through the pdag-secure-token header. The test
 * covers a missing header, a replaced token, another company's token and an expired token, before
 * the current token deletes the company.
 */
package com.pelravik.omni.api.resource;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The temporary token of a company integration (/secure/{companyId}), given for the company's password: one
 * per company, replaced on each request, and checked where the integration presents it (pdag-secure-token).
 */
class SecurityResourceTest extends ApiTest {

	/**
	 * Posts the password as plain text, expects success through ok, and returns the token from the
	 * response body.
	 */
	private String gerar(Long empresaId, String senha) throws Exception {
		return ok(mvc.perform(post("/secure/" + empresaId).contentType(MediaType.TEXT_PLAIN).content(senha))).andReturn().getResponse().getContentAsString();
	}

	@Test
	void geraUmTokenPorEmpresaQueSubstituiOAnterior() throws Exception {
		Empresa empresa = novaEmpresa();
		Empresa outra = novaEmpresa();

		String primeiro = gerar(empresa.id, SENHA);
		// A generated token begins with $2.
		assertTrue(primeiro.startsWith("$2"));
		String segundo = gerar(empresa.id, SENHA);
		String daOutra = gerar(outra.id, SENHA);
		// a wrong password gets no token and leaves the current one
		mvc.perform(post("/secure/" + empresa.id).contentType(MediaType.TEXT_PLAIN).content("errada")).andExpect(status().isBadRequest());
		// Each request issues a different token, and the table holds only the latest one for each
		// company; queryForObject fails if more than one row comes back.
		assertNotEquals(primeiro, segundo);
		assertEquals(segundo, jdbc.queryForObject("SELECT token FROM tokens_temporarios WHERE empresa_id = ?", String.class, empresa.id));
		assertEquals(daOutra, jdbc.queryForObject("SELECT token FROM tokens_temporarios WHERE empresa_id = ?", String.class, outra.id));

		// only the company's current token is accepted
		mvc.perform(delete("/empresas/" + empresa.id)).andExpect(status().isBadRequest())
				.andExpect(content().string(containsString("foi informado")));
		// The replaced first token no longer matches any stored token.
		mvc.perform(delete("/empresas/" + empresa.id).header("pdag-secure-token", primeiro)).andExpect(status().isBadRequest())
				.andExpect(content().string(containsString("encontrado.\"")));
		// A valid token of another company is not accepted for this one.
		mvc.perform(delete("/empresas/" + empresa.id).header("pdag-secure-token", daOutra)).andExpect(status().isBadRequest())
				.andExpect(content().string(containsString("encontrado.\"")));
		// Moves the other company's token into the past so it expired five minutes ago.
		jdbc.update("UPDATE tokens_temporarios SET dt_criacao = now() - INTERVAL '10 minutes', dt_expiracao = now() - INTERVAL '5 minutes' WHERE empresa_id = ?", outra.id);
		mvc.perform(delete("/empresas/" + outra.id).header("pdag-secure-token", daOutra)).andExpect(status().isBadRequest())
				.andExpect(content().string(containsString("expirado.\"")));
		// None of the refused requests deleted either company.
		assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM empresas WHERE id IN (?, ?)", Integer.class, empresa.id, outra.id));

		// the current token removes the company, with its user and its token
		mvc.perform(delete("/empresas/" + empresa.id).header("pdag-secure-token", segundo)).andExpect(status().isOk())
				.andExpect(content().string("true"));
		// The company's user login is removed along with the company.
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM usuarios WHERE login = ?", Integer.class, empresa.login));
		mvc.perform(get("/empresas/" + empresa.id + "/exists")).andExpect(content().string("false"));
	}
}
