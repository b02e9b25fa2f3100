/*
 * Tests the delivery fee endpoints under /tarifacoes-de-entrega/{companyId}. The first test builds
 * a company with a single fee, a neighbourhood fee, an unserved neighbourhood, a served and an
 * unserved city, and an exclusive postcode fee, then asks for the fee in each case. The second
 * test checks that the radius fee picks the smallest band that covers the distance. Fees are
 * compared with compareTo so that 7 and 7.00 count as equal.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;
import com.pelravik.omni.api.domain.Message;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The delivery fee a customer pays: by neighbourhood in the company's city (or its single fee), in a
 * served city, replaced by an exclusive fee for a postcode, and by radius.
 */
class TarifacaoDeEntregaResourceTest extends ApiTest {

	/**
	 * Expects 200 and reads the valor field as a BigDecimal.
	 */
	private BigDecimal valor(ResultActions resultado) throws Exception {
		return ler(resultado.andExpect(status().isOk())).get("valor").decimalValue();
	}

	private String erro(ResultActions resultado) throws Exception {
		return resultado.andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage();
	}

	@Test
	void calculaATaxaPorBairroMunicipioAtendidoECep() throws Exception {
		Empresa empresa = novaEmpresa();
		Long cidade = Domains.PedidoAgoraAdderss.CITY_ID;
		// The single fee of 4 applies in the company's city when a neighbourhood has no fee of its
		// own.
		jdbc.update("UPDATE empresas SET valor_tarifa_unica = 4 WHERE id = ?", empresa.id);
		Long centro = jdbc.queryForObject("INSERT INTO tarifacoes_entregas (id, empresa_id, municipio_id, bairro, valor) "
				+ "VALUES (nextval('tarifacoes_entregas_seq'), ?, ?, 'Centro', 7) RETURNING id", Long.class, empresa.id, cidade);
		jdbc.update("INSERT INTO bairros_nao_atendidos (id, empresa_id, municipio_id, nome) VALUES (nextval('bairros_nao_atendidos_seq'), ?, ?, 'Jardim Longe')",
				empresa.id, cidade);
		// Each city gets a unique name and an ibge_id of 9000000 plus a fresh sequence value, so
		// repeated runs do not collide.
		Long vizinha = jdbc.queryForObject("INSERT INTO municipios (id, nome, uf, ibge_id) VALUES (nextval('municipios_seq'), ?, 'SP', ?) RETURNING id",
				Long.class, unico("Vizinha "), 9000000L + jdbc.queryForObject("SELECT nextval('municipios_seq')", Long.class));
		Long distante = jdbc.queryForObject("INSERT INTO municipios (id, nome, uf, ibge_id) VALUES (nextval('municipios_seq'), ?, 'SP', ?) RETURNING id",
				Long.class, unico("Distante "), 9000000L + jdbc.queryForObject("SELECT nextval('municipios_seq')", Long.class));
		// Only Vizinha is a served city, with a fee of 12; Distante is not served.
		jdbc.update("INSERT INTO municipios_atendidos (id, empresa_id, municipio_id, ind_ativo, taxa_entrega) VALUES (nextval('municipios_atendidos_seq'), ?, ?, TRUE, 12)",
				empresa.id, vizinha);
		// An exclusive fee of 3 for postcode 01001000 in the company's city.
		jdbc.update("INSERT INTO tarifas_entregas_exclusivas (id, empresa_id, municipio_id, cep, valor, ind_ativo, descricao) "
				+ "VALUES (nextval('tarifas_entregas_exclusivas_seq'), ?, ?, '01001000', 3, TRUE, 'Condomínio')", empresa.id, cidade);
		String base = "/tarifacoes-de-entrega/" + empresa.id;
		String bairro = base + "/atendimento/bairro";

		assertEquals(0, valor(mvc.perform(get(base + "/" + centro))).compareTo(new BigDecimal(7)));
		// Another company cannot read this company's neighbourhood fee and gets 400.
		mvc.perform(get("/tarifacoes-de-entrega/" + novaEmpresa().id + "/" + centro)).andExpect(status().isBadRequest());
		assertEquals(0, valor(mvc.perform(get(bairro).param("municipioId", cidade.toString()).param("bairro", "Centro"))).compareTo(new BigDecimal(7)));
		// Vila Nova has no fee, so the single fee of 4 is used.
		assertEquals(0, valor(mvc.perform(get(bairro).param("municipioId", cidade.toString()).param("bairro", "Vila Nova"))).compareTo(new BigDecimal(4)));
		assertEquals(Message.getInstance().getMessage("msg.erro.107"),
				erro(mvc.perform(get(bairro).param("municipioId", cidade.toString()).param("bairro", "Jardim Longe"))));
		// In a served city the city's fee of 12 applies whatever the neighbourhood.
		assertEquals(0, valor(mvc.perform(get(bairro).param("municipioId", vizinha.toString()).param("bairro", "Centro"))).compareTo(new BigDecimal(12)));
		// A city that is not served gives message msg.erro.085.
		assertEquals(Message.getInstance().getMessage("msg.erro.085"),
				erro(mvc.perform(get(bairro).param("municipioId", distante.toString()).param("bairro", "Centro"))));
		// The postcode's exclusive fee of 3 replaces the Centro fee of 7.
		assertEquals(0, valor(mvc.perform(get(base + "/atendimento/bairro-e-cep").param("municipioId", cidade.toString())
				.param("bairro", "Centro").param("cep", "01001000"))).compareTo(new BigDecimal(3)));
		// A postcode without an exclusive fee falls back to the Centro fee of 7.
		assertEquals(0, valor(mvc.perform(get(base + "/atendimento/bairro-e-cep").param("municipioId", cidade.toString())
				.param("bairro", "Centro").param("cep", "01002000"))).compareTo(new BigDecimal(7)));
	}

	@Test
	void escolheAMenorFaixaDeRaioQueCobreADistancia() throws Exception {
		Empresa empresa = novaEmpresa();
		// Bands are inserted out of order as metres and fee: 3000 at 8, 1000 at 5 and 5000 at 11.
		for (int[] faixa : new int[][] { { 3000, 8 }, { 1000, 5 }, { 5000, 11 } }) {
			jdbc.update("INSERT INTO tarifas_entregas_por_raio (id, empresa_id, metros, valor, ind_ativo) VALUES (nextval('tarifas_entregas_por_raio_seq'), ?, ?, ?, TRUE)",
					empresa.id, faixa[0], faixa[1]);
		}
		String url = "/tarifacoes-de-entrega/" + empresa.id + "/distance";

		// 2500 m is past the 1000 band, so the 3000 band applies with a fee of 8.
		assertEquals(0, valor(mvc.perform(get(url).param("distance", "2500"))).compareTo(new BigDecimal(8)));
		// Exactly 1000 m still falls in the 1000 band, so the limit counts as covered.
		assertEquals(0, valor(mvc.perform(get(url).param("distance", "1000"))).compareTo(new BigDecimal(5)));
		// 6000 m is beyond every band and gets 200 with an empty body.
		mvc.perform(get(url).param("distance", "6000")).andExpect(status().isOk()).andExpect(content().string(""));
	}
}
