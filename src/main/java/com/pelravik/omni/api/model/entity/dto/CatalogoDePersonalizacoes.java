package com.pelravik.omni.api.model.entity.dto;

import com.pelravik.omni.api.model.entity.Personalizacao;
import com.pelravik.omni.api.model.entity.PersonalizacaoDeProduto;

import java.util.List;

/**
 * The customizations offered for one product: those of its category and those of the product
 * itself. Either list may be null.
 */
public class CatalogoDePersonalizacoes {

	private List<Personalizacao> personalizacoes;
	private List<PersonalizacaoDeProduto> personalizacoesDeProduto;

	public List<Personalizacao> getPersonalizacoes() {
		return personalizacoes;
	}
	public void setPersonalizacoes(List<Personalizacao> personalizacoes) {
		this.personalizacoes = personalizacoes;
	}
	public List<PersonalizacaoDeProduto> getPersonalizacoesDeProduto() {
		return personalizacoesDeProduto;
	}
	public void setPersonalizacoesDeProduto(List<PersonalizacaoDeProduto> personalizacoesDeProduto) {
		this.personalizacoesDeProduto = personalizacoesDeProduto;
	}
}
