/*
 * Names the client environments with lowercase keys and resolves one from its key.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum OmniEnviroment {

	APP("app"),
	WEB("web"),
	STACK("stack"),
	STORE("store");
	
	private String descricao;
	
	private OmniEnviroment(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	public static List<OmniEnviroment> listarTodos() {
		return Arrays.asList(OmniEnviroment.values());
	}
	
	/**
	 * Compares the exact lowercase key, so 'web' gives WEB, while 'WEB' or null gives null.
	 */
	public static OmniEnviroment get(String descricao) {
		return listarTodos().stream()
				.filter(enviroment -> enviroment.getDescricao().equals(descricao))
				.findFirst().orElse(null);
	}
	
}
