/*
 * Maps one row of funcionalidades_planos, linking a Plano to a Funcionalidade with an availability
 * flag and an optional custom description. Both links load lazily, and ids come from
 * funcionalidades_planos_seq, one value per insert.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "funcionalidades_planos")
@SequenceGenerator(name = "funcionalidades_planos_gen", sequenceName = "funcionalidades_planos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FuncionalidadeDoPlano implements Serializable {
	
	private static final long serialVersionUID = 2273572997260288246L;
	
	@Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "funcionalidades_planos_gen")
    @Column(name = "id")
	private Long id;
	
	/**
	 * The plan's name, values, discounts and its own funcionalidadesDoPlano list are left out of
	 * the JSON; dropping that list keeps a plan from serializing its features again inside each
	 * feature row.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "plano_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"nome", "porcentagemDeDesconto", "valorDeDesconto", "valor", "funcionalidadesDoPlano"})
	private Plano plano;
	
	/**
	 * Unlike plano, this link has no ignore list, so every property of the feature is serialized.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "funcionalidade_id", referencedColumnName = "id")
	private Funcionalidade funcionalidade;
	
	/**
	 * A Boolean wrapper, so a row can hold null besides true and false, and a null flag is omitted
	 * from JSON.
	 */
	@Column(name = "ind_disponivel")
	private Boolean disponivel;
	
	@Column(name = "descricao_personalizada")
	private String descricaoPersonalizada; 
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Plano getPlano() {
		return plano;
	}

	public void setPlano(Plano plano) {
		this.plano = plano;
	}

	public Funcionalidade getFuncionalidade() {
		return funcionalidade;
	}

	public void setFuncionalidade(Funcionalidade funcionalidade) {
		this.funcionalidade = funcionalidade;
	}

	public Boolean getDisponivel() {
		return disponivel;
	}

	public void setDisponivel(Boolean disponivel) {
		this.disponivel = disponivel;
	}

	public String getDescricaoPersonalizada() {
		return descricaoPersonalizada;
	}

	public void setDescricaoPersonalizada(String descricaoPersonalizada) {
		this.descricaoPersonalizada = descricaoPersonalizada;
	}
	
}
