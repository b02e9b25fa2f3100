package com.pelravik.omni.api;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelravik.omni.api.domain.Domains;

import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Base of the tests that call the running application (MockMvc through the whole filter chain) on the
 * PostgreSQL test database. Each test makes its own rows, with names no other test uses.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
public abstract class ApiTest {

	protected static final String CLIENT = "pelravik-client";
	protected static final String CLIENT_SECRET = "<CLIENT_SECRET>";
	protected static final String SENHA = "senha123";
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L);

	@Autowired
	protected MockMvc mvc;
	@Autowired
	protected ObjectMapper json;
	@Autowired
	protected JdbcTemplate jdbc;
	@Autowired
	protected PasswordEncoder encoder;

	/** A text no other test run has used, for logins, names and documents. */
	protected static String unico(String prefixo) {
		return prefixo + SEQ.incrementAndGet();
	}

	/** POST /oauth/token with the password grant. */
	protected ResultActions entrar(String credencial, String senha) throws Exception {
		return mvc.perform(post("/oauth/token").with(org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic(CLIENT, CLIENT_SECRET))
				.param("grant_type", "password").param("username", credencial).param("password", senha));
	}

	/** The access token of a sign-in that must succeed. */
	protected String token(String credencial) throws Exception {
		String body = entrar(credencial, SENHA).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		return json.readTree(body).get("access_token").asText();
	}

	protected static String bearer(String token) {
		return "Bearer " + token;
	}

	protected JsonNode ler(ResultActions result) throws Exception {
		return json.readTree(result.andReturn().getResponse().getContentAsByteArray());
	}

	/** A user of the given profile, with password SENHA. */
	protected Long novoUsuario(Long empresaId, Long perfilId, String login) {
		Long id = jdbc.queryForObject("SELECT nextval('usuarios_seq')", Long.class);
		jdbc.update("INSERT INTO usuarios (id, empresa_id, perfil_id, nome, login, senha, telefone, ind_bloqueado, excluido, ind_demonstracao) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, FALSE, FALSE, FALSE)", id, empresaId, perfilId, "Usuário " + login, login,
				encoder.encode(SENHA), unico("119"));
		return id;
	}

	/** An active company whose user (company profile) signs in with the returned login. */
	protected Empresa novaEmpresa() {
		Long segmentoId = jdbc.queryForObject("SELECT nextval('segmentos_seq')", Long.class);
		jdbc.update("INSERT INTO segmentos (id, descricao) VALUES (?, ?)", segmentoId, unico("Segmento "));
		Long id = jdbc.queryForObject("SELECT nextval('empresas_seq')", Long.class);
		String login = unico("empresa") + "@teste.com";
		jdbc.update("INSERT INTO empresas (id, municipio_id, segmento_id, plano_id, nome_fantasia, nome_abreviado, ind_emp_ativo, ind_aberto, id_store) "
				+ "VALUES (?, ?, ?, ?, ?, ?, TRUE, TRUE, ?)", id, Domains.PedidoAgoraAdderss.CITY_ID, segmentoId, Domains.PLAN_FREE_ID,
				"Empresa " + id, "emp" + id, unico("store"));
		Long usuarioId = novoUsuario(id, Domains.PROFILE_COMPANY_ID, login);
		jdbc.update("UPDATE empresas SET usuario_id = ? WHERE id = ?", usuarioId, id);
		return new Empresa(id, login);
	}

	/** An active customer of the company; signs in as login:empresaId:x. */
	protected Long novoCliente(Long empresaId, String login) {
		Long usuarioId = novoUsuario(empresaId, Domains.PROFILE_CUSTOMER_ID, login);
		Long id = jdbc.queryForObject("SELECT nextval('clientes_seq')", Long.class);
		jdbc.update("INSERT INTO clientes (id, empresa_id, usuario_id, nome, telefone, ind_ativo, dt_cadastro) VALUES (?, ?, ?, ?, ?, TRUE, now())",
				id, empresaId, usuarioId, "Cliente " + login, unico("119"));
		return id;
	}

	protected static class Empresa {
		public final Long id;
		public final String login;

		Empresa(Long id, String login) {
			this.id = id;
			this.login = login;
		}
	}
}
