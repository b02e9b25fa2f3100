package com.pelravik.omni.api.model.entity.dto;

/**
 * A company setting as sent to clients. For image settings valor holds the file as Base64.
 */
public class EmpresaConfiguracaoDto {

	private Long id;
	private String nome;
	private String descricao;
	private String valor;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getValor() {
		return valor;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
}
