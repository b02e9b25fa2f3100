/*
 * Sends a password validation code through MessengerService for a company with a unique bot id. It
 * then finds the stored message by that id and checks the phone number, server name and code it
 * carries.
 */
package com.pelravik.omni.api.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.SolicitacaoDeSenha;
import com.pelravik.omni.api.model.entity.Usuario;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * MessengerService posts the password code to the messenger stand-in (stubs/messenger.py), which
 * keeps the message.
 */
class ServidorExternoMessengerTest extends ServidorExternoTest {

	@Autowired
	private MessengerService service;
	@Autowired
	private ObjectMapper json;

	@Test
	void enviaOCodigoDaSenhaAoMensageiro() throws Exception {
		Empresa empresa = novaEmpresa(e -> {
			// The bot id is both sent by the service and the text aguardarArquivo searches for, so
			// nanoTime keeps messages from earlier runs from matching.
			e.setAtosBotId("robo-" + System.nanoTime());
			e.setServidor("servidor-1");
		});
		Usuario usuario = new Usuario();
		usuario.setNome("Maria");
		usuario.setTelefone("(11) 98765-4321");
		SolicitacaoDeSenha solicitacao = new SolicitacaoDeSenha();
		solicitacao.setUsuario(usuario);
		solicitacao.setNumeroAutenticacao(482913);

		service.sendRequestCustomerPasswordValidationCode(solicitacao, empresa.getId());

		JsonNode mensagem = json.readTree(aguardarArquivo("messenger", empresa.getAtosBotId()));
		// The phone (11) 98765-4321 must arrive as 5511987654321: the brackets, space and dash are
		// dropped and 55 is put in front.
		assertEquals("5511987654321", mensagem.get("numeroWhatsapp").asText());
		assertEquals("servidor-1", mensagem.get("servidor").asText());
		// The code 482913 must appear inside the text wrapped in asterisks.
		assertEquals(true, mensagem.get("conteudo").asText().contains("*482913*"));
	}
}
