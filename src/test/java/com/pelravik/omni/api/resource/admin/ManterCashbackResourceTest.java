/*
 * Seeds two cashback wallets for one company and pages the admin filter over them. It then applies
 * a credit, a debit and a refund of 4 to one wallet and checks the balances, the statement and the
 * detail of one statement line. It also checks the activation toggle and the refusal of unknown
 * ids.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The company's view of its customers' cashback wallets: filter, read, switch on and off, credit, debit and
 * refund by hand with a statement line each, and the statement itself.
 */
class ManterCashbackResourceTest extends ApiTest {

	/**
	 * Takes the id from the sequence first so it can be returned. The wallet starts active with 10
	 * available, 0 reserved and 5 used.
	 */
	private Long carteira(Long empresaId, Long clienteId) {
		Long id = jdbc.queryForObject("SELECT nextval('cashbacks_seq')", Long.class);
		jdbc.update("INSERT INTO cashbacks (id, empresa_id, cliente_id, ind_ativo, credito_disponivel, credito_reservado, credito_utilizado, dt_inicio_utilizacao) "
				+ "VALUES (?, ?, ?, TRUE, 10, 0, 5, now())", id, empresaId, clienteId);
		return id;
	}

	@Test
	void ajustaOsCreditosEListaOExtrato() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/cashbacks/" + empresa.id;
		// The company's own user id goes into the adjust URL as the user making the change.
		Long usuarioId = jdbc.queryForObject("SELECT usuario_id FROM empresas WHERE id = ?", Long.class, empresa.id);
		Long cashback = carteira(empresa.id, novoCliente(empresa.id, unico("ana") + "@teste.com"));
		carteira(empresa.id, novoCliente(empresa.id, unico("bia") + "@teste.com"));

		JsonNode pagina = ler(mvc.perform(get(base + "/filter").header("Authorization", auth).param("search", "empresaId:" + empresa.id)
				.param("numeroPagina", "0").param("sortBy", "id").param("sortDirection", "asc").param("entriesByPage", "10")).andExpect(status().isOk()));
		assertEquals(2, pagina.get("totalElements").asInt());
		// Sorted by id ascending, Ana's wallet comes first, and its customer name begins with
		// "Cliente ana".
		assertTrue(pagina.get("content").get(0).get("cliente").get("nome").asText().startsWith("Cliente ana"));

		// The same body of 4 with the justification "Cortesia" is sent for each adjustment type.
		String ajuste = "{\"id\": " + cashback + ", \"valorAjustado\": 4, \"justificativaDeAlteracao\": \"Cortesia\"}";
		for (String tipo : new String[] {"CREDITO", "DEBITO", "ESTORNO"}) {
			mvc.perform(put(base + "/ajust-credits/" + tipo + "/" + cashback + "/" + usuarioId).header("Authorization", auth)
					.contentType(MediaType.APPLICATION_JSON).content(ajuste)).andExpect(status().isOk());
		}
		JsonNode carteira = ler(mvc.perform(get(base + "/" + cashback).header("Authorization", auth)).andExpect(status().isOk()));
		// After the three adjustments of 4, available has gone from 10 to 14 and used from 5 to 1.
		assertEquals(14, carteira.get("creditoDisponivel").asInt());
		assertEquals(1, carteira.get("creditoUtilizado").asInt());
		// An unknown user id in the URL is refused with 400.
		mvc.perform(put(base + "/ajust-credits/CREDITO/" + cashback + "/999999999").header("Authorization", auth)
				.contentType(MediaType.APPLICATION_JSON).content(ajuste)).andExpect(status().isBadRequest());

		JsonNode extrato = ler(mvc.perform(get(base + "/extract/" + cashback).header("Authorization", auth)).andExpect(status().isOk()));
		// Each adjustment leaves exactly one statement line, three in all.
		assertEquals(3, extrato.size());
		JsonNode debitos = ler(mvc.perform(get(base + "/filter/extract").header("Authorization", auth).param("search", "cashbackId:" + cashback + "@@tipoDeLancamento:DEBITO")
				.param("numeroPagina", "0").param("sortBy", "id").param("sortDirection", "asc").param("entriesByPage", "10")).andExpect(status().isOk()));
		assertEquals(1, debitos.get("totalElements").asInt());
		// The debit line is stored as a negative value, -4.
		assertEquals(-4, debitos.get("content").get(0).get("valor").asInt());
		JsonNode linha = ler(mvc.perform(get(base + "/extract/detail/" + debitos.get("content").get(0).get("id").asLong()).header("Authorization", auth))
				.andExpect(status().isOk()));
		// The justification is carried into the line's description.
		assertTrue(linha.get("descricao").asText().contains("Cortesia"));

		// activate switches the state: the wallet seeded active is inactive afterwards.
		mvc.perform(put(base + "/activate/" + cashback).header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(Boolean.FALSE, jdbc.queryForObject("SELECT ind_ativo FROM cashbacks WHERE id = ?", Boolean.class, cashback));
		// A PUT carrying ativo true sets the wallet active again.
		mvc.perform(put(base + "/" + cashback).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\": " + cashback + ", \"ativo\": true}")).andExpect(status().isOk());
		assertEquals(Boolean.TRUE, jdbc.queryForObject("SELECT ind_ativo FROM cashbacks WHERE id = ?", Boolean.class, cashback));
		// An unknown wallet id is refused with 400.
		mvc.perform(put(base + "/activate/999999999").header("Authorization", auth)).andExpect(status().isBadRequest());
	}
}
