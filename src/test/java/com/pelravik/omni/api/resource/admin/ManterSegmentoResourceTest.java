package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;

/**
 * Business segments at /admin/segmentos/{empresaId}: the list of all segments and one read by id; an unknown id is
 * refused.
 */
class ManterSegmentoResourceTest extends ApiTest {

	@Test
	void listaEObtemSegmentos() throws Exception {
		Empresa empresa = novaEmpresa();
		String descricao = unico("Hamburgueria ");
		Long id = jdbc.queryForObject("SELECT nextval('segmentos_seq')", Long.class);
		jdbc.update("INSERT INTO segmentos (id, descricao) VALUES (?, ?)", id, descricao);
		String auth = bearer(token(empresa.login));
		String base = "/admin/segmentos/" + empresa.id + "/";

		String lista = ler(mvc.perform(get(base).header("Authorization", auth)).andExpect(status().isOk())).toString();
		assertTrue(lista.contains(descricao));
		assertEquals(descricao, ler(mvc.perform(get(base + id).header("Authorization", auth)).andExpect(status().isOk())).get("descricao").asText());
		mvc.perform(get(base + "999999999").header("Authorization", auth)).andExpect(status().isBadRequest());
	}
}
