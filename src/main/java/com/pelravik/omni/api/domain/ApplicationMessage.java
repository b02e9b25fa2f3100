/*
 * Holds one user-facing message plus an icon code. The constructor looks up the text by key, with
 * optional parameters, from the Message singleton, and a failed lookup surfaces as ApiException
 * from the constructor.
 */
package com.pelravik.omni.api.domain;

import com.pelravik.omni.api.exception.ApiException;

public class ApplicationMessage {

	public static final int ICON_SUCESSO = 1;
	public static final int ICON_INFO = 2;
	/*
	 * Niveis:
	 * 
	 * 1: sucesso 2: informacao 
	 */
	private int icone = -1;

	private String mensagem;
	

	public ApplicationMessage(String chaveMensagem) throws ApiException {
		this.mensagem = Message.getInstance().getMessage(chaveMensagem);
	}

	public ApplicationMessage(String chaveMensagem, String ... parametros) throws ApiException {
		this.mensagem = Message.getInstance().getMessage(chaveMensagem, parametros);
	}
	
	public ApplicationMessage(String chaveMensagem, int tipoIcone) throws ApiException {
		this.mensagem = Message.getInstance().getMessage(chaveMensagem);
		this.icone = tipoIcone;
	}
	
	public ApplicationMessage(String chaveMensagem, String [] parametros, int tipoIcone) throws ApiException {
		this.mensagem = Message.getInstance().getMessage(chaveMensagem, parametros);
		this.icone = tipoIcone;
	}

	public int getIcone() {
		return icone;
	}

	public void setIcone(int icone) {
		this.icone = icone;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

}
