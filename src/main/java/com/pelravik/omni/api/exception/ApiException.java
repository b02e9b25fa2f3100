/*
 * Checked exception whose message comes from a message key resolved through the Message singleton,
 * optionally with parameters, or from a wrapped throwable. Spring answers with HTTP 400 when it
 * escapes a handler unhandled.
 */
package com.pelravik.omni.api.exception;

import com.pelravik.omni.api.domain.Message;
import com.pelravik.omni.api.util.NullUtil;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.BAD_REQUEST)
public class ApiException extends Exception {

	private static final long serialVersionUID = 2611542167742092713L;

	protected Throwable causaRaiz;
		
	public ApiException(String messageKey) {
		super(Message.getInstance().getMessage(messageKey));
	}
	
	public ApiException(String messageKey, String... messageParams) {
		super(Message.getInstance().getMessage(messageKey, messageParams));
	}
	
	/**
	 * A null cause falls back to key erro.api.padrao. The throwable goes only into causaRaiz and
	 * not to super, so getCause() stays null.
	 */
	public ApiException(Throwable cause) {
		super(NullUtil.isNull(cause) ? Message.getInstance().getMessage("erro.api.padrao") : cause.getMessage());
		this.setCausaRaiz(cause);
	}

	public Throwable getCausaRaiz() {
		return causaRaiz;
	}

	public void setCausaRaiz(Throwable causaRaiz) {
		this.causaRaiz = causaRaiz;
	}
}
