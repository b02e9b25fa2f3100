/*
 * Runs the spotlight-product admin endpoints end to end through MockMvc, with a bearer token for
 * the company that owns the data. Each test builds a fresh company, category and products with the
 * ApiTest helpers and sends JSON bodies made by destaque. Results are checked in the JSON
 * responses and, for the uploaded picture, in the company gallery folder on disk.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Spotlight products at /admin/produto-em-destaque/{empresaId}: create with a picture kept in the company gallery (and
 * its thumbnail) or with an outside picture, list, filter, read, update, delete (which removes the picture); a second
 * spotlight of the same product or one without a picture is refused.
 */
class ManterProdutoEmDestaqueResourceTest extends ApiTest {

	/**
	 * Inline data URI for a PNG picture, sent in the foto field when the picture is uploaded
	 * rather than linked.
	 */
	private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

	/**
	 * Builds the request body by string concatenation: id is left out when null (create) and given
	 * on update, and the product nests its company. With a null foto no picture field is sent. An
	 * outside picture goes in caminhoFoto as given, while an uploaded one sends caminhoFoto
	 * "foto.png" plus the data in foto. For example destaque(null, 7, 3, true, "u") gives
	 * {"produto":{"id":3,"empresa":{"id":7}},...,"fotoExterna":true,"caminhoFoto":"u"}.
	 */
	private String destaque(Long id, Long empresaId, Long produto, boolean externa, String foto) {
		return "{" + (id == null ? "" : "\"id\":" + id + ",") + "\"produto\":{\"id\":" + produto + ",\"empresa\":{\"id\":" + empresaId + "}},"
				+ "\"titulo\":\"Oferta\",\"exibir\":true,\"exibirPreco\":true,\"fotoExterna\":" + externa
				+ (foto == null ? "" : externa ? ",\"caminhoFoto\":\"" + foto + "\"" : ",\"caminhoFoto\":\"foto.png\",\"foto\":\"" + foto + "\"") + "}";
	}

	@Test
	void cadastraComFotoListaFiltraAlteraEExclui() throws Exception {
		Empresa empresa = novaEmpresa();
		// Folder where the uploaded picture and its thumbnail are looked for below; it is created
		// before any request is made.
		Path galeria = Paths.get(Domains.PATH_REPOSITORIO_API_TEST, "empresas", empresa.id.toString(), "galeria", "destaques");
		Files.createDirectories(galeria);
		Long categoria = novaCategoria(empresa.id, unico("Bebidas "));
		Long suco = novoProduto(empresa.id, categoria, unico("atos"));
		Long cafe = novoProduto(empresa.id, categoria, unico("atos"));
		String auth = bearer(token(empresa.login));
		String base = "/admin/produto-em-destaque/" + empresa.id + "/";
		// The first spotlight uploads its picture; the second only links an outside one.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(destaque(null, empresa.id, suco, false, PNG)))
				.andExpect(status().isOk());
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(destaque(null, empresa.id, cafe, true, "https://imagens.exemplo/cafe.png"))).andExpect(status().isOk());

		assertEquals(2, ler(mvc.perform(get(base).header("Authorization", auth)).andExpect(status().isOk())).size());
		// The search string joins key:value filters with "@@"; narrowing by the juice product
		// leaves exactly one row.
		JsonNode pagina = ler(mvc.perform(get(base + "filter").header("Authorization", auth).param("search", "empresaId:" + empresa.id + "@@produto:" + suco + "@@nomeProduto:produto")
				.param("numeroPagina", "0").param("sortBy", "id").param("sortDirection", "asc").param("entriesByPage", "10")).andExpect(status().isOk()));
		assertEquals(1, pagina.get("totalElements").asInt());
		long id = pagina.get("content").get(0).get("id").asLong();
		// The stored file name is read back from the page, and the gallery must hold both it and
		// an underscore-prefixed copy, which is the thumbnail.
		String arquivo = pagina.get("content").get(0).get("caminhoFoto").asText();
		assertTrue(Files.exists(galeria.resolve(arquivo)) && Files.exists(galeria.resolve("_" + arquivo)));
		JsonNode lido = ler(mvc.perform(get(base + id).header("Authorization", auth)).andExpect(status().isOk()));
		// A single read returns in foto a path that ends in the company's spotlight gallery.
		assertTrue(lido.get("foto").asText().endsWith("galeria/destaques/" + arquivo));

		// The update sends no picture at all, and only the title changes; replace works because
		// "Oferta" occurs once in the body.
		mvc.perform(put(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(destaque(id, empresa.id, suco, false, null).replace("Oferta", "Suco do dia"))).andExpect(status().isOk());
		assertEquals("Suco do dia", ler(mvc.perform(get(base + id).header("Authorization", auth))).get("titulo").asText());

		mvc.perform(delete(base + id).header("Authorization", auth)).andExpect(status().isOk());
		// Deleting the spotlight removes its gallery file, and the outside-picture spotlight is
		// left as the only one listed.
		assertFalse(Files.exists(galeria.resolve(arquivo)));
		assertEquals(1, ler(mvc.perform(get(base).header("Authorization", auth))).size());
	}

	@Test
	void recusaProdutoRepetidoSemFotoEDeOutraEmpresa() throws Exception {
		Empresa empresa = novaEmpresa();
		Long produto = novoProduto(empresa.id, novaCategoria(empresa.id, unico("Bebidas ")), unico("atos"));
		String auth = bearer(token(empresa.login));
		String base = "/admin/produto-em-destaque/" + empresa.id + "/";
		// A spotlight with neither an upload nor a link is refused.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content(destaque(null, empresa.id, produto, false, null)))
				.andExpect(status().isBadRequest());
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(destaque(null, empresa.id, produto, true, "https://imagens.exemplo/a.png"))).andExpect(status().isOk());
		// A second spotlight for the same product is refused even though its link differs.
		mvc.perform(post(base).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
				.content(destaque(null, empresa.id, produto, true, "https://imagens.exemplo/b.png"))).andExpect(status().isBadRequest());

		// get(0) is safe because only the linked spotlight was stored.
		long id = ler(mvc.perform(get(base).header("Authorization", auth))).get(0).get("id").asLong();
		Empresa outra = novaEmpresa();
		// The other company, using its own token and its own path, gets 400 for this id rather
		// than its data.
		mvc.perform(get("/admin/produto-em-destaque/" + outra.id + "/" + id).header("Authorization", bearer(token(outra.login))))
				.andExpect(status().isBadRequest());
	}
}
