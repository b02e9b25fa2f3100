/*
 * Lists the card functions (debit, credit, meal and other) with display labels and looks one up by
 * ordinal.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum FuncaoCartao {

	DEBITO("Débito"), 
	CREDITO("Crédito"), 
	ALIMENTACAO("Alimentação"), 
	OUTROS("Outros");

	private String descricao;

	private FuncaoCartao(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public static List<FuncaoCartao> listarTodos() {
		return Arrays.asList(FuncaoCartao.values());
	}

	/**
	 * Ordinal 0 is DEBITO, up to 3 for OUTROS; out-of-range values return null.
	 */
	public static FuncaoCartao get(int ordinal) {
		return listarTodos().stream().filter(funcao -> ordinal == funcao.ordinal()).findFirst().orElse(null);
	}

}
