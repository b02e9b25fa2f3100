/*
 * Runs the promotion admin endpoints through MockMvc for one company, building bodies with
 * promocao and checking rule rows and the active flag with jdbc. The first test shows the
 * lifecycle from create to delete, including that an update replaces the rules and a delete
 * removes them. The second shows the create-time refusals and that another company cannot read the
 * promotion.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Promotions at /admin/promocoes/{empresaId}: create with purchase rules and gifts, list, filter, read (plain and with
 * rules), update, activate and deactivate, delete; a past end date, no rule or a duplicate title is refused.
 */
class ManterPromocaoResourceTest extends ApiTest {

	/**
	 * Builds a promotion valid from today to the given end date on all seven listed days, linked
	 * to an outside picture at a fixed price of 30. A null category gives an empty rule list;
	 * otherwise there is one rule on that category allowing one gift, the given product, at 0.
	 */
	private String promocao(Long id, Long empresaId, String titulo, String fim, Long categoria, Long brinde) {
		return "{" + (id == null ? "" : "\"id\":" + id + ",") + "\"empresa\":{\"id\":" + empresaId + "},\"titulo\":\"" + titulo + "\",\"disponibilidades\":\"1,2,3,4,5,6,7\","
				+ "\"dtInicioValidade\":\"" + LocalDate.now() + "\",\"dtFimValidade\":\"" + fim + "\",\"aceitaCupomDeDesconto\":false,\"ativo\":true,"
				+ "\"fotoExterna\":true,\"caminhoFoto\":\"https://imagens.exemplo/combo.png\",\"valorFixo\":30,"
				+ "\"regrasDeCompra\":" + (categoria == null ? "[]" : "[{\"categoria\":{\"id\":" + categoria + "},\"qtdeMaxBrindes\":1,"
				+ "\"brindes\":[{\"produto\":{\"id\":" + brinde + "},\"valor\":0}]}]") + "}";
	}

	/**
	 * Filter request for page 0 with 10 rows, sorted by title ascending.
	 */
	private MockHttpServletRequestBuilder filtro(String base, String auth, String busca) {
		return get(base + "filter").header("Authorization", auth).param("search", busca).param("numeroPagina", "0")
				.param("sortBy", "titulo").param("sortDirection", "asc").param("entriesByPage", "10");
	}

	@Test
	void cadastraComRegrasFiltraAlteraAtivaEExclui() throws Exception {
		Empresa empresa = novaEmpresa();
		Long categoria = novaCategoria(empresa.id, unico("Combos "));
		Long produto = novoProduto(empresa.id, categoria, unico("atos"));
		String auth = bearer(token(empresa.login));
		String base = "/admin/promocoes/" + empresa.id + "/";
		String fim = LocalDate.now().plusDays(30).toString();
		for (String titulo : new String[] { "Combo família", "Combo casal" }) {
			mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
					.content(promocao(null, empresa.id, titulo, fim, categoria, produto))).andExpect(status().isOk());
		}
		assertEquals(2, ler(mvc.perform(get(base).header("Authorization", auth)).andExpect(status().isOk())).size());
		JsonNode pagina = ler(mvc.perform(filtro(base, auth, "empresaId:" + empresa.id)).andExpect(status().isOk()));
		assertEquals(2, pagina.get("totalElements").asInt());
		// "Combo casal" sorts before "Combo família", so the first row is the casal promotion and
		// its id is the one changed below.
		assertEquals("Combo casal", pagina.get("content").get(0).get("titulo").asText());
		long id = pagina.get("content").get(0).get("id").asLong();
		// "familia" without the accent matches "Combo família", so the title filter ignores
		// accents.
		assertEquals(1, ler(mvc.perform(filtro(base, auth, "empresaId:" + empresa.id + "@@titulo:familia"))).get("totalElements").asInt());

		// The full read returns the promotion with its purchase rules and each rule's gifts.
		JsonNode completa = ler(mvc.perform(get(base + "full/" + id).header("Authorization", auth)).andExpect(status().isOk()));
		assertEquals(1, completa.get("regrasDeCompra").size());
		assertEquals(produto.longValue(), completa.get("regrasDeCompra").get(0).get("brindes").get(0).get("produto").get("id").asLong());

		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(promocao(id, empresa.id, "Combo a dois", fim, categoria, produto))).andExpect(status().isOk());
		assertEquals("Combo a dois", ler(mvc.perform(get(base + id).header("Authorization", auth)).andExpect(status().isOk())).get("titulo").asText());
		// The update resends one rule and exactly one row remains, so the rules are replaced, not
		// appended.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM promocoes_regras_compra WHERE promocao_id = ?", Integer.class, id));

		// The promotion was created active, and after this call its row reads false.
		mvc.perform(put(base + id + "/ativacao").header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(Boolean.FALSE, jdbc.queryForObject("SELECT ind_ativo FROM promocoes WHERE id = ?", Boolean.class, id));

		mvc.perform(delete(base + id).header("Authorization", auth)).andExpect(status().isOk());
		assertEquals(1, ler(mvc.perform(get(base).header("Authorization", auth))).size());
		// Deleting the promotion also deletes its purchase-rule rows.
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM promocoes_regras_compra WHERE promocao_id = ?", Integer.class, id));
	}

	@Test
	void recusaValidadeVencidaSemRegrasTituloRepetidoEDeOutraEmpresa() throws Exception {
		Empresa empresa = novaEmpresa();
		Long categoria = novaCategoria(empresa.id, unico("Combos "));
		Long produto = novoProduto(empresa.id, categoria, unico("atos"));
		String auth = bearer(token(empresa.login));
		String base = "/admin/promocoes/" + empresa.id + "/";
		String fim = LocalDate.now().plusDays(30).toString();
		// An end date of yesterday is refused.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(promocao(null, empresa.id, "Vencida", LocalDate.now().minusDays(1).toString(), categoria, produto))).andExpect(status().isBadRequest());
		// A promotion with an empty rule list is refused.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(promocao(null, empresa.id, "Sem regras", fim, null, null))).andExpect(status().isBadRequest());
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(promocao(null, empresa.id, "Dupla", fim, categoria, produto))).andExpect(status().isOk());
		// Repeating the title "Dupla" in the same company is refused.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(promocao(null, empresa.id, "Dupla", fim, categoria, produto))).andExpect(status().isBadRequest());

		long id = ler(mvc.perform(get(base).header("Authorization", auth))).get(0).get("id").asLong();
		Empresa outra = novaEmpresa();
		// Another company asking for this id under its own path gets 400.
		mvc.perform(get("/admin/promocoes/" + outra.id + "/" + id).header("Authorization", bearer(token(outra.login)))).andExpect(status().isBadRequest());
	}
}
