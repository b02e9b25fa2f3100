/*
 * Lists the operation types, from basic record actions to login, logout and online payments by
 * provider, with display labels and lookup by constant name.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum Operacao {
	
	ALTERACAO("Alteração"), 
	CONSULTA("Consulta"), 
	EXCLUSAO("Exclusão"), 
	INCLUSAO("Inclusão"),
	LOGIN("Login"),
	LOGOUT("Logout"),
	PAGAMENTO_ONLINE("Pagamento On-line"),
	PAGAMENTO_ONLINE_CIELO("Pagamento On-line Cielo"),
	PAGAMENTO_ONLINE_PAGSEGURO("Pagamento On-line PagSeguro");

	private String descricao;

	private Operacao(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public static List<Operacao> listarTodos() {
		return Arrays.asList(Operacao.values());
	}

	/**
	 * Matches name() case-sensitively: 'LOGIN' gives LOGIN, while 'login', an unknown name or null
	 * gives null.
	 */
	public static Operacao get(String name) {
		return listarTodos().stream().filter(funcao -> funcao.name().equals(name)).findFirst().orElse(null);
	}

}
