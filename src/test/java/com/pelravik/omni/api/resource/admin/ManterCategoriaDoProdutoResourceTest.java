/*
 * Creates two categories through the admin endpoints and checks the refusal of duplicates and of a
 * body without a description, listing, filtering and the pizza count. It then nests one category
 * under the other and uploads a picture that leaves a file and an underscore-prefixed thumbnail.
 * Last come batch activation and reordering, and a delete that also marks the category's products
 * deleted. auth and base are set at the start of the test and are read by the two helpers, so
 * neither helper works before that.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The company's product categories: create, list, filter, read, nest under a parent, picture, switch off and reorder,
 * count the pizza ones and delete with their products.
 */
class ManterCategoriaDoProdutoResourceTest extends ApiTest {

	private String auth;
	private String base;

	/**
	 * nova chooses POST for create and PUT for update; both go to the same path.
	 */
	private ResultActions enviar(boolean nova, String corpo) throws Exception {
		return mvc.perform((nova ? post(base + "/") : put(base + "/")).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(corpo));
	}

	/**
	 * Performs a GET under the company base, expects 200 and returns the parsed body.
	 */
	private JsonNode listar(String caminho) throws Exception {
		return ler(mvc.perform(get(base + caminho).header("Authorization", auth)).andExpect(status().isOk()));
	}

	@Test
	void mantemAsCategoriasDaEmpresa() throws Exception {
		Empresa empresa = novaEmpresa();
		auth = bearer(token(empresa.login));
		base = "/admin/categoria/" + empresa.id;
		// Three %s slots: an optional "id": prefix, the description, and extra trailing fields
		// such as composicao, categoriaPai or the picture.
		String categoria = "{%s\"descricao\": \"%s\", \"empresa\": {\"id\": " + empresa.id + "}, \"emblema\": {\"id\": 1}, \"editarFoto\": false, \"ativo\": true, "
				+ "\"disponibilidades\": \"1,2,3\"%s}";
		enviar(true, String.format(categoria, "", "Lanches", "")).andExpect(status().isOk());
		// Only this category is sent with composicao true, which is why the pizza count below is
		// 1.
		enviar(true, String.format(categoria, "", "Pizzas", ", \"composicao\": true")).andExpect(status().isOk());
		// A second "Lanches" is refused with 400.
		enviar(true, String.format(categoria, "", "Lanches", "")).andExpect(status().isBadRequest());
		// refused too when a newer category of the name is deleted
		jdbc.update("UPDATE categorias_produtos SET ind_excluida = TRUE WHERE id = ?", novaCategoria(empresa.id, "Lanches"));
		enviar(true, String.format(categoria, "", "Lanches", "")).andExpect(status().isBadRequest());
		// A body without a description is refused with 400.
		enviar(true, "{\"empresa\": {\"id\": " + empresa.id + "}, \"editarFoto\": false}").andExpect(status().isBadRequest());

		// The deleted extra "Lanches" is not listed, so two remain; the test takes the first as
		// Lanches and the second as Pizzas.
		JsonNode todas = listar("/");
		assertEquals(2, todas.size());
		long lanches = todas.get(0).get("id").asLong();
		long pizzas = todas.get(1).get("id").asLong();
		// descricao:pizz is a partial match and finds only Pizzas.
		JsonNode pagina = ler(mvc.perform(get(base + "/filter").header("Authorization", auth).param("search", "empresaId:" + empresa.id + "@@descricao:pizz")
				.param("numeroPagina", "0").param("sortBy", "descricao").param("sortDirection", "asc").param("entriesByPage", "5")).andExpect(status().isOk()));
		assertEquals(1, pagina.get("totalElements").asInt());
		assertEquals(pizzas, pagina.get("content").get(0).get("id").asLong());
		mvc.perform(get(base + "/count-pizza-categories").header("Authorization", auth)).andExpect(content().string("1"));

		// Updates Pizzas with Lanches as its parent.
		enviar(false, String.format(categoria, "\"id\": " + pizzas + ", ", "Pizzas", ", \"categoriaPai\": {\"id\": " + lanches + "}")).andExpect(status().isOk());
		// Renaming Pizzas to the name in use by Lanches is refused.
		enviar(false, String.format(categoria, "\"id\": " + pizzas + ", ", "Lanches", "")).andExpect(status().isBadRequest());
		assertEquals(lanches, listar("/parent-categories").get(0).get("id").asLong());
		assertEquals(1, listar("/without-subcategories").size());
		assertEquals("Pizzas", listar("/" + pizzas).get("descricao").asText());
		Empresa outra = novaEmpresa();
		// Another company, with its own token, gets 400 when it reads this category.
		mvc.perform(get("/admin/categoria/" + outra.id + "/" + pizzas).header("Authorization", bearer(token(outra.login)))).andExpect(status().isBadRequest());

		// Creates the highlight folder under the test repository path before the upload, and later
		// checks the files inside it.
		Path pasta = Files.createDirectories(Paths.get(Domains.PATH_REPOSITORIO_API_TEST, "empresas", empresa.id.toString(), "galeria", "categorias", "destaques"));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8x8 RGB image written as PNG, sent as a base64 data URL.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// editarFoto is switched to true in the body so the update takes the picture.
		enviar(false, String.format(categoria, "\"id\": " + lanches + ", ", "Lanches", ", \"caminhoFoto\": \"nova.png\", \"foto\": \"data:image/png;base64,"
				+ Base64.getEncoder().encodeToString(png.toByteArray()) + "\"").replace("\"editarFoto\": false", "\"editarFoto\": true")).andExpect(status().isOk());
		String caminhoFoto = jdbc.queryForObject("SELECT caminho_foto FROM categorias_produtos WHERE id = ?", String.class, lanches);
		// The stored name exists in the folder, and so does a copy prefixed with an underscore.
		assertTrue(Files.exists(pasta.resolve(caminhoFoto)) && Files.exists(pasta.resolve("_" + caminhoFoto)));
		// The miniatura URL points at the underscore-prefixed file.
		assertTrue(listar("/" + lanches).get("miniatura").asText().endsWith("/_" + caminhoFoto));

		// update-activation takes an array of id, ativo and ordem entries.
		mvc.perform(put(base + "/update-activation").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content("[{\"id\": " + pizzas + ", \"ativo\": false, \"ordem\": 5}]")).andExpect(status().isOk());
		// ind_bool and ordem are read back joined with a comma, as "false,5".
		assertEquals("false,5", jdbc.queryForObject("SELECT ind_ativo || ',' || ordem FROM categorias_produtos WHERE id = ?", String.class, pizzas));

		Long produto = novoProduto(empresa.id, lanches, unico("L"));
		// Deleting Lanches also marks its product excluido.
		mvc.perform(delete(base + "/" + lanches).header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(Boolean.TRUE, jdbc.queryForObject("SELECT excluido FROM produtos WHERE id = ?", Boolean.class, produto));
		assertEquals(1, listar("/").size());
		// An unknown category id is refused with 400.
		mvc.perform(delete(base + "/999999999").header("Authorization", auth)).andExpect(status().isBadRequest());
	}
}
