/*
 * Tests customer sign-up at /contas/{companyId}/novo and the signed-in profile endpoints at
 * /clientes/{companyId}. The static helpers novoCliente and cadastrar build and post a sign-up
 * body, and ContaClienteResourceTest calls them too. The first test signs up with activation
 * turned off, signs in, then checks how name, address and phone are stored, that the profile needs
 * a token and the right company, that only the company may filter customers, and that an edit
 * changes the name and password. The second turns activation on and checks each validation
 * message, the inactive new account and the refused duplicate. Error texts are compared word for
 * word.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Customer sign-up at /contas/{companyId}/novo, then the profile at /clientes/{companyId} with the
 * customer's own token.
 */
class ClienteResourceTest extends ApiTest {

	/** A sign-up body with its delivery address. */
	static ObjectNode novoCliente(com.fasterxml.jackson.databind.ObjectMapper json, String nome, String login, String senha, String confirmacao) {
		// The phone is sent formatted; the profile is expected to return it as digits only.
		ObjectNode cliente = json.createObjectNode().put("nome", nome).put("telefone", "(11) 98765-4321");
		// Password and confirmation are separate arguments so a test can make them differ.
		cliente.putObject("usuario").put("login", login).put("senha", senha).put("confirmacaoSenha", confirmacao);
		// withArray creates the array field and addObject appends one address; its lowercase
		// street lets the stored capitalisation be checked.
		ObjectNode endereco = cliente.withArray("enderecosDeEntrega").addObject().put("logradouro", "rua das flores").put("numero", "10")
				.put("bairro", "centro").put("cep", "01001-000").put("descricao", "casa");
		// The municipality is referenced only by its ibgeId.
		endereco.putObject("municipio").put("ibgeId", 3550308);
		return cliente;
	}

	/**
	 * Each call sends a new fcmToken from unico, so repeated sign-ups never reuse one.
	 */
	static ResultActions cadastrar(org.springframework.test.web.servlet.MockMvc mvc, Long empresaId, ObjectNode cliente) throws Exception {
		return mvc.perform(post("/contas/" + empresaId + "/novo").param("fcmToken", unico("fcm"))
				.contentType(MediaType.APPLICATION_JSON).content(cliente.toString()));
	}

	/**
	 * Requires a 400 and returns the message of the exception Spring resolved for it.
	 */
	private String erro(ResultActions result) throws Exception {
		return result.andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage();
	}

	@Test
	void cadastraEntraEEditaOPerfil() throws Exception {
		Empresa empresa = novaEmpresa();
		// "0" turns off required activation, so the account is active at once, as checked below.
		configurar(empresa.id, "config-ativacao-conta-obrigatorio", "0");
		String login = unico("novo") + "@teste.com";

		// A successful sign-up answers the literal body true.
		ok(cadastrar(mvc, empresa.id, novoCliente(json, "maria da silva", login, "segredo123", "segredo123")))
				.andExpect(content().string("true"));
		// The sign-in credential uses the same login:company:app form as the token helper.
		String token = bearer(entrarCom(login + ":" + empresa.id + ":app", "segredo123"));

		// The lookup by e-mail is made without a token.
		JsonNode dto = ler(ok(mvc.perform(get("/clientes/" + empresa.id + "/obter").param("email", login))));
		// Each word of the name is stored capitalised: "maria da silva" becomes "Maria Da Silva".
		assertEquals("Maria Da Silva", dto.get("nome").asText());
		assertTrue(dto.get("ativo").asBoolean());
		Long id = dto.get("id").asLong();
		JsonNode cliente = ler(ok(mvc.perform(get("/clientes/" + empresa.id + "/" + id).header("Authorization", token))));
		// the profile is read signed in, and only through its own company
		mvc.perform(get("/clientes/" + empresa.id + "/" + id)).andExpect(status().isUnauthorized());
		// A valid token with another company in the path answers 400, not 401.
		mvc.perform(get("/clientes/" + novaEmpresa().id + "/" + id).header("Authorization", token)).andExpect(status().isBadRequest());
		assertEquals("Rua Das Flores", cliente.get("enderecosDeEntrega").get(0).get("logradouro").asText());
		// "(11) 98765-4321" is stored as "11987654321".
		assertEquals("11987654321", cliente.get("telefone").asText());
		// After sign-up and sign-in, the tokens table holds exactly one row for this new company.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM tokens WHERE empresa_id = ?", Integer.class, empresa.id));

		// the company (and its sellers) find the customer; the customer may not list them
		String filtro = "/clientes/" + empresa.id + "/filter";
		// The search joins field:value terms with "@@"; with the company's own token, the name
		// term "maria" finds the one customer.
		JsonNode pagina = ler(ok(mvc.perform(get(filtro).header("Authorization", bearer(token(empresa.login))).param("search", "empresaId:" + empresa.id + "@@nome:maria")
				.param("numeroPagina", "0").param("sortBy", "nome").param("sortDirection", "asc").param("entriesByPage", "10"))));
		assertEquals(1, pagina.get("totalElements").asInt());
		assertEquals(id, pagina.get("content").get(0).get("id").asLong());
		// The customer's own token is refused with 403, even with an empty search.
		mvc.perform(get(filtro).header("Authorization", token).param("search", "").param("numeroPagina", "0").param("sortBy", "nome")
				.param("sortDirection", "asc").param("entriesByPage", "10")).andExpect(status().isForbidden());
		// another company's filter finds none of them
		Empresa outra = novaEmpresa();
		// A new company with an empty search sees 0 customers, so the first company's customer is
		// not counted.
		assertEquals(0, ler(ok(mvc.perform(get("/clientes/" + outra.id + "/filter").header("Authorization", bearer(token(outra.login))).param("search", "")
				.param("numeroPagina", "0").param("sortBy", "nome").param("sortDirection", "asc").param("entriesByPage", "10")))).get("totalElements").asInt());

		// The edit carries the id and a new password; the PUT goes to the company path with a
		// trailing slash.
		ObjectNode edicao = json.createObjectNode().put("id", id).put("nome", "Maria Souza").put("telefone", "(11) 91111-2222");
		edicao.putObject("usuario").put("login", login).put("senha", "outrasenha1").put("confirmacaoSenha", "outrasenha1");
		ok(mvc.perform(put("/clientes/" + empresa.id + "/").header("Authorization", token).contentType(MediaType.APPLICATION_JSON)
				.content(edicao.toString()))).andExpect(content().string("true"));
		// Read from the table: "Maria Souza" is stored as sent.
		assertEquals("Maria Souza", jdbc.queryForObject("SELECT nome FROM clientes WHERE id = ?", String.class, id));
		// This sign-in only passes if the edit changed the password, since entrarCom requires a
		// 200.
		entrarCom(login + ":" + empresa.id + ":app", "outrasenha1");
		// editing the profile needs the customer's sign-in
		mvc.perform(put("/clientes/" + empresa.id + "/").contentType(MediaType.APPLICATION_JSON).content(edicao.toString()))
				.andExpect(status().isUnauthorized());
	}

	@Test
	void recusaCadastroIncompletoOuRepetido() throws Exception {
		Empresa empresa = novaEmpresa();
		// "1" makes activation required, so the account created below stays inactive.
		configurar(empresa.id, "config-ativacao-conta-obrigatorio", "1");
		String login = unico("novo") + "@teste.com";

		// A single-word name is refused.
		assertEquals("Informe o nome completo, com nome e sobrenome.",
				erro(cadastrar(mvc, empresa.id, novoCliente(json, "maria", login, "segredo123", "segredo123"))));
		assertEquals("A senha e a confirmação da senha não conferem.",
				erro(cadastrar(mvc, empresa.id, novoCliente(json, "maria silva", login, "segredo123", "segredo124"))));
		// "curta" has 5 characters, under the minimum of 8.
		assertEquals("A senha deve ter pelo menos 8 caracteres.",
				erro(cadastrar(mvc, empresa.id, novoCliente(json, "maria silva", login, "curta", "curta"))));
		// A login without "@" is refused as an e-mail.
		assertEquals("O campo E-mail do Cliente não é válido.",
				erro(cadastrar(mvc, empresa.id, novoCliente(json, "maria silva", "sem-arroba", "segredo123", "segredo123"))));

		// The refused attempts left no account, since the same login now signs up.
		ok(cadastrar(mvc, empresa.id, novoCliente(json, "maria silva", login, "segredo123", "segredo123")));
		// activation is required by this company: the account waits inactive
		assertEquals(Boolean.FALSE, jdbc.queryForObject("SELECT COALESCE(ind_ativo, FALSE) FROM clientes c INNER JOIN usuarios u ON u.id = c.usuario_id "
				+ "WHERE u.login = ?", Boolean.class, login));
		// A second sign-up with that login is refused.
		assertEquals("Já existe uma conta cadastrada com este e-mail.",
				erro(cadastrar(mvc, empresa.id, novoCliente(json, "maria silva", login, "segredo123", "segredo123"))));
	}

	/**
	 * Requires a 200 and returns the bare access_token from the JSON, without the "Bearer" prefix
	 * that callers add through bearer.
	 */
	private String entrarCom(String credencial, String senha) throws Exception {
		return json.readTree(ok(entrar(credencial, senha)).andReturn().getResponse().getContentAsString())
				.get("access_token").asText();
	}
}
