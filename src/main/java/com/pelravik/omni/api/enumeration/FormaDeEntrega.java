/*
 * Lists the two delivery options, pickup at the store and delivery, with labels for display.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum FormaDeEntrega {
	
	RETIRAR_NO_LOCAL("Retirar no local"),
	DELIVERY("Delivery (Entrega)");

	private String descricao;

	private FormaDeEntrega(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	public static List<FormaDeEntrega> listarTodos() {
		return Arrays.asList(FormaDeEntrega.values());
	}
	
	/**
	 * Ordinal 0 is RETIRAR_NO_LOCAL and 1 is DELIVERY; any other number gives null.
	 */
	public static FormaDeEntrega get(int ordinal) {
		return listarTodos().stream()
				.filter(forma -> ordinal == forma.ordinal())
				.findFirst().orElse(null);
	}

}
