/*
 * Describes an order's status: its id, delivery form and situation, the feedback data given on it,
 * and whether the customer has no registration. The single constructor takes all seven values at
 * once, and the class has no no-arg constructor, so every instance starts from an explicit full
 * set, though any argument may be null. Each setter then replaces one field without touching the
 * others.
 */
package com.pelravik.omni.api.model.projection;

import com.pelravik.omni.api.enumeration.FormaDeEntrega;
import com.pelravik.omni.api.enumeration.SituacaoDoPedido;

public class StatusDoPedidoView {
	
	private Long id;
	private FormaDeEntrega formaEntrega;
	private SituacaoDoPedido situacao;

	//feedback
	private Integer classificacao;
	private String respostaFeedback;
	private Boolean feedbackUtil;

	private Boolean clienteSemCadastro;
	
	/**
	 * The last two parameters, feedbackUtil and clienteSemCadastro, share the Boolean type, so
	 * swapping them compiles and silently mixes feedback data with registration data.
	 */
	public StatusDoPedidoView (Long id, FormaDeEntrega formaEntrega, SituacaoDoPedido situacao, 
	        Integer classificacao, String respostaFeedback, Boolean feedbackUtil, Boolean clienteSemCadastro) {
		super();
		
		this.id = id;
		this.formaEntrega = formaEntrega;
		this.situacao = situacao;
		this.classificacao = classificacao;
        this.respostaFeedback = respostaFeedback;
		this.feedbackUtil = feedbackUtil;
		this.clienteSemCadastro = clienteSemCadastro;
	}

	public Long getId () {
		return id;
	}

	/**
	 * The parameter named codigo is stored in id, and it is the same value that getId returns.
	 */
	public void setId (Long codigo) {
		this.id = codigo;
	}

	public FormaDeEntrega getFormaEntrega () {
		return formaEntrega;
	}

	public void setFormaEntrega (FormaDeEntrega formaEntrega) {
		this.formaEntrega = formaEntrega;
	}

	public SituacaoDoPedido getSituacao () {
		return situacao;
	}

	public void setSituacao (SituacaoDoPedido situacao) {
		this.situacao = situacao;
	}

    public Integer getClassificacao() {
        return classificacao;
    }

    public void setClassificacao(Integer classificacao) {
        this.classificacao = classificacao;
    }

    public String getRespostaFeedback() {
        return respostaFeedback;
    }

    public void setRespostaFeedback(String respostaFeedback) {
        this.respostaFeedback = respostaFeedback;
    }

    public Boolean getFeedbackUtil() {
        return feedbackUtil;
    }

    public void setFeedbackUtil(Boolean feedbackUtil) {
        this.feedbackUtil = feedbackUtil;
    }

    public Boolean getClienteSemCadastro() {
        return clienteSemCadastro;
    }

    public void setClienteSemCadastro(Boolean clienteSemCadastro) {
        this.clienteSemCadastro = clienteSemCadastro;
    }
}
