/*
 * Enum with two constants, each holding a text label given in its constructor and readable through
 * getDescricao.
 */
package com.pelravik.omni.api.model.entity.cielo;

import com.pelravik.omni.api.enumeration.Operacao;

import java.util.Arrays;
import java.util.List;

public enum InterestType {

	BY_MERCHANT("ByMerchant"),
	BY_ISSUER("ByIssuer");
	
	private String descricao;
	
	InterestType(String descricao) {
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
	
	public static Operacao get(String name) {
		
		return listarTodos().stream()
				.filter( funcao -> funcao.name().equals(name) )
				.findFirst()
				.orElse(null);
	}
}
