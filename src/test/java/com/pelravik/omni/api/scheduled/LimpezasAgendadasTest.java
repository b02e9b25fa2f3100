package com.pelravik.omni.api.scheduled;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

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

	private int contar(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	@Test
	void excluiQuinzePedidosEncerradosAntigosPorClienteComMaisDeQuinze() {
		Empresa empresa = novaEmpresa();
		Long muitos = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		Long poucos = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		for (int i = 0; i < 17; i++) {
			novoPedido(empresa.id, muitos, i % 2 == 0 ? 5 : 6);
		}
		Long recente = novoPedido(empresa.id, muitos, 5);
		Long aberto = novoPedido(empresa.id, muitos, 1);
		for (int i = 0; i < 3; i++) {
			novoPedido(empresa.id, poucos, 5);
		}
		jdbc.update("UPDATE pedidos SET dt_atualizacao_pedido = now() - interval '100 days' WHERE empresa_id = ? AND id <> ?", empresa.id, recente);
		Long itemId = jdbc.queryForObject("SELECT nextval('itens_pedidos_seq')", Long.class);
		jdbc.update("INSERT INTO itens_pedidos (id, pedido_id, quantidade, valor) SELECT ?, MIN(id), 1, 5 FROM pedidos WHERE cliente_id = ?", itemId, muitos);
		jdbc.update("UPDATE pedidos SET dt_atualizacao_pedido = now() - interval '200 days' WHERE id = (SELECT pedido_id FROM itens_pedidos WHERE id = ?)", itemId);

		pedidoSchedule.excluirHistoricoDePedidosApos90Dias();

		assertEquals(4, contar("SELECT COUNT(*) FROM pedidos WHERE cliente_id = ?", muitos));
		assertEquals(2, contar("SELECT COUNT(*) FROM pedidos WHERE cliente_id = ? AND id IN (?, ?)", muitos, recente, aberto));
		assertEquals(0, contar("SELECT COUNT(*) FROM itens_pedidos WHERE id = ?", itemId));
		assertEquals(3, contar("SELECT COUNT(*) FROM pedidos WHERE cliente_id = ?", poucos));
	}

	@Test
	void excluiSolicitacoesDeSenhaEncerradasHaMaisDeUmDia() {
		Long usuario = novoUsuario(null, Domains.PROFILE_ADMINISTRATOR_ID, unico("senha"));
		String sql = "INSERT INTO solicitacoes_senhas (id, usuario_id, numero_autenticacao, ind_encerrada, dthr_solicitacao) "
				+ "VALUES (nextval('solicitacoes_senhas_seq'), ?, '1234', ?, now() - (? * interval '1 hour'))";
		jdbc.update(sql, usuario, true, 30);
		jdbc.update(sql, usuario, true, 2);
		jdbc.update(sql, usuario, false, 30);

		senhaSchedule.encerrarSolicitacoesEncerradas();

		assertEquals("false,true", jdbc.queryForObject("SELECT string_agg(ind_encerrada::text, ',' ORDER BY id DESC) FROM solicitacoes_senhas WHERE usuario_id = ?",
				String.class, usuario));
	}

	@Test
	void excluiSolicitacoesDeAtivacaoAbertasHaMaisDeUmDia() {
		Empresa empresa = novaEmpresa();
		Long cliente = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		String sql = "INSERT INTO solicitacoes_ativacoes (id, empresa_id, cliente_id, numero_autenticacao, ind_encerrada, dthr_solicitacao) "
				+ "VALUES (nextval('solicitacoes_ativacoes_seq'), ?, ?, 1234, ?, now() - (? * interval '1 hour'))";
		jdbc.update(sql, empresa.id, cliente, false, 30);
		jdbc.update(sql, empresa.id, cliente, false, 2);
		jdbc.update(sql, empresa.id, cliente, true, 30);

		ativacaoSchedule.excluirSolicitacoesExpiradas();

		assertEquals("true,false", jdbc.queryForObject("SELECT string_agg(ind_encerrada::text, ',' ORDER BY id DESC) FROM solicitacoes_ativacoes WHERE cliente_id = ?",
				String.class, cliente));
	}

	@Test
	void excluiContasInativasSemAtualizacaoHaTrintaDias() {
		Empresa empresa = novaEmpresa();
		Long antiga = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		Long recente = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		Long ativa = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		Long usuarioAntigo = jdbc.queryForObject("SELECT usuario_id FROM clientes WHERE id = ?", Long.class, antiga);
		jdbc.update("UPDATE clientes SET ind_ativo = FALSE, dthr_atualizacao = now() - interval '40 days' WHERE id = ?", antiga);
		jdbc.update("UPDATE clientes SET ind_ativo = FALSE, dthr_atualizacao = now() - interval '5 days' WHERE id = ?", recente);
		jdbc.update("UPDATE clientes SET dthr_atualizacao = now() - interval '40 days' WHERE id = ?", ativa);

		contaSchedule.excluirContasInativasApos30Dias();

		assertEquals(2, contar("SELECT COUNT(*) FROM clientes WHERE empresa_id = ? AND id IN (?, ?)", empresa.id, recente, ativa));
		assertEquals(0, contar("SELECT COUNT(*) FROM clientes WHERE id = ?", antiga));
		assertEquals(0, contar("SELECT COUNT(*) FROM usuarios WHERE id = ?", usuarioAntigo));
	}
}
