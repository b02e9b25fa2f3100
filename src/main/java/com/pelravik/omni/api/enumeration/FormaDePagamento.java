/*
 * Lists the payment methods with display labels and resolves one from its ordinal.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum FormaDePagamento {
	
	MAQUINA_MOVEL("Máquina móvel"),
	DINHEIRO("Dinheiro"), 
	PAGAMENTO_ONLINE("Pagamento On-line"),
	PIX("PIX"),
	/**
	 * Labelled PAGO ONLINE, which keeps it distinct from the PAGAMENTO_ONLINE label above.
	 */
	PAGAMENTO_PELA_PLATAFORMA("PAGO ONLINE"),
	OUTROS("Outros");

	private String descricao;

	private FormaDePagamento(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	public static List<FormaDePagamento> listarTodos() {
		return Arrays.asList(FormaDePagamento.values());
	}
	
	/**
	 * Ordinals 0 to 5 follow declaration order, so for example 3 is PIX. Anything else returns
	 * null, and inserting a constant shifts the numbers of those after it.
	 */
	public static FormaDePagamento get(int ordinal) {
		return listarTodos().stream()
				.filter(forma -> ordinal == forma.ordinal())
				.findFirst().orElse(null);
	}

}
