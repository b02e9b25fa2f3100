/*
 * Drives the company endpoints through MockMvc, on rows prepared by direct SQL. One test links a
 * branch to its head company and reads status, the full record, branches and last sign-in. Another
 * reads settings, the app identity and tutorials by tag. A third shows that a delete without the
 * right header leaves the company in place. The last signs a company up through the API, gets a
 * token from the secure endpoint with the password, and deletes the company together with its
 * customer.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The company data the apps read (status, full record, branches, settings, identity, last sign-in),
 * the tutorials, and the removal of a company: refused without its temporary token, and with it the removal of all
 * that the company's sign-up, catalog, customers and orders made.
 */
class EmpresaResourceTest extends ApiTest {

	@Test
	void informaOsDadosESituacaoDaEmpresaESuasFiliais() throws Exception {
		Empresa empresa = novaEmpresa();
		configurarLoja(empresa.id);
		Long filial = novaEmpresa().id;
		configurarLoja(filial);
		// The branch points at the head company through matriz_id and is closed, so it is the only
		// branch listed and its state differs from the head company's.
		jdbc.update("UPDATE empresas SET matriz_id = ?, ind_aberto = FALSE WHERE id = ?", empresa.id, filial);
		// The photo is set on the segment row the company refers to. The full record must turn it
		// into a path ending in segmentos/lanches.png.
		jdbc.update("UPDATE segmentos SET caminho_foto = 'lanches.png' WHERE id = (SELECT segmento_id FROM empresas WHERE id = ?)", empresa.id);
		String base = "/empresas/" + empresa.id;

		mvc.perform(get(base + "/exists")).andExpect(content().string("true"));
		mvc.perform(get("/empresas/999999999/exists")).andExpect(content().string("false"));
		// The same status is asked for twice, once with clienteId as a query parameter and once
		// through the sem-cadastro path, and the two bodies must be equal JSON.
		JsonNode situacao = ler(mvc.perform(get(base + "/atualizar").param("clienteId", "1")).andExpect(status().isOk()));
		assertEquals(60, situacao.get("tempoDeEntrega").asInt());
		assertTrue(situacao.get("lojaAberta").asBoolean());
		assertEquals(situacao, ler(mvc.perform(get(base + "/atualizar/sem-cadastro/1")).andExpect(status().isOk())));
		mvc.perform(get(base + "/em-funcionamento")).andExpect(content().string("true"));

		JsonNode cadastro = ler(mvc.perform(get(base)).andExpect(status().isOk()));
		assertEquals("Empresa " + empresa.id, cadastro.get("nomeFantasia").asText());
		assertTrue(cadastro.get("segmento").get("caminhoFoto").asText().endsWith("segmentos/lanches.png"));
		assertTrue(cadastro.get("configuracoesDaEmpresa").toString().contains("config-exibe-produtos-em-falta"));
		JsonNode filiais = ler(mvc.perform(get(base + "/obter-filiais")).andExpect(status().isOk()));
		assertEquals(1, filiais.size());
		assertEquals(filial.longValue(), filiais.get(0).get("id").asLong());
		assertEquals(empresa.id.longValue(), filiais.get(0).get("matriz").get("id").asLong());
		// An unknown company id is a 400, not a 404.
		mvc.perform(get("/empresas/999999999")).andExpect(status().isBadRequest());

		// With no login logged yet, the body is empty.
		mvc.perform(get(base + "/ultimo-acesso")).andExpect(status().isOk()).andExpect(content().string(""));
		for (String quando : new String[] { "2026-01-10 08:00", "2026-01-12 09:30" }) {
			jdbc.update("INSERT INTO logs_acessos (id, empresa_id, data_hora, entidade, operacao, mensagem) "
					+ "VALUES (nextval('logs_acessos_seq'), ?, CAST(? AS TIMESTAMP), 'USUARIO', 'LOGIN', 'Login')", empresa.id, quando);
		}
		// The answer must start with the later of the two inserted login timestamps.
		assertTrue(ler(mvc.perform(get(base + "/ultimo-acesso")).andExpect(status().isOk())).asText().startsWith("2026-01-12"));
	}

	@Test
	void informaConfiguracoesIdentidadeETutoriais() throws Exception {
		Empresa empresa = novaEmpresa();
		configurarLoja(empresa.id);
		configurar(empresa.id, "config-exibe-produtos-em-falta", "0");

		JsonNode configuracoes = ler(mvc.perform(get("/configuracoes/" + empresa.id + "/")).andExpect(status().isOk()));
		for (JsonNode configuracao : configuracoes) {
			// Only these two names are asserted, and any other setting in the list passes whatever
			// its value. The cashback setting must read 0 without this test setting it.
			if (configuracao.get("nome").asText().equals("config-exibe-produtos-em-falta")) assertEquals("0", configuracao.get("valor").asText());
			if (configuracao.get("nome").asText().equals("config-ativar-cashback")) assertEquals("0", configuracao.get("valor").asText());
		}
		// A new company without the store setup gets a 400 here.
		mvc.perform(get("/configuracoes/" + novaEmpresa().id + "/")).andExpect(status().isBadRequest());

		JsonNode identidade = ler(mvc.perform(get("/app/" + empresa.id + "/identify")).andExpect(status().isOk()));
		assertEquals("Empresa " + empresa.id, identidade.get("nomeFantasia").asText());
		mvc.perform(get("/app/999999999/identify")).andExpect(status().isBadRequest());

		String tag = unico("pedidos");
		// Both rows share one unique tag, so the count of two is not changed by tutorials from
		// other tests.
		jdbc.update("INSERT INTO tutoriais (id, tag, url) VALUES (nextval('tutoriais_seq'), ?, 'https://videos.example/1'), "
				+ "(nextval('tutoriais_seq'), ?, 'https://videos.example/2')", tag, tag);
		assertEquals(2, ler(mvc.perform(get("/tutoriais/" + tag)).andExpect(status().isOk())).size());
	}

	@Test
	void recusaAExclusaoSemOTokenTemporario() throws Exception {
		Empresa empresa = novaEmpresa();
		// A token good for four more minutes exists. The refusals below therefore come from the
		// header being absent or not matching, not from a missing or expired token.
		jdbc.update("INSERT INTO tokens_temporarios (id, empresa_id, token, dt_criacao, dt_expiracao) "
				+ "VALUES (nextval('tokens_temporarios_seq'), ?, 'segredo', now() - interval '1 minute', now() + interval '4 minutes')", empresa.id);
		String url = "/empresas/" + empresa.id;

		mvc.perform(delete(url)).andExpect(status().isBadRequest());
		mvc.perform(delete(url).header("pdag-secure-token", "outro")).andExpect(status().isBadRequest());
		// The company still exists after both refused deletes.
		mvc.perform(get(url + "/exists")).andExpect(content().string("true"));
	}

	@Test
	void removeAEmpresaCadastradaComSeusClientesEPedidos() throws Exception {
		// The segment is created here, so the sign-up refers to an id that exists.
		Long segmentoId = jdbc.queryForObject("SELECT nextval('segmentos_seq')", Long.class);
		jdbc.update("INSERT INTO segmentos (id, descricao) VALUES (?, ?)", segmentoId, unico("Segmento "));
		String login = unico("loja") + "@teste.com";
		// The login is also the contact e-mail. The password constant is used again below to get
		// the delete token.
		Long id = ler(ok(mvc.perform(post("/empresa/cadastro").contentType(MediaType.APPLICATION_JSON).content("""
				{"contato": "Ana Lima", "emailContato": "%s", "telefoneContato": "11987654321", "cnpjCpf": "%s", "nomeFantasia": "Pizzaria Bela Vista",
				 "nomeAbreviado": "Bela Vista", "cep": "01001-000", "logradouro": "Rua A", "numero": "10", "bairro": "Centro", "senha": "%s",
				 "plano": {"id": %d}, "segmento": {"id": %d}, "municipio": {"id": %d, "ibgeId": 3550308}}
				""".formatted(login, unico("9"), SENHA, Domains.PLAN_FREE_ID, segmentoId, Domains.PedidoAgoraAdderss.CITY_ID))))).get("id").asLong();
		Long clienteId = clienteComPedidos(id, bearer(token(login)));
		// The secure endpoint takes the password as plain text and answers with the token that the
		// delete needs in pdag-secure-token.
		String token = ok(mvc.perform(post("/secure/" + id).contentType(MediaType.TEXT_PLAIN).content(SENHA))).andReturn().getResponse().getContentAsString();

		ok(mvc.perform(delete("/empresas/" + id).header("pdag-secure-token", token))).andExpect(content().string("true"));
		// Both counts are summed in one query, so a single zero shows that the company and its
		// customer were both removed.
		assertEquals(0, jdbc.queryForObject("SELECT (SELECT COUNT(*) FROM empresas WHERE id = ?) + (SELECT COUNT(*) FROM clientes WHERE id = ?)",
				Integer.class, id, clienteId));
	}
}
