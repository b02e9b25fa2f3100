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
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Base of the tests that call the running application (MockMvc through the whole filter chain, or HTTP on its random port) on the
 * PostgreSQL test database. Each test makes its own rows, with names no other test uses.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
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

	/** A pickup order of the customer in the given state (ordinal of SituacaoDoPedido), made and updated today at noon. */
	protected Long novoPedido(Long empresaId, Long clienteId, int situacao) {
		Long id = jdbc.queryForObject("SELECT nextval('pedidos_seq')", Long.class);
		jdbc.update("INSERT INTO pedidos (id, empresa_id, cliente_id, situacao, dthr_pedido, dt_atualizacao_pedido, forma_entrega, forma_pagamento, "
				+ "total_pedido, ind_importado, ind_teste) VALUES (?, ?, ?, ?, CURRENT_DATE + TIME '12:00', CURRENT_DATE + TIME '12:00', 0, 1, 50, FALSE, FALSE)",
				id, empresaId, clienteId, situacao);
		return id;
	}

	/** An active product category of the company. */
	protected Long novaCategoria(Long empresaId, String descricao) {
		Long id = jdbc.queryForObject("SELECT nextval('categorias_produtos_seq')", Long.class);
		jdbc.update("INSERT INTO categorias_produtos (id, empresa_id, descricao, ind_ativo, ind_excluida, ordem, disponibilidades) "
				+ "VALUES (?, ?, ?, TRUE, FALSE, 1, '1,2,3,4,5,6,7')", id, empresaId, descricao);
		return id;
	}

	/** A product of the category worth 10, with its point-of-sale code (codigo_atos). */
	protected Long novoProduto(Long empresaId, Long categoriaId, String codigoAtos) {
		Long id = jdbc.queryForObject("SELECT nextval('produtos_seq')", Long.class);
		jdbc.update("INSERT INTO produtos (id, empresa_id, categoria_id, nome, codigo_atos, valor, excluido, ind_falta, ind_venda_por_fracao, "
				+ "ind_venda_por_tamanho, ind_estoque_ilimitado, disponibilidades) VALUES (?, ?, ?, ?, ?, 10, FALSE, FALSE, FALSE, FALSE, TRUE, '1,2,3,4,5,6,7')",
				id, empresaId, categoriaId, "Produto " + codigoAtos, codigoAtos);
		return id;
	}

	/** What a company gets at sign-up (FactoryService): its default flags and one empresas_configuracoes row per setting. */
	protected void configurarLoja(Long empresaId) {
		jdbc.update("UPDATE empresas SET ind_aceita_pedidos_auto = FALSE, ind_aceita_pedidos_comanda_auto = FALSE, ind_controle_estoque = 0, "
				+ "fuso_horario = 0, ind_em_testes = FALSE, ind_faz_delivery = TRUE, ind_faz_retirada = TRUE, ind_desconto_pagamento_em_dinheiro = FALSE, "
				+ "tempo_entrega = 60, tempo_retirada = 60 WHERE id = ?", empresaId);
		jdbc.update("INSERT INTO empresas_configuracoes (id, empresa_id, configuracao_id) "
				+ "SELECT nextval('empresas_configuracoes_seq'), ?, c.id FROM configuracoes c", empresaId);
	}

	/** A category as the catalog shows it, with an emblem that has a picture. */
	protected Long novaCategoriaDoCatalogo(Long empresaId, String descricao) {
		Long id = novaCategoria(empresaId, descricao);
		Long emblemaId = jdbc.queryForObject("SELECT nextval('emblemas_seq')", Long.class);
		jdbc.update("INSERT INTO emblemas (id, descricao, caminho_foto) VALUES (?, ?, ?)", emblemaId, descricao, emblemaId + ".png");
		jdbc.update("UPDATE categorias_produtos SET emblema_id = ? WHERE id = ?", emblemaId, id);
		return id;
	}

	/** A product of the category as the admin screens save it: no picture, no customisations of its own. */
	protected Long novoProdutoDoCatalogo(Long empresaId, Long categoriaId, String nome, java.math.BigDecimal valor) {
		Long id = novoProduto(empresaId, categoriaId, unico("P"));
		jdbc.update("UPDATE produtos SET nome = ?, valor = ?, ind_foto_externa = FALSE, ind_opcionais_por_produto = FALSE, "
				+ "ind_apenas_opcionais_por_produto = FALSE WHERE id = ?", nome, valor, id);
		return id;
	}

	/** A customisation of the category with one value per name, each worth valor; returns the ids of the values. */
	protected java.util.List<Long> novaPersonalizacao(Long categoriaId, String descricao, java.math.BigDecimal valor, String... nomes) {
		Long id = jdbc.queryForObject("SELECT nextval('personalizacoes_seq')", Long.class);
		jdbc.update("INSERT INTO personalizacoes (id, categoria_id, descricao, ind_multiopcional, ind_subproduto, ind_subproduto_fracionado, excluido, "
				+ "ind_obrigatoria) VALUES (?, ?, ?, FALSE, FALSE, FALSE, FALSE, FALSE)", id, categoriaId, descricao);
		java.util.List<Long> valores = new java.util.ArrayList<>();
		for (String nome : nomes) {
			Long valorId = jdbc.queryForObject("SELECT nextval('valores_personalizacoes_seq')", Long.class);
			jdbc.update("INSERT INTO valores_personalizacoes (id, personalizacao_id, descricao, valor, excluido, em_falta, ind_estoque_ilimitado) "
					+ "VALUES (?, ?, ?, ?, FALSE, FALSE, TRUE)", valorId, id, nome, valor);
			valores.add(valorId);
		}
		return valores;
	}

	/** A customisation of the product itself, with one value per name, each worth valor; returns the ids of the values. */
	protected java.util.List<Long> novaPersonalizacaoDoProduto(Long produtoId, String descricao, java.math.BigDecimal valor, String... nomes) {
		Long id = jdbc.queryForObject("SELECT nextval('personalizacoes_produtos_seq')", Long.class);
		jdbc.update("INSERT INTO personalizacoes_produtos (id, produto_id, descricao, ind_multiopcional, ind_obrigatorio, ind_excluido, ordem) "
				+ "VALUES (?, ?, ?, TRUE, FALSE, FALSE, 1)", id, produtoId, descricao);
		java.util.List<Long> valores = new java.util.ArrayList<>();
		for (String nome : nomes) {
			Long valorId = jdbc.queryForObject("SELECT nextval('valores_personalizacoes_seq')", Long.class);
			jdbc.update("INSERT INTO valores_personalizacoes (id, personalizacao_produto_id, descricao, valor, excluido, em_falta, ind_estoque_ilimitado) "
					+ "VALUES (?, ?, ?, ?, FALSE, FALSE, TRUE)", valorId, id, nome, valor);
			valores.add(valorId);
		}
		return valores;
	}

	/** The company's own value of a setting read by name, changed where the company has it already. */
	protected void configurar(Long empresaId, String nome, String valor) {
		if (jdbc.update("UPDATE empresas_configuracoes SET valor = ? WHERE empresa_id = ? AND configuracao_id = (SELECT id FROM configuracoes WHERE nome = ?)",
				valor, empresaId, nome) == 0) {
			jdbc.update("INSERT INTO empresas_configuracoes (id, empresa_id, configuracao_id, valor) "
					+ "SELECT nextval('empresas_configuracoes_seq'), ?, id, ? FROM configuracoes WHERE nome = ?", empresaId, valor, nome);
		}
	}

	/**
	 * A customer signed up at the store (with an address), with a saved card, a password request, a cashback wallet, and
	 * what the store's endpoints make for it: a promotion with a purchase rule and a gift, a finished order with a
	 * customisation of the category and one of the product, a promotion basket, a coupon and cashback spent, then an
	 * order paid by card (Cielo stand-in). The store has its settings (configurarLoja). Returns the customer's id.
	 */
	protected Long clienteComPedidos(Long empresaId, String auth) throws Exception {
		configurar(empresaId, "config-ativacao-conta-obrigatorio", "0");
		configurar(empresaId, "config-ativar-cashback", "1");
		String login = unico("cliente") + "@teste.com";
		ok(mvc.perform(post("/contas/" + empresaId + "/novo").param("fcmToken", unico("fcm")).contentType(MediaType.APPLICATION_JSON).content("""
				{"nome": "Maria Souza", "telefone": "(11) 98765-4321", "usuario": {"login": "%s", "senha": "%s", "confirmacaoSenha": "%s"},
				 "enderecosDeEntrega": [{"logradouro": "Rua Augusta", "numero": "100", "bairro": "Centro", "cep": "01305-000", "municipio": {"ibgeId": 3550308}}]}
				""".formatted(login, SENHA, SENHA))));
		Long clienteId = jdbc.queryForObject("SELECT c.id FROM clientes c JOIN usuarios u ON u.id = c.usuario_id WHERE u.login = ?", Long.class, login);
		Long enderecoId = jdbc.queryForObject("SELECT id FROM enderecos_entrega WHERE cliente_id = ?", Long.class, clienteId);
		String cliente = bearer(token(login + ":" + empresaId + ":app"));
		String cartao = """
				{"cliente": {"id": %d}, "numeroCartao": "4111111111111111", "sequenciaInicial": "4111", "sequenciaFinal": "1111", "mesValidade": "12",
				 "anoValidade": "2030", "titular": "MARIA SOUZA", "bandeira": "visa", "cpf": "12345678909", "cvv": "123", "tokenDoCartao": "tok-1", "hashDoComprador": "hash-1"}
				""".formatted(clienteId);
		ok(mvc.perform(post("/cliente/cartoes/" + empresaId + "/").header("Authorization", cliente).contentType(MediaType.APPLICATION_JSON).content(cartao)));
		ok(mvc.perform(post("/contas/" + empresaId + "/recuperar-senha").param("email", login)));
		jdbc.update("INSERT INTO cashbacks (id, empresa_id, cliente_id, credito_disponivel, credito_utilizado, credito_reservado, ind_ativo) "
				+ "VALUES (nextval('cashbacks_seq'), ?, ?, 20, 0, 0, TRUE)", empresaId, clienteId);

		Long categoriaId = novaCategoriaDoCatalogo(empresaId, unico("Pizzas "));
		Long pizzaId = novoProdutoDoCatalogo(empresaId, categoriaId, "Calabresa", new java.math.BigDecimal("25.90"));
		Long bordaId = novaPersonalizacao(categoriaId, "Borda", new java.math.BigDecimal("5.50"), "Catupiry", "Cheddar").get(0);
		Long cebolaId = novaPersonalizacaoDoProduto(pizzaId, "Extras", java.math.BigDecimal.ZERO, "Cebola").get(0);
		String titulo = unico("Combo ");
		ok(mvc.perform(post("/admin/promocoes/" + empresaId + "/").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content("""
				{"empresa": {"id": %d}, "titulo": "%s", "disponibilidades": "1,2,3,4,5,6,7", "dtInicioValidade": "%s", "dtFimValidade": "%s",
				 "aceitaCupomDeDesconto": true, "ativo": true, "fotoExterna": true, "caminhoFoto": "https://imagens.exemplo/combo.png", "valorFixo": 30,
				 "regrasDeCompra": [{"categoria": {"id": %d}, "qtdeMaxBrindes": 1, "brindes": [{"produto": {"id": %d}, "valor": 0}]}]}
				""".formatted(empresaId, titulo, java.time.LocalDate.now(), java.time.LocalDate.now().plusDays(1), categoriaId, pizzaId))));
		Long promocaoId = jdbc.queryForObject("SELECT id FROM promocoes WHERE empresa_id = ? AND titulo = ?", Long.class, empresaId, titulo);
		Long cupomId = jdbc.queryForObject("SELECT nextval('cupons_desconto_seq')", Long.class);
		jdbc.update("INSERT INTO cupons_desconto (id, empresa_id, codigo_cupom, tipo_desconto, valor_desconto, tipo_regra, valor_regra, "
				+ "dt_inicio_validade, dt_fim_validade, excluido) VALUES (?, ?, 'DEZ', 0, 10, 2, 50, CURRENT_DATE - 1, CURRENT_DATE + 1, FALSE)", cupomId, empresaId);

		String pizza = "{\"id\": " + pizzaId + ", \"nome\": \"Calabresa\", \"disponibilidades\": \"1,2,3,4,5,6,7\"}";
		ok(mvc.perform(post("/cliente/" + empresaId + "/pedidos/").header("Authorization", cliente).contentType(MediaType.APPLICATION_JSON).content("""
				{"empresa": {"id": %d}, "cliente": {"id": %d}, "formaEntrega": "DELIVERY", "formaPagamento": "DINHEIRO", "situacao": "AGUARDANDO_CONFIRMACAO",
				 "origem": "APP", "enderecoEntrega": {"id": %d}, "taxaDeEntrega": 7.00, "totalDoPedido": 1,
				 "itensDoPedido": [{"produto": %s, "quantidade": 2, "valor": 62.80, "valoresDasPersonalizacoes": [{"id": %d}, {"id": %d}]}],
				 "cestasDePromocao": [{"promocao": {"id": %d, "titulo": "%s"}, "quantidade": 1, "valor": 30.00,
				  "itens": [{"produto": %s, "quantidade": 2, "valoresDasPersonalizacoes": [{"id": %d}]}]}],
				 "cupomDeDesconto": {"id": %d, "codigo": "DEZ", "tipoDesconto": "PERCENTUAL", "valorDesconto": 10}, "debitoCashback": 5.00}
				""".formatted(empresaId, clienteId, enderecoId, pizza, bordaId, cebolaId, promocaoId, titulo, pizza, bordaId, cupomId))));
		jdbc.update("UPDATE pedidos SET situacao = 5 WHERE cliente_id = ?", clienteId);

		String pago = """
				{"empresa": {"id": %d}, "cliente": {"id": %d, "nome": "Maria Souza"}, "formaEntrega": "DELIVERY", "formaPagamento": "PAGAMENTO_ONLINE",
				 "situacao": "AGUARDANDO_PAGAMENTO", "origem": "APP", "enderecoEntrega": {"id": %d, "logradouro": "Rua Augusta", "numero": "100",
				  "bairro": "Centro", "cep": "01305-000", "municipio": {"id": 1, "nome": "São Paulo", "uf": "SP"}},
				 "taxaDeEntrega": 7.00, "totalDoPedido": 38.40, "parcelas": 1, "cartaoDoCliente": %s,
				 "itensDoPedido": [{"produto": %s, "quantidade": 1, "valor": 31.40, "valoresDasPersonalizacoes": [{"id": %d}]}]}
				""".formatted(empresaId, clienteId, enderecoId, cartao, pizza, bordaId);
		String transacao = ok(mvc.perform(post("/payments/" + empresaId + "/transactions/cielo/payment/CreditCard").contentType(MediaType.APPLICATION_JSON)
				.content(pago))).andReturn().getResponse().getContentAsString();
		ok(mvc.perform(post("/payments/" + empresaId + "/transactions/cielo/CreditCard/send-order/" + transacao).contentType(MediaType.APPLICATION_JSON)
				.content(pago)));
		return clienteId;
	}

	/** Expects 200, showing the message of the error the call ended in otherwise. */
	protected static ResultActions ok(ResultActions result) throws Exception {
		Exception erro = result.andReturn().getResolvedException();
		org.junit.jupiter.api.Assertions.assertEquals(200, result.andReturn().getResponse().getStatus(), erro == null ? "" : erro.toString());
		return result;
	}

	/** What a stand-in of stubs/ kept under /tmp/omni/stubs/{pasta} that contains the text, waiting up to 10 s for it. */
	protected static String recebido(String pasta, String trecho) throws Exception {
		for (int tentativa = 0; tentativa < 50; tentativa++) {
			java.io.File[] arquivos = new java.io.File("/tmp/omni/stubs/" + pasta).listFiles();
			for (java.io.File arquivo : arquivos == null ? new java.io.File[0] : arquivos) {
				String conteudo = new String(java.nio.file.Files.readAllBytes(arquivo.toPath()), java.nio.charset.StandardCharsets.UTF_8);
				if (conteudo.contains(trecho)) {
					return conteudo;
				}
			}
			Thread.sleep(200);
		}
		throw new AssertionError("Nada recebido em /tmp/omni/stubs/" + pasta + " com " + trecho);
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
