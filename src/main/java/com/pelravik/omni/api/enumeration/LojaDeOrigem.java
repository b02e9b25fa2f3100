/*
 * Lists the stores an order can come from, currently a single constant, and resolves one by
 * ordinal or by name.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum LojaDeOrigem {
	PEDIDO_AGORA("Pedido Agora"),
	
	/**
	 * The lone semicolon ends the constant list, so new constants go before it.
	 */
	;
	
	private String descricao;

	private LojaDeOrigem(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	public static List<LojaDeOrigem> listarTodos() {
		return Arrays.asList(LojaDeOrigem.values());
	}
	
	public static LojaDeOrigem get(int ordinal) {
		return listarTodos().stream()
				.filter(origem -> ordinal == origem.ordinal())
				.findFirst().orElse(null);
	}
	
	/**
	 * Despite the parameter name, this compares against name(), so 'PEDIDO_AGORA' matches while
	 * the label 'Pedido Agora' returns null.
	 */
	public static LojaDeOrigem get(String descricao) {
		return listarTodos().stream()
				.filter(origem -> origem.name().equals(descricao))
				.findFirst().orElse(null);
	}

}
