/*
 * Runs one customer of a new company through the delivery address endpoints. Two addresses are
 * added, and a duplicate and a city without an IBGE code are refused. One address is edited and
 * deleted; the other is deleted after an order points at it. Along the way the test checks which
 * address is the main one, that an address an order used is only flagged, and that a company token
 * is forbidden. The test sets base and token before chamar reads them.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.model.entity.Cliente;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * A customer keeps delivery addresses: adds, lists, edits and deletes them; the main one follows.
 */
class EnderecoDeEntregaResourceTest extends ApiTest {

	/**
	 * Path prefix for the test company's address endpoints. It ends in a slash, so ids are
	 * appended to it directly.
	 */
	private String base;
	/**
	 * Raw customer token. chamar wraps it with bearer on every call, so it must be set before the
	 * first call.
	 */
	private String token;

	/**
	 * Adds the bearer header and the JSON content type to any request, GET and DELETE included.
	 */
	private ResultActions chamar(MockHttpServletRequestBuilder pedido) throws Exception {
		return mvc.perform(pedido.header("Authorization", bearer(token)).contentType(MediaType.APPLICATION_JSON));
	}

	/**
	 * id and ibge are inserted unquoted, so passing "null" sends a JSON null. That is how a new
	 * address, or a city without a code, is sent.
	 */
	private static String endereco(Long clienteId, String id, String numero, String ibge) {
		return """
				{"id": %s, "cliente": {"id": %d}, "municipio": {"nome": "São Paulo", "uf": "SP", "ibgeId": %s}, "logradouro": "rua vergueiro",
				 "numero": "%s", "bairro": "vila mariana", "cep": "04101-000", "descricao": "casa"}
				""".formatted(id, clienteId, ibge, numero);
	}

	@Test
	void clienteMantemSeusEnderecos() throws Exception {
		Long empresaId = novaEmpresa().id;
		String login = unico("cliente") + "@teste.com";
		Long clienteId = novoCliente(empresaId, login);
		token = token(login + ":" + empresaId + ":app");
		base = "/cliente/enderecos/" + empresaId + "/";

		// The answer shows the normalising: the street is capitalised and the dash is dropped from
		// the CEP.
		JsonNode casa = ler(chamar(post(base).content(endereco(clienteId, "null", "100", "3550308"))).andExpect(status().isOk()));
		assertEquals("Rua Vergueiro", casa.get("logradouro").asText());
		assertEquals("04101000", casa.get("cep").asText());
		// the first address is the main one
		assertTrue(casa.get("enderecoPrincipal").asBoolean());
		Long casaId = casa.get("id").asLong();
		// The second address shares the CEP but has number 200, so posting number 100 again is the
		// duplicate refused next.
		Long trabalhoId = ler(chamar(post(base).content(endereco(clienteId, "null", "200", "3550308"))).andExpect(status().isOk())).get("id").asLong();
		assertEquals("Já existe um endereço de entrega com este CEP e número.",
				chamar(post(base).content(endereco(clienteId, "null", "100", "3550308"))).andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage());
		// A null ibgeId triggers the city message even though the name and state are filled.
		assertEquals("Informe um município válido, com o código do IBGE.",
				chamar(post(base).content(endereco(clienteId, "null", "300", "null"))).andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage());

		assertEquals(2, ler(chamar(get(base + clienteId)).andExpect(status().isOk())).size());
		// once an address was read, a customer with addresses is still read (as at sign-up)
		Cliente lido = json.readValue("{\"nome\": \"Ana\", \"enderecosDeEntrega\": [{\"numero\": \"1\", \"municipio\": {\"ibgeId\": 3550308}}]}", Cliente.class);
		assertEquals("1", lido.getEnderecosDeEntrega().iterator().next().getNumero());
		assertEquals(casaId.longValue(), ler(chamar(get(base + clienteId + "/endereco-principal")).andExpect(status().isOk())).get("id").asLong());

		// The PUT carries the second address's id with a new number, and the obter call reads that
		// number back.
		chamar(put(base).content(endereco(clienteId, trabalhoId.toString(), "250", "3550308"))).andExpect(status().isOk());
		assertEquals("250", ler(chamar(get(base + trabalhoId + "/obter")).andExpect(status().isOk())).get("numero").asText());

		// an address no order used is deleted, and the one left becomes the main one
		chamar(delete(base + trabalhoId)).andExpect(status().isOk());
		JsonNode restantes = ler(chamar(get(base + clienteId)));
		assertEquals(1, restantes.size());
		assertTrue(restantes.get(0).get("enderecoPrincipal").asBoolean());
		assertEquals(casaId.longValue(), ler(chamar(get(base + clienteId + "/endereco-principal"))).get("id").asLong());
		// an address an order used is only marked as deleted
		jdbc.update("UPDATE pedidos SET endereco_entrega_id = ? WHERE id = ?", casaId, novoPedido(empresaId, clienteId, 5));
		chamar(delete(base + casaId)).andExpect(status().isOk());
		// The listing leaves out flagged addresses. It is empty while the row stays, with excluido
		// true.
		assertEquals(0, ler(chamar(get(base + clienteId))).size());
		assertEquals(true, jdbc.queryForObject("SELECT excluido FROM enderecos_entrega WHERE id = ?", Boolean.class, casaId));

		// a company token has no customer permissions
		String outraEmpresa = bearer(token(novaEmpresa().login));
		mvc.perform(get(base + clienteId).header("Authorization", outraEmpresa)).andExpect(status().isForbidden());
		mvc.perform(get(base + casaId + "/obter").header("Authorization", outraEmpresa)).andExpect(status().isForbidden());
	}
}
