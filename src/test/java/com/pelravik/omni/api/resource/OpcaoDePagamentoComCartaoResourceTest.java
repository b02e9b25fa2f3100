/*
 * Seeds card payment options and instalment plans for two companies over JDBC, then reads them
 * back through the HTTP endpoints and checks that only the first company's rows not flagged as
 * deleted come back. The second company's rows are there to show the lists are filtered by
 * company.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import java.math.BigDecimal;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * The card payment options of a company and its instalments, the deleted ones left out.
 */
class OpcaoDePagamentoComCartaoResourceTest extends ApiTest {

	@Test
	void listaAsOpcoesDeCartaoEOsParcelamentosDaEmpresa() throws Exception {
		Empresa empresa = novaEmpresa();
		Empresa outra = novaEmpresa();
		// Of the four options, one is flagged deleted and one belongs to the other company, so two
		// remain.
		for (Object[] opcao : new Object[][] { { empresa.id, "Visa crédito", false }, { empresa.id, "Elo débito", false },
				{ empresa.id, "Antigo", true }, { outra.id, "Outra", false } }) {
			jdbc.update("INSERT INTO opcoes_pagamento_cartao (id, empresa_id, descricao, ind_excluida, funcao, ind_exclusivo_vendedor, ind_detalhes) "
					+ "VALUES (nextval('opcoes_pagamento_cartao_seq'), ?, ?, ?, 0, FALSE, FALSE)", opcao);
		}
		for (Object[] parcela : new Object[][] { { empresa.id, 3, 4.5, false }, { empresa.id, 1, 0, false }, { empresa.id, 2, 2, true },
				{ outra.id, 6, 9, false } }) {
			jdbc.update("INSERT INTO parcelamentos (id, empresa_id, numero_parcela, taxa, excluido) VALUES (nextval('parcelamentos_seq'), ?, ?, ?, ?)", parcela);
		}

		JsonNode opcoes = ler(mvc.perform(get("/opcoes-pagamento-cartao/" + empresa.id + "/")).andExpect(status().isOk()));
		assertEquals(2, opcoes.size());
		Set<String> descricoes = new TreeSet<>();
		opcoes.forEach(opcao -> descricoes.add(opcao.get("descricao").asText()));
		assertEquals(Set.of("Elo débito", "Visa crédito"), descricoes);

		JsonNode parcelas = ler(mvc.perform(get("/parcelamentos/" + empresa.id)).andExpect(status().isOk()));
		assertEquals(2, parcelas.size());
		// Instalments were inserted as 3 then 1, so finding number 1 first and the 4.5 rate of
		// number 3 second shows they come back ordered by number; number 2 is excluded.
		assertEquals(1, parcelas.get(0).get("numero").asInt());
		assertEquals(0, parcelas.get(1).get("taxa").decimalValue().compareTo(new BigDecimal("4.5")));
	}
}
