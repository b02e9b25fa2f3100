/*
 * Exercises the cashback endpoints under /cashbacks/{companyId} through MockMvc and the
 * CashbackService bean, with statement rows and balances seeded straight into the database through
 * jdbc. The first test drives the wallet over HTTP: it creates and reads the wallet, lists the
 * full statement and the 60-day page, then expects a refused wallet creation and a refused
 * unsigned read. The second sets balances and a provisioning entry in SQL, calls the service to
 * list and credit the wallet, then reads the result back over HTTP to check the moved amount and
 * the linked order. Each test creates its own company and customer.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.model.entity.Cashback;
import com.pelravik.omni.api.service.CashbackService;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The customer's cashback wallet: created empty, read back, and its statement (all of it and the last 60 days);
 * the reserved credit made available once the order is done.
 */
class CashbackResourceTest extends ApiTest {

	/**
	 * Injected so the second test can list and credit wallets by calling the service itself.
	 */
	@Autowired
	private CashbackService service;

	@Test
	void criaACarteiraEListaOExtrato() throws Exception {
		Empresa empresa = novaEmpresa();
		String login = unico("cliente") + "@teste.com";
		Long clienteId = novoCliente(empresa.id, login);
		// The token subject joins login, company id and "app" with colons; this one bearer header
		// is reused for every signed-in call below.
		String auth = bearer(token(login + ":" + empresa.id + ":app"));
		String base = "/cashbacks/" + empresa.id;

		// This read happens before any wallet exists and only needs a 200, so a customer without a
		// wallet must not make the endpoint fail.
		mvc.perform(get(base + "/" + clienteId).header("Authorization", auth)).andExpect(status().isOk());
		JsonNode carteira = ler(mvc.perform(post(base + "/create-wallet/" + clienteId).header("Authorization", auth)).andExpect(status().isOk()));
		// signum is zero whatever the scale, so 0, 0.0 and 0.00 all pass.
		assertEquals(0, carteira.get("creditoDisponivel").decimalValue().signum());
		long cashbackId = carteira.get("id").asLong();
		// A second read must return the wallet just created, with the same id, not a new one.
		assertEquals(cashbackId, ler(mvc.perform(get(base + "/" + clienteId).header("Authorization", auth)).andExpect(status().isOk())).get("id").asLong());

		// Two entries of type 0: one dated now worth 5, one dated 90 days ago worth 3; both count
		// in the full list, but only the first lies inside a 60-day window.
		jdbc.update("INSERT INTO extratos_cashbacks (id, cashback_id, dthr_lancamento, descricao, tipo_lancamento, valor) VALUES "
				+ "(nextval('extratos_cashbacks_seq'), ?, now(), 'Recente', 0, 5), (nextval('extratos_cashbacks_seq'), ?, now() - interval '90 days', 'Antigo', 0, 3)",
				cashbackId, cashbackId);
		JsonNode extrato = ler(mvc.perform(get(base + "/" + cashbackId + "/list").header("Authorization", auth)).andExpect(status().isOk()));
		// The full list is a plain JSON array, so its size is the entry count: 2.
		assertEquals(2, extrato.size());
		// The paged variant takes page number, sort direction, sort field and page size as query
		// parameters; page 0 of 10 sorted by id descending holds every match here.
		JsonNode recente = ler(mvc.perform(get(base + "/" + cashbackId + "/list/from-60-days").header("Authorization", auth)
				.param("pageNumber", "0").param("sortDirection", "DESC").param("sortBy", "id").param("entriesByPage", "10")).andExpect(status().isOk()));
		// Only "Recente" is within 60 days; "Antigo" is 90 days old and left out.
		assertEquals(1, recente.get("totalElements").asInt());
		assertEquals("Recente", recente.get("content").get(0).get("descricao").asText());

		// Creating a wallet for an id this test never created as a customer answers 400.
		mvc.perform(post(base + "/create-wallet/999999999").header("Authorization", auth)).andExpect(status().isBadRequest());
		// Without the Authorization header the read is refused with 401.
		mvc.perform(get(base + "/" + clienteId)).andExpect(status().isUnauthorized());
	}

	@Test
	void creditaOValorReservadoComOPedidoDoUltimoLancamento() throws Exception {
		Empresa empresa = novaEmpresa();
		String login = unico("cliente") + "@teste.com";
		Long clienteId = novoCliente(empresa.id, login);
		// Built through the service, so the Cashback entity and its id are at hand for the SQL
		// below.
		Cashback carteira = service.createCustomerWallet(empresa.id, clienteId);
		Long pedido = novoPedido(empresa.id, clienteId, 5);
		// Available 2 and reserved 7.5: after crediting, available should be 2 + 7.5 = 9.5 and
		// reserved 0.
		jdbc.update("UPDATE cashbacks SET credito_disponivel = 2, credito_reservado = 7.5 WHERE id = ?", carteira.getId());
		// A type-3 entry of 7.5 linked to the order; the credit entry checked below must carry
		// this same order id.
		jdbc.update("INSERT INTO extratos_cashbacks (id, cashback_id, pedido_id, dthr_lancamento, descricao, tipo_lancamento, valor) "
				+ "VALUES (nextval('extratos_cashbacks_seq'), ?, ?, now(), 'Aprovisionado', 3, 7.5)", carteira.getId(), pedido);

		// Before crediting, the wallet must be among those the service lists for crediting; the
		// last line checks it has left that list.
		assertTrue(service.listCashbacksToCredit().stream().anyMatch(c -> c.getId().equals(carteira.getId())));
		service.creditCustomerCashback(carteira);

		String auth = bearer(token(login + ":" + empresa.id + ":app"));
		JsonNode atual = ler(mvc.perform(get("/cashbacks/" + empresa.id + "/" + clienteId).header("Authorization", auth)).andExpect(status().isOk()));
		// compareTo ignores scale, so 9.5 and 9.50 both match.
		assertEquals(0, atual.get("creditoDisponivel").decimalValue().compareTo(new BigDecimal("9.5")));
		assertEquals(0, atual.get("creditoReservado").decimalValue().signum());
		JsonNode extrato = ler(mvc.perform(get("/cashbacks/" + empresa.id + "/" + carteira.getId() + "/list").header("Authorization", auth)));
		// The two entries may come back in either order, so whichever is of type CREDITO is taken;
		// if the first is not, the second is used.
		JsonNode credito = extrato.get(0).get("tipoDeLancamento").asText().equals("CREDITO") ? extrato.get(0) : extrato.get(1);
		assertEquals(0, credito.get("valor").decimalValue().compareTo(new BigDecimal("7.5")));
		assertEquals(pedido.longValue(), credito.get("pedido").get("id").asLong());
		// With the reserve moved to available, the wallet is no longer listed for crediting.
		assertFalse(service.listCashbacksToCredit().stream().anyMatch(c -> c.getId().equals(carteira.getId())));
	}
}
