/*
 * JPA entity mapped to enderecos_mac, storing an enderecoMac string with an active flag, a
 * parceiro and a descricao, with the id assigned from enderecos_mac_seq on persist. Both
 * constructors start ativo at false, so a new record stays inactive until setAtivo(true) is
 * called.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "enderecos_mac")
@SequenceGenerator(name = "enderecos_mac_gen", sequenceName = "enderecos_mac_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EnderecoMac implements Serializable {
	
	private static final long serialVersionUID = -6826956476170079390L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "enderecos_mac_gen")
	@Column(name = "id")
	private Long id;
	
	@Column(name = "endereco_mac")
	private String enderecoMac;
	
	@Column(name = "ind_ativo")
	private Boolean ativo;
	
	@Column(name = "parceiro")
	private String parceiro;
	
	@Column(name = "descricao")
	private String descricao;

	/**
	 * JPA also uses this constructor when loading a row, then overwrites ativo with the column
	 * value, which may be null; the false default only holds for new instances.
	 */
	public EnderecoMac() {
		this.ativo = false;
	}
	
	/**
	 * Stores the string as given, with no format check or normalisation.
	 */
	public EnderecoMac(String enderecoMac) {
		this.enderecoMac = enderecoMac;
		this.ativo = false;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getEnderecoMac() {
		return enderecoMac;
	}

	public void setEnderecoMac(String enderecoMac) {
		this.enderecoMac = enderecoMac;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	public String getParceiro() {
		return parceiro;
	}

	public void setParceiro(String parceiro) {
		this.parceiro = parceiro;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

}
