/*
 * Lists how a message is sent (push, e-mail or both) and resolves a constant either by ordinal or
 * by name.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum FormaDeEnvioDoRecado {
	
	PUSH_EMAIL("Push e e-mail"),
	PUSH("Push"),
	EMAIL("E-mail");

	private String descricao;

	private FormaDeEnvioDoRecado(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	public static List<FormaDeEnvioDoRecado> listarTodas() {
		return Arrays.asList(FormaDeEnvioDoRecado.values());
	}
	
	/**
	 * Ordinals 0 to 2 map to PUSH_EMAIL, PUSH and EMAIL; other values give null.
	 */
	public static FormaDeEnvioDoRecado get(int ordinal) {
		return listarTodas().stream()
				.filter(forma -> ordinal == forma.ordinal())
				.findFirst().orElse(null);
	}
	
	/**
	 * Uppercases the input before comparing it with name(), so 'push_email' finds PUSH_EMAIL. A
	 * null name throws NullPointerException rather than returning null.
	 */
	public static FormaDeEnvioDoRecado get(String name) {
		return listarTodas().stream()
				.filter(forma -> name.toUpperCase().equals(forma.name()))
				.findFirst().orElse(null);
	}

}
