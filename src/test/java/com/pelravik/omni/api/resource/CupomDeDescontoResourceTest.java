/*
 * Checks the coupon endpoints against coupon rows written straight into the tables. Validity dates
 * are offsets from CURRENT_DATE and uses are offsets from now(), so the outcome is the same
 * whatever day the test runs. The listing must return only the coupons in force. The check by id
 * must pass, or fail with a set message, depending on the validity window, the use type and the
 * customer's recorded uses.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The coupons a customer may use: those in force today, and one coupon checked by id against its
 * validity and the customer's earlier uses (once only, once a day, free).
 */
class CupomDeDescontoResourceTest extends ApiTest {

	/**
	 * Takes the id from the sequence before inserting, so the caller gets it without reading the
	 * row back. inicio and fim are interval strings added to CURRENT_DATE: "-1 day" to "0 days" is
	 * a coupon that started yesterday and ends today. The discount is fixed at 10, and both type
	 * columns at 0.
	 */
	private Long cupom(Long empresaId, String codigo, String inicio, String fim, int utilizacao, boolean excluido) {
		Long id = jdbc.queryForObject("SELECT nextval('cupons_desconto_seq')", Long.class);
		jdbc.update("INSERT INTO cupons_desconto (id, empresa_id, codigo_cupom, dt_inicio_validade, dt_fim_validade, tipo_desconto, tipo_regra, "
				+ "tipo_utilizacao, valor_desconto, valor_regra, excluido) VALUES (?, ?, ?, CURRENT_DATE + CAST(? AS INTERVAL), "
				+ "CURRENT_DATE + CAST(? AS INTERVAL), 0, 0, ?, 10, 0, ?)", id, empresaId, codigo, inicio, fim, utilizacao, excluido);
		return id;
	}

	/**
	 * Records one use at now() plus quando, so "-1 day" is a use exactly one day earlier.
	 */
	private void usar(Long empresaId, Long clienteId, Long cupomId, String quando) {
		jdbc.update("INSERT INTO cupons_utilizados (id, empresa_id, cliente_id, cupom_id, dthr_uso_cupom) "
				+ "VALUES (nextval('cupons_utilizados_seq'), ?, ?, ?, now() + CAST(? AS INTERVAL))", empresaId, clienteId, cupomId, quando);
	}

	/**
	 * Requires a 400 and returns the message of the exception that MockMvc recorded as resolved.
	 */
	private String erro(String url, String auth) throws Exception {
		return mvc.perform(get(url).header("Authorization", auth)).andExpect(status().isBadRequest())
				.andReturn().getResolvedException().getMessage();
	}

	@Test
	void listaOsCuponsVigentesEValidaOUsoDoCliente() throws Exception {
		Empresa empresa = novaEmpresa();
		String login = unico("cliente") + "@teste.com";
		Long clienteId = novoCliente(empresa.id, login);
		String auth = bearer(token(login + ":" + empresa.id + ":app"));
		String base = "/cupons/" + empresa.id;

		// valid through its last day, today
		Long livre = cupom(empresa.id, "LIVRE", "-1 day", "0 days", 0, false);
		Long diario = cupom(empresa.id, "DIARIO", "0 days", "5 days", 1, false);
		Long unico = cupom(empresa.id, "UNICO", "-2 days", "5 days", 2, false);
		Long vencido = cupom(empresa.id, "VENCIDO", "-9 days", "-2 days", 0, false);
		cupom(empresa.id, "FUTURO", "2 days", "5 days", 0, false);
		cupom(empresa.id, "EXCLUIDO", "-1 day", "5 days", 0, true);

		JsonNode vigentes = ler(mvc.perform(get(base).header("Authorization", auth)).andExpect(status().isOk()));
		List<String> codigos = new ArrayList<>();
		vigentes.forEach(c -> codigos.add(c.get("codigo").asText()));
		// The expected order follows the start dates, oldest first: UNICO at -2 days, LIVRE at -1
		// day, DIARIO today.
		assertEquals(List.of("UNICO", "LIVRE", "DIARIO"), codigos);

		// LIVRE used today and DIARIO used yesterday must both still pass. Type 0 has no limit,
		// and a use on an earlier day does not block type 1.
		usar(empresa.id, clienteId, livre, "0 days");
		usar(empresa.id, clienteId, diario, "-1 day");
		JsonNode cupom = ler(mvc.perform(get(base + "/codigo/" + livre + "/" + clienteId).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals("LIVRE", cupom.get("codigo").asText());
		mvc.perform(get(base + "/codigo/" + diario + "/" + clienteId).header("Authorization", auth)).andExpect(status().isOk());
		mvc.perform(get(base + "/codigo/" + unico + "/" + clienteId).header("Authorization", auth)).andExpect(status().isOk());

		// A second DIARIO use, this time today, blocks it with msg.erro.070.
		usar(empresa.id, clienteId, diario, "0 days");
		assertEquals(Message.getInstance().getMessage("msg.erro.070"), erro(base + "/codigo/" + diario + "/" + clienteId, auth));
		// Any recorded use of the type 2 coupon blocks it with msg.erro.022, even one from
		// yesterday.
		usar(empresa.id, clienteId, unico, "-1 day");
		assertEquals(Message.getInstance().getMessage("msg.erro.022"), erro(base + "/codigo/" + unico + "/" + clienteId, auth));
		// A coupon past its end gives msg.erro.017 and id 0 gives msg.erro.016. An id that no row
		// has only needs to be a 400.
		assertEquals(Message.getInstance().getMessage("msg.erro.017"), erro(base + "/codigo/" + vencido + "/" + clienteId, auth));
		assertEquals(Message.getInstance().getMessage("msg.erro.016"), erro(base + "/codigo/0/" + clienteId, auth));
		erro(base + "/codigo/999999999/" + clienteId, auth);
		// another company's coupon is not valid at this company
		Long alheio = cupom(novaEmpresa().id, "ALHEIO", "-1 day", "5 days", 0, false);
		// The not-linked message is built with the entity label as its argument.
		assertEquals(Message.getInstance().getMessage("erro.nao.vinculado", "Cupom de Desconto"), erro(base + "/codigo/" + alheio + "/" + clienteId, auth));
		// Without the Authorization header the listing is a 401, not a 400.
		mvc.perform(get(base)).andExpect(status().isUnauthorized());
	}
}
