/*
 * Names the two calculation criteria, average and largest, each with a display label.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum CriterioDeCalculo {

	MEDIA("Média"), 
	MAIOR("Maior");

	private String descricao;

	CriterioDeCalculo(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public static List<CriterioDeCalculo> listar() {
		return Arrays.asList(CriterioDeCalculo.values());
	}

	/**
	 * Matches on ordinal, so 0 is MEDIA and 1 is MAIOR. An out-of-range value yields null, which
	 * callers must check.
	 */
	public static CriterioDeCalculo get(int ordinal) {
		return listar().stream().filter(criterio -> criterio.ordinal() == ordinal).findFirst().orElse(null);
	}
}
