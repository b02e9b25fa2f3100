/*
 * Checks the bulk link of products to point-of-sale codes by reading codigo_atos straight from the
 * products table before and after each request. Two products of one company are linked; then an
 * empty list, and a list that mixes in another company's product, are sent, and the stored codes
 * are checked to be unchanged.
 */
package com.pelravik.omni.api.resource.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.pelravik.omni.api.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Linking products to their point-of-sale codes at /admin/vinculo/pdv/{empresaId}: each product takes the code sent
 * with it; an empty list or a product of another company is refused and changes nothing.
 */
class ManterVinculoDeProdutosComPdvResourceTest extends ApiTest {

	/**
	 * Reads one product's stored point-of-sale code by id; this is the value every assertion here
	 * compares.
	 */
	private String codigo(Long produto) {
		return jdbc.queryForObject("SELECT codigo_atos FROM produtos WHERE id = ?", String.class, produto);
	}

	@Test
	void vinculaOsCodigosDoPdvAosProdutos() throws Exception {
		Empresa empresa = novaEmpresa();
		Long categoria = novaCategoria(empresa.id, unico("Bebidas "));
		Long agua = novoProduto(empresa.id, categoria, unico("atos"));
		Long suco = novoProduto(empresa.id, categoria, unico("atos"));
		Empresa outra = novaEmpresa();
		// A product of a second company, created with code A1, to be listed in a request made as
		// the first company.
		Long alheio = novoProduto(outra.id, novaCategoria(outra.id, unico("Bebidas ")), "A1");
		String auth = bearer(token(empresa.login));
		String url = "/admin/vinculo/pdv/" + empresa.id;

		mvc.perform(post(url).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content("[{\"id\":" + agua + ",\"empresa\":{\"id\":"
				+ empresa.id + "},\"codigoAtos\":\"101\"},{\"id\":" + suco + ",\"empresa\":{\"id\":" + empresa.id + "},\"codigoAtos\":\"102\"}]"))
				.andExpect(status().isOk());
		assertEquals("101", codigo(agua));
		assertEquals("102", codigo(suco));

		mvc.perform(post(url).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content("[]")).andExpect(status().isBadRequest());
		// The body gives the caller's company as empresa even for the other company's product, so
		// the refusal rests on the product's real owner and not on the body.
		mvc.perform(post(url).header("Authorization", auth).contentType(MediaType.APPLICATION_JSON).content("[{\"id\":" + agua + ",\"empresa\":{\"id\":"
				+ empresa.id + "},\"codigoAtos\":\"201\"},{\"id\":" + alheio + ",\"empresa\":{\"id\":" + empresa.id + "},\"codigoAtos\":\"202\"}]"))
				.andExpect(status().isBadRequest());
		// The refused call changed nothing: agua keeps 101 even though it came first in the list,
		// so the batch is applied all or nothing.
		assertEquals("101", codigo(agua));
		assertEquals("A1", codigo(alheio));
	}
}
