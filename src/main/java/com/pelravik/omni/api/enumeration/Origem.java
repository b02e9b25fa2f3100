/*
 * Lists the origin channels (app, web store, external, seller app and digital menu) with lookup by
 * ordinal.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum Origem {

	APP("App"),
	WEB("Loja Web"),
	EXTERNA("Externa"), 
	APP_VENDEDOR("App do Vendedor"),
	CARDAPIO_DIGITAL("Cardápio Digital");

	private String descricao;

	private Origem(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public static List<Origem> listarTodas() {
		return Arrays.asList(Origem.values());
	}

	/**
	 * Ordinals 0 to 4 follow declaration order, so for example 2 is EXTERNA; other values return
	 * null.
	 */
	public static Origem get(int ordinal) {
		return listarTodas().stream().filter(origem -> ordinal == origem.ordinal()).findFirst().orElse(null);
	}

}
