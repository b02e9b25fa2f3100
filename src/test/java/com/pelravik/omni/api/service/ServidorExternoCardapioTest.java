/*
 * Imports a menu for a freshly saved company, then checks the products written to the database,
 * the picture files written to the company's gallery folder, and that a different menu address
 * fails with ApiException.
 */
package com.pelravik.omni.api.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelravik.omni.api.domain.Domains;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Empresa;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * ProdutoService.importFromIFood reads a menu from the menu importer stand-in
 * (stubs/menu_importer.py, data/menus.json) and downloads the pictures it names.
 */
class ServidorExternoCardapioTest extends ServidorExternoTest {

	private static final String CARDAPIO = "https://www.ifood.com.br/delivery/sao-paulo-sp/pizzaria-exemplo";

	@Autowired
	private ProdutoService service;
	@Autowired
	private JdbcTemplate jdbc;

	@Test
	void importaOCardapioEAsFotos() throws Exception {
		Empresa empresa = novaEmpresa(e -> {});
		// The folder is created before the import so that Files.list below always has a directory
		// to read. Its path is the test repository root, then empresas, the company id, galeria
		// and produtos.
		Path fotos = Files.createDirectories(Paths.get(Domains.PATH_REPOSITORIO_API_TEST, "empresas", empresa.getId().toString(), "galeria", "produtos"));

		service.importFromIFood(CARDAPIO, empresa.getId());

		// Rows are filtered by the new company's id, so products from other runs don't count. They
		// are sorted by name so the list compares in a fixed order.
		assertEquals(List.of("Pizza Calabresa", "Pizza Margherita", "Refrigerante lata"),
				jdbc.queryForList("SELECT nome FROM produtos WHERE empresa_id = ? ORDER BY nome", String.class, empresa.getId()));
		// the two pictures of the menu, each with its thumbnail
		try (Stream<Path> arquivos = Files.list(fotos)) {
			assertEquals(4, arquivos.count());
		}

		// Appending -fechada gives a menu address that importFromIFood must refuse with
		// ApiException.
		assertThrows(ApiException.class, () -> service.importFromIFood(CARDAPIO + "-fechada", empresa.getId()));
	}
}
