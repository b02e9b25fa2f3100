package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.pelravik.omni.api.ApiTest;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The distance in km from the company to an address geocoded by the maps stand-in (stubs/); an
 * address it doesn't know and an unknown company are refused.
 */
class GoogleMapsResourceTest extends ApiTest {

	@Test
	void calculaADistanciaAteOEndereco() throws Exception {
		Empresa empresa = novaEmpresa();
		// Praça da Sé
		jdbc.update("UPDATE empresas SET latitude = '-23.5503099', longitude = '-46.6342009' WHERE id = ?", empresa.id);
		String url = "/maps/" + empresa.id + "/address/distance";

		String distancia = mvc.perform(post(url).contentType(new MediaType(MediaType.TEXT_PLAIN, StandardCharsets.UTF_8))
				.content("Avenida Paulista, 1578, São Paulo, SP")).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		assertEquals(2.531, Double.parseDouble(distancia), 0.0005);
		mvc.perform(post(url).contentType(MediaType.TEXT_PLAIN).content("Rua Que Não Existe, 1")).andExpect(status().isBadRequest());
		mvc.perform(post("/maps/999999999/address/distance").contentType(MediaType.TEXT_PLAIN).content("Praça da Sé, São Paulo, SP"))
				.andExpect(status().isBadRequest());
	}
}
