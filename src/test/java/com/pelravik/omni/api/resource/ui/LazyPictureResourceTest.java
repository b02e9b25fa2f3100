/*
 * Checks the endpoint that gives a product's picture address as the plain response body, for three
 * stored shapes. A product with no photo gets an address ending in blank.jpg. An outside photo is
 * returned exactly as stored. A gallery file name is placed under the company's gallery path. An
 * id with no product is a 400.
 */
package com.pelravik.omni.api.resource.ui;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.pelravik.omni.api.ApiTest;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;

/**
 * The picture address of a product, loaded late by the screens: none (a blank picture), an outside
 * address, or the company's gallery.
 */
class LazyPictureResourceTest extends ApiTest {

	@Test
	void informaOEnderecoDaFotoDoProduto() throws Exception {
		Empresa empresa = novaEmpresa();
		Long categoria = novaCategoriaDoCatalogo(empresa.id, "Doces");
		Long semFoto = novoProduto(empresa.id, categoria, unico("p"));
		Long externa = novoProduto(empresa.id, categoria, unico("p"));
		jdbc.update("UPDATE produtos SET caminho_foto = 'https://fotos.example/bolo.jpg', ind_foto_externa = TRUE WHERE id = ?", externa);
		Long galeria = novoProduto(empresa.id, categoria, unico("p"));
		jdbc.update("UPDATE produtos SET caminho_foto = '20260101_1.jpg', ind_foto_externa = FALSE WHERE id = ?", galeria);
		String base = "/ui/pictures/" + empresa.id + "/";

		mvc.perform(get(base + semFoto)).andExpect(status().isOk()).andExpect(content().string(Matchers.endsWith("blank.jpg")));
		mvc.perform(get(base + externa)).andExpect(content().string("https://fotos.example/bolo.jpg"));
		mvc.perform(get(base + galeria)).andExpect(content().string(Matchers.endsWith("/empresas/" + empresa.id + "/galeria/produtos/20260101_1.jpg")));
		mvc.perform(get(base + "999999999")).andExpect(status().isBadRequest());
	}
}
