/*
 * Groups one customisation of any type P with its chosen values and the order item's optionals.
 * Jackson handles the optionals list specially.
 */
package com.pelravik.omni.api.model.entity.dto;

import com.pelravik.omni.api.model.entity.OpcionalDoItemDoPedido;
import com.pelravik.omni.api.model.entity.ValorDaPersonalizacao;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

public class GrupoDePersonalizacoes<P> {

	private P personalizacao;
	private List<ValorDaPersonalizacao> valoresDaPersonalizacao;
	/**
	 * During Jackson serialisation, each optional's itemDoPedido property is left out. So that
	 * back-reference is never written inside this group.
	 */
	@JsonIgnoreProperties("itemDoPedido")
	private List<OpcionalDoItemDoPedido> opcionais;

	
	/**
	 * Leaves both lists null; needed for frameworks that build the object and then call setters.
	 */
	public GrupoDePersonalizacoes() {
		
	}
	
	
	/**
	 * Starts valoresDaPersonalizacao as an empty list so values can be added at once, but
	 * opcionais stays null.
	 */
	public GrupoDePersonalizacoes(P personalizacao) {
		this.personalizacao = personalizacao;
		this.valoresDaPersonalizacao = new ArrayList<>();
	}
	
	

	/**
	 * Stores the given lists as they are, sharing them with the caller, and null stays null.
	 */
	public GrupoDePersonalizacoes(P personalizacao, List<ValorDaPersonalizacao> valoresDaPersonalizacao,
			List<OpcionalDoItemDoPedido> opcionais) {
		super();
		this.personalizacao = personalizacao;
		this.valoresDaPersonalizacao = valoresDaPersonalizacao;
		this.opcionais = opcionais;
	}


	public P getPersonalizacao() {
		return personalizacao;
	}


	public void setPersonalizacao(P personalizacao) {
		this.personalizacao = personalizacao;
	}


	public List<ValorDaPersonalizacao> getValoresDaPersonalizacao() {
		return valoresDaPersonalizacao;
	}


	public void setValoresDaPersonalizacao(List<ValorDaPersonalizacao> valoresDaPersonalizacao) {
		this.valoresDaPersonalizacao = valoresDaPersonalizacao;
	}


	public List<OpcionalDoItemDoPedido> getOpcionais() {
		return opcionais;
	}


	public void setOpcionais(List<OpcionalDoItemDoPedido> opcionais) {
		this.opcionais = opcionais;
	}


	
}
