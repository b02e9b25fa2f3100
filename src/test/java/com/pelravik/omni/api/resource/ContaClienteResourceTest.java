/*
 * Tests the customer account lifecycle across /contas/{companyId} and /clientes/{companyId}:
 * activation by code, password recovery and reset by code, closing and reactivation, and cards and
 * the customer list behind sign-in. The codes are never taken from a response; they are read
 * straight from solicitacoes_ativacoes or solicitacoes_senhas through jdbc and then sent back to
 * the endpoints, so each test follows the server's own request rows. empresaComPasta prepares the
 * company that tests sending account e-mails start from. Each test creates its own company and
 * customer, and erro and redefinir turn a request into its error message or a reset body.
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
 * The customer's account: activation with the code, password recovery and reset, closing and
 * reactivation (/contas/{companyId} and /clientes/{companyId}), and the cards and customer lists kept behind sign-in.
 */
class ContaClienteResourceTest extends ApiTest {

	/**
	 * Requires a 400 and returns the resolved exception's message.
	 */
	private String erro(ResultActions result) throws Exception {
		return result.andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage();
	}

	/**
	 * Reads the code of the customer's open activation request; JdbcTemplate's queryForObject
	 * throws if no row or more than one row matches, so exactly one must be open.
	 */
	private Integer codigoDeAtivacao(String login) {
		return jdbc.queryForObject("SELECT s.numero_autenticacao FROM solicitacoes_ativacoes s INNER JOIN clientes c ON c.id = s.cliente_id "
				+ "INNER JOIN usuarios u ON u.id = c.usuario_id WHERE u.login = ? AND s.ind_encerrada = FALSE", Integer.class, login);
	}

	/**
	 * ind_ativo may come back null, which is why the checks below accept null or FALSE as not
	 * active.
	 */
	private Boolean ativo(String login) {
		return jdbc.queryForObject("SELECT c.ind_ativo FROM clientes c INNER JOIN usuarios u ON u.id = c.usuario_id WHERE u.login = ?", Boolean.class, login);
	}

	/** A company with its folder in the file repository, where the e-mails take its logo from. */
	private Empresa empresaComPasta() throws Exception {
		Empresa empresa = novaEmpresa();
		jdbc.update("UPDATE empresas SET logradouro = 'Rua A', numero = '10', bairro = 'Centro' WHERE id = ?", empresa.id);
		// createDirectories does not fail when the folder already exists.
		java.nio.file.Files.createDirectories(java.nio.file.Paths.get(com.pelravik.omni.api.domain.Domains.PATH_REPOSITORIO_API_TEST, "empresas", empresa.id.toString()));
		return empresa;
	}

	@Test
	void ativaAContaComOCodigoPedido() throws Exception {
		Empresa empresa = empresaComPasta();
		configurar(empresa.id, "config-ativacao-conta-obrigatorio", "1");
		String login = unico("ativar") + "@teste.com";
		ok(ClienteResourceTest.cadastrar(mvc, empresa.id, ClienteResourceTest.novoCliente(json, "joao pereira", login, "segredo123", "segredo123")));
		String token = bearer(json.readTree(entrar(login + ":" + empresa.id + ":app", "segredo123").andReturn().getResponse()
				.getContentAsString()).get("access_token").asText());
		String url = "/clientes/" + empresa.id;

		// The first activation request is made signed in, by e-mail.
		ok(mvc.perform(post(url + "/solicitar-ativacao").param("email", login).header("Authorization", token)));
		Integer codigo = codigoDeAtivacao(login);
		// A wrong code: one more than the real code, or 1000 when the real code is 9999, so it
		// stays four digits and never matches; 4321 becomes 4322.
		assertEquals("Código de ativação inválido.", erro(mvc.perform(post(url + "/ativar-conta").param("email", login)
				.param("numeroAutenticacao", String.valueOf(codigo == 9999 ? 1000 : codigo + 1)).header("Authorization", token))));
		// The wrong code leaves the account not active, whether ind_ativo is null or FALSE.
		assertTrue(!Boolean.TRUE.equals(ativo(login)));

		// a new request (here without sign-in) closes the open one and sends another code
		ok(mvc.perform(post("/contas/" + empresa.id + "/solicitar-ativacao").param("cpf", login)));
		// Exactly one open request remains, so the first was closed; note the cpf parameter
		// carries the e-mail here.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM solicitacoes_ativacoes s INNER JOIN clientes c ON c.id = s.cliente_id "
				+ "INNER JOIN usuarios u ON u.id = c.usuario_id WHERE u.login = ? AND s.ind_encerrada = FALSE", Integer.class, login));
		// The code is read again because the new request has its own.
		ok(mvc.perform(post(url + "/ativar-conta").param("email", login).param("numeroAutenticacao", String.valueOf(codigoDeAtivacao(login)))
				.header("Authorization", token)));
		assertEquals(Boolean.TRUE, ativo(login));
		// An unknown login is refused with a message starting "Cliente não encontrado".
		assertTrue(erro(mvc.perform(post("/contas/" + empresa.id + "/solicitar-ativacao").param("cpf", unico("x") + "@teste.com")))
				.startsWith("Cliente não encontrado"));
	}

	@Test
	void recuperaERedefineASenhaComOCodigoEnviado() throws Exception {
		Empresa empresa = novaEmpresa();
		// Gives the company a bot id and server before recovery, whose code is then found in a
		// messenger message.
		jdbc.update("UPDATE empresas SET atosbot_id = 'robo-1', servidor = 'srv' WHERE id = ?", empresa.id);
		String login = unico("senha") + "@teste.com";
		Long clienteId = novoCliente(empresa.id, login);
		// 119 plus the last 8 digits of a unique number, zero-padded: a value ending in 00000042
		// gives 11900000042.
		String telefone = "119" + String.format("%08d", Long.parseLong(unico("")) % 100000000L);
		jdbc.update("UPDATE clientes SET telefone = ? WHERE id = ?", telefone, clienteId);
		String url = "/contas/" + empresa.id;

		// The recovery answer carries the user's login.
		JsonNode usuario = ler(ok(mvc.perform(post(url + "/recuperar-senha").param("email", login))));
		assertEquals(login, usuario.get("login").asText());
		Integer codigo = jdbc.queryForObject("SELECT s.numero_autenticacao FROM solicitacoes_senhas s INNER JOIN usuarios u ON u.id = s.usuario_id "
				+ "WHERE u.login = ? AND s.ind_encerrada = FALSE", Integer.class, login);
		// the code goes to the customer's WhatsApp through the messenger
		assertTrue(recebido("messenger", "55" + telefone).contains("*" + codigo + "*"));
		// The user id is needed by obter-solicitacao, which looks the request up by code and user.
		Long usuarioId = jdbc.queryForObject("SELECT id FROM usuarios WHERE login = ?", Long.class, login);
		assertEquals(codigo, ler(ok(mvc.perform(get(url + "/obter-solicitacao").param("numeroAutenticacao", codigo.toString())
				.param("usuarioId", usuarioId.toString())))).get("numeroAutenticacao").asInt());

		// A code one off from the real one finds no request.
		assertTrue(erro(redefinir(url, login, codigo + 1, "novasenha9", "novasenha9")).startsWith("Solicitação de Recuperação de Senha não encontrada"));
		// With the right code, a differing confirmation is refused.
		assertEquals("A senha e a confirmação da senha não conferem.", erro(redefinir(url, login, codigo, "novasenha9", "novasenha8")));
		ok(redefinir(url, login, codigo, "novasenha9", "novasenha9"));
		// Signing in with the new password proves the reset.
		ok(entrar(login + ":" + empresa.id + ":app", "novasenha9"));
		// the request is closed once used
		assertTrue(erro(redefinir(url, login, codigo, "outrasenha9", "outrasenha9")).startsWith("Solicitação de Recuperação de Senha não encontrada"));
		// A value without "@" is refused as an e-mail.
		assertEquals("O campo E-mail não é válido.", erro(mvc.perform(post(url + "/recuperar-senha").param("email", "invalido"))));
	}

	/**
	 * The code sits at the top of the body and the login and new password inside usuario.
	 */
	private ResultActions redefinir(String url, String login, Integer codigo, String senha, String confirmacao) throws Exception {
		ObjectNode solicitacao = json.createObjectNode().put("numeroAutenticacao", codigo);
		solicitacao.putObject("usuario").put("login", login).put("senha", senha).put("confirmacaoSenha", confirmacao);
		return mvc.perform(put(url + "/redefinir-senha").contentType(MediaType.APPLICATION_JSON).content(solicitacao.toString()));
	}

	@Test
	void encerraEReativaAConta() throws Exception {
		Empresa empresa = empresaComPasta();
		String login = unico("encerrar") + "@teste.com";
		Long clienteId = novoCliente(empresa.id, login);
		String token = bearer(token(login + ":" + empresa.id + ":app"));
		String url = "/clientes/" + empresa.id + "/desativar-conta";
		ObjectNode cancelamento = json.createObjectNode();
		// The body names customer and company by id only.
		cancelamento.putObject("cliente").put("id", clienteId);
		cancelamento.putObject("empresa").put("id", empresa.id);

		// Without motivo the closing is refused.
		assertEquals("Informe o motivo do cancelamento da conta.", erro(mvc.perform(post(url).header("Authorization", token)
				.contentType(MediaType.APPLICATION_JSON).content(cancelamento.toString()))));
		ok(mvc.perform(post(url).header("Authorization", token).contentType(MediaType.APPLICATION_JSON)
				.content(cancelamento.put("motivo", "Não uso mais").toString())));
		assertEquals(Boolean.FALSE, ativo(login));
		// The reason is stored against the customer.
		assertEquals("Não uso mais", jdbc.queryForObject("SELECT motivo FROM cancelamento_contas WHERE cliente_id = ?", String.class, clienteId));

		// Asking for reactivation by customer id, without a token, opens an activation request
		// read back by codigoDeAtivacao.
		ok(mvc.perform(get("/contas/" + empresa.id + "/" + clienteId + "/solicitar-reativacao")));
		// The token taken before closing is still accepted for activation.
		ok(mvc.perform(post("/clientes/" + empresa.id + "/ativar-conta").param("email", login).param("numeroAutenticacao",
				String.valueOf(codigoDeAtivacao(login))).header("Authorization", token)));
		assertEquals(Boolean.TRUE, ativo(login));
		// The reactivated account is reported as existing for its login.
		mvc.perform(get("/contas/" + empresa.id + "/conta-existente").param("login", login)).andExpect(content().string("true"));
	}

	@Test
	void cartoesEListaDeClientesPedemOLogin() throws Exception {
		Empresa empresa = novaEmpresa();
		String login = unico("cartao") + "@teste.com";
		Long clienteId = novoCliente(empresa.id, login);
		String token = bearer(token(login + ":" + empresa.id + ":app"));
		String url = "/contas/" + empresa.id;
		// A text block whose %d is filled with the customer id by formatted.
		String cartao = """
				{"cliente": {"id": %d}, "numeroCartao": "4111111111111111", "sequenciaInicial": "4111", "sequenciaFinal": "1111",
				 "mesValidade": "12", "anoValidade": "2030", "titular": "maria souza", "cpf": "12345678909"}""".formatted(clienteId);

		// Saving a card without a token answers 401.
		mvc.perform(post(url + "/salvar-cartao").contentType(MediaType.APPLICATION_JSON).content(cartao)).andExpect(status().isUnauthorized());
		Long id = ler(ok(mvc.perform(post(url + "/salvar-cartao").header("Authorization", token).contentType(MediaType.APPLICATION_JSON)
				.content(cartao)))).get("id").asLong();
		assertEquals("4111111111111111", ler(ok(mvc.perform(get(url + "/" + id + "/obter-cartao").header("Authorization", token))))
				.get("numeroCartao").asText());
		mvc.perform(get(url + "/" + id + "/obter-cartao")).andExpect(status().isUnauthorized());
		// Reading the card through another company's path answers 400.
		mvc.perform(get("/contas/" + novaEmpresa().id + "/" + id + "/obter-cartao").header("Authorization", token)).andExpect(status().isBadRequest());

		mvc.perform(get(url + "/")).andExpect(status().isUnauthorized());
		// With the company's token the list's first entry is this customer, the only one made for
		// this new company.
		assertEquals(clienteId, ler(ok(mvc.perform(get(url + "/").header("Authorization", bearer(token(empresa.login)))))).get(0).get("id").asLong());
	}
}
