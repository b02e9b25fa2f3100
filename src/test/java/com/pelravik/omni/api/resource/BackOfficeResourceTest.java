/*
 * Drives the back-office endpoints through MockMvc and checks the outcome directly in the
 * database. Order finalisation is tested on three new companies: one with the finalise setting on,
 * one with it off, and one with no setting row. The MAC address endpoints are tested with a new
 * address that is sent twice and never activated.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The back office: open orders are finalised only for companies whose setting asks for it, and a machine key is
 * refused until it is activated.
 */
class BackOfficeResourceTest extends ApiTest {

	/**
	 * Name of the setting row that the finalise endpoint consults per company.
	 */
	private static final String CONFIG = "config-finalizar-pedido-automaticamente";

	@Test
	void finalizaOsPedidosEmAbertoDasEmpresasQueConfiguraram() throws Exception {
		// Inserts the setting only when no row with that name exists, so repeated runs against the
		// same database do not add duplicates.
		jdbc.update("INSERT INTO configuracoes (id, nome, descricao, valor_padrao, tipo_valor) SELECT nextval('configuracoes_seq'), ?, 'Finalizar', '0', 0 "
				+ "WHERE NOT EXISTS (SELECT 1 FROM configuracoes WHERE nome = ?)", CONFIG, CONFIG);
		Long configId = jdbc.queryForObject("SELECT id FROM configuracoes WHERE nome = ?", Long.class, CONFIG);
		Empresa sim = novaEmpresa();
		Empresa nao = novaEmpresa();
		Empresa semConfig = novaEmpresa();
		// The first company gets value 1 and the second gets 0; the third gets no row at all.
		jdbc.update("INSERT INTO empresas_configuracoes (id, empresa_id, configuracao_id, valor) VALUES (nextval('empresas_configuracoes_seq'), ?, ?, '1'), "
				+ "(nextval('empresas_configuracoes_seq'), ?, ?, '0')", sim.id, configId, nao.id, configId);
		Long clienteSim = novoCliente(sim.id, unico("cliente") + "@teste.com");
		// The last argument is the order's situacao; the same customer places one order at 3 and
		// one at 6.
		Long aberto = novoPedido(sim.id, clienteSim, 3);
		Long cancelado = novoPedido(sim.id, clienteSim, 6);
		Long daOutra = novoPedido(nao.id, novoCliente(nao.id, unico("cliente") + "@teste.com"), 1);
		Long semConfiguracao = novoPedido(semConfig.id, novoCliente(semConfig.id, unico("cliente") + "@teste.com"), 1);

		mvc.perform(get("/backoffice/orders/finalize")).andExpect(status().isOk());
		// After the call the order at 3 becomes 5, the order at 6 is untouched, and the orders of
		// the other two companies stay at 1. This gives 5,6,1,1 in id order.
		assertEquals("5,6,1,1", jdbc.queryForObject("SELECT string_agg(situacao::text, ',' ORDER BY id) FROM pedidos WHERE id IN (?, ?, ?, ?)",
				String.class, aberto, cancelado, daOutra, semConfiguracao));
	}

	@Test
	void recusaOEnderecoMacQueNaoFoiAtivado() throws Exception {
		String mac = unico("AA:BB:");
		// A key that was never sent is reported as not valid.
		mvc.perform(get("/backoffice/verify-mac-address/" + mac)).andExpect(status().isOk()).andExpect(content().string("false"));
		mvc.perform(post("/backoffice/send-mac-address").contentType(MediaType.TEXT_PLAIN).content(mac)).andExpect(status().isOk());
		// Sending the same key twice still answers 200, and queryForObject would throw on more
		// than one row, so only one row is kept.
		mvc.perform(post("/backoffice/send-mac-address").contentType(MediaType.TEXT_PLAIN).content(mac)).andExpect(status().isOk());
		// A stored key starts inactive.
		assertEquals(Boolean.FALSE, jdbc.queryForObject("SELECT ind_ativo FROM enderecos_mac WHERE endereco_mac = ?", Boolean.class, mac));
		mvc.perform(get("/backoffice/verify-mac-address/" + mac)).andExpect(status().isOk()).andExpect(content().string("false"));
	}
}
