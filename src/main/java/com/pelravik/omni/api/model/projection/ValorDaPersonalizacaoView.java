/*
 * Holds one customisation value's id and descricao, plus two RegistroView references (one for its
 * customisation, one for the product customisation) that are attached after construction.
 */
package com.pelravik.omni.api.model.projection;

/**
 * Only id and descricao come from the constructor. Personalizacao and personalizacaoDeProduto
 * stay null until their setters run.
 */
public class ValorDaPersonalizacaoView {

	private Long id;

	private String descricao;

	/**
	 * Assigned by reference through setPersonalizacao, so later changes to the passed RegistroView
	 * show through this view.
	 */
	private RegistroView personalizacao;

	private RegistroView personalizacaoDeProduto;

	/**
	 * Neither argument is checked, so a null id or descricao is kept as is.
	 */
	public ValorDaPersonalizacaoView(Long id, String descricao) {
		super();
		this.id = id;
		this.descricao = descricao;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public RegistroView getPersonalizacao() {
		return personalizacao;
	}

	public void setPersonalizacao(RegistroView personalizacao) {
		this.personalizacao = personalizacao;
	}

	public RegistroView getPersonalizacaoDeProduto() {
		return personalizacaoDeProduto;
	}

	public void setPersonalizacaoDeProduto(RegistroView personalizacaoDeProduto) {
		this.personalizacaoDeProduto = personalizacaoDeProduto;
	}
}
