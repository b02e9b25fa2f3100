/*
 * Exercises CieloService against the stub server. It looks up the brand by card number, then sends
 * a credit sale twice: first it is declined, then, while a control file exists, it is confirmed.
 * Each sale is checked by reading its status back, and an unknown transaction must give a 404.
 */
package com.pelravik.omni.api.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelravik.omni.api.domain.Domains;
import com.pelravik.omni.api.enumeration.StatusDaTransacaoCielo;
import com.pelravik.omni.api.enumeration.TipoPagamento;
import com.pelravik.omni.api.model.entity.CartaoDoCliente;
import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.model.entity.cielo.CreditCard;
import com.pelravik.omni.api.model.entity.cielo.Customer;
import com.pelravik.omni.api.model.entity.cielo.Payment;
import com.pelravik.omni.api.model.entity.cielo.PedidoCielo;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.HttpClientErrorException;

/**
 * CieloService reaches the Cielo stand-in (stubs/cielo.py): the card brand by its BIN, and sales,
 * which the stand-in declines unless the test keeps its approval flag.
 */
class ServidorExternoCieloTest extends ServidorExternoTest {

	/**
	 * The stub server approves sales only while this file exists; the test creates it and deletes
	 * it again.
	 */
	private static final Path APROVAR = Paths.get("/tmp/omni/stubs/control/approve-cielo");

	@Autowired
	private CieloService service;

	@Test
	void consultaABandeira() throws Exception {
		assertEquals("VISA", service.findBrandByCardNumber("4111111111111111"));
		assertEquals("MASTERCARD", service.findBrandByCardNumber("5555666677778884"));
	}

	@Test
	void recusaAVendaSalvoSeOTesteAprovar() throws Exception {
		Pedido pedido = new Pedido();
		pedido.setEmpresa(novaEmpresa(e -> {}));
		pedido.setCliente(new Cliente(Domains.CLIENTE_EXTERNO_ID));
		pedido.setCartaoDoCliente(new CartaoDoCliente());
		pedido.getCartaoDoCliente().setNumeroCartao("4111111111111111");
		pedido.getCartaoDoCliente().setTitular("MARIA DA SILVA");
		pedido.getCartaoDoCliente().setCpf("123.456.789-09");
		pedido.setTotalDoPedido(new BigDecimal("30.50"));

		// sendOrderPayment returns the key that getTransactionStatus is then queried with.
		String recusada = service.sendOrderPayment(pedido, venda(), TipoPagamento.CREDITO);
		assertEquals(StatusDaTransacaoCielo.DENIED.getStatus(), service.getTransactionStatus(recusada));

		Files.createDirectories(APROVAR.getParent());
		// createFile throws if the file is already there, for example when an aborted run left it
		// behind, so the test stops before the second sale.
		Files.createFile(APROVAR);
		try {
			String aprovada = service.sendOrderPayment(pedido, venda(), TipoPagamento.CREDITO);
			assertEquals(StatusDaTransacaoCielo.PAYMENT_CONFIRMED.getStatus(), service.getTransactionStatus(aprovada));
		} finally {
			// Deleting the file in finally keeps later sales declined even when the assertion
			// above fails.
			Files.delete(APROVAR);
		}

		// A random UUID matches no sale, so the status query must end in
		// HttpClientErrorException.NotFound.
		assertThrows(HttpClientErrorException.NotFound.class, () -> service.getTransactionStatus(UUID.randomUUID().toString()));
	}

	/**
	 * Builds a new sale on each call. The merchant order id comes from System.nanoTime, so the two
	 * sales sent by the test differ.
	 */
	private static PedidoCielo venda() {
		CreditCard cartao = new CreditCard();
		cartao.setCardNumber("4111111111111111");
		cartao.setHolder("MARIA DA SILVA");
		cartao.setExpirationDate("12/2030");
		cartao.setSecurityCode("123");
		cartao.setBrand("Visa");
		Payment pagamento = new Payment();
		pagamento.setType("CreditCard");
		// 3050 is the order total of 30.50 counted in hundredths.
		pagamento.setAmount(3050);
		pagamento.setCapture(Boolean.TRUE);
		pagamento.setCreditCard(cartao);
		Customer comprador = new Customer();
		comprador.setName("Maria da Silva");
		PedidoCielo venda = new PedidoCielo();
		venda.setMerchantOrderId(String.valueOf(System.nanoTime()));
		venda.setCustomer(comprador);
		venda.setPayment(pagamento);
		return venda;
	}
}
