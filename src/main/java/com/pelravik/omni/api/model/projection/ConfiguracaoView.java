package com.pelravik.omni.api.model.projection;

/**
 * A company setting: its name, the default value and the value the company chose, which may be
 * blank.
 */
public class ConfiguracaoView {

	private String nome;

	private String valorPadrao;

	private String valor;

	public ConfiguracaoView(String nome, String valorPadrao, String valor) {
		super();
		this.nome = nome;
		this.valorPadrao = valorPadrao;
		this.valor = valor;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getValorPadrao() {
		return valorPadrao;
	}

	public void setValorPadrao(String valorPadrao) {
		this.valorPadrao = valorPadrao;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
