package com.pelravik.omni.api.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.uol.pagseguro.api.exception.PagSeguroServerException;

import com.pelravik.omni.api.model.entity.Empresa;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * PagSeguroService reaches the PagSeguro stand-in (stubs/pagseguro.py) through the hosts entry and
 * the trust store of the run: a session for the company's credentials, and a transaction it
 * doesn't know.
 */
class ServidorExternoPagSeguroTest extends ServidorExternoTest {

	@Autowired
	private PagSeguroService service;

	@Test
	void criaASessaoEConsultaATransacao() throws Exception {
		Empresa empresa = novaEmpresa(e -> {
			e.setEmailPagSeguro("loja@empresa.example");
			e.setTokenPagSeguro("TOKEN-" + System.nanoTime());
		});

		assertFalse(service.createSession(empresa.getId()).getId().isBlank());

		PagSeguroServerException erro = assertThrows(PagSeguroServerException.class,
				() -> service.findTransactionByPayment(empresa, UUID.randomUUID().toString()));
		assertEquals(404, erro.getServerResponse().getStatus());
	}
}
