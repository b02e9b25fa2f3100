/*
 * Exercises the coupon endpoints of one company in one MockMvc test. Two coupons are created, and
 * two bad ones are refused. One coupon is found through the paged filter, then edited, read back,
 * hidden from another company and deleted. Every date is built from a single "now" taken at the
 * start, so validity is relative to the test run.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The company's discount coupons: create, list, filter, read, edit and delete (by flag), refusing missing fields and
 * an end date already past.
 */
class ManterCupomDeDescontoResourceTest extends ApiTest {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. Because it is long, sums such as
	 * agora + 20 * DIA stay in long arithmetic.
	 */
	private static final long DIA = 24L * 60 * 60 * 1000;

	@Test
	void mantemOsCuponsDaEmpresa() throws Exception {
		Empresa empresa = novaEmpresa();
		String auth = bearer(token(empresa.login));
		String base = "/admin/cupons_desconto/" + empresa.id;
		long agora = System.currentTimeMillis();
		// The slots are an optional id prefix, the code, the end date (%d, in epoch milliseconds)
		// and valorDesconto. valorDesconto is %s so that the literal null can be sent. The start
		// date is always one day before agora.
		String cupom = "{%s\"codigo\": \"%s\", \"empresa\": {\"id\": " + empresa.id + "}, \"dataInicioValidade\": " + (agora - DIA) + ", "
				+ "\"dataFimValidade\": %d, \"tipoDesconto\": \"PERCENTUAL\", \"valorDesconto\": %s, \"tipoRegra\": \"MAIOR_QUE\", "
				+ "\"valorRegraCupom\": 30.5, \"tipoUtilizacao\": \"UNICA\"}";
		for (String codigo : new String[] {"BEMVINDO", "NATAL10"}) {
			enviar(post(base + "/"), auth, String.format(cupom, "", codigo, agora + 10 * DIA, "10")).andExpect(status().isOk());
		}
		// The end date two days ago is before the start date and already past, so the request
		// gives 400.
		enviar(post(base + "/"), auth, String.format(cupom, "", "VENCIDO", agora - 2 * DIA, "10")).andExpect(status().isBadRequest());
		// A null valorDesconto gives 400.
		enviar(post(base + "/"), auth, String.format(cupom, "", "SEMVALOR", agora + DIA, "null")).andExpect(status().isBadRequest());

		// Only the two accepted coupons are listed.
		assertEquals(2, ler(mvc.perform(get(base + "/").header("Authorization", auth)).andExpect(status().isOk())).size());
		// Filter terms are "field:value" pairs joined by "@@". Here the lowercase "natal" must
		// find exactly NATAL10.
		JsonNode pagina = ler(mvc.perform(get(base + "/filter").header("Authorization", auth).param("search", "empresaId:" + empresa.id + "@@codigo:natal")
				.param("numeroPagina", "0").param("sortBy", "codigo").param("sortDirection", "asc").param("entriesByPage", "10")).andExpect(status().isOk()));
		assertEquals(1, pagina.get("totalElements").asInt());
		long id = pagina.get("content").get(0).get("id").asLong();

		// The edit sends code OUTRO, but the read below still sees NATAL10. The code is kept on
		// edit, while valorDesconto changes to 15.5.
		enviar(put(base + "/"), auth, String.format(cupom, "\"id\": " + id + ", ", "OUTRO", agora + 20 * DIA, "15.5")).andExpect(status().isOk());
		JsonNode editado = ler(mvc.perform(get(base + "/" + id).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals("NATAL10", editado.get("codigo").asText());
		assertEquals(15.5, editado.get("valorDesconto").asDouble());
		Empresa outra = novaEmpresa();
		// Another company, using its own token and path, gets 400 for this coupon id.
		mvc.perform(get("/admin/cupons_desconto/" + outra.id + "/" + id).header("Authorization", bearer(token(outra.login)))).andExpect(status().isBadRequest());

		// After the delete, the same filter finds no match.
		mvc.perform(delete(base + "/" + id).header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(0, ler(mvc.perform(get(base + "/filter").header("Authorization", auth).param("search", "empresaId:" + empresa.id + "@@codigo:natal")
				.param("numeroPagina", "0").param("sortBy", "codigo").param("sortDirection", "asc").param("entriesByPage", "10"))).get("totalElements").asInt());
		mvc.perform(delete(base + "/999999999").header("Authorization", auth)).andExpect(status().isBadRequest());
	}

	/**
	 * Sends a request with the bearer header and a JSON body. The caller picks the method and path
	 * through the builder.
	 */
	private ResultActions enviar(org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder pedido, String auth, String corpo) throws Exception {
		return mvc.perform(pedido.header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(corpo));
	}
}
