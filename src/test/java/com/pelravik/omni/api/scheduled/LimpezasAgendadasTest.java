/*
 * Calls each of the four scheduled clean-up methods on its Spring bean, after rows have been dated
 * back with JDBC. The assertions then show which rows are deleted and which stay. The tests share
 * only the contar helper and the injected beans, and each builds its own company or user, so they
 * can run in any order.
 */
package com.pelravik.omni.api.scheduled;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The four clean-ups of scheduled/, each called as its timer calls it: each removes what it is meant to and keeps the rest.
 */
class LimpezasAgendadasTest extends ApiTest {

	@Autowired
	private PedidoSchedule pedidoSchedule;
	@Autowired
	private SolicitacaoDeSenhaSchedule senhaSchedule;
	@Autowired
	private ContaDeUsuarioSchedule contaSchedule;
	@Autowired
	private SolicitacaoDeAtivacaoSchedule ativacaoSchedule;

	/**
	 * Returns the single integer a COUNT-style query yields, with its parameters bound in order.
	 */
	private int contar(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	@Test
	void excluiQuinzePedidosEncerradosAntigosPorClienteComMaisDeQuinze() throws Exception {
		Empresa empresa = novaEmpresa();
		configurarLoja(empresa.id);
		Long muitos = clienteComPedidos(empresa.id, bearer(token(empresa.login)));
		// The customer's lowest and highest order ids are taken from the orders the helper
		// created: the lowest is later aged to 200 days, and the highest is the one kept recent.
		Long completo = jdbc.queryForObject("SELECT MIN(id) FROM pedidos WHERE cliente_id = ?", Long.class, muitos);
		Long pago = jdbc.queryForObject("SELECT MAX(id) FROM pedidos WHERE cliente_id = ?", Long.class, muitos);
		Long poucos = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		// Fifteen more orders alternate between situation codes 5 and 6. Then one order with code
		// 5 stays recent and one has code 1, and the second customer gets only three orders.
		for (int i = 0; i < 15; i++) {
			novoPedido(empresa.id, muitos, i % 2 == 0 ? 5 : 6);
		}
		Long recente = novoPedido(empresa.id, muitos, 5);
		Long aberto = novoPedido(empresa.id, muitos, 1);
		for (int i = 0; i < 3; i++) {
			novoPedido(empresa.id, poucos, 5);
		}
		// All of the company's orders except recente and pago become 100 days old. The next update
		// makes completo the oldest of all.
		jdbc.update("UPDATE pedidos SET dt_atualizacao_pedido = now() - interval '100 days' WHERE empresa_id = ? AND id NOT IN (?, ?)", empresa.id, recente, pago);
		jdbc.update("UPDATE pedidos SET dt_atualizacao_pedido = now() - interval '200 days' WHERE id = ?", completo);
		// the crust, since removed with its customisation, is still an option of the paid order's item
		Long borda = jdbc.queryForObject("SELECT o.valor_personalizacao_id FROM opcionais_itens_pedidos o INNER JOIN itens_pedidos i ON o.item_pedido_id = i.id "
				+ "WHERE i.pedido_id = ?", Long.class, pago);
		Long personalizacao = jdbc.queryForObject("SELECT personalizacao_id FROM valores_personalizacoes WHERE id = ?", Long.class, borda);
		jdbc.update("UPDATE valores_personalizacoes SET excluido = TRUE WHERE id = ?", borda);
		jdbc.update("UPDATE personalizacoes SET excluido = TRUE WHERE id = ?", personalizacao);

		// Afterwards the first customer keeps four orders, among them recente, aberto and pago,
		// and loses completo. The customer with three orders keeps all of them.
		pedidoSchedule.excluirHistoricoDePedidosApos90Dias();

		assertEquals(4, contar("SELECT COUNT(*) FROM pedidos WHERE cliente_id = ?", muitos));
		assertEquals(3, contar("SELECT COUNT(*) FROM pedidos WHERE cliente_id = ? AND id IN (?, ?, ?)", muitos, recente, aberto, pago));
		assertEquals(0, contar("SELECT COUNT(*) FROM pedidos WHERE id = ?", completo));
		assertEquals(3, contar("SELECT COUNT(*) FROM pedidos WHERE cliente_id = ?", poucos));
		// The deleted option value and its deleted customisation are gone, while the paid order
		// that pointed to them still has its one item.
		assertEquals(0, contar("SELECT (SELECT COUNT(*) FROM valores_personalizacoes WHERE id = ?) + (SELECT COUNT(*) FROM personalizacoes WHERE id = ?)",
				borda, personalizacao));
		assertEquals(1, contar("SELECT COUNT(*) FROM itens_pedidos WHERE pedido_id = ?", pago));
	}

	@Test
	void excluiSolicitacoesDeSenhaEncerradasHaMaisDeUmDia() {
		Long usuario = novoUsuario(null, Domains.PROFILE_ADMINISTRATOR_ID, unico("senha"));
		String sql = "INSERT INTO solicitacoes_senhas (id, usuario_id, numero_autenticacao, ind_encerrada, dthr_solicitacao) "
				+ "VALUES (nextval('solicitacoes_senhas_seq'), ?, '1234', ?, now() - (? * interval '1 hour'))";
		// The rows are closed at 30 hours, closed at 2 hours, and open at 30 hours.
		jdbc.update(sql, usuario, true, 30);
		jdbc.update(sql, usuario, true, 2);
		jdbc.update(sql, usuario, false, 30);

		senhaSchedule.encerrarSolicitacoesEncerradas();

		// Read newest first: the open row (false) and the 2-hour closed row (true) remain. Only
		// the closed row older than a day is removed.
		assertEquals("false,true", jdbc.queryForObject("SELECT string_agg(ind_encerrada::text, ',' ORDER BY id DESC) FROM solicitacoes_senhas WHERE usuario_id = ?",
				String.class, usuario));
	}

	@Test
	void excluiSolicitacoesDeAtivacaoAbertasHaMaisDeUmDia() {
		Empresa empresa = novaEmpresa();
		Long cliente = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		String sql = "INSERT INTO solicitacoes_ativacoes (id, empresa_id, cliente_id, numero_autenticacao, ind_encerrada, dthr_solicitacao) "
				+ "VALUES (nextval('solicitacoes_ativacoes_seq'), ?, ?, 1234, ?, now() - (? * interval '1 hour'))";
		// This is the reverse of the password case. The rows are open at 30 hours, open at 2
		// hours, and closed at 30 hours.
		jdbc.update(sql, empresa.id, cliente, false, 30);
		jdbc.update(sql, empresa.id, cliente, false, 2);
		jdbc.update(sql, empresa.id, cliente, true, 30);

		ativacaoSchedule.excluirSolicitacoesExpiradas();

		// Newest first: the closed row (true) and the 2-hour open row (false) remain. Only the
		// open row older than a day is removed.
		assertEquals("true,false", jdbc.queryForObject("SELECT string_agg(ind_encerrada::text, ',' ORDER BY id DESC) FROM solicitacoes_ativacoes WHERE cliente_id = ?",
				String.class, cliente));
	}

	@Test
	void excluiContasInativasSemAtualizacaoHaTrintaDias() throws Exception {
		Empresa empresa = novaEmpresa();
		configurarLoja(empresa.id);
		Long antiga = clienteComPedidos(empresa.id, bearer(token(empresa.login)));
		Long recente = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		Long ativa = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		Long usuarioAntigo = jdbc.queryForObject("SELECT usuario_id FROM clientes WHERE id = ?", Long.class, antiga);
		String login = jdbc.queryForObject("SELECT login FROM usuarios WHERE id = ?", String.class, usuarioAntigo);
		// The account is deactivated through the customer endpoint, using that customer's own app
		// token rather than setting columns directly.
		ok(mvc.perform(post("/clientes/" + empresa.id + "/desativar-conta").header("Authorization", bearer(token(login + ":" + empresa.id + ":app")))
				.contentType(MediaType.APPLICATION_JSON).content("{\"cliente\": {\"id\": " + antiga + "}, \"empresa\": {\"id\": " + empresa.id
						+ "}, \"motivo\": \"Não uso mais\"}")));
		// After the deactivation, the last update is moved back 40 days. recente is inactive but
		// only 5 days old, and ativa is 40 days old but was never deactivated.
		jdbc.update("UPDATE clientes SET dthr_atualizacao = now() - interval '40 days' WHERE id = ?", antiga);
		jdbc.update("UPDATE clientes SET ind_ativo = FALSE, dthr_atualizacao = now() - interval '5 days' WHERE id = ?", recente);
		jdbc.update("UPDATE clientes SET dthr_atualizacao = now() - interval '40 days' WHERE id = ?", ativa);

		contaSchedule.excluirContasInativasApos30Dias();

		assertEquals(2, contar("SELECT COUNT(*) FROM clientes WHERE empresa_id = ? AND id IN (?, ?)", empresa.id, recente, ativa));
		// Only the deactivated, 40-day-old customer is deleted, along with its user row.
		assertEquals(0, contar("SELECT COUNT(*) FROM clientes WHERE id = ?", antiga));
		assertEquals(0, contar("SELECT COUNT(*) FROM usuarios WHERE id = ?", usuarioAntigo));
	}
}
