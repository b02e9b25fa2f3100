/*
 * Drives a card payment end to end through the payment endpoints for both gateways. A shop with a
 * product, a customer and a delivery address is set up in the database, and the card payment is
 * posted and returns a transaction code. The approval check reads that code, and send-order saves
 * the order against it. Both tests share the ids that montarLoja fills, so it must run before
 * pedido or enviar build a request. Declined payments leave the order in PAGAMENTO_RECUSADO, and
 * requests the gateway rejects answer 400.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.enumeration.StatusDaTransacaoCielo;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/**
 * A customer pays an order by card, through Cielo or PagSeguro (stand-ins in stubs/ that decline): the
 * payment is sent, its status read, and the order is saved with the refused payment; a request the gateway
 * cannot read fails with the payment message.
 */
class PagamentoResourceTest extends ApiTest {

	private Long empresaId;
	private Long clienteId;
	private Long produtoId;
	private Long enderecoId;

	/**
	 * Creates a fresh company with its store settings, a catalogue product at 40.00, and a
	 * customer with a phone number and a main delivery address. Their ids are kept in the fields
	 * the request body reads.
	 */
	private void montarLoja() {
		empresaId = novaEmpresa().id;
		configurarLoja(empresaId);
		produtoId = novoProdutoDoCatalogo(empresaId, novaCategoriaDoCatalogo(empresaId, "Pizzas"), "Marguerita", new BigDecimal("40.00"));
		clienteId = novoCliente(empresaId, unico("cliente") + "@teste.com");
		jdbc.update("UPDATE clientes SET telefone = '11987654321' WHERE id = ?", clienteId);
		enderecoId = jdbc.queryForObject("SELECT nextval('enderecos_entrega_seq')", Long.class);
		jdbc.update("INSERT INTO enderecos_entrega (id, cliente_id, municipio_id, logradouro, numero, bairro, cep, excluido, ind_endereco_principal) "
				+ "VALUES (?, ?, 1, 'Rua Augusta', '100', 'Consolação', '01305000', FALSE, TRUE)", enderecoId, clienteId);
	}

	/** A delivery of one pizza (40.00 + 5.00) paid online with the card. */
	private String pedido(String bandeira) {
		// The placeholders are filled in order: company, customer, address, card brand and
		// product. An empty brand yields a card with no brand.
		return """
				{"empresa": {"id": %d}, "cliente": {"id": %d, "nome": "Maria Souza"},
				 "formaEntrega": "DELIVERY", "formaPagamento": "PAGAMENTO_ONLINE", "situacao": "AGUARDANDO_PAGAMENTO", "origem": "APP",
				 "enderecoEntrega": {"id": %d, "logradouro": "Rua Augusta", "numero": "100", "bairro": "Consolação", "cep": "01305-000",
				  "municipio": {"id": 1, "nome": "São Paulo", "uf": "SP"}},
				 "taxaDeEntrega": 5.00, "totalDoPedido": 45.00, "parcelas": 1,
				 "cartaoDoCliente": {"numeroCartao": "4111111111111111", "mesValidade": "12", "anoValidade": "2030", "titular": "MARIA SOUZA",
				  "bandeira": "%s", "cvv": "123", "cpf": "12345678909", "tokenDoCartao": "tok-1", "hashDoComprador": "hash-1"},
				 "itensDoPedido": [{"produto": {"id": %d, "nome": "Marguerita", "disponibilidades": "1,2,3,4,5,6,7"}, "quantidade": 1, "valor": 40.00}]}
				""".formatted(empresaId, clienteId, enderecoId, bandeira, produtoId);
	}

	/**
	 * Every payment call is posted as JSON under the company's path, with the given suffix.
	 */
	private ResultActions enviar(String caminho, String corpo) throws Exception {
		return mvc.perform(post("/payments/" + empresaId + caminho).contentType(MediaType.APPLICATION_JSON).content(corpo));
	}

	@Test
	void pagamentoComCartaoRecusadoPelaCielo() throws Exception {
		montarLoja();
		// The brand endpoint answers with the plain text VISA for this card number.
		assertEquals("VISA", mvc.perform(get("/payments/" + empresaId + "/transactions/cielo/get-brand/4111111111111111"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString());

		String transacao = enviar("/transactions/cielo/payment/CreditCard", pedido("visa")).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
		// The transaction code returned by the payment call is the key of its log row, whose
		// status here is 3. The approval check for the same code then answers false.
		assertEquals(3, jdbc.queryForObject("SELECT status_transacao FROM logs_pagamentos WHERE codigo_transacao = ?", Integer.class, transacao));
		mvc.perform(get("/payments/" + empresaId + "/transactions/cielo/payment/check-aprovement/" + transacao)).andExpect(content().string("false"));

		enviar("/transactions/cielo/CreditCard/send-order/" + transacao, pedido("visa")).andExpect(status().isOk());
		// queryForObject needs exactly one row, so up to here only send-order may have created an
		// order for this customer.
		Long pedidoId = jdbc.queryForObject("SELECT id FROM pedidos WHERE cliente_id = ?", Long.class, clienteId);
		assertEquals("PAGAMENTO_RECUSADO", ler(mvc.perform(get("/store/order/" + pedidoId))).get("situacao").asText());
		// the stand-in answers only codes 1 to 3; Cielo's later codes (voided to scheduled) are read by code, not position
		assertEquals(StatusDaTransacaoCielo.ABORTED, StatusDaTransacaoCielo.get(13));
		JsonNode pagamento = ler(mvc.perform(get("/payments/" + empresaId + "/" + pedidoId)).andExpect(status().isOk()));
		// The payment found by order id links back to the Cielo transaction and records a credit
		// payment for the CreditCard route.
		assertEquals(transacao, pagamento.get("codigoTransacao").asText());
		assertEquals("CREDITO", pagamento.get("tipoPagamento").asText());
		// an order the store cannot save (the last one still waits) is refused, not answered as sent
		jdbc.update("UPDATE pedidos SET situacao = 0 WHERE id = ?", pedidoId);
		enviar("/transactions/cielo/CreditCard/send-order/" + transacao, pedido("visa")).andExpect(status().isBadRequest());

		// a card without its brand is refused by the gateway
		String erro = enviar("/transactions/cielo/payment/DebitCard", pedido("")).andExpect(status().isBadRequest())
				.andReturn().getResolvedException().getMessage();
		// The customer sees a generic message, while the gateway's own text is written to the
		// error log under code 130 for this company.
		assertEquals("Não foi possível concluir o pagamento online. Confira os dados do cartão e tente novamente.", erro);
		assertEquals("Brand is required", jdbc.queryForObject("SELECT mensagem FROM logs_erros WHERE empresa_id = ? AND codigo = '130'", String.class, empresaId));
		// Asking for the payment of order 0, which was never created, is refused with 400.
		mvc.perform(get("/payments/" + empresaId + "/0")).andExpect(status().isBadRequest());
	}

	@Test
	void pagamentoComCartaoRecusadoPeloPagSeguro() throws Exception {
		montarLoja();
		// The PagSeguro calls need the seller's e-mail and token on the company row. The session
		// call must then return a non-empty body.
		jdbc.update("UPDATE empresas SET email_pagseguro = ?, token_pagseguro = 'TOKEN123' WHERE id = ?", unico("vendedor") + "@teste.com", empresaId);
		assertFalse(mvc.perform(post("/payments/" + empresaId + "/criar-sessao")).andExpect(status().isOk()).andReturn().getResponse().getContentAsString().isEmpty());

		String transacao = enviar("/transactions/pagseguro/payment", pedido("visa")).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		// seven installments, which do not divide the total
		enviar("/transactions/pagseguro/payment", pedido("visa").replace("\"parcelas\": 1", "\"parcelas\": 7")).andExpect(status().isOk());
		// The approval check uses the code of the first, single-instalment payment.
		mvc.perform(get("/payments/" + empresaId + "/transactions/pagseguro/payment/check-aprovement/" + transacao)).andExpect(content().string("false"));

		enviar("/transactions/pagseguro/send-order/" + transacao, pedido("visa")).andExpect(status().isOk());
		Long pedidoId = jdbc.queryForObject("SELECT id FROM pedidos WHERE cliente_id = ?", Long.class, clienteId);
		assertEquals("PAGAMENTO_RECUSADO", ler(mvc.perform(get("/store/order/" + pedidoId))).get("situacao").asText());
		// The payment record for the order has the status CANCELADO, while the order itself is
		// PAGAMENTO_RECUSADO.
		assertEquals("CANCELADO", ler(mvc.perform(get("/payments/" + empresaId + "/" + pedidoId))).get("status").asText());

		// a card without its token is refused
		enviar("/transactions/pagseguro/payment", pedido("visa").replace("tok-1", "")).andExpect(status().isBadRequest());
	}
}
