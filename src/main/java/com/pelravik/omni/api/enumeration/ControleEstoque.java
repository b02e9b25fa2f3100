/*
 * Lists the stock-control modes with display labels and looks one up by ordinal.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum ControleEstoque {

	SEM_CONTROLE("Sem Controle de Estoque"), INTERNO("Interno"), CONCENTRE("Concentre"), EXTERNO("Externo");

	private String descricao;

	private ControleEstoque(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public static List<ControleEstoque> listarTodos() {
		return Arrays.asList(ControleEstoque.values());
	}
	
	/**
	 * Finds the constant whose ordinal equals the argument, so 0 gives SEM_CONTROLE and 3 gives
	 * EXTERNO. Any other value makes Optional.get throw NoSuchElementException instead of
	 * returning null.
	 */
	public static ControleEstoque get(int ordinal) {
		return listarTodos().stream().filter(status -> ordinal == status.ordinal()).findFirst().get();
	}

}
