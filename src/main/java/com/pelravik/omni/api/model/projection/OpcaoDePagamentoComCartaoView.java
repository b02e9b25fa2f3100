/*
 * Presents a card payment option with its id, description, card function, a seller-exclusive flag,
 * a details flag and the discount applied, as a plain object built only through its six-argument
 * constructor.
 */
package com.pelravik.omni.api.model.projection;

import com.pelravik.omni.api.enumeration.FuncaoCartao;

public class OpcaoDePagamentoComCartaoView {
	
	private Long id;

	private String descricao;

	private FuncaoCartao funcao;

	/**
	 * Boolean wrappers let these flags be null as well as true or false.
	 */
	private Boolean exclusivoDoVendedor;
	
	private Boolean temDetalhes;

	/**
	 * A Double with no stated unit; the class neither bounds it nor marks it as percentage or
	 * amount, so callers must know how it was filled.
	 */
	private Double descontoAplicado;
	

	public OpcaoDePagamentoComCartaoView(Long id, String descricao, FuncaoCartao funcao, Boolean exclusivoDoVendedor,
			Boolean temDetalhes, Double descontoAplicado) {
		super();
		this.id = id;
		this.descricao = descricao;
		this.funcao = funcao;
		this.exclusivoDoVendedor = exclusivoDoVendedor;
		this.temDetalhes = temDetalhes;
		this.descontoAplicado = descontoAplicado;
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

	public FuncaoCartao getFuncao() {
		return funcao;
	}

	public void setFuncao(FuncaoCartao funcao) {
		this.funcao = funcao;
	}

	public Boolean getExclusivoDoVendedor() {
		return exclusivoDoVendedor;
	}

	public void setExclusivoDoVendedor(Boolean exclusivoDoVendedor) {
		this.exclusivoDoVendedor = exclusivoDoVendedor;
	}

	
	public Boolean getTemDetalhes() {
		return temDetalhes;
	}

	
	public void setTemDetalhes(Boolean temDetalhes) {
		this.temDetalhes = temDetalhes;
	}

	
	public Double getDescontoAplicado() {
		return descontoAplicado;
	}

	
	public void setDescontoAplicado(Double descontoAplicado) {
		this.descontoAplicado = descontoAplicado;
	}
}
