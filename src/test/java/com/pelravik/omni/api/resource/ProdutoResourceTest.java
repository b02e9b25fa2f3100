/*
 * Tests the product endpoints under /produtos/{companyId}: search by name and category, offers,
 * the paged filters, the stock check, a single product, the profile recommendations and the
 * rodízio catalog. The products are created through the shared helpers and then adjusted by SQL
 * updates, so each test sets the flags (discount, stock, missing, deleted, rodízio) that the
 * endpoints are expected to react to. The expected lists follow from those flags and from the
 * display setting changed during the first test.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The products a customer finds: by name, by category, on offer, by filter, with the stock check,
 * one product, and a rodízio with its catalog.
 */
class ProdutoResourceTest extends ApiTest {

	/**
	 * colunas is raw SQL appended to the SET clause, so it must be empty or start with a comma;
	 * every product also gets ind_foto_externa set to FALSE.
	 */
	private Long produto(Long empresaId, Long categoriaId, String nome, String colunas) {
		Long id = novoProduto(empresaId, categoriaId, unico("p"));
		jdbc.update("UPDATE produtos SET nome = ?, ind_foto_externa = FALSE" + colunas + " WHERE id = ?", nome, id);
		return id;
	}

	private static List<String> nomes(JsonNode lista) {
		List<String> nomes = new ArrayList<>();
		lista.forEach(produto -> nomes.add(produto.get("nome").asText()));
		return nomes;
	}

	@Test
	void encontraOsProdutosPorNomeCategoriaOfertaEFiltro() throws Exception {
		Empresa empresa = novaEmpresa();
		configurarLoja(empresa.id);
		Long pizzas = novaCategoriaDoCatalogo(empresa.id, "Pizzas");
		Long bebidas = novaCategoriaDoCatalogo(empresa.id, "Bebidas");
		// Calabresa is on offer at 2, Mussarela is on offer at 5 with a limited stock of zero,
		// Atum is missing, Pizza Suco sits in Bebidas, and Refrigerante is deleted although it has
		// a discount.
		Long calabresa = produto(empresa.id, pizzas, "Pizza Calabresa", ", valor_desconto = 2");
		Long mussarela = produto(empresa.id, pizzas, "Pizza Mussarela", ", valor_desconto = 5, ind_estoque_ilimitado = FALSE, estoque = 0");
		Long atum = produto(empresa.id, pizzas, "Pizza Atum", ", ind_falta = TRUE");
		produto(empresa.id, bebidas, "Pizza Suco", "");
		produto(empresa.id, bebidas, "Refrigerante", ", excluido = TRUE, valor_desconto = 9");
		String base = "/produtos/" + empresa.id;

		// The name search crosses categories and keeps both the missing and the out-of-stock
		// product, but leaves out the deleted one.
		assertEquals(List.of("Pizza Atum", "Pizza Calabresa", "Pizza Mussarela", "Pizza Suco"),
				nomes(ler(mvc.perform(get(base + "/").param("nome", "Pizza")).andExpect(status().isOk()))));
		// With this setting at 0, the category list loses the missing Atum but keeps Mussarela,
		// whose stock is zero.
		configurar(empresa.id, "config-exibe-produtos-em-falta", "0");
		JsonNode daCategoria = ler(mvc.perform(get(base + "/categoria/" + pizzas).param("nome", "Pizza")).andExpect(status().isOk()));
		assertEquals(List.of("Pizza Calabresa", "Pizza Mussarela"), nomes(daCategoria));

		// a product out of stock is hidden even on offer
		jdbc.update("UPDATE produtos SET valor_desconto = 1 WHERE id = ?", atum);
		// Of the three discounted, non-deleted products only Calabresa and Mussarela return, and
		// Mussarela (discount 5) comes ahead of Calabresa (discount 2).
		JsonNode ofertas = ler(mvc.perform(get(base + "/em-oferta")).andExpect(status().isOk()));
		assertEquals(2, ofertas.size());
		assertEquals(mussarela.longValue(), ofertas.get(0).get("id").asLong());
		// Clears Atum's discount again, so the filters below count two offers.
		jdbc.update("UPDATE produtos SET valor_desconto = NULL WHERE id = ?", atum);

		// The search parameter joins key:value conditions with @@; sorted by name ascending,
		// Calabresa is first.
		JsonNode filtro = ler(mvc.perform(get(base + "/filtro").param("search", "empresaId:" + empresa.id + "@@emOferta:1@@excluido:false")
				.param("numeroPagina", "0").param("sortBy", "nome").param("sortDirection", "asc").param("entriesByPage", "10")).andExpect(status().isOk()));
		assertEquals(2, filtro.get("totalElements").asInt());
		assertEquals(calabresa.longValue(), filtro.get("content").get(0).get("id").asLong());
		// The picture URL points under /emblemas/.
		assertTrue(filtro.get("content").get(0).get("foto").asText().contains("/emblemas/"));
		// the company in the path bounds both filters, and the offers filter keeps to the products on offer
		assertEquals(4, ler(mvc.perform(get(base + "/filtro").param("search", "excluido:false").param("numeroPagina", "0").param("sortBy", "nome")
				.param("sortDirection", "asc").param("entriesByPage", "10")).andExpect(status().isOk())).get("totalElements").asInt());
		// The 4 above are Atum, Calabresa, Mussarela and Suco; the offers filter narrows the same
		// search to the two discounted ones.
		assertEquals(List.of("Pizza Calabresa", "Pizza Mussarela"), nomes(ler(mvc.perform(get(base + "/ofertas/filtro").param("search", "excluido:false")
				.param("numeroPagina", "0").param("sortBy", "nome").param("sortDirection", "asc").param("entriesByPage", "10")).andExpect(status().isOk())).get("content")));

		// Takes a JSON array of product ids and answers with the names of those that cannot be
		// supplied; only Mussarela, with a limited stock of zero, is listed.
		JsonNode indisponiveis = ler(mvc.perform(post(base + "/estoque/indisponiveis").contentType(MediaType.APPLICATION_JSON)
				.content("[" + calabresa + "," + mussarela + "]")).andExpect(status().isOk()));
		assertEquals("[\"Pizza Mussarela\"]", indisponiveis.toString());

		JsonNode um = ler(mvc.perform(get(base + "/" + calabresa)).andExpect(status().isOk()));
		assertEquals("Pizzas", um.get("categoria").get("descricao").asText());
		assertTrue(um.get("categoria").get("emblema").get("foto").asText().contains("/emblemas/"));
		// An unknown product id is refused with 400.
		mvc.perform(get(base + "/999999999")).andExpect(status().isBadRequest());

		// recommended: products the customer bought in finished orders (5 = FINALIZADO) at least twice
		Long clienteId = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		// Two orders in situation 5 each contain Calabresa and one order in situation 6 contains
		// Mussarela, so only Calabresa reaches two finished purchases.
		for (int situacao : new int[] { 5, 5, 6 }) {
			Long pedido = novoPedido(empresa.id, clienteId, situacao);
			jdbc.update("INSERT INTO itens_pedidos (id, pedido_id, produto_id, quantidade, valor) VALUES (nextval('itens_pedidos_seq'), ?, ?, 1, 10)",
					pedido, situacao == 5 ? calabresa : mussarela);
		}
		assertEquals(List.of("Pizza Calabresa"), nomes(ler(mvc.perform(get(base + "/" + clienteId + "/recomendados-por-perfil")).andExpect(status().isOk()))));
		// once deleted, it is no longer recommended
		jdbc.update("UPDATE produtos SET excluido = TRUE WHERE id = ?", calabresa);
		assertEquals(List.of(), nomes(ler(mvc.perform(get(base + "/" + clienteId + "/recomendados-por-perfil")).andExpect(status().isOk()))));
	}

	@Test
	void montaOCatalogoDoRodizio() throws Exception {
		Empresa empresa = novaEmpresa();
		// No configurarLoja here, since the rodízio endpoint is called without the store being
		// configured.
		Long pizzas = novaCategoriaDoCatalogo(empresa.id, "Pizzas");
		Long bebidas = novaCategoriaDoCatalogo(empresa.id, "Bebidas");
		Long calabresa = produto(empresa.id, pizzas, "Calabresa", ", ind_rodizio = FALSE");
		Long atum = produto(empresa.id, pizzas, "Atum", ", ind_rodizio = FALSE");
		Long suco = produto(empresa.id, bebidas, "Suco", ", ind_rodizio = FALSE");
		// produtos_rodizio holds the ids of the rodízio's products as comma-separated text.
		Long rodizio = produto(empresa.id, pizzas, "Rodízio", ", ind_rodizio = TRUE, produtos_rodizio = '" + calabresa + "," + atum + "," + suco + "'");
		String base = "/produtos/" + empresa.id + "/rodizio/";

		JsonNode catalogo = ler(mvc.perform(get(base + rodizio)).andExpect(status().isOk())).get("catalogoDoRodizio");
		// The three listed products form two groups: Pizzas with Calabresa and Atum, and Bebidas
		// with Suco.
		assertEquals(2, catalogo.size());
		for (JsonNode grupo : catalogo) {
			assertEquals(grupo.get("categoria").asText().equals("Pizzas") ? 2 : 1, grupo.get("produtos").size());
		}
		// Asking for the rodízio catalog of a product that is not a rodízio gives message
		// msg.erro.157.
		assertEquals(Message.getInstance().getMessage("msg.erro.157"),
				mvc.perform(get(base + calabresa)).andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage());
	}
}
