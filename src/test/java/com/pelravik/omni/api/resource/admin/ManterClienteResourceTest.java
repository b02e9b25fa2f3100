/*
 * Seeds two customers of one company, one inactive and one with an order, and checks the admin
 * filter, read, listing, missing-token refusal and the inactive and 90-day-without-orders lists.
 * It also checks the sign-in and online-payment locks and the activation e-mail to a list of ids.
 * The second test creates a customer through the admin endpoint and checks that online payment
 * starts unlocked until one call locks it.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The company's customers: filter, read, lock the sign-in and online payment, the inactive ones and those without
 * orders for 90 days, and the activation e-mail sent to a list of them.
 */
class ManterClienteResourceTest extends ApiTest {

	@Test
	void consultaEBloqueiaOsClientesDaEmpresa() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/clientes/" + empresa.id;
		Long ana = novoCliente(empresa.id, unico("ana") + "@teste.com");
		Long bia = novoCliente(empresa.id, unico("bia") + "@teste.com");
		// Both customers start with online payment unlocked, so the lock call below is seen
		// turning it to true.
		jdbc.update("UPDATE clientes SET ind_pagamento_online_bloqueado = FALSE WHERE empresa_id = ?", empresa.id);
		// Bia becomes the only inactive customer.
		jdbc.update("UPDATE clientes SET ind_ativo = FALSE WHERE id = ?", bia);
		// Only Ana gets an order, so Bia alone appears in the 90-day-without-orders list.
		novoPedido(empresa.id, ana, 5);

		JsonNode pagina = ler(mvc.perform(get(base + "/filter").header("Authorization", auth).param("search", "empresaId:" + empresa.id + "@@nome:bia")
				.param("numeroPagina", "0").param("sortBy", "nome").param("sortDirection", "asc").param("entriesByPage", "10")).andExpect(status().isOk()));
		assertEquals(1, pagina.get("totalElements").asInt());
		assertEquals(bia.longValue(), pagina.get("content").get(0).get("id").asLong());
		assertEquals(ana.longValue(), ler(mvc.perform(get(base + "/" + ana).header("Authorization", auth)).andExpect(status().isOk())).get("id").asLong());
		// An unknown customer id is refused with 400.
		mvc.perform(get(base + "/999999999").header("Authorization", auth)).andExpect(status().isBadRequest());
		assertEquals(2, ler(mvc.perform(get(base + "/").header("Authorization", auth)).andExpect(status().isOk())).size());
		// The same listing without the Authorization header answers 401.
		mvc.perform(get(base + "/")).andExpect(status().isUnauthorized());

		JsonNode inativos = ler(mvc.perform(get(base + "/inactive-customers").header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals(1, inativos.size());
		assertEquals(bia.longValue(), inativos.get(0).get("id").asLong());
		JsonNode semPedidos = ler(mvc.perform(get(base + "/consultas/sem-pedidos-90").header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals(1, semPedidos.size());
		assertEquals(bia.longValue(), semPedidos.get(0).get("id").asLong());

		mvc.perform(put(base + "/bloqueio/usuario").param("customerId", ana.toString()).header("Authorization", auth)).andExpect(status().isOk());
		mvc.perform(put(base + "/bloqueio/pagamento-online").param("customerId", ana.toString()).header("Authorization", auth)).andExpect(status().isOk());
		// Both flags are read together, joined by a comma, and both are true after one call each.
		assertEquals("true,true", jdbc.queryForObject("SELECT u.ind_bloqueado || ',' || c.ind_pagamento_online_bloqueado FROM clientes c "
				+ "JOIN usuarios u ON u.id = c.usuario_id WHERE c.id = ?", String.class, ana));
		// A second call on the sign-in lock switches it back to false.
		mvc.perform(put(base + "/bloqueio/usuario").param("customerId", ana.toString()).header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(Boolean.FALSE, jdbc.queryForObject("SELECT u.ind_bloqueado FROM clientes c JOIN usuarios u ON u.id = c.usuario_id WHERE c.id = ?",
				Boolean.class, ana));
		// An unknown customer id for the lock is refused with 400.
		mvc.perform(put(base + "/bloqueio/usuario").param("customerId", "999999999").header("Authorization", auth)).andExpect(status().isBadRequest());

		// Creates the company folder under the test repository path before the e-mail is sent.
		Files.createDirectories(Paths.get(Domains.PATH_REPOSITORIO_API_TEST, "empresas", empresa.id.toString()));
		// The list mixes Bia with an unknown id; the call still answers 200.
		mvc.perform(post(base + "/send-email").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content("[" + bia + ", 999999999]"))
				.andExpect(status().isOk());
		// Bia ends with exactly one open activation request.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM solicitacoes_ativacoes WHERE cliente_id = ? AND NOT ind_encerrada", Integer.class, bia));
	}

	@Test
	void oClienteCadastradoPelaEmpresaTemOPagamentoOnlineLiberadoAteSerBloqueado() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/clientes/" + empresa.id;
		String login = unico("carla") + "@teste.com";
		// The text block is filled with the company id, the login, the customer profile id and the
		// company id again, in that order.
		ok(mvc.perform(post(base + "/").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content("""
				{"nome": "Carla Souza", "telefone": "11999990000", "ativo": true, "empresa": {"id": %d}, "usuario": {"login": "%s",
				 "senha": "senha123", "confirmacaoSenha": "senha123", "perfil": {"id": %d}, "empresa": {"id": %d}}}
				""".formatted(empresa.id, login, Domains.PROFILE_CUSTOMER_ID, empresa.id))));
		// Finds the new customer's id through its user's login.
		Long carla = jdbc.queryForObject("SELECT c.id FROM clientes c JOIN usuarios u ON u.id = c.usuario_id WHERE u.login = ?", Long.class, login);
		String sql = "SELECT ind_pagamento_online_bloqueado FROM clientes WHERE id = ?";
		// A customer created by the company starts with online payment unlocked.
		assertEquals(Boolean.FALSE, jdbc.queryForObject(sql, Boolean.class, carla));

		// One lock call sets it to true.
		ok(mvc.perform(put(base + "/bloqueio/pagamento-online").param("customerId", carla.toString()).header("Authorization", auth)));
		assertEquals(Boolean.TRUE, jdbc.queryForObject(sql, Boolean.class, carla));
	}
}
