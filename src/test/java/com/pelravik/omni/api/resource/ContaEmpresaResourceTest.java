/*
 * Tests the company account endpoints under /empresas/conta: lookup by login or id, password
 * recovery and reset, and the older mobile recovery route. Recovery codes are read from
 * solicitacoes_senhas through jdbc and sent back through redefinir, and their delivery is checked
 * in the messenger messages recorded for the company's phone. Each test creates its own companies,
 * and erro returns the message of a 400 answer for exact comparison.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The company's account at /empresas/conta: lookup by login or id, and password recovery and reset.
 */
class ContaEmpresaResourceTest extends ApiTest {

	private static final String URL = "/empresas/conta";

	private String erro(ResultActions result) throws Exception {
		return result.andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage();
	}

	@Test
	void encontraAEmpresaPeloLoginOuPeloId() throws Exception {
		Empresa empresa = novaEmpresa();
		Empresa outra = novaEmpresa();
		configurarLoja(empresa.id);
		configurarLoja(outra.id);
		// Sets a photo path on both companies' segments so lookup can be checked to return it as a
		// full URL.
		jdbc.update("UPDATE segmentos SET caminho_foto = 'segmento.png' WHERE id IN (SELECT segmento_id FROM empresas WHERE id IN (?, ?))", empresa.id, outra.id);

		JsonNode dto = ler(ok(mvc.perform(get(URL + "/").param("email", empresa.login))));
		assertEquals(empresa.id.longValue(), dto.get("id").asLong());
		// The trade name is expected to be "Empresa " followed by the id.
		assertEquals("Empresa " + empresa.id, dto.get("nomeFantasia").asText());
		assertEquals("https://images.example/segmentos/segmento.png", dto.get("segmento").get("caminhoFoto").asText());
		// The second company is found by its own login, so the lookup is not tied to the first.
		assertEquals(outra.id.longValue(), ler(ok(mvc.perform(get(URL + "/").param("email", outra.login)))).get("id").asLong());

		// The lookup by id returns a fuller view, with logadoComoAdm true and the company's
		// settings, among them the activation setting.
		JsonNode completo = ler(ok(mvc.perform(get(URL + "/from-root").param("id", empresa.id.toString()))));
		assertTrue(completo.get("logadoComoAdm").asBoolean());
		assertTrue(completo.get("configuracoesDaEmpresa").toString().contains("config-ativacao-conta-obrigatorio"));
		// An unknown login gives the "no company" message.
		assertEquals("Nenhuma empresa encontrada com este e-mail.", erro(mvc.perform(get(URL + "/").param("email", unico("x") + "@teste.com"))));
	}

	@Test
	void recuperaERedefineASenhaDaEmpresa() throws Exception {
		Empresa empresa = novaEmpresa();
		jdbc.update("UPDATE empresas SET atosbot_id = 'robo-2', servidor = 'srv' WHERE id = ?", empresa.id);
		// The company's phone comes from its usuarios row; the messenger receives it with 55 in
		// front.
		String telefone = jdbc.queryForObject("SELECT telefone FROM usuarios WHERE login = ?", String.class, empresa.login);

		JsonNode usuario = ler(ok(mvc.perform(post(URL + "/recuperar-senha").param("login", empresa.login))));
		assertEquals(empresa.login, usuario.get("login").asText());
		Integer codigo = jdbc.queryForObject("SELECT s.numero_autenticacao FROM solicitacoes_senhas s INNER JOIN usuarios u ON u.id = s.usuario_id "
				+ "WHERE u.login = ? AND s.ind_encerrada = FALSE", Integer.class, empresa.login);
		assertTrue(recebido("messenger", "55" + telefone).contains("*" + codigo + "*"));

		// Both passwords have 10 characters, so only the mismatch is refused.
		assertEquals("A senha e a confirmação da senha não conferem.", erro(redefinir(empresa.login, codigo, "empresa123", "empresa124")));
		// "curta" has 5 characters, under the minimum of 8.
		assertEquals("A senha deve ter pelo menos 8 caracteres.", erro(redefinir(empresa.login, codigo, "curta", "curta")));
		ok(redefinir(empresa.login, codigo, "empresa123", "empresa123"));
		ok(entrar(empresa.login, "empresa123"));
		// The former password SENHA is now refused with 400.
		entrar(empresa.login, SENHA).andExpect(status().isBadRequest());
		// The used request is closed, so the same code finds nothing.
		assertTrue(erro(redefinir(empresa.login, codigo, "empresa456", "empresa456")).startsWith("Solicitação de Recuperação de Senha não encontrada"));
		// An unknown login gives a message starting "Usuário não encontrado".
		assertTrue(erro(mvc.perform(post(URL + "/recuperar-senha").param("login", unico("x") + "@teste.com"))).startsWith("Usuário não encontrado"));
	}

	@Test
	void pedidoDeSenhaPelaVersaoAntigaDoAplicativo() throws Exception {
		Empresa empresa = novaEmpresa();
		jdbc.update("UPDATE empresas SET contato = 'Ana Lima' WHERE id = ?", empresa.id);

		// The mobile route takes the e-mail and a profile id, here the company profile.
		ok(mvc.perform(post(URL + "/mobile/recuperar-senha").param("email", empresa.login).param("profile", Domains.PROFILE_COMPANY_ID.toString())));
		// Exactly one open request exists, with a four-digit code between 1000 and 9999.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM solicitacoes_senhas s INNER JOIN usuarios u ON u.id = s.usuario_id "
				+ "WHERE u.login = ? AND s.ind_encerrada = FALSE AND s.numero_autenticacao BETWEEN 1000 AND 9999", Integer.class, empresa.login));
		// A value without "@" is refused as an e-mail on this route too.
		assertEquals("O campo E-mail não é válido.", erro(mvc.perform(post(URL + "/mobile/recuperar-senha").param("email", "sem-arroba")
				.param("profile", Domains.PROFILE_COMPANY_ID.toString()))));
	}

	/**
	 * Same body shape as the customer reset: code at the top, login and passwords inside usuario.
	 */
	private ResultActions redefinir(String login, Integer codigo, String senha, String confirmacao) throws Exception {
		ObjectNode solicitacao = json.createObjectNode().put("numeroAutenticacao", codigo);
		solicitacao.putObject("usuario").put("login", login).put("senha", senha).put("confirmacaoSenha", confirmacao);
		return mvc.perform(put(URL + "/redefinir-senha").contentType(MediaType.APPLICATION_JSON).content(solicitacao.toString()));
	}
}
