/*
 * Sends products to the integration endpoint with a token that matches the company's
 * fcm_token_servidor, then checks the products table directly. The first test creates a product by
 * codigoAtos and sends the same code again to update it. The second sends four bad requests and
 * checks that none of them left a product. The JSON template leaves slots for the name, the value
 * and an optional trailing field.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.pelravik.omni.api.ApiTest;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/**
 * An outside system creates and updates the company's products by their code, the company found by its server token.
 */
class IntegracaoExternaResourceTest extends ApiTest {

	/**
	 * PUTs the body as JSON, with the token as a query parameter.
	 */
	private ResultActions enviar(String token, String produto) throws Exception {
		return mvc.perform(put("/integration/update-product").param("token", token).contentType(MediaType.APPLICATION_JSON).content(produto));
	}

	@Test
	void criaEAtualizaProdutosPeloCodigo() throws Exception {
		Empresa empresa = novaEmpresa();
		String token = unico("fcm");
		jdbc.update("UPDATE empresas SET fcm_token_servidor = ? WHERE id = ?", token, empresa.id);
		String categoria = unico("Bebidas ");
		Long categoriaId = novaCategoria(empresa.id, categoria);
		String codigo = unico("X");
		// Three %s slots: the name, the value as a bare number, and extra text placed before the
		// closing brace, such as the photo field.
		String produto = "{\"empresa\": {\"id\": " + empresa.id + "}, \"codigoAtos\": \"" + codigo + "\", \"nome\": \"%s\", \"valor\": %s, "
				+ "\"emFalta\": false, \"categoria\": {\"descricao\": \"" + categoria + "\"}%s}";

		// Without a photo, ind_foto_externa is stored as false, and the category is found by its
		// description.
		enviar(token, String.format(produto, "Suco", "7.5", "")).andExpect(status().isOk());
		Map<String, Object> criado = jdbc.queryForMap("SELECT nome, valor, categoria_id, ind_foto_externa FROM produtos WHERE empresa_id = ? AND codigo_atos = ?",
				empresa.id, codigo);
		assertEquals("Suco", criado.get("nome"));
		// compareTo ignores scale, so 7.5 matches whatever scale the column returns.
		assertEquals(0, new java.math.BigDecimal("7.5").compareTo((java.math.BigDecimal) criado.get("valor")));
		assertEquals(categoriaId, ((Number) criado.get("categoria_id")).longValue());
		assertEquals(Boolean.FALSE, criado.get("ind_foto_externa"));

		// The same code makes this an update of the same row. An outside photo URL sets
		// ind_foto_externa to true.
		enviar(token, String.format(produto, "Suco de uva", "8", ", \"caminhoFoto\": \"http://fotos/uva.png\"")).andExpect(status().isOk());
		Map<String, Object> editado = jdbc.queryForMap("SELECT nome, valor, caminho_foto, ind_foto_externa FROM produtos WHERE empresa_id = ? AND codigo_atos = ?",
				empresa.id, codigo);
		assertEquals("Suco de uva", editado.get("nome"));
		assertEquals(0, new java.math.BigDecimal("8").compareTo((java.math.BigDecimal) editado.get("valor")));
		assertEquals("http://fotos/uva.png", editado.get("caminho_foto"));
		assertEquals(Boolean.TRUE, editado.get("ind_foto_externa"));
	}

	@Test
	void recusaTokenDesconhecidoCampoFaltandoECategoriaInexistente() throws Exception {
		Empresa empresa = novaEmpresa();
		String token = unico("fcm");
		jdbc.update("UPDATE empresas SET fcm_token_servidor = ? WHERE id = ?", token, empresa.id);
		String semNome = "{\"empresa\": {\"id\": " + empresa.id + "}, \"codigoAtos\": \"Y1\", \"valor\": 1, \"emFalta\": false, \"categoria\": {\"descricao\": \"C\"}}";

		// Each call differs from a valid request in one thing: an unknown token, then no name,
		// then no category, then a category description that no category has.
		enviar(unico("desconhecido"), semNome.replace("\"valor\"", "\"nome\": \"P\", \"valor\"")).andExpect(status().isBadRequest());
		enviar(token, semNome).andExpect(status().isBadRequest());
		enviar(token, semNome.replace("\"valor\"", "\"nome\": \"P\", \"valor\"").replace(", \"categoria\": {\"descricao\": \"C\"}", ""))
				.andExpect(status().isBadRequest());
		enviar(token, semNome.replace("\"valor\"", "\"nome\": \"P\", \"valor\"").replace("\"C\"", "\"" + unico("Nenhuma ") + "\""))
				.andExpect(status().isBadRequest());
		// None of the four calls created a product for the company.
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM produtos WHERE empresa_id = ?", Integer.class, empresa.id));
	}
}
