/*
 * Holds one company's display labels and selection limits for four pizza sizes, together with a
 * CriterioDeCalculo value, in configuracoes_pizzarias, and is serialized with null fields omitted.
 * Each size, broto, medio, grande and gigante, has a matching label and limit kept in parallel
 * columns rather than a collection, so adding a size means a new field pair, new accessors and new
 * columns. The class computes and validates nothing, so callers decide how the limits and the
 * criterion are applied.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.CriterioDeCalculo;
import com.pelravik.omni.api.model.entity.id.EmpresaId;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "configuracoes_pizzarias")
@SequenceGenerator(name = "configuracoes_pizzarias_gen", sequenceName = "configuracoes_pizzarias_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConfiguracaoDePizzaria implements Serializable {

	private static final long serialVersionUID = -85385018751342982L;

	/**
	 * No-argument constructor that JPA uses to instantiate the entity when it reads a row.
	 */
	public ConfiguracaoDePizzaria() {
	}

	@Id
	@GeneratedValue(generator = "configuracoes_pizzarias_gen", strategy = GenerationType.SEQUENCE)
	@Column(name = "id")
	private Long id;

	@OneToOne
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	private EmpresaId empresa;

	/**
	 * The label columns are free text with no length or null check in this class; whatever is
	 * stored is returned and serialized unchanged.
	 */
	@Column(name = "label_tam_broto")
	private String labelTamanhoBroto;

	@Column(name = "label_tam_medio")
	private String labelTamanhoMedio;

	@Column(name = "label_tam_grande")
	private String labelTamanhoGrande;

	@Column(name = "label_tam_gigante")
	private String labelTamanhoGigante;

	/**
	 * The limits are nullable Integer columns, so an unset limit reads as null rather than 0, and
	 * callers must tell an unset limit apart from a limit of zero.
	 */
	@Column(name = "limite_selecao_tam_broto")
	private Integer limiteSelecaoTamanhoBroto;

	@Column(name = "limite_selecao_tam_medio")
	private Integer limiteSelecaoTamanhoMedio;

	@Column(name = "limite_selecao_tam_grande")
	private Integer limiteSelecaoTamanhoGrande;

	@Column(name = "limite_selecao_tam_gigante")
	private Integer limiteSelecaoTamanhoGigante;
	
	/**
	 * ORDINAL stores the zero-based position of the constant, so the second constant is saved as
	 * 1. Reordering or inserting constants in CriterioDeCalculo therefore changes the meaning of
	 * rows that are already stored.
	 */
	@Enumerated(value = EnumType.ORDINAL)
	@Column(name = "ind_criterio_calculo")
	private CriterioDeCalculo criterioDeCalculo;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public EmpresaId getEmpresa() {
		return empresa;
	}

	public void setEmpresa(EmpresaId empresa) {
		this.empresa = empresa;
	}

	public String getLabelTamanhoBroto() {
		return labelTamanhoBroto;
	}

	public void setLabelTamanhoBroto(String labelTamanhoBroto) {
		this.labelTamanhoBroto = labelTamanhoBroto;
	}

	public String getLabelTamanhoMedio() {
		return labelTamanhoMedio;
	}

	public void setLabelTamanhoMedio(String labelTamanhoMedio) {
		this.labelTamanhoMedio = labelTamanhoMedio;
	}

	public String getLabelTamanhoGrande() {
		return labelTamanhoGrande;
	}

	public void setLabelTamanhoGrande(String labelTamanhoGrande) {
		this.labelTamanhoGrande = labelTamanhoGrande;
	}

	public String getLabelTamanhoGigante() {
		return labelTamanhoGigante;
	}

	public void setLabelTamanhoGigante(String labelTamanhoGigante) {
		this.labelTamanhoGigante = labelTamanhoGigante;
	}

	public Integer getLimiteSelecaoTamanhoBroto() {
		return limiteSelecaoTamanhoBroto;
	}

	public void setLimiteSelecaoTamanhoBroto(Integer limiteSelecaoTamanhoBroto) {
		this.limiteSelecaoTamanhoBroto = limiteSelecaoTamanhoBroto;
	}

	public Integer getLimiteSelecaoTamanhoMedio() {
		return limiteSelecaoTamanhoMedio;
	}

	public void setLimiteSelecaoTamanhoMedio(Integer limiteSelecaoTamanhoMedio) {
		this.limiteSelecaoTamanhoMedio = limiteSelecaoTamanhoMedio;
	}

	public Integer getLimiteSelecaoTamanhoGrande() {
		return limiteSelecaoTamanhoGrande;
	}

	public void setLimiteSelecaoTamanhoGrande(Integer limiteSelecaoTamanhoGrande) {
		this.limiteSelecaoTamanhoGrande = limiteSelecaoTamanhoGrande;
	}

	public Integer getLimiteSelecaoTamanhoGigante() {
		return limiteSelecaoTamanhoGigante;
	}

	public void setLimiteSelecaoTamanhoGigante(Integer limiteSelecaoTamanhoGigante) {
		this.limiteSelecaoTamanhoGigante = limiteSelecaoTamanhoGigante;
	}

	public CriterioDeCalculo getCriterioDeCalculo() {
		return criterioDeCalculo;
	}

	public void setCriterioDeCalculo(CriterioDeCalculo criterioDeCalculo) {
		this.criterioDeCalculo = criterioDeCalculo;
	}


}
