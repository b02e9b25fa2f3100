/*
 * Signs in at /oauth/token and reads the returned JWTs, whose claims are decoded with JwtHelper.
 * The first test covers four login formats, each expected to carry a given authority, and renews
 * each session with the refresh grant. The second covers sign-ins that must fail with 400. The
 * last uses issued tokens to show the 401, 403 and 200 answers of a protected admin endpoint.
 */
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

	/**
	 * Decodes the token's claims section without checking the signature, and parses it as JSON.
	 */
	private JsonNode claims(String token) throws Exception {
		return json.readTree(JwtHelper.decode(token).getClaims());
	}

	@Test
	void entraComAsQuatroFormasDeCredencialERenovaOTokenDeCadaUma() throws Exception {
		Empresa empresa = novaEmpresa();
		String cliente = unico("cliente") + "@teste.com";
		novoCliente(empresa.id, cliente);
		String vendedor = unico("vendedor");
		novoUsuario(empresa.id, Domains.PROFILE_COLABORATOR_ID, vendedor);
		String root = unico("root");
		novoUsuario(null, Domains.PROFILE_ADMINISTRATOR_ID, root);

		// The four login forms are a customer as login:company:app, the company's own login, a
		// collaborator as login@@company, and an administrator as login:company. Each is paired
		// with one authority its token must hold.
		String[][] contas = { { cliente + ":" + empresa.id + ":app", "ROLE_PEDIDO_CRIAR" }, { empresa.login, "ROLE_ADMIN_EMPRESA_EDITAR" },
				{ vendedor + "@@" + empresa.id, "ROLE_CLIENTES_LISTAR" }, { root + ":" + empresa.id, "ROLE_ADMIN_EMPRESA_EDITAR" } };
		for (String[] conta : contas) {
			JsonNode body = ler(entrar(conta[0], SENHA).andExpect(status().isOk()));
			JsonNode claims = claims(body.get("access_token").asText());
			assertEquals(conta[0], claims.get("user_name").asText());
			assertTrue(claims.get("authorities").toString().contains(conta[1]), conta[0]);

			String refresh = body.get("refresh_token").asText();
			// The refresh grant authenticates the OAuth client with HTTP Basic and sends the
			// refresh token as a form parameter.
			JsonNode renovado = ler(mvc.perform(post("/oauth/token").with(SecurityMockMvcRequestPostProcessors.httpBasic(CLIENT, CLIENT_SECRET))
					.param("grant_type", "refresh_token").param("refresh_token", refresh)).andExpect(status().isOk()));
			JsonNode renovados = claims(renovado.get("access_token").asText());
			assertEquals(conta[0], renovados.get("user_name").asText());
			// The renewed token keeps the same user name and exactly the same authorities, and a
			// new refresh token is issued.
			assertEquals(claims.get("authorities"), renovados.get("authorities"));
			assertTrue(!refresh.equals(renovado.get("refresh_token").asText()));
		}
	}

	@Test
	void recusaSenhaErradaUsuarioDesconhecidoEContasBloqueadas() throws Exception {
		Empresa empresa = novaEmpresa();
		String cliente = unico("cliente") + "@teste.com";
		novoCliente(empresa.id, cliente);

		// A wrong password and an unknown user are both answered with 400, not 401.
		entrar(empresa.login, "errada").andExpect(status().isBadRequest());
		entrar(unico("ninguem") + "@teste.com", SENHA).andExpect(status().isBadRequest());
		// a customer login that is all digits is refused before any lookup
		entrar("12345:" + empresa.id + ":app", SENHA).andExpect(status().isBadRequest());
		// a root credential naming no company is refused the same way
		entrar(unico("root") + ":99999999", SENHA).andExpect(status().isBadRequest());
		// a deleted root user leaves its login to the newer one
		String root = unico("root");
		jdbc.update("UPDATE usuarios SET excluido = TRUE WHERE id = ?", novoUsuario(null, Domains.PROFILE_ADMINISTRATOR_ID, root));
		novoUsuario(null, Domains.PROFILE_ADMINISTRATOR_ID, root);
		// Two administrators share the login, and the older one is marked deleted, so the sign-in
		// succeeds.
		entrar(root + ":" + empresa.id, SENHA).andExpect(status().isOk());

		// A blocked customer user is refused. So is the company login once the company is marked
		// inactive.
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

		// No token gives 401, and a token that cannot be read also gives 401. A valid customer
		// token lacks the permission and gives 403, while the company's own token is let through.
		mvc.perform(get(url)).andExpect(status().isUnauthorized());
		mvc.perform(get(url).header("Authorization", bearer(token(cliente + ":" + empresa.id + ":app")))).andExpect(status().isForbidden());
		mvc.perform(get(url).header("Authorization", bearer(token(empresa.login)))).andExpect(status().isOk());
		mvc.perform(get(url).header("Authorization", bearer("invalido"))).andExpect(status().isUnauthorized());
	}
}
