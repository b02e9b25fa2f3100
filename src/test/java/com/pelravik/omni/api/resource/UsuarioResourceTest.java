/*
 * Drives the user and seller endpoints through MockMvc against the test database from ApiTest. It
 * seeds rows with the base helpers and raw JDBC, then checks response bodies, status codes and
 * exception messages. The first test checks that the exists lookup matches a login or a phone only
 * for the given profile and company, and that the seller-by-login call answers 400 for another
 * company. The second seeds an open password request and resets the password through its code.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Users and sellers of a company: /usuarios/{companyId} (lookup, password reset) and
 * /vendedores/{companyId} (the seller by login).
 */
class UsuarioResourceTest extends ApiTest {

	@Test
	void encontraUsuariosEVendedoresDaEmpresa() throws Exception {
		Empresa empresa = novaEmpresa();
		Empresa outra = novaEmpresa();
		String vendedor = unico("vendedor");
		// Keeps the id of this seller so the login response can be matched against it.
		Long vendedorId = novoUsuario(empresa.id, Domains.PROFILE_COLABORATOR_ID, vendedor);
		// A second collaborator in the same company, so the lookups must single out the right user
		// rather than return any seller.
		novoUsuario(empresa.id, Domains.PROFILE_COLABORATOR_ID, unico("vendedor"));
		// The phone is read back from the row because the exists check also accepts a phone in the
		// email parameter.
		String telefone = jdbc.queryForObject("SELECT telefone FROM usuarios WHERE id = ?", String.class, vendedorId);
		// Ties only the first seller's row to the company through empresa_id, since every lookup
		// below is asked per company.
		jdbc.update("UPDATE usuarios SET empresa_id = ? WHERE id = ?", empresa.id, vendedorId);
		String url = "/usuarios/" + empresa.id + "/exists";
		String perfil = Domains.PROFILE_COLABORATOR_ID.toString();

		// The email parameter matches the login here and the phone on the next call, both
		// answering true for the collaborator profile.
		mvc.perform(post(url).param("email", vendedor).param("profileId", perfil)).andExpect(content().string("true"));
		mvc.perform(post(url).param("email", telefone).param("profileId", perfil)).andExpect(content().string("true"));
		// The same login asked with the customer profile, or under the other company, answers
		// false.
		mvc.perform(post(url).param("email", vendedor).param("profileId", Domains.PROFILE_CUSTOMER_ID.toString())).andExpect(content().string("false"));
		mvc.perform(post("/usuarios/" + outra.id + "/exists").param("email", vendedor).param("profileId", perfil)).andExpect(content().string("false"));

		// The login goes as a plain-text body, and the JSON reply is parsed by ler.
		JsonNode usuario = ler(ok(mvc.perform(post("/vendedores/" + empresa.id + "/login").contentType(MediaType.TEXT_PLAIN).content(vendedor))));
		assertEquals(vendedorId.longValue(), usuario.get("id").asLong());
		assertEquals(vendedor, usuario.get("login").asText());
		// For another company the call answers 400, and the resolved exception's message starts
		// with the not-found text.
		assertTrue(mvc.perform(post("/vendedores/" + outra.id + "/login").contentType(MediaType.TEXT_PLAIN).content(vendedor))
				.andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage().startsWith("Usuário não encontrado"));
		// a deleted seller is no longer found
		jdbc.update("UPDATE usuarios SET excluido = TRUE WHERE id = ?", vendedorId);
		// The same query that answered true above now answers false once excluido is set.
		mvc.perform(post(url).param("email", vendedor).param("profileId", perfil)).andExpect(content().string("false"));
	}

	@Test
	void vendedorRedefineASenhaPeloTelefone() throws Exception {
		Empresa empresa = novaEmpresa();
		String vendedor = unico("vendedor");
		Long vendedorId = novoUsuario(empresa.id, Domains.PROFILE_COLABORATOR_ID, vendedor);
		String telefone = jdbc.queryForObject("SELECT telefone FROM usuarios WHERE id = ?", String.class, vendedorId);
		// Seeds an open request (ind_encerrada FALSE) with authentication number 4321, which every
		// reset body below must carry.
		jdbc.update("INSERT INTO solicitacoes_senhas (id, usuario_id, dthr_solicitacao, ind_encerrada, numero_autenticacao) "
				+ "VALUES (nextval('solicitacoes_senhas_seq'), ?, now(), FALSE, 4321)", vendedorId);
		String url = "/usuarios/" + empresa.id + "/password/reset";

		// A password and confirmation that differ are refused with this exact message, and the
		// request stays usable, since the matching call that follows succeeds with the same code.
		assertEquals("A senha e a confirmação da senha não conferem.", mvc.perform(put(url).contentType(MediaType.APPLICATION_JSON)
				.content(solicitacao(telefone, 4321, "vendedor99", "vendedor98"))).andExpect(status().isBadRequest())
				.andReturn().getResolvedException().getMessage());
		ok(mvc.perform(put(url).contentType(MediaType.APPLICATION_JSON).content(solicitacao(telefone, 4321, "vendedor99", "vendedor99"))));
		// After the reset, the new password signs in both by login and by phone, each followed by
		// "@@" and the company id.
		ok(entrar(vendedor + "@@" + empresa.id, "vendedor99"));
		ok(entrar(telefone + "@@" + empresa.id, "vendedor99"));
	}

	/**
	 * Builds the reset body: numeroAutenticacao at the top level, and login, senha and
	 * confirmacaoSenha inside usuario, where the callers pass the phone as the login.
	 */
	private String solicitacao(String login, Integer codigo, String senha, String confirmacao) {
		ObjectNode solicitacao = json.createObjectNode().put("numeroAutenticacao", codigo);
		solicitacao.putObject("usuario").put("login", login).put("senha", senha).put("confirmacaoSenha", confirmacao);
		return solicitacao.toString();
	}
}
