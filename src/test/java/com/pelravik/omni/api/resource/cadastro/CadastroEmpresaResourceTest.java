/*
 * Drives company sign-up through /empresa/cadastro without a token, checking results both in the
 * responses and in the database. preCadastro builds the sign-up body after inserting a new
 * segment. The free-plan test runs from the availability checks to a saved draft, then to the
 * finished company with its seeded catalogue, folder and free contract, and ends with a repeated
 * login. The paid-plan test checks the card brand lookup, a malformed card number, a declined
 * payment and an unknown company.
 */
package com.pelravik.omni.api.resource.cadastro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Company sign-up at /empresa/cadastro: pre-registration, the company built with its store, folder,
 * settings and free-plan contract, and the payment of a paid plan (the billing stand-in declines).
 */
class CadastroEmpresaResourceTest extends ApiTest {

	private static final String URL = "/empresa/cadastro";

	/**
	 * Each call inserts a segment row with an id from segmentos_seq, so every body points at a
	 * segment of its own; plano, segmento and municipio are nested objects holding only ids, plus
	 * an ibgeId for the city.
	 */
	private ObjectNode preCadastro(Long planoId, String login, String documento) {
		Long segmentoId = jdbc.queryForObject("SELECT nextval('segmentos_seq')", Long.class);
		jdbc.update("INSERT INTO segmentos (id, descricao) VALUES (?, ?)", segmentoId, unico("Segmento "));
		ObjectNode pre = json.createObjectNode().put("contato", "Ana Lima").put("emailContato", login).put("telefoneContato", "11987654321")
				.put("cnpjCpf", documento).put("nomeFantasia", "Pizzaria Bela Vista").put("nomeAbreviado", "Bela Vista")
				.put("cep", "01001-000").put("logradouro", "Rua A").put("numero", "10").put("bairro", "Centro")
				.put("receberInformativos", true).put("senha", "empresa123");
		pre.putObject("plano").put("id", planoId);
		pre.putObject("segmento").put("id", segmentoId);
		pre.putObject("municipio").put("id", Domains.PedidoAgoraAdderss.CITY_ID).put("ibgeId", 3550308);
		return pre;
	}

	/**
	 * Posts a full sign-up body and returns the parsed response, the company as saved.
	 */
	private JsonNode cadastrar(ObjectNode pre) throws Exception {
		return ler(ok(mvc.perform(post(URL).contentType(MediaType.APPLICATION_JSON).content(pre.toString()))));
	}

	private int contar(String sql, Object... valores) {
		return jdbc.queryForObject(sql, Integer.class, valores);
	}

	@Test
	void cadastraAEmpresaNoPlanoGratuitoComSuaLoja() throws Exception {
		String login = unico("loja") + "@teste.com";
		String documento = unico("9");
		// Both lookups answer the plain text false before sign-up and true after it.
		mvc.perform(get(URL + "/existente/" + documento)).andExpect(content().string("false"));
		mvc.perform(get(URL + "/login-existente/" + login)).andExpect(content().string("false"));

		ObjectNode pre = preCadastro(Domains.PLAN_FREE_ID, login, documento);
		// The draft is saved unfinished; putting its id on the same body makes the later full
		// sign-up complete this draft, and ind_finalizado is then checked to be true.
		JsonNode rascunho = ler(ok(mvc.perform(post(URL + "/pre-cadastro").contentType(MediaType.APPLICATION_JSON).content(pre.toString()))));
		assertFalse(rascunho.get("finalizado").asBoolean());
		assertEquals(login, ler(ok(mvc.perform(get(URL + "/pre-cadastro/" + rascunho.get("id").asLong())))).get("emailContato").asText());

		JsonNode empresa = cadastrar(pre.put("id", rascunho.get("id").asLong()));
		Long id = empresa.get("id").asLong();
		// The store id is the short name Bela Vista, lowercased and without its space, followed by
		// any digits, which the regex strips: belavista12 becomes belavista.
		assertEquals("belavista", empresa.get("idStore").asText().replaceAll("\\d+$", ""));
		assertNull(empresa.get("usuario").get("senha"));
		assertTrue(jdbc.queryForObject("SELECT ind_finalizado FROM pre_cadastros_empresas WHERE id = ?", Boolean.class, rascunho.get("id").asLong()));

		// A new company starts with a seeded catalogue: 3 categories, 9 products and 2 card
		// payment options.
		assertEquals(3, contar("SELECT COUNT(*) FROM categorias_produtos WHERE empresa_id = ?", id));
		assertEquals(9, contar("SELECT COUNT(*) FROM produtos WHERE empresa_id = ?", id));
		assertEquals(2, contar("SELECT COUNT(*) FROM opcoes_pagamento_cartao WHERE empresa_id = ?", id));
		// The company gets one settings row per row of configuracoes, however many that table
		// holds.
		assertEquals(contar("SELECT COUNT(*) FROM configuracoes"), contar("SELECT COUNT(*) FROM empresas_configuracoes WHERE empresa_id = ?", id));
		assertEquals(1, contar("SELECT COUNT(*) FROM contratacoes WHERE empresa_id = ? AND plano_id = ?", id, Domains.PLAN_FREE_ID));
		// The company folder sits under the test repository path, named by company id.
		File pasta = new File(Domains.PATH_REPOSITORIO_API_TEST + "/empresas/" + id);
		assertTrue(new File(pasta, "logo.jpg").isFile());
		for (String foto : jdbc.queryForList("SELECT caminho_foto FROM produtos WHERE empresa_id = ?", String.class, id)) {
			// Each product photo must exist twice: as given and with a leading underscore.
			assertTrue(new File(pasta, "galeria/produtos/" + foto).isFile() && new File(pasta, "galeria/produtos/_" + foto).isFile());
		}

		// The owner signs in with the e-mail as login and the password from the body.
		ok(entrar(login, "empresa123"));
		mvc.perform(get(URL + "/existente/" + documento)).andExpect(content().string("true"));
		mvc.perform(get(URL + "/login-existente/" + login)).andExpect(content().string("true"));
		// A second sign-up with the same login and a new document is refused with this message.
		assertEquals("Login já cadastrado.", mvc.perform(post(URL).contentType(MediaType.APPLICATION_JSON)
				.content(preCadastro(Domains.PLAN_FREE_ID, login, unico("9")).toString())).andExpect(status().isBadRequest())
				.andReturn().getResolvedException().getMessage());
	}

	@Test
	void pagamentoDoPlanoRecusadoPelaOperadora() throws Exception {
		// A paid plan worth 100, with a new id from planos_seq.
		Long planoId = jdbc.queryForObject("SELECT nextval('planos_seq')", Long.class);
		jdbc.update("INSERT INTO planos (id, nome, valor, ind_ativo) VALUES (?, 'Profissional', 100, TRUE)", planoId);
		String login = unico("loja") + "@teste.com";
		Long id = cadastrar(preCadastro(planoId, login, unico("9"))).get("id").asLong();
		// Unlike the free plan, signing up for a paid plan creates no contract yet.
		assertEquals(0, contar("SELECT COUNT(*) FROM contratacoes WHERE empresa_id = ?", id));
		assertEquals("VISA", ok(mvc.perform(get(URL + "/transacoes/bandeira/4111111111111111"))).andReturn().getResponse().getContentAsString());

		String titular = unico("Ana Lima ");
		ObjectNode cartao = json.createObjectNode().put("empresaId", id).put("titular", titular).put("numeroCartao", "4111 1111 1111 1111")
				.put("bandeira", "visa").put("mesValidade", "12").put("anoValidade", "2030").put("cvv", "123").put("cpfCnpj", "123.456.789-09")
				.put("parcelas", 2).put("valorDaParcela", 50).put("totalDaCompra", 100);
		// a number the gateway cannot read is refused before any transaction
		assertEquals("Não foi possível concluir o pagamento online. Confira os dados do cartão e tente novamente.", mvc.perform(post(URL + "/transacoes/pagamento")
				.contentType(MediaType.APPLICATION_JSON).content(cartao.toString())).andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage());
		// That refusal leaves one error-log row for the company under code 127.
		assertEquals(1, contar("SELECT COUNT(*) FROM logs_erros WHERE empresa_id = ? AND codigo = '127'", id));
		// The same card with its spaces removed reaches the payment, which answers false; a
		// contract row worth 100 is still written.
		mvc.perform(post(URL + "/transacoes/pagamento").contentType(MediaType.APPLICATION_JSON).content(cartao.put("numeroCartao", "4111111111111111").toString()))
				.andExpect(status().isOk()).andExpect(content().string("false"));
		// compareTo is used rather than equals, so a stored 100.00 still matches 100 despite its
		// scale.
		assertEquals(0, new java.math.BigDecimal("100").compareTo(jdbc.queryForObject("SELECT valor_contratado FROM contratacoes WHERE empresa_id = ?",
				java.math.BigDecimal.class, id)));
		// the declined transaction is logged with the status the gateway gave (3, denied)
		assertEquals(3, contar("SELECT status_transacao FROM logs_pagamentos_contratacoes WHERE nome_empresa = ?", titular));

		// cartao still holds the digits-only number; only the company id changes, to one that has
		// no company.
		assertTrue(mvc.perform(post(URL + "/transacoes/pagamento").contentType(MediaType.APPLICATION_JSON)
				.content(cartao.put("empresaId", 99999999L).toString())).andExpect(status().isBadRequest())
				.andReturn().getResolvedException().getMessage().startsWith("Empresa não encontrada"));
	}
}
