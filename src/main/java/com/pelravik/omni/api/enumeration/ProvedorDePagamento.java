/*
 * Lists the online payment providers with a display name and resolves one by ordinal.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum ProvedorDePagamento {
	CIELO("Cielo"),
	PAG_SEGURO("PagSeguro");
	
	private String nome;
	
	private ProvedorDePagamento(String nome) {
		this.nome = nome;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
	
	public static List<ProvedorDePagamento> listAll() {
		return Arrays.asList(ProvedorDePagamento.values());
	}
	
	/**
	 * Ordinal 0 is CIELO and 1 is PAG_SEGURO. Any other value makes Optional.get throw
	 * NoSuchElementException rather than return null.
	 */
	public static ProvedorDePagamento get(int ordinal) {
		return listAll().stream().filter(provider -> ordinal == provider.ordinal()).findFirst().get();
	}
}
