/*
 * Checks the autocomplete endpoints of the admin screens. Each one takes a company id and a typed
 * term and returns items whose label field the helper collects in order. The test writes names
 * chosen to show how matching works: a term taken from the middle of a name, terms in another
 * case, and rows marked excluded or deleted, which are left out. Product labels join the category
 * name and the product name.
 */
package com.pelravik.omni.api.resource.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The autocomplete lists of the admin screens: companies, categories, coupons, cities,
 * customisations and products (all, and of one category).
 */
class AutoCompleteResourceTest extends ApiTest {

	/**
	 * Keeps only each item's label, in the order the endpoint returns the items.
	 */
	private List<String> rotulos(String url) throws Exception {
		List<String> rotulos = new ArrayList<>();
		ler(mvc.perform(get(url)).andExpect(status().isOk())).forEach(item -> rotulos.add(item.get("label").asText()));
		return rotulos;
	}

	@Test
	void sugereOsItensQueContemOTermo() throws Exception {
		Empresa empresa = novaEmpresa();
		String nome = unico("Cantina Zeta");
		jdbc.update("UPDATE empresas SET nome_fantasia = ? WHERE id = ?", nome, empresa.id);
		Long massas = novaCategoria(empresa.id, "Massas Frescas");
		Long bebidas = novaCategoria(empresa.id, "Bebidas");
		Long excluida = novaCategoria(empresa.id, "Massas Antigas");
		jdbc.update("UPDATE categorias_produtos SET ind_excluida = TRUE WHERE id = ?", excluida);
		// The new products get names that share terms across two categories, so that the category
		// filter at the end has something to remove.
		for (Object[] produto : new Object[][] { { massas, "Lasanha" }, { massas, "Nhoque" }, { bebidas, "Água com gás" }, { bebidas, "Lasanha gelada" } }) {
			jdbc.update("UPDATE produtos SET nome = ? WHERE id = ?", produto[1], novoProduto(empresa.id, (Long) produto[0], unico("p")));
		}
		jdbc.update("INSERT INTO cupons_desconto (id, empresa_id, codigo_cupom, excluido) VALUES (nextval('cupons_desconto_seq'), ?, 'BEMVINDO', FALSE), "
				+ "(nextval('cupons_desconto_seq'), ?, 'BEMVINDO10', FALSE)", empresa.id, empresa.id);
		jdbc.update("INSERT INTO personalizacoes (id, categoria_id, descricao, excluido) VALUES (nextval('personalizacoes_seq'), ?, 'Molho extra', FALSE), "
				+ "(nextval('personalizacoes_seq'), ?, 'Molho antigo', TRUE)", massas, massas);
		String cidade = unico("Itaquera");
		// Adding the sequence's current value keeps ibge_id different for each row this insert
		// makes.
		jdbc.update("INSERT INTO municipios (id, nome, uf, ibge_id) VALUES (nextval('municipios_seq'), ?, 'SP', 7000000 + currval('municipios_seq'))", cidade);
		String base = "/ui/autocomplete/" + empresa.id;

		// Dropping the first three characters gives a term that is not at the start of the name,
		// so the match is not only by prefix.
		assertEquals(List.of(nome), rotulos(base + "/empresa/" + nome.substring(3)));
		// Massas Antigas also contains the term but is marked excluded, so only one category is
		// returned.
		assertEquals(List.of("Massas Frescas"), rotulos(base + "/categoria-do-produto/Massas"));
		// The lower-case term matches both codes, in the order shown.
		assertEquals(List.of("BEMVINDO", "BEMVINDO10"), rotulos(base + "/cupom-de-desconto/bemvindo"));
		assertEquals(List.of(cidade + "/SP"), rotulos(base + "/municipio/" + cidade.toLowerCase()));
		// The deleted Molho antigo is left out, and the lower-case term matches Molho extra.
		assertEquals(List.of("Molho extra"), rotulos(base + "/personalizacao/molho/" + massas));
		assertEquals(List.of("Bebidas - Água com gás"), rotulos(base + "/produto/gás"));
		// The Massas Frescas product comes first, and with the category id added below only that
		// one remains.
		assertEquals(List.of("Massas Frescas - Lasanha", "Bebidas - Lasanha gelada"), rotulos(base + "/produto/Lasanha"));
		JsonNode daCategoria = ler(mvc.perform(get(base + "/produto/Lasanha/" + massas)).andExpect(status().isOk()));
		assertEquals(1, daCategoria.size());
		assertEquals("Massas Frescas - Lasanha", daCategoria.get(0).get("label").asText());
	}
}
