/*
 * Drives the admin collaborator endpoints through MockMvc, with the company id and the
 * collaborator profile id in every path. The first test creates two users under one login prefix,
 * checks that one of them can sign in, then filters, renames, locks and deletes, reading the lock
 * flag from the database. The second test checks the create refusals and a delete of an unknown
 * id. The shared password SENHA comes from ApiTest.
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
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The company's collaborators at /admin/usuarios/{companyId}/{profileId}: create (who then signs in as a seller),
 * filter, read, update, lock, delete; a login already taken or a password without its confirmation or with another one is refused.
 */
class ManterUsuarioResourceTest extends ApiTest {

	/**
	 * Builds a collaborator body with bloqueado false. A null senha leaves out both password
	 * fields, which is what the update below sends; a non-null one sends the same text as senha
	 * and as confirmacaoSenha.
	 */
	private String usuario(Long id, Long empresaId, String login, String nome, String senha) {
		return "{" + (id == null ? "" : "\"id\":" + id + ",") + "\"empresa\":{\"id\":" + empresaId + "},\"perfil\":{\"id\":" + Domains.PROFILE_COLABORATOR_ID
				+ "},\"login\":\"" + login + "\",\"nome\":\"" + nome + "\",\"bloqueado\":false" + (senha == null ? "" : ",\"senha\":\"" + senha + "\",\"confirmacaoSenha\":\"" + senha + "\"") + "}";
	}

	/**
	 * Shared filter request: the first page of up to 10 users, sorted by login ascending, with the
	 * given search terms joined by @@.
	 */
	private MockHttpServletRequestBuilder filtro(String base, String auth, String busca) {
		return get(base + "/filter").header("Authorization", auth).param("search", busca).param("numeroPagina", "0")
				.param("sortBy", "login").param("sortDirection", "asc").param("entriesByPage", "10");
	}

	@Test
	void cadastraFiltraAlteraBloqueiaEExclui() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/usuarios/" + empresa.id + "/" + Domains.PROFILE_COLABORATOR_ID;
		// Both logins share one prefix, so filtering on it below finds these two users.
		String prefixo = unico("VEND");
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(usuario(null, empresa.id, prefixo + "A", "Ana", SENHA)))
				.andExpect(status().isOk());
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(usuario(null, empresa.id, prefixo + "B", "Bruno", SENHA)))
				.andExpect(status().isOk());
		// A collaborator signs in with their login and the company id joined by @@, using the
		// password given at creation.
		token(prefixo + "A@@" + empresa.id);

		JsonNode pagina = ler(mvc.perform(filtro(base, auth, "login:" + prefixo)).andExpect(status().isOk()));
		assertEquals(2, pagina.get("totalElements").asInt());
		// Sorting by login ascending puts the prefix plus A, Ana, first; her id is reused in the
		// steps below.
		assertEquals(prefixo + "A", pagina.get("content").get(0).get("login").asText());
		long id = pagina.get("content").get(0).get("id").asLong();
		// Two terms narrow the result: both logins share the prefix, but only Bruno matches
		// nome:bruno, given in lowercase.
		assertEquals(1, ler(mvc.perform(filtro(base, auth, "login:" + prefixo + "@@nome:bruno"))).get("totalElements").asInt());

		// The update sends no password fields and is accepted; signing in again afterwards checks
		// that the stored password still works.
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(usuario(id, empresa.id, prefixo + "A", "Ana Paula", null)))
				.andExpect(status().isOk());
		assertEquals("Ana Paula", ler(mvc.perform(get(base + "/" + id).header("Authorization", auth)).andExpect(status().isOk())).get("nome").asText());
		token(prefixo + "A@@" + empresa.id);

		// lock-user takes no body, and its effect is read straight from the ind_bloqueado column.
		mvc.perform(put(base + "/lock-user/" + id).header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(Boolean.TRUE, jdbc.queryForObject("SELECT ind_bloqueado FROM usuarios WHERE id = ?", Boolean.class, id));

		mvc.perform(delete(base + "/" + id).header("Authorization", auth)).andExpect(status().isOk());
		// After the delete, only Bruno remains under the prefix.
		assertEquals(1, ler(mvc.perform(filtro(base, auth, "login:" + prefixo))).get("totalElements").asInt());
	}

	@Test
	void recusaLoginRepetidoESenhaSemConfirmacao() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/usuarios/" + empresa.id + "/" + Domains.PROFILE_COLABORATOR_ID;
		String login = unico("VEND");
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(usuario(null, empresa.id, login, "Ana", SENHA)))
				.andExpect(status().isOk());
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(usuario(null, empresa.id, login, "Outra Ana", SENHA)))
				.andExpect(status().isBadRequest());
		// A password sent without its confirmation is refused.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(usuario(null, empresa.id, unico("VEND"), "Carla", null).replace("}", ",\"senha\":\"x1\"}"))).andExpect(status().isBadRequest());
		// a confirmation that differs from the password
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(usuario(null, empresa.id, unico("VEND"), "Dora", SENHA).replace("\"confirmacaoSenha\":\"" + SENHA, "\"confirmacaoSenha\":\"outra"))).andExpect(status().isBadRequest());
		// Deleting an id with no user behind it is answered with a bad request.
		mvc.perform(delete(base + "/999999999").header("Authorization", auth)).andExpect(status().isBadRequest());
	}
}
