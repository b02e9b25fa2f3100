/*
 * Tests the promotion endpoints under /promocoes/{companyId}, inserting promotions, purchase rules
 * and gifts by SQL. promocao sets a promotion's validity window, and regra attaches a rule with
 * one gift for each product given. Of three promotions only one is in force and has gifts that can
 * be sold, and the list, the catalog and the single-promotion reads are checked against it.
 */
package com.pelravik.omni.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;

/**
 * The promotions of the catalog: only those in force today whose gifts can be sold, one of them
 * with its purchase rules, and a promotion in force read with its gifts' pictures.
 */
class PromocaoResourceTest extends ApiTest {

	/**
	 * Validity starts yesterday and ends at today plus the interval in fim, so "3 days" is in
	 * force and "-1 day" ended yesterday.
	 */
	private Long promocao(Long empresaId, String titulo, String fim) {
		Long id = jdbc.queryForObject("SELECT nextval('promocoes_seq')", Long.class);
		jdbc.update("INSERT INTO promocoes (id, empresa_id, titulo, descricao, disponibilidades, dt_inicio_validade, dt_fim_validade, valor_fixo, "
				+ "ind_aceita_cupom_desconto, ind_ativo, ind_excluido, ind_foto_externa, caminho_foto) VALUES (?, ?, ?, 'Combo', '0,1,2,3,4,5,6,7', "
				+ "CURRENT_DATE - 1, CURRENT_DATE + CAST(? AS INTERVAL), 30, FALSE, TRUE, FALSE, FALSE, 'combo.jpg')", id, empresaId, titulo, fim);
		return id;
	}

	/**
	 * One mandatory purchase rule for the category, with a paid gift worth 5 for each product
	 * passed.
	 */
	private Long regra(Long promocaoId, Long categoriaId, Long... produtos) {
		Long id = jdbc.queryForObject("SELECT nextval('promocoes_regras_compra_seq')", Long.class);
		jdbc.update("INSERT INTO promocoes_regras_compra (id, promocao_id, categoria_id, descricao, ind_opcional, ind_sem_composicao, tipo_regra) "
				+ "VALUES (?, ?, ?, 'Escolha', FALSE, FALSE, 0)", id, promocaoId, categoriaId);
		for (Long produto : produtos) {
			jdbc.update("INSERT INTO promocoes_brindes (id, promocao_regra_id, produto_id, ind_gratuito, valor_brinde) "
					+ "VALUES (nextval('promocoes_brindes_seq'), ?, ?, FALSE, 5)", id, produto);
		}
		return id;
	}

	@Test
	void listaAsPromocoesVigentesComBrindesDisponiveis() throws Exception {
		Empresa empresa = novaEmpresa();
		Long categoria = novaCategoriaDoCatalogo(empresa.id, "Lanches");
		Long semFoto = novoProduto(empresa.id, categoria, unico("p"));
		Long comFoto = novoProduto(empresa.id, categoria, unico("p"));
		jdbc.update("UPDATE produtos SET caminho_foto = 'https://fotos.example/x.jpg', ind_foto_externa = TRUE WHERE id = ?", comFoto);
		Long emFalta = novoProduto(empresa.id, categoria, unico("p"));
		jdbc.update("UPDATE produtos SET ind_falta = TRUE WHERE id = ?", emFalta);

		// Combo A is in force with two sellable gifts, Combo B is in force but its only gift is a
		// missing product, and Combo C has expired.
		Long vigente = promocao(empresa.id, "Combo A", "3 days");
		regra(vigente, categoria, semFoto, comFoto);
		regra(promocao(empresa.id, "Combo B", "3 days"), categoria, emFalta);
		Long vencida = promocao(empresa.id, "Combo C", "-1 day");
		regra(vencida, categoria, semFoto);
		String base = "/promocoes/" + empresa.id;

		JsonNode lista = ler(mvc.perform(get(base)).andExpect(status().isOk()));
		assertEquals(1, lista.size());
		assertEquals(vigente.longValue(), lista.get(0).get("id").asLong());
		// The thumbnail path ends with the stored picture name prefixed by an underscore.
		assertTrue(lista.get(0).get("miniatura").asText().endsWith("/galeria/promocoes/_combo.jpg"));
		// The catalog endpoint returns exactly the same list.
		assertEquals(lista, ler(mvc.perform(get(base + "/catalogo")).andExpect(status().isOk())));

		JsonNode escolhida = ler(mvc.perform(get(base + "/catalogo/" + vigente)).andExpect(status().isOk()));
		assertEquals("Escolha", escolhida.get("regrasDeCompra").get(0).get("descricao").asText());

		JsonNode completa = ler(mvc.perform(get(base + "/" + vigente)).andExpect(status().isOk()));
		JsonNode brindes = completa.get("regrasDeCompra").get(0).get("brindes");
		assertEquals(2, brindes.size());
		String miniaturas = brindes.findValuesAsText("miniatura").toString();
		// The product with an external picture keeps its URL as it is, while the product without
		// one gets a path under /emblemas/.
		assertTrue(miniaturas.contains("https://fotos.example/x.jpg") && miniaturas.contains("/emblemas/"), miniaturas);

		// An expired promotion is refused with 400.
		mvc.perform(get(base + "/" + vencida)).andExpect(status().isBadRequest());
	}
}
