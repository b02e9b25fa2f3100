/*
 * Checks that reading one product customisation returns its description and product together with
 * only its values that are not flagged as deleted.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;

/**
 * A customisation of a product read with its values, the deleted ones left out.
 */
class PersonalizacaoDeProdutoResourceTest extends ApiTest {

	@Test
	void obtemAPersonalizacaoComOsValoresNaoExcluidos() throws Exception {
		Empresa empresa = novaEmpresa();
		Long produto = novoProduto(empresa.id, novaCategoria(empresa.id, "Pizzas"), unico("p"));
		// RETURNING id hands back the key taken from the sequence, which the values below refer
		// to.
		Long id = jdbc.queryForObject("INSERT INTO personalizacoes_produtos (id, produto_id, descricao, ind_excluido, ind_multiopcional, "
				+ "ind_obrigatorio, ordem, qtde_permitida) VALUES (nextval('personalizacoes_produtos_seq'), ?, 'Borda', FALSE, TRUE, FALSE, 1, 2) RETURNING id",
				Long.class, produto);
		// Each row is description, price and deleted flag; only Chocolate (7) is flagged as
		// deleted.
		for (Object[] valor : new Object[][] { { "Catupiry", 5, false }, { "Cheddar", 6, false }, { "Chocolate", 7, true } }) {
			jdbc.update("INSERT INTO valores_personalizacoes (id, personalizacao_produto_id, descricao, valor, excluido, em_falta, ind_estoque_ilimitado) "
					+ "VALUES (nextval('valores_personalizacoes_seq'), ?, ?, ?, ?, FALSE, TRUE)", id, valor[0], valor[1], valor[2]);
		}
		String base = "/personalizacoes-produtos/" + empresa.id + "/";

		JsonNode personalizacao = ler(mvc.perform(get(base + id)).andExpect(status().isOk()));
		assertEquals("Borda", personalizacao.get("descricao").asText());
		assertEquals(produto.longValue(), personalizacao.get("produto").get("id").asLong());
		JsonNode valores = personalizacao.get("valoresDaPersonalizacao");
		assertEquals(2, valores.size());
		int total = 0;
		for (JsonNode valor : valores) {
			total += valor.get("valor").asInt();
		}
		// Only Catupiry and Cheddar come back, so 5 + 6 = 11; including Chocolate would give 18.
		assertEquals(11, total);
		// An id with no customisation is refused with 400.
		mvc.perform(get(base + "999999999")).andExpect(status().isBadRequest());
	}
}
