/*
 * Describes one WhatsApp message as a bean with an id and five String fields: number, bot id,
 * content, server and return text. All start null.
 */
package com.pelravik.omni.api.model.entity.dto;

public class MensagemDto {
	private Long id;
	private String numeroWhatsapp;
	private String atosBotId;
	private String conteudo;
	private String servidor;
	/**
	 * A plain String, so any response text is kept as is, with no parsing.
	 */
	private String retorno;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getNumeroWhatsapp() {
		return numeroWhatsapp;
	}
	public void setNumeroWhatsapp(String numeroWhatsapp) {
		this.numeroWhatsapp = numeroWhatsapp;
	}
	public String getAtosBotId() {
		return atosBotId;
	}
	public void setAtosBotId(String atosBotId) {
		this.atosBotId = atosBotId;
	}
	public String getConteudo() {
		return conteudo;
	}
	public void setConteudo(String conteudo) {
		this.conteudo = conteudo;
	}
	public String getServidor() {
		return servidor;
	}
	public void setServidor(String servidor) {
		this.servidor = servidor;
	}
	public String getRetorno() {
		return retorno;
	}
	public void setRetorno(String retorno) {
		this.retorno = retorno;
	}
	
	
}
