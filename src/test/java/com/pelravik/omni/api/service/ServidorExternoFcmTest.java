/*
 * Sends a push message through PushNotificationService, then reads back the JSON that the stub
 * server saved and checks its recipient, title and body.
 */
package com.pelravik.omni.api.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * PushNotificationService posts to the FCM stand-in (stubs/fcm.py), which keeps the payload.
 */
class ServidorExternoFcmTest extends ServidorExternoTest {

	@Autowired
	private PushNotificationService service;
	@Autowired
	private ObjectMapper json;

	@Test
	void enviaORecadoAoFcm() throws Exception {
		// nanoTime makes the device id unique, so aguardarArquivo picks this run's payload and not
		// an older file that holds another id.
		String dispositivo = "dispositivo-" + System.nanoTime();

		service.enviarRecado(dispositivo, "Recado", "Seu pedido saiu para entrega", "chave-do-servidor");

		// The file is polled for up to 10 s rather than read once.
		JsonNode payload = json.readTree(aguardarArquivo("fcm", dispositivo));
		assertEquals(dispositivo, payload.get("to").asText());
		assertEquals("Recado", payload.get("notification").get("title").asText());
		assertEquals("Seu pedido saiu para entrega", payload.get("notification").get("body").asText());
	}
}
