/*
 * Drives the /concentre/{empresaId} point-of-sale endpoints, which are called here without an
 * Authorization header, and checks each effect with direct SQL. Customers and sellers are matched
 * by codigoDoPdv, so a second post with a known code updates the record instead of adding one.
 * Orders are flagged as imported and moved between states. Products are matched by codigoAtos for
 * price changes, bulk updates and deletion. The store's opening and lock answers follow two
 * columns of empresas.
 */
package com.pelravik.omni.api.resource.concentre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.pelravik.omni.api.ApiTest;
import com.pelravik.omni.api.domain.Domains;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The point-of-sale sync: customers and sellers by their point-of-sale code, order states and imports, product
 * prices, stock and deletion, and the store's opening and lock state.
 */
class ConcentreResourceTest extends ApiTest {

	/**
	 * Builds one customer with a single main delivery address and a nested user of profile 3. A
	 * null enderecoId leaves the address id out, so a new address is made, and each call asks
	 * unico for the login.
	 */
	private String cliente(Long empresaId, long codigo, String nome, String enderecoId) {
		return "{\"empresa\": {\"id\": " + empresaId + "}, \"codigoDoPdv\": " + codigo + ", \"nome\": \"" + nome + "\", \"telefone\": \"11999990000\", "
				+ "\"usuario\": {\"empresa\": {\"id\": " + empresaId + "}, \"perfil\": {\"id\": 3}, \"login\": \"" + unico("pdv") + "@teste.com\", \"senha\": \"x\"}, "
				+ "\"enderecosDeEntrega\": [{" + (enderecoId == null ? "" : "\"id\": " + enderecoId + ", ") + "\"logradouro\": \"Rua A\", \"numero\": \"1\", "
				+ "\"bairro\": \"Centro\", \"enderecoPrincipal\": true, \"municipio\": {\"ibgeId\": 3550308}}]}";
	}

	@Test
	void sincronizaClientesEVendedoresPeloCodigoDoPdv() throws Exception {
		Empresa empresa = novaEmpresa();
		String base = "/concentre/" + empresa.id;
		// The sync answers true when the customers are saved; the later call that drops the user
		// answers false.
		mvc.perform(post(base + "/sync/customer").contentType(MediaType.APPLICATION_JSON)
				.content("[" + cliente(empresa.id, 11, "Ana Pdv", null) + "," + cliente(empresa.id, 12, "Bia Pdv", null) + "]"))
				.andExpect(status().isOk()).andExpect(content().string("true"));
		// Each customer got exactly one address, so the join yields 2 rows.
		assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM clientes c JOIN enderecos_entrega e ON e.cliente_id = c.id WHERE c.empresa_id = ?",
				Integer.class, empresa.id));
		String enderecoId = jdbc.queryForObject("SELECT e.id FROM clientes c JOIN enderecos_entrega e ON e.cliente_id = c.id "
				+ "WHERE c.empresa_id = ? AND c.codigo_pdv = 11", String.class, empresa.id);
		// Sending the stored address id with the same code 11 updates the customer and the address
		// in place; the new name is read back below.
		mvc.perform(put(base + "/sync/customer").contentType(MediaType.APPLICATION_JSON).content("[" + cliente(empresa.id, 11, "Ana Nova", enderecoId) + "]"))
				.andExpect(status().isOk()).andExpect(content().string("true"));
		assertEquals("Ana Nova", jdbc.queryForObject("SELECT nome FROM clientes WHERE empresa_id = ? AND codigo_pdv = 11", String.class, empresa.id));
		// a new customer's password is kept hashed
		assertTrue(encoder.matches("x", jdbc.queryForObject("SELECT u.senha FROM clientes c JOIN usuarios u ON u.id = c.usuario_id "
				+ "WHERE c.empresa_id = ? AND c.codigo_pdv = 12", String.class, empresa.id)));
		// a new customer sent without its user is not saved
		mvc.perform(post(base + "/sync/customer").contentType(MediaType.APPLICATION_JSON)
				.content("[" + cliente(empresa.id, 13, "Caio Pdv", null).replaceAll("\"usuario\": \\{.*?\"senha\": \"x\"\\}, ", "") + "]"))
				.andExpect(status().isOk()).andExpect(content().string("false"));
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM clientes WHERE empresa_id = ? AND codigo_pdv = 13", Integer.class, empresa.id));

		// Seller template with profile 4, filled by String.format with the point-of-sale code, the
		// name and the login, in that order.
		String vendedor = "{\"empresa\": {\"id\": " + empresa.id + "}, \"perfil\": {\"id\": 4}, \"codigoDoPdv\": %d, \"nome\": \"%s\", \"login\": \"%s\", \"senha\": \"x\"}";
		String caio = unico("vend");
		mvc.perform(post(base + "/sync/seller").contentType(MediaType.APPLICATION_JSON).content("[" + String.format(vendedor, 21, "Caio", caio)
				+ "," + String.format(vendedor, 22, "Davi", unico("vend")) + "]")).andExpect(status().isOk()).andExpect(content().string("true"));
		// the seller signs in with the password sent by the point of sale
		ok(entrar(caio + "@@" + empresa.id, "x"));
		// Code 21 is already known, so this post updates the seller with that code instead of
		// adding a third one.
		mvc.perform(post(base + "/sync/seller").contentType(MediaType.APPLICATION_JSON).content("[" + String.format(vendedor, 21, "Caio Novo", unico("vend")) + "]"))
				.andExpect(status().isOk()).andExpect(content().string("true"));
		mvc.perform(put(base + "/sync/seller").contentType(MediaType.APPLICATION_JSON).content("[" + String.format(vendedor, 22, "Davi Novo", unico("vend")) + "]"))
				.andExpect(status().isOk()).andExpect(content().string("true"));
		// Exactly two profile-4 users remain, sorted by name, so both the post and the put above
		// updated by code.
		assertEquals("Caio Novo,Davi Novo", jdbc.queryForObject("SELECT string_agg(nome, ',' ORDER BY nome) FROM usuarios WHERE empresa_id = ? AND perfil_id = 4",
				String.class, empresa.id));
	}

	@Test
	void atualizaEImportaPedidosEInformaOEstadoDaLoja() throws Exception {
		Empresa empresa = novaEmpresa();
		String base = "/concentre/" + empresa.id;
		Long clienteId = novoCliente(empresa.id, unico("cliente") + "@teste.com");
		// There are no orders yet, so the answer is false; after two orders are inserted it turns
		// true.
		mvc.perform(get(base + "/has-new-orders")).andExpect(content().string("false"));
		Long primeiro = novoPedido(empresa.id, clienteId, 0);
		Long segundo = novoPedido(empresa.id, clienteId, 1);
		mvc.perform(get(base + "/has-new-orders")).andExpect(content().string("true"));

		// The body is a bare JSON array of order ids.
		mvc.perform(post(base + "/pedidos/importados").contentType(MediaType.APPLICATION_JSON).content("[" + primeiro + "," + segundo + "]"))
				.andExpect(status().isOk());
		assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM pedidos WHERE empresa_id = ? AND ind_importado", Integer.class, empresa.id));
		mvc.perform(put(base + "/alterar-situacao").contentType(MediaType.APPLICATION_JSON)
				.content("[{\"id\": " + primeiro + ", \"situacao\": \"FINALIZADO\"}, {\"id\": " + segundo + ", \"situacao\": \"SAIU_PARA_ENTREGA\"}]"))
				.andExpect(status().isOk());
		// The two states are stored as numbers; sorted, they join to 3,5.
		assertEquals("3,5", jdbc.queryForObject("SELECT string_agg(situacao::text, ',' ORDER BY situacao) FROM pedidos WHERE empresa_id = ?",
				String.class, empresa.id));
		// An order id with no order behind it is answered with a bad request.
		mvc.perform(put(base + "/alterar-situacao").contentType(MediaType.APPLICATION_JSON).content("[{\"id\": 999999999, \"situacao\": \"FINALIZADO\"}]"))
				.andExpect(status().isBadRequest());
		// One access-log row exists for the company after the calls above.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM logs_acessos WHERE empresa_id = ?", Integer.class, empresa.id));

		mvc.perform(get(base + "/opening-state")).andExpect(content().string("true"));
		mvc.perform(get(base + "/verificar-bloqueio")).andExpect(content().string("false"));
		// Clearing both flags flips both answers: the store reads as closed and as locked.
		jdbc.update("UPDATE empresas SET ind_emp_ativo = FALSE, ind_aberto = FALSE WHERE id = ?", empresa.id);
		mvc.perform(get(base + "/opening-state")).andExpect(content().string("false"));
		mvc.perform(get(base + "/verificar-bloqueio")).andExpect(content().string("true"));
	}

	@Test
	void alteraPrecoEstoqueEExcluiProdutosPeloCodigo() throws Exception {
		Empresa empresa = novaEmpresa();
		jdbc.update("UPDATE empresas SET ind_controle_estoque = 0 WHERE id = ?", empresa.id);
		String base = "/concentre/" + empresa.id;
		Long categoriaId = novaCategoria(empresa.id, unico("Categoria "));
		String codigo = unico("A");
		Long produto = novoProduto(empresa.id, categoriaId, codigo);
		// Two products share one code and a third has another, which shows which calls reach every
		// match.
		Long mesmoCodigo = novoProduto(empresa.id, categoriaId, codigo);
		Long outro = novoProduto(empresa.id, categoriaId, unico("B"));

		// Although two products share the code, the price change reaches only one of them, as the
		// count of 1 shows.
		mvc.perform(put(base + "/alterar-valor-produto").param("codigoAtos", codigo).param("valor", "12.5")).andExpect(status().isOk());
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM produtos WHERE empresa_id = ? AND valor = 12.5", Integer.class, empresa.id));
		// A code with no product is refused.
		mvc.perform(put(base + "/alterar-valor-produto").param("codigoAtos", "inexistente").param("valor", "1")).andExpect(status().isBadRequest());

		// The first item matches the existing code: it renames both products with that code, sets
		// their value to 20 and marks them out of stock. The second item carries a code no product
		// has yet.
		mvc.perform(put(base + "/atualizar-produtos").contentType(MediaType.APPLICATION_JSON).content("[{\"empresa\": {\"id\": " + empresa.id
				+ "}, \"codigoAtos\": \"" + codigo + "\", \"nome\": \"Renomeado\", \"valor\": 20, \"emFalta\": true}, {\"empresa\": {\"id\": " + empresa.id
				+ "}, \"codigoAtos\": \"" + codigo + "-novo\", \"nome\": \"Novo\", \"valor\": 5}]")).andExpect(status().isOk());
		assertEquals("Renomeado,Renomeado", jdbc.queryForObject("SELECT string_agg(nome, ',') FROM produtos WHERE id IN (?, ?) AND valor = 20 AND ind_falta",
				String.class, produto, mesmoCodigo));
		// a code that is not yet a product becomes one, in the default category
		assertEquals(Domains.DEFAULT_CATEGORY_ID, jdbc.queryForObject("SELECT categoria_id FROM produtos WHERE empresa_id = ? AND codigo_atos = ?",
				Long.class, empresa.id, codigo + "-novo"));

		// Delete takes a JSON array of codes in its body; both products with the code are flagged
		// excluido, and the third product is kept.
		mvc.perform(delete(base + "/").contentType(MediaType.APPLICATION_JSON).content("[\"" + codigo + "\"]")).andExpect(status().isOk());
		// Ordered by id, the rows are produto, mesmoCodigo and outro, so the expected string is
		// true,true,false.
		assertEquals("true,true,false", jdbc.queryForObject("SELECT string_agg(excluido::text, ',' ORDER BY id) FROM produtos WHERE id IN (?, ?, ?)",
				String.class, produto, mesmoCodigo, outro));
	}
}
