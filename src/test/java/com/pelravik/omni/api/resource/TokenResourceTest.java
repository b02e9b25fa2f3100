package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pelravik.omni.api.ApiTest;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The push-notification device token (/fcm-token/{empresaId}/): kept once per device, and per user
 * and type once the user is known.
 */
class TokenResourceTest extends ApiTest {

	private void enviar(Long empresaId, ObjectNode token) throws Exception {
		ok(mvc.perform(post("/fcm-token/" + empresaId + "/").contentType(MediaType.APPLICATION_JSON).content(token.toString())));
	}

	private ObjectNode token(Long empresaId, String valor) {
		ObjectNode token = json.createObjectNode().put("token", valor);
		token.putObject("empresa").put("id", empresaId);
		return token;
	}

	private int contar(String sql, Object... valores) {
		return jdbc.queryForObject(sql, Integer.class, valores);
	}

	@Test
	void guardaOTokenDoAparelhoEDoUsuario() throws Exception {
		Empresa empresa = novaEmpresa();
		String login = unico("cliente") + "@teste.com";
		novoCliente(empresa.id, login);
		Long usuarioId = jdbc.queryForObject("SELECT id FROM usuarios WHERE login = ?", Long.class, login);
		String aparelho = unico("fcm-aparelho");
		String web = unico("fcm-web");

		// before sign-in: the device alone, kept once however often it is sent
		enviar(empresa.id, token(empresa.id, aparelho));
		enviar(empresa.id, token(empresa.id, aparelho));
		enviar(empresa.id, token(empresa.id, web).put("tipo", "WEB"));
		assertEquals(1, contar("SELECT COUNT(*) FROM tokens WHERE fcm_token = ? AND tipo = 0 AND usuario_id IS NULL", aparelho));
		assertEquals(1, contar("SELECT COUNT(*) FROM tokens WHERE fcm_token = ? AND tipo = 1", web));

		// after sign-in the device's row passes to the user; a new token of the user replaces it
		ObjectNode doUsuario = token(empresa.id, aparelho);
		doUsuario.putObject("usuario").put("id", usuarioId).put("login", login);
		enviar(empresa.id, doUsuario);
		assertEquals(1, contar("SELECT COUNT(*) FROM tokens WHERE fcm_token = ? AND usuario_id = ?", aparelho, usuarioId));
		String novo = unico("fcm-novo");
		enviar(empresa.id, doUsuario.put("token", novo));
		assertEquals(1, contar("SELECT COUNT(*) FROM tokens WHERE usuario_id = ? AND tipo = 0", usuarioId));
		assertEquals(novo, jdbc.queryForObject("SELECT fcm_token FROM tokens WHERE usuario_id = ? AND tipo = 0", String.class, usuarioId));

		// a user known by login alone takes the web device's row with its id
		ObjectNode porLogin = token(empresa.id, web).put("tipo", "WEB");
		porLogin.putObject("usuario").put("login", login);
		enviar(empresa.id, porLogin);
		assertEquals(usuarioId, jdbc.queryForObject("SELECT usuario_id FROM tokens WHERE fcm_token = ?", Long.class, web));

		// an empty token or an unknown company is dropped
		enviar(empresa.id, token(empresa.id, "null"));
		enviar(99999999L, token(99999999L, unico("fcm-perdido")));
		assertEquals(2, contar("SELECT COUNT(*) FROM tokens WHERE empresa_id = ?", empresa.id));
		assertEquals(0, contar("SELECT COUNT(*) FROM tokens WHERE fcm_token = 'null'"));
	}
}
