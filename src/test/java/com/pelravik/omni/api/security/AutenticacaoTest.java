package com.pelravik.omni.api.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;

import org.junit.jupiter.api.Test;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors;

/**
 * Sign-in at /oauth/token for the four credential shapes of AuthService, and the access rules of the
 * endpoints checked with the issued tokens.
 */
class AutenticacaoTest extends ApiTest {

	private JsonNode claims(String token) throws Exception {
		return json.readTree(JwtHelper.decode(token).getClaims());
	}

	@Test
	void entraComAsQuatroFormasDeCredencialERenovaOToken() throws Exception {
		Empresa empresa = novaEmpresa();
		String cliente = unico("cliente") + "@teste.com";
		novoCliente(empresa.id, cliente);
		String vendedor = unico("vendedor");
		novoUsuario(empresa.id, Domains.PROFILE_COLABORATOR_ID, vendedor);
		String root = unico("root");
		novoUsuario(null, Domains.PROFILE_ADMINISTRATOR_ID, root);

		JsonNode doCliente = claims(token(cliente + ":" + empresa.id + ":app"));
		assertEquals(cliente + ":" + empresa.id, doCliente.get("user_name").asText());
		assertTrue(doCliente.get("authorities").toString().contains("ROLE_PEDIDO_CRIAR"));
		assertTrue(claims(token(empresa.login)).get("authorities").toString().contains("ROLE_ADMIN_EMPRESA_EDITAR"));
		assertTrue(claims(token(vendedor + "@@" + empresa.id)).get("authorities").toString().contains("ROLE_CLIENTES_LISTAR"));
		assertEquals(root, claims(token(root + ":" + empresa.id)).get("user_name").asText());

		String body = entrar(empresa.login, SENHA).andReturn().getResponse().getContentAsString();
		String refresh = json.readTree(body).get("refresh_token").asText();
		JsonNode renovado = ler(mvc.perform(post("/oauth/token").with(SecurityMockMvcRequestPostProcessors.httpBasic(CLIENT, CLIENT_SECRET))
				.param("grant_type", "refresh_token").param("refresh_token", refresh)).andExpect(status().isOk()));
		assertEquals(empresa.login, claims(renovado.get("access_token").asText()).get("user_name").asText());
		assertTrue(!refresh.equals(renovado.get("refresh_token").asText()));
	}

	@Test
	void recusaSenhaErradaUsuarioDesconhecidoEContasBloqueadas() throws Exception {
		Empresa empresa = novaEmpresa();
		String cliente = unico("cliente") + "@teste.com";
		novoCliente(empresa.id, cliente);

		entrar(empresa.login, "errada").andExpect(status().isBadRequest());
		entrar(unico("ninguem") + "@teste.com", SENHA).andExpect(status().isBadRequest());
		// a customer login that is all digits is refused before any lookup
		entrar("12345:" + empresa.id + ":app", SENHA).andExpect(status().isBadRequest());

		jdbc.update("UPDATE usuarios SET ind_bloqueado = TRUE WHERE login = ?", cliente);
		entrar(cliente + ":" + empresa.id + ":app", SENHA).andExpect(status().isBadRequest());
		jdbc.update("UPDATE empresas SET ind_emp_ativo = FALSE WHERE id = ?", empresa.id);
		entrar(empresa.login, SENHA).andExpect(status().isBadRequest());
	}

	@Test
	void asRegrasDeAcessoPedemTokenEPermissao() throws Exception {
		Empresa empresa = novaEmpresa();
		String cliente = unico("cliente") + "@teste.com";
		novoCliente(empresa.id, cliente);
		String url = "/admin/planos/" + empresa.id + "/" + Domains.PLAN_FREE_ID;

		mvc.perform(get(url)).andExpect(status().isUnauthorized());
		mvc.perform(get(url).header("Authorization", bearer(token(cliente + ":" + empresa.id + ":app")))).andExpect(status().isForbidden());
		mvc.perform(get(url).header("Authorization", bearer(token(empresa.login)))).andExpect(status().isOk());
		mvc.perform(get(url).header("Authorization", bearer("invalido"))).andExpect(status().isUnauthorized());
	}
}
