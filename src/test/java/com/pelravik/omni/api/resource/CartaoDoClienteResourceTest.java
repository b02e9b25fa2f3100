/*
 * Tests the customer card endpoints with a bearer token built for one customer of a new company.
 * Most calls go through MockMvc via chamar, which sets the token and the JSON content type. A
 * second test repeats a duplicate save over a real HTTP server to read the error body. Stored
 * values are checked directly with jdbc against what the API returns.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * A customer saves cards for online payment: the number is kept scrambled and read back as typed, a card is
 * saved once, and a deleted card is masked and left out of the list.
 */
class CartaoDoClienteResourceTest extends ApiTest {

	/**
	 * Set inside the first test before chamar is used; the second test builds its own headers
	 * instead.
	 */
	private String token;
	/**
	 * Sends requests through the embedded server, so the error body comes from the full error
	 * handling.
	 */
	@Autowired
	private TestRestTemplate http;

	private ResultActions chamar(MockHttpServletRequestBuilder pedido) throws Exception {
		return mvc.perform(pedido.header("Authorization", bearer(token)).contentType(MediaType.APPLICATION_JSON));
	}

	/**
	 * The id is inserted as raw text, so passing "null" yields a JSON null for a new card. For
	 * 4111111111111111, sequenciaInicial is 4111 and sequenciaFinal is 1111, so the number must
	 * have at least 16 characters.
	 */
	private static String cartao(Long clienteId, String id, String numero, String ano) {
		return """
				{"id": %s, "cliente": {"id": %d}, "numeroCartao": "%s", "sequenciaInicial": "%s", "sequenciaFinal": "%s",
				 "mesValidade": "12", "anoValidade": "%s", "titular": "maria souza", "bandeira": "visa", "cpf": "123.456.789-09"}
				""".formatted(id, clienteId, numero, numero.substring(0, 4), numero.substring(12), ano);
	}

	@Test
	void clienteGuardaSeusCartoes() throws Exception {
		Long empresaId = novaEmpresa().id;
		String login = unico("cliente") + "@teste.com";
		Long clienteId = novoCliente(empresaId, login);
		// The token subject joins login, company id and app with colons.
		token = token(login + ":" + empresaId + ":app");
		String base = "/cliente/cartoes/" + empresaId + "/";

		chamar(post(base).content(cartao(clienteId, "null", "4111111111111111", "2030"))).andExpect(status().isOk());
		chamar(post(base).content(cartao(clienteId, "null", "5555666677778884", "2031"))).andExpect(status().isOk());
		// The same number for the same customer is refused with 400.
		assertEquals("Este cartão já está cadastrado.", chamar(post(base).content(cartao(clienteId, "null", "4111111111111111", "2030")))
				.andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage());
		// Blanking the holder name fails validation, and the message text is compared exactly as
		// the service builds it.
		assertEquals("O campo Títular impresso  é obrigatório.", chamar(post(base).content(cartao(clienteId, "null", "4000000000000002", "2030")
				.replace("maria souza", ""))).andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage());

		JsonNode cartoes = ler(chamar(get(base + clienteId)).andExpect(status().isOk()));
		// The two refused requests saved nothing.
		assertEquals(2, cartoes.size());
		// The Visa card is found by its last four digits, which differ from the other card's 8884.
		Long visaId = jdbc.queryForObject("SELECT id FROM cartoes_clientes WHERE cliente_id = ? AND sequencia_final = '1111'", Long.class, clienteId);
		// The stored number is not the typed one.
		assertNotEquals("4111111111111111", jdbc.queryForObject("SELECT numero_cartao FROM cartoes_clientes WHERE id = ?", String.class, visaId));
		JsonNode visa = ler(chamar(get(base + visaId + "/obter")).andExpect(status().isOk()));
		assertEquals("4111111111111111", visa.get("numeroCartao").asText());
		// The holder is returned upper-cased and the CPF as digits only.
		assertEquals("MARIA SOUZA", visa.get("titular").asText());
		assertEquals("12345678909", visa.get("cpf").asText());

		// A PUT with the card's id updates the existing card's expiry year.
		chamar(put(base).content(cartao(clienteId, visaId.toString(), "4111111111111111", "2032"))).andExpect(status().isOk());
		assertEquals("2032", ler(chamar(get(base + visaId + "/obter"))).get("anoValidade").asText());
		// a number on another customer's card is refused (digits in equal pairs read the same scrambled, as the service looks it up)
		String outro = unico("cliente") + "@teste.com";
		Long outroId = novoCliente(empresaId, outro);
		String digitos = unico("0000000");
		// The last eight characters are doubled digit by digit, so 12345678 becomes the 16-digit
		// 1122334455667788.
		String numero = digitos.substring(digitos.length() - 8).replaceAll("(.)", "$1$1");
		// The second customer saves the number with their own token.
		mvc.perform(post(base).header("Authorization", bearer(token(outro + ":" + empresaId + ":app"))).contentType(MediaType.APPLICATION_JSON)
				.content(cartao(outroId, "null", numero, "2030"))).andExpect(status().isOk());
		// Changing the first customer's card to that number is refused.
		assertEquals("Este cartão já está vinculado a um cliente.", chamar(put(base).content(cartao(clienteId, visaId.toString(), numero, "2032")))
				.andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage());

		chamar(delete(base + visaId)).andExpect(status().isOk());
		assertEquals(1, ler(chamar(get(base + clienteId))).size());
		// Deleting keeps the row but masks its last digits and drops it from the list.
		assertEquals("xxxx", jdbc.queryForObject("SELECT sequencia_final FROM cartoes_clientes WHERE id = ?", String.class, visaId));
		// An id with no card answers 400.
		chamar(delete(base + "0")).andExpect(status().isBadRequest());
	}

	@Test
	void aRecusaRespondeComSuaMensagem() throws Exception {
		Long empresaId = novaEmpresa().id;
		String login = unico("cliente") + "@teste.com";
		Long clienteId = novoCliente(empresaId, login);
		HttpHeaders cabecalhos = new HttpHeaders();
		cabecalhos.setBearerAuth(token(login + ":" + empresaId + ":app"));
		cabecalhos.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<String> cartao = new HttpEntity<>(cartao(clienteId, "null", "4111111111111111", "2030"), cabecalhos);
		String url = "/cliente/cartoes/" + empresaId + "/";

		// The first save succeeds.
		assertEquals(200, http.postForEntity(url, cartao, String.class).getStatusCodeValue());
		// The same body is posted again and read as JSON.
		ResponseEntity<JsonNode> recusa = http.postForEntity(url, cartao, JsonNode.class);
		assertEquals(400, recusa.getStatusCodeValue());
		// The refusal's text arrives in the message field of the error body.
		assertEquals("Este cartão já está cadastrado.", recusa.getBody().get("message").asText());
	}
}
