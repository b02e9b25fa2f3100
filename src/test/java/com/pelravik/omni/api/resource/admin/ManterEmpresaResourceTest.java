/*
 * Exercises the company's own endpoints under /admin/empresas/{id} in one test. The company's
 * data, settings, times and push token are changed, and one SQL row check confirms all of them at
 * once. The test then toggles open/closed, test mode and the lock, checking each against a status
 * endpoint or a column. It goes on to the pizza-size configuration and to reading one named
 * setting. A second company supplies a store id that must not be reused.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.pelravik.omni.api.ApiTest;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The company's own record: read and edit its data, settings, delivery times and push token, open and close the
 * store, switch test mode and the lock, its pizza sizes, and read one of its settings.
 */
class ManterEmpresaResourceTest extends ApiTest {

	/**
	 * Set at the start of the test, before any call to alterar, which reads this field.
	 */
	private String auth;
	/**
	 * Set at the start of the test, before any call to alterar, which reads this field.
	 */
	private String base;

	/**
	 * Sends a PUT under the company path with the bearer header and a JSON body. An empty corpo is
	 * used for the toggle endpoints.
	 */
	private ResultActions alterar(String caminho, String corpo) throws Exception {
		return mvc.perform(put(base + caminho).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(corpo));
	}

	@Test
	void alteraOsDadosEAsConfiguracoesDaEmpresa() throws Exception {
		Empresa empresa = novaEmpresa();
		Empresa outra = novaEmpresa();
		auth = bearer(token(empresa.login));
		base = "/admin/empresas/" + empresa.id;
		// The company's current segment id is reused in the body so that the edit keeps a valid
		// segment.
		Long segmento = jdbc.queryForObject("SELECT segmento_id FROM empresas WHERE id = ?", Long.class, empresa.id);
		// A fresh company reads back with nomeFantasia "Empresa <id>".
		assertEquals("Empresa " + empresa.id, ler(mvc.perform(get(base).header("Authorization", auth)).andExpect(status().isOk())).get("nomeFantasia").asText());

		// The id is %s so that the literal null can be sent. A null id gives 400 on the next call.
		String dados = "{\"id\": %s, \"razaoSocial\": \"Razão Ltda\", \"nomeFantasia\": \"Nova Fantasia\", \"cep\": \"01000000\", \"logradouro\": \"Rua B\", "
				+ "\"municipio\": {\"nome\": \"São Paulo\", \"uf\": \"SP\"}, \"segmento\": {\"id\": " + segmento + "}}";
		alterar("", String.format(dados, empresa.id)).andExpect(status().isOk());
		alterar("", String.format(dados, "null")).andExpect(status().isBadRequest());
		alterar("/settings", "{\"id\": " + empresa.id + ", \"idStore\": \"" + unico("loja") + "\", \"fusoHorario\": \"AMAZONIA\", "
				+ "\"controleEstoque\": \"INTERNO\", \"fazDelivery\": true}").andExpect(status().isOk());
		String lojaDaOutra = jdbc.queryForObject("SELECT id_store FROM empresas WHERE id = ?", String.class, outra.id);
		// Taking the idStore already held by the other company gives 400.
		alterar("/settings", "{\"id\": " + empresa.id + ", \"idStore\": \"" + lojaDaOutra + "\"}").andExpect(status().isBadRequest());
		alterar("/update-times", "{\"id\": " + empresa.id + ", \"tempoDeEntrega\": 40, \"tempoDeRetirada\": 15}").andExpect(status().isOk());
		// The token endpoint is called without an Authorization header, with a plain-text body.
		mvc.perform(put(base + "/update-token").contentType(MediaType.TEXT_PLAIN).content("token-do-app")).andExpect(status().isOk());
		// queryForMap keeps the column order of the SELECT, so joining its values gives a fixed
		// sequence.
		Map<String, Object> linha = jdbc.queryForMap("SELECT razao_social, nome_fantasia, fuso_horario, ind_controle_estoque, tempo_entrega, tempo_retirada, "
				+ "token_fcm FROM empresas WHERE id = ?", empresa.id);
		// AMAZONIA and INTERNO are stored as 1 and 1. The times and the token are stored exactly
		// as sent.
		assertEquals("Razão Ltda|Nova Fantasia|1|1|40|15|token-do-app", String.join("|", linha.values().stream().map(String::valueOf).toArray(String[]::new)));

		// A fresh company starts opened, and the empty PUT to open-close flips it to closed.
		mvc.perform(get(base + "/is-opened").header("Authorization", auth)).andExpect(content().string("true"));
		alterar("/open-close", "").andExpect(status().isOk());
		mvc.perform(get(base + "/is-opened").header("Authorization", auth)).andExpect(content().string("false"));
		// Test mode is forced off first so that the /testing toggle must return emTeste true.
		jdbc.update("UPDATE empresas SET ind_em_testes = FALSE WHERE id = ?", empresa.id);
		assertEquals(true, ler(alterar("/testing", "").andExpect(status().isOk())).get("emTeste").asBoolean());
		mvc.perform(get(base + "/is-blocked").header("Authorization", auth)).andExpect(content().string("false"));
		// Locking shows up both in is-blocked and as ind_emp_ativo set to false.
		alterar("/lock", "").andExpect(status().isOk());
		mvc.perform(get(base + "/is-blocked").header("Authorization", auth)).andExpect(content().string("true"));
		assertEquals(Boolean.FALSE, jdbc.queryForObject("SELECT ind_emp_ativo FROM empresas WHERE id = ?", Boolean.class, empresa.id));

		String pizzaria = "{%s\"empresa\": {\"id\": " + empresa.id + "}, \"criterioDeCalculo\": \"%s\", \"limiteSelecaoTamanhoGrande\": %d}";
		// A large-size limit of 5 gives 400, while 3 is accepted by the next call.
		mvc.perform(post(base + "/configuration/pizza").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(String.format(pizzaria, "", "MAIOR", 5))).andExpect(status().isBadRequest());
		mvc.perform(post(base + "/configuration/pizza").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(String.format(pizzaria, "", "MAIOR", 3))).andExpect(status().isOk());
		long pizzariaId = ler(mvc.perform(get(base + "/configuration/pizza").header("Authorization", auth)).andExpect(status().isOk())).get("id").asLong();
		// The edit carries the id read back and changes the criterion to MEDIA.
		alterar("/configuration/pizza", String.format(pizzaria, "\"id\": " + pizzariaId + ", ", "MEDIA", 4)).andExpect(status().isOk());
		assertEquals("MEDIA", ler(mvc.perform(get(base + "/configuration/pizza").header("Authorization", auth))).get("criterioDeCalculo").asText());

		// A row for this named setting is inserted for the company with a NULL valor, yet the
		// endpoint below answers "1".
		jdbc.update("INSERT INTO empresas_configuracoes (id, empresa_id, configuracao_id, valor) SELECT nextval('empresas_configuracoes_seq'), ?, id, NULL "
				+ "FROM configuracoes WHERE nome = 'config-exibe-produtos-em-falta'", empresa.id);
		assertEquals("1", ler(mvc.perform(get(base + "/configuracao/config-exibe-produtos-em-falta").header("Authorization", auth)).andExpect(status().isOk()))
				.get("valor").asText());
		// An unknown setting name gives 400.
		mvc.perform(get(base + "/configuracao/config-inexistente").header("Authorization", auth)).andExpect(status().isBadRequest());
	}
}
