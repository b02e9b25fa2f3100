/*
 * Logs one comanda movement for a company as a row of movimentacoes_comandas: the mesa it
 * concerns, when it happened and an operation label. The company is held only as its numeric id,
 * not as a mapped relation, so reading it never triggers a join or a lazy load.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "movimentacoes_comandas")
@SequenceGenerator(name = "movimentacoes_comandas_gen", sequenceName = "movimentacoes_comandas_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MovimentacaoDeComanda implements Serializable {

	private static final long serialVersionUID = 4249416686171046636L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "movimentacoes_comandas_gen")
	@Column(name = "id")
	private Long id;
	
	/**
	 * A plain column value: the persistence layer checks no relation here, and it is null until
	 * set.
	 */
	@Column(name = "empresa_id")
	private Long empresaId;

	@Column(name = "mesa")
	private String mesa;
	
	@Column(name = "dthr_movimentacao")
	private Date dataEHoraDaMovimentacao;
	
	/**
	 * Free text; the code here enforces no set of allowed operation values.
	 */
	@Column(name = "operacao")
	private String operacao;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getEmpresaId() {
		return empresaId;
	}

	public void setEmpresaId(Long empresaId) {
		this.empresaId = empresaId;
	}

	public String getMesa() {
		return mesa;
	}

	public void setMesa(String mesa) {
		this.mesa = mesa;
	}

	public Date getDataEHoraDaMovimentacao() {
		return dataEHoraDaMovimentacao;
	}

	public void setDataEHoraDaMovimentacao(Date dataEHoraDaMovimentacao) {
		this.dataEHoraDaMovimentacao = dataEHoraDaMovimentacao;
	}

	public String getOperacao() {
		return operacao;
	}

	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}

}
