/*
 * Tests the customer order endpoints under /cliente/{company}/pedidos, mostly with the shop built
 * by montarLoja and a bearer token made from the customer's login. Requests go through /validar,
 * which checks an order without saving it, and through the root path, which saves it. The saved
 * total is then read from the pedidos table, so the body's own totalDoPedido is not what gets
 * stored. Several tests set an earlier order's situation to 5 before placing another, since an
 * order still in progress blocks a new one.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pelravik.omni.api.ApiTest;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/**
 * A signed-up customer (or a seller for them) checks and places an order (delivery to an address, paying on
 * delivery), follows its state, rates or cancels it; and the rules the order rests on: items, products out of
 * stock, served area, minimum value, promotions, totals with delivery fee and exemption, coupon and cashback.
 */
class PedidoResourceTest extends ApiTest {

	/**
	 * These ids and the token are set by montarLoja and read by the helpers. Some tests overwrite
	 * token, clienteId or enderecoId, so later requests use the new values.
	 */
	private Long empresaId;
	private Long clienteId;
	private Long usuarioId;
	private String token;
	private Long pizzaId;
	private Long refriId;
	private Long bordaId;
	private Long enderecoId;

	/**
	 * Builds a company with store settings and one category holding the pizza, the soda and a
	 * crust option. It also creates a customer with a bearer token in the login:company:app form
	 * and a delivery address in municipio 1, district Centro.
	 */
	private void montarLoja() throws Exception {
		empresaId = novaEmpresa().id;
		configurarLoja(empresaId);
		Long categoriaId = novaCategoriaDoCatalogo(empresaId, "Pizzas");
		pizzaId = novoProdutoDoCatalogo(empresaId, categoriaId, "Calabresa", new BigDecimal("25.90"));
		refriId = novoProdutoDoCatalogo(empresaId, categoriaId, "Refrigerante", new BigDecimal("9.00"));
		bordaId = novaPersonalizacao(categoriaId, "Borda", new BigDecimal("5.50"), "Catupiry").get(0);
		String login = unico("cliente") + "@teste.com";
		clienteId = novoCliente(empresaId, login);
		// The cancel endpoint takes the customer's user id as userId, not the customer id.
		usuarioId = jdbc.queryForObject("SELECT usuario_id FROM clientes WHERE id = ?", Long.class, clienteId);
		token = token(login + ":" + empresaId + ":app");
		enderecoId = novoEndereco(1L, "Centro");
	}

	/**
	 * Inserts a non-main address for the current clienteId, with a unique house number from unico,
	 * and returns its id.
	 */
	private Long novoEndereco(Long municipioId, String bairro) {
		Long id = jdbc.queryForObject("SELECT nextval('enderecos_entrega_seq')", Long.class);
		jdbc.update("INSERT INTO enderecos_entrega (id, cliente_id, municipio_id, logradouro, numero, bairro, cep, excluido, ind_endereco_principal) "
				+ "VALUES (?, ?, ?, 'Rua das Flores', ?, ?, '01001000', FALSE, FALSE)", id, clienteId, municipioId, unico(""), bairro);
		return id;
	}

	/** Two pizzas with a stuffed crust (2 x 31.40) and a soda (9.00), delivered for a fee of 7.00, paid in cash. */
	private String pedido(String extra) {
		// extra is spliced just before the closing brace, so it must start with a comma, as every
		// caller's text does. An empty string leaves the base order.
		return """
				{"empresa": {"id": %d}, "cliente": {"id": %d}, "formaEntrega": "DELIVERY", "formaPagamento": "DINHEIRO",
				 "situacao": "AGUARDANDO_CONFIRMACAO", "origem": "APP", "enderecoEntrega": {"id": %d}, "taxaDeEntrega": 7.00,
				 "totalDoPedido": 1, "itensDoPedido": [
				  {"produto": {"id": %d, "nome": "Calabresa", "disponibilidades": "1,2,3,4,5,6,7"}, "quantidade": 2, "valor": 62.80,
				   "valoresDasPersonalizacoes": [{"id": %d}]},
				  {"produto": {"id": %d, "nome": "Refrigerante", "disponibilidades": "1,2,3,4,5,6,7"}, "quantidade": 1, "valor": 9.00}]%s}
				""".formatted(empresaId, clienteId, enderecoId, pizzaId, bordaId, refriId, extra);
	}

	/**
	 * Posts JSON under the customer's order path with the current token, so a token a test changes
	 * applies to later calls.
	 */
	private ResultActions enviar(String caminho, String corpo) throws Exception {
		return mvc.perform(post("/cliente/" + empresaId + "/pedidos" + caminho).header("Authorization", bearer(token))
				.contentType(MediaType.APPLICATION_JSON).content(corpo));
	}

	/**
	 * Asserts a 400 answer and returns the message of the exception that produced it.
	 */
	private static String erro(ResultActions resultado) throws Exception {
		return resultado.andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage();
	}

	@Test
	void clienteFazAcompanhaECancelaOPedido() throws Exception {
		montarLoja();
		// the cashback the order will earn is reserved until it is finished
		configurar(empresaId, "config-ativar-cashback", "1");
		// A zeroed cashback row for the customer; the creditoCashback sent with the order, 3.59,
		// is what ends up reserved.
		Long cashbackId = jdbc.queryForObject("SELECT nextval('cashbacks_seq')", Long.class);
		jdbc.update("INSERT INTO cashbacks (id, empresa_id, cliente_id, credito_disponivel, credito_utilizado, credito_reservado, ind_ativo) "
				+ "VALUES (?, ?, ?, 0, 0, 0, TRUE)", cashbackId, empresaId, clienteId);
		enviar("/validar", pedido(", \"creditoCashback\": 3.59")).andExpect(status().isOk());
		enviar("/", pedido(", \"creditoCashback\": 3.59")).andExpect(status().isOk());
		assertEquals(new BigDecimal("3.59"), jdbc.queryForObject("SELECT credito_reservado FROM cashbacks WHERE id = ?", BigDecimal.class, cashbackId));

		Long pedidoId = jdbc.queryForObject("SELECT id FROM pedidos WHERE cliente_id = ?", Long.class, clienteId);
		// The saved total is 2 x (25.90 + 5.50) + 9.00 + 7.00 = 78.80, whatever totalDoPedido the
		// body sent.
		assertEquals(new BigDecimal("78.80"), jdbc.queryForObject("SELECT total_pedido FROM pedidos WHERE id = ?", BigDecimal.class, pedidoId));
		// The chosen crust is stored as an option of the pizza item.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM opcionais_itens_pedidos o INNER JOIN itens_pedidos i ON o.item_pedido_id = i.id "
				+ "WHERE i.pedido_id = ? AND o.valor_personalizacao_id = ?", Integer.class, pedidoId, bordaId));

		JsonNode pedido = ler(mvc.perform(get("/cliente/" + empresaId + "/pedidos/").param("pedidoId", pedidoId.toString())
				.header("Authorization", bearer(token))).andExpect(status().isOk()));
		assertEquals("AGUARDANDO_CONFIRMACAO", pedido.get("situacao").asText());
		assertEquals(2, pedido.get("itensDoPedido").size());
		// This endpoint's usuarioId parameter is given the customer id.
		JsonNode emAndamento = ler(mvc.perform(get("/cliente/" + empresaId + "/pedidos/em-andamento").param("usuarioId", clienteId.toString())
				.header("Authorization", bearer(token))).andExpect(status().isOk()));
		assertEquals(pedidoId.longValue(), emAndamento.get(0).get("id").asLong());
		assertEquals(78.80, emAndamento.get(0).get("totalDoPedido").asDouble());
		// The store order endpoint is read without the customer's token and reports the same
		// situation.
		assertEquals("AGUARDANDO_CONFIRMACAO", ler(mvc.perform(get("/store/order/" + pedidoId))).get("situacao").asText());

		// a second order right after the first waits for it
		assertTrue(erro(enviar("/", pedido(""))).startsWith("Você já tem um pedido em andamento"));

		mvc.perform(put("/cliente/" + empresaId + "/pedidos/cancelar").param("orderId", pedidoId.toString()).param("userId", usuarioId.toString())
				.header("Authorization", bearer(token))).andExpect(status().isOk());
		assertEquals("CANCELADO_PELO_CLIENTE", ler(mvc.perform(get("/store/order/" + pedidoId))).get("situacao").asText());
		// Cancelling releases the reserved cashback and writes no statement entry.
		assertEquals(0, jdbc.queryForObject("SELECT credito_reservado FROM cashbacks WHERE id = ?", BigDecimal.class, cashbackId).signum());
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM extratos_cashbacks WHERE cashback_id = ?", Integer.class, cashbackId));
		// once confirmed, the customer can no longer cancel
		jdbc.update("UPDATE pedidos SET situacao = 1 WHERE id = ?", pedidoId);
		assertEquals("Não é possível cancelar este pedido.", erro(mvc.perform(put("/cliente/" + empresaId + "/pedidos/cancelar")
				.param("orderId", pedidoId.toString()).param("userId", usuarioId.toString()).header("Authorization", bearer(token)))));

		// without a customer token, no order
		mvc.perform(post("/cliente/" + empresaId + "/pedidos/").contentType(MediaType.APPLICATION_JSON).content(pedido("")))
				.andExpect(status().isUnauthorized());
	}

	@Test
	void ultimosPedidosEAvaliacao() throws Exception {
		montarLoja();
		enviar("/", pedido("")).andExpect(status().isOk());
		Long pedidoId = jdbc.queryForObject("SELECT id FROM pedidos WHERE cliente_id = ?", Long.class, clienteId);
		// Marking the order finished lets the last-order, history and rating calls see it as
		// FINALIZADO.
		jdbc.update("UPDATE pedidos SET situacao = 5 WHERE id = ?", pedidoId);
		String base = "/cliente/" + empresaId + "/pedidos";

		JsonNode ultimo = ler(mvc.perform(get(base + "/ultimo-pedido").param("usuarioId", clienteId.toString()).header("Authorization", bearer(token)))
				.andExpect(status().isOk()));
		assertEquals("FINALIZADO", ultimo.get("situacao").asText());
		JsonNode ultimos = ler(mvc.perform(get(base + "/ultimos-pedidos").param("usuarioId", clienteId.toString()).param("periodoEmDias", "7")
				.header("Authorization", bearer(token))).andExpect(status().isOk()));
		assertEquals(2, ultimos.get(0).get("itensDoPedido").size());
		// search takes key:value filters joined by @@, as the loop below shows, and the page lists
		// orders under content.
		JsonNode pagina = ler(mvc.perform(get(base + "/cliente").param("search", "clienteId:" + clienteId).param("pageNumber", "0")
				.param("sortBy", "id").param("sortDirection", "desc").param("entriesByPage", "10").header("Authorization", bearer(token))).andExpect(status().isOk()));
		// Sorted by id descending, this customer's only order comes first.
		assertEquals(pedidoId.longValue(), pagina.get("content").get(0).get("id").asLong());
		// situacoes takes the codes of the order's situation: the finished order (5) is in 0,5 and not in 10
		for (String situacoes : new String[] { "0,5", "10" }) {
			pagina = ler(mvc.perform(get(base + "/cliente").param("search", "clienteId:" + clienteId + "@@situacoes:" + situacoes).param("pageNumber", "0")
					.param("sortBy", "id").param("sortDirection", "desc").param("entriesByPage", "10").header("Authorization", bearer(token))));
			assertEquals(situacoes.equals("10") ? 0 : 1, pagina.get("content").size());
		}

		String avaliacao = "{\"id\": " + pedidoId + ", \"classificacao\": 5, \"feedback\": \"Chegou quente\"}";
		mvc.perform(put(base + "/feedback").header("Authorization", bearer(token)).contentType(MediaType.APPLICATION_JSON).content(avaliacao))
				.andExpect(status().isOk());
		assertEquals("A avaliação deste pedido já foi registrada.", erro(mvc.perform(put(base + "/feedback").header("Authorization", bearer(token))
				.contentType(MediaType.APPLICATION_JSON).content(avaliacao))));
		// Marking the order as useful is a separate call. The stored rating and flag are then
		// checked in the database.
		mvc.perform(put(base + "/util").param("pedidoId", pedidoId.toString()).param("util", "true").header("Authorization", bearer(token)))
				.andExpect(status().isOk());
		assertEquals(5, jdbc.queryForObject("SELECT classificacao FROM pedidos WHERE id = ?", Integer.class, pedidoId));
		assertEquals(true, jdbc.queryForObject("SELECT ind_util FROM pedidos WHERE id = ?", Boolean.class, pedidoId));
	}

	@Test
	void pedidoParaRetirarDeClienteSemEnderecoPrincipal() throws Exception {
		empresaId = novaEmpresa().id;
		configurarLoja(empresaId);
		configurar(empresaId, "config-ativacao-conta-obrigatorio", "0");
		// one customer signs up with no address, the other with an address that is not the main one
		for (boolean semEndereco : new boolean[] { true, false }) {
			String login = unico("cliente") + "@teste.com";
			ObjectNode cliente = ClienteResourceTest.novoCliente(json, "Ana Lima", login, SENHA, SENHA);
			ArrayNode enderecos = cliente.withArray("enderecosDeEntrega");
			if (semEndereco) {
				enderecos.removeAll();
			} else {
				((ObjectNode) enderecos.get(0)).put("enderecoPrincipal", false);
			}
			// The signup must succeed before the customer id is read back by login through the
			// usuarios join.
			ok(ClienteResourceTest.cadastrar(mvc, empresaId, cliente));
			clienteId = jdbc.queryForObject("SELECT c.id FROM clientes c JOIN usuarios u ON u.id = c.usuario_id WHERE u.login = ?", Long.class, login);
			// The order is made in situation 0 straight in the database, so the company search
			// with situacoes:0 can find it.
			Long pedidoId = novoPedido(empresaId, clienteId, 0);
			jdbc.update("UPDATE pedidos SET loja_origem = 0 WHERE id = ?", pedidoId);
			// The token is rebuilt for each new customer, so the searches run as that customer.
			token = token(login + ":" + empresaId + ":app");
			// Both searches, by customer and by company with situation 0, must find the order
			// whether or not the customer has a main address.
			for (String busca : new String[] { "clienteId:" + clienteId, "empresaId:" + empresaId + "@@situacoes:0" }) {
				JsonNode pagina = ler(mvc.perform(get("/cliente/" + empresaId + "/pedidos/cliente").param("search", busca).param("pageNumber", "0")
						.param("sortBy", "id").param("sortDirection", "desc").param("entriesByPage", "10").header("Authorization", bearer(token)))
						.andExpect(status().isOk()));
				// The company search may also return the first customer's order, so the check only
				// needs this order's id on the page.
				assertTrue(StreamSupport.stream(pagina.get("content").spliterator(), false).anyMatch(p -> p.get("id").asLong() == pedidoId));
			}
		}
	}

	@Test
	void vendedorFazOPedidoDoCliente() throws Exception {
		montarLoja();
		String login = unico("vendedor");
		Long vendedorId = novoUsuario(empresaId, 4L, login);
		// The seller's token uses the login@@company form, unlike the customer's. The order names
		// the seller while keeping the shop's customer.
		token = token(login + "@@" + empresaId);
		enviar("/", pedido(", \"vendedor\": {\"id\": " + vendedorId + "}")).andExpect(status().isOk());

		JsonNode doVendedor = ler(mvc.perform(get("/cliente/" + empresaId + "/pedidos/vendedor/" + vendedorId).header("Authorization", bearer(token)))
				.andExpect(status().isOk()));
		assertEquals(1, doVendedor.size());
		assertEquals(clienteId.longValue(), doVendedor.get(0).get("cliente").get("id").asLong());
		// The seller's list shows the same 78.80 total as an order placed by the customer.
		assertEquals(78.80, doVendedor.get(0).get("totalDoPedido").asDouble());
		// An unknown seller id is refused, and the message ends with that id.
		assertEquals("Vendedor não encontrado. 0", erro(enviar("/", pedido(", \"vendedor\": {\"id\": 0}"))));
	}

	@Test
	void regrasDoPedido() throws Exception {
		montarLoja();
		// (?s) lets .* cross line breaks, and the greedy match runs to the last ], which closes
		// the item list when there is no extra text. The items therefore become empty.
		assertEquals("O campo Itens do Pedido/Itens do Pedido por Promoção é obrigatório.",
				erro(enviar("/validar", pedido("").replaceAll("(?s)\"itensDoPedido\": \\[.*\\]", "\"itensDoPedido\": []"))));

		// A product flagged as missing is named in the refusal.
		jdbc.update("UPDATE produtos SET ind_falta = TRUE WHERE id = ?", refriId);
		assertEquals("Os seguintes produtos estão em falta: Refrigerante.", erro(enviar("/validar", pedido(""))));
		// Each rule is undone after its check, so the next check fails only for its own reason.
		jdbc.update("UPDATE produtos SET ind_falta = FALSE WHERE id = ?", refriId);

		// with stock control, a stock of zero (stored as 0.00) is out of stock, not short of the quantity
		jdbc.update("UPDATE empresas SET ind_controle_estoque = 1 WHERE id = ?", empresaId);
		jdbc.update("UPDATE produtos SET ind_estoque_ilimitado = FALSE, estoque = 0 WHERE id = ?", refriId);
		// The body marks the pizza as unlimited and the soda as limited, and the error names only
		// the soda.
		assertEquals("Refrigerante está sem estoque.", erro(enviar("/validar", pedido("")
				.replace("\"Calabresa\",", "\"Calabresa\", \"estoqueIlimitado\": true,").replace("\"Refrigerante\",", "\"Refrigerante\", \"estoqueIlimitado\": false,"))));
		jdbc.update("UPDATE empresas SET ind_controle_estoque = 0 WHERE id = ?", empresaId);

		jdbc.update("UPDATE empresas SET valor_min_para_entrega = 100 WHERE id = ?", empresaId);
		// The items come to 71.80, short of the 100.00 minimum. The message formats the value with
		// a comma.
		assertEquals("O valor mínimo do pedido para entrega é R$ 100,00.", erro(enviar("/validar", pedido(""))));
		jdbc.update("UPDATE empresas SET valor_min_para_entrega = NULL WHERE id = ?", empresaId);

		Long bairroId = jdbc.queryForObject("SELECT nextval('bairros_nao_atendidos_seq')", Long.class);
		// The district is stored as centro while the address says Centro, and the refusal still
		// comes, so the match here ignores case.
		jdbc.update("INSERT INTO bairros_nao_atendidos (id, empresa_id, municipio_id, nome) VALUES (?, ?, 1, 'centro')", bairroId, empresaId);
		assertEquals("A empresa não faz entregas neste bairro.", erro(enviar("/validar", pedido(""))));

		// another city: only once the company serves it
		Long municipioId = jdbc.queryForObject("SELECT nextval('municipios_seq')", Long.class);
		jdbc.update("INSERT INTO municipios (id, nome, uf, ibge_id) VALUES (?, ?, 'SP', ?)", municipioId, unico("Cidade "), municipioId);
		// The new address, district Jardim in the new city, replaces enderecoId, so pedido sends
		// it from here on.
		enderecoId = novoEndereco(municipioId, "Jardim");
		assertEquals("A empresa não faz entregas neste município.", erro(enviar("/validar", pedido(""))));
		jdbc.update("INSERT INTO municipios_atendidos (id, empresa_id, municipio_id, ind_ativo) VALUES (nextval('municipios_atendidos_seq'), ?, ?, TRUE)",
				empresaId, municipioId);
		// Once the city is served, the order passes, with the district rule still in place for the
		// first city.
		enviar("/validar", pedido("")).andExpect(status().isOk());
	}

	@Test
	void promocaoNoPedido() throws Exception {
		montarLoja();
		Long promocaoId = jdbc.queryForObject("SELECT nextval('promocoes_seq')", Long.class);
		jdbc.update("INSERT INTO promocoes (id, empresa_id, titulo, dt_inicio_validade, dt_fim_validade, valor_fixo, ind_aceita_cupom_desconto, "
				+ "ind_ativo, ind_excluido, disponibilidades) VALUES (?, ?, 'Combo', CURRENT_DATE - 1, CURRENT_DATE + 1, 30, TRUE, FALSE, FALSE, "
				+ "'1,2,3,4,5,6,7')", promocaoId, empresaId);
		// a combo of two pizzas for 30.00, on top of the items and the fee: 78.80 + 30.00
		String comCombo = ", \"cestasDePromocao\": [{\"promocao\": {\"id\": " + promocaoId + ", \"titulo\": \"Combo\"}, \"quantidade\": 1, "
				+ "\"valor\": 30.00, \"itens\": [{\"produto\": {\"id\": " + pizzaId + ", \"nome\": \"Calabresa\", \"disponibilidades\": \"1,2,3,4,5,6,7\"}, "
				+ "\"quantidade\": 2, \"valoresDasPersonalizacoes\": []}]}]";

		// The checks run one condition at a time: first inactive, then active with availabilities
		// '0', then every day but ended yesterday.
		assertEquals("A promoção Combo não está ativa.", erro(enviar("/validar", pedido(comCombo))));
		jdbc.update("UPDATE promocoes SET ind_ativo = TRUE, disponibilidades = '0' WHERE id = ?", promocaoId);
		assertEquals("A promoção Combo não está disponível hoje.", erro(enviar("/validar", pedido(comCombo))));
		jdbc.update("UPDATE promocoes SET disponibilidades = '1,2,3,4,5,6,7', dt_fim_validade = CURRENT_DATE - 1 WHERE id = ?", promocaoId);
		assertEquals("A promoção Combo está fora do período de validade.", erro(enviar("/validar", pedido(comCombo))));
		// An end date of today is accepted, so the last day of validity still counts.
		jdbc.update("UPDATE promocoes SET dt_fim_validade = CURRENT_DATE WHERE id = ?", promocaoId);

		enviar("/validar", pedido(comCombo)).andExpect(status().isOk());
		enviar("/", pedido(comCombo)).andExpect(status().isOk());
		Long pedidoId = jdbc.queryForObject("SELECT id FROM pedidos WHERE cliente_id = ?", Long.class, clienteId);
		assertEquals(new BigDecimal("108.80"), jdbc.queryForObject("SELECT total_pedido FROM pedidos WHERE id = ?", BigDecimal.class, pedidoId));
		// The combo's two pizzas are stored as promotion items under a basket tied to both the
		// order and the promotion.
		assertEquals(2, jdbc.queryForObject("SELECT i.quantidade FROM itens_pedidos_promocoes i INNER JOIN cestas_promocoes c ON i.cesta_promocao_id = c.id "
				+ "WHERE c.pedido_id = ? AND c.promocao_id = ?", Integer.class, pedidoId, promocaoId));
	}

	@Test
	void totalComTaxaDeEntregaCupomECashback() throws Exception {
		montarLoja();
		// above the exemption value, the delivery fee is waived: 71.80
		jdbc.update("UPDATE empresas SET valor_isencao_entrega = 50 WHERE id = ?", empresaId);
		enviar("/", pedido("")).andExpect(status().isOk());
		assertEquals(new BigDecimal("71.80"), jdbc.queryForObject("SELECT total_pedido FROM pedidos WHERE cliente_id = ?", BigDecimal.class, clienteId));
		// Finishing the first order lets the next one be placed, since an order still in progress
		// blocks a new one.
		jdbc.update("UPDATE pedidos SET situacao = 5 WHERE cliente_id = ?", clienteId);

		// a 10% coupon for orders above 50, and 5.00 of cashback: 71.80 - 7.18 - 5.00 = 59.62
		Long cupomId = jdbc.queryForObject("SELECT nextval('cupons_desconto_seq')", Long.class);
		jdbc.update("INSERT INTO cupons_desconto (id, empresa_id, codigo_cupom, tipo_desconto, valor_desconto, tipo_regra, valor_regra, "
				+ "dt_inicio_validade, dt_fim_validade, excluido) VALUES (?, ?, 'DEZ', 0, 10, 2, 50, CURRENT_DATE - 1, CURRENT_DATE + 1, FALSE)", cupomId, empresaId);
		configurar(empresaId, "config-ativar-cashback", "1");
		Long cashbackId = jdbc.queryForObject("SELECT nextval('cashbacks_seq')", Long.class);
		jdbc.update("INSERT INTO cashbacks (id, empresa_id, cliente_id, credito_disponivel, credito_utilizado, credito_reservado, ind_ativo) "
				+ "VALUES (?, ?, ?, 4, 0, 0, TRUE)", cashbackId, empresaId, clienteId);
		String comCupom = ", \"cupomDeDesconto\": {\"id\": " + cupomId + ", \"codigo\": \"DEZ\", \"tipoDesconto\": \"PERCENTUAL\", \"valorDesconto\": 10}, "
				+ "\"debitoCashback\": 5.00";
		// The available balance of 4 is below the 5.00 debit, so validation refuses. Raising it to
		// 20 lets the order pass.
		assertEquals("Saldo de cashback insuficiente.", erro(enviar("/validar", pedido(comCupom))));
		jdbc.update("UPDATE cashbacks SET credito_disponivel = 20 WHERE id = ?", cashbackId);
		enviar("/validar", pedido(comCupom)).andExpect(status().isOk());
		enviar("/", pedido(comCupom)).andExpect(status().isOk());

		List<BigDecimal> totais = jdbc.queryForList("SELECT total_pedido FROM pedidos WHERE cliente_id = ? ORDER BY id", BigDecimal.class, clienteId);
		assertEquals(new BigDecimal("59.62"), totais.get(1));
		// The debit comes out of available credit: 20 - 5 = 15.
		assertEquals(new BigDecimal("15.00"), jdbc.queryForObject("SELECT credito_disponivel FROM cashbacks WHERE id = ?", BigDecimal.class, cashbackId));
		// Placing the order records one use of the coupon.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM cupons_utilizados WHERE cupom_id = ?", Integer.class, cupomId));

		// the coupon's rule: above 100 only
		jdbc.update("UPDATE pedidos SET situacao = 5 WHERE cliente_id = ?", clienteId);
		jdbc.update("UPDATE cupons_desconto SET valor_regra = 100 WHERE id = ?", cupomId);
		// The 71.80 of items is below the new 100 rule.
		assertEquals("O valor do pedido não atende à regra do cupom de desconto.", erro(enviar("/validar", pedido(comCupom))));

		// a third order spends 5.00 more; cancelling it gives back only its own 5.00
		enviar("/", pedido(", \"debitoCashback\": 5.00")).andExpect(status().isOk());
		// MAX(id) picks the third order, the newest of the customer's three.
		Long terceiroId = jdbc.queryForObject("SELECT MAX(id) FROM pedidos WHERE cliente_id = ?", Long.class, clienteId);
		mvc.perform(put("/cliente/" + empresaId + "/pedidos/cancelar").param("orderId", terceiroId.toString()).param("userId", usuarioId.toString())
				.header("Authorization", bearer(token))).andExpect(status().isOk());
		// The third order's 5.00 came out of the 15 and went back on cancelling. Available credit
		// is 15 again, and used credit stays at the 5.00 of the second order.
		assertEquals(new BigDecimal("15.00"), jdbc.queryForObject("SELECT credito_disponivel FROM cashbacks WHERE id = ?", BigDecimal.class, cashbackId));
		assertEquals(new BigDecimal("5.00"), jdbc.queryForObject("SELECT credito_utilizado FROM cashbacks WHERE id = ?", BigDecimal.class, cashbackId));
	}
}
