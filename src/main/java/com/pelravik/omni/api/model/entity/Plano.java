/*
 * JPA entity for a plan row in planos, with its name, price, a discount given both as a percentage
 * and as an amount, an active flag, and the lazily loaded features linked to it. The three money
 * columns are BigDecimal, so values keep an exact decimal instead of a binary floating-point
 * approximation. Nothing here derives one discount field from the other; each is read and written
 * as stored. The hibernateLazyInitializer property is ignored, so a plan proxy, such as one loaded
 * through PreCadastroDaEmpresa.plano, can be serialized.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Entity for table planos, the subscription plans a company can contract. Inactive plans stay
 * stored but are not offered.
 */
@Entity
@Table(name = "planos")
@SequenceGenerator(name = "planos_gen", sequenceName = "planos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class Plano implements Serializable {

	private static final long serialVersionUID = -2768202619075885090L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "planos_gen")
	@Column(name = "id")
	private Long id;

	@Column(name = "nome")
	private String nome;

	@Column(name = "valor")
	private BigDecimal valor;

	// Stored independently of valorDeDesconto, and this class does not check that the two agree;
	// for example, valor 100 with a 10 percent discount and a discount amount of 15 can both be
	// set.
	@Column(name = "porcentagem_desconto")
	private BigDecimal porcentagemDeDesconto;

	@Column(name = "valor_desconto")
	private BigDecimal valorDeDesconto;

	// Boxed, so a row with a null ind_ativo reads as null rather than false.
	@Column(name = "ind_ativo")
	private Boolean ativo;

	/**
	 * FuncionalidadeDoPlano owns the link through its plano field and leaves this list out of its
	 * own JSON.
	 */
	@OneToMany(mappedBy = "plano", fetch = FetchType.LAZY)
	private Set<FuncionalidadeDoPlano> funcionalidadesDoPlano;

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

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getPorcentagemDeDesconto() {
		return porcentagemDeDesconto;
	}

	public void setPorcentagemDeDesconto(BigDecimal porcentagemDeDesconto) {
		this.porcentagemDeDesconto = porcentagemDeDesconto;
	}

	public BigDecimal getValorDeDesconto() {
		return valorDeDesconto;
	}

	public void setValorDeDesconto(BigDecimal valorDeDesconto) {
		this.valorDeDesconto = valorDeDesconto;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	public Set<FuncionalidadeDoPlano> getFuncionalidadesDoPlano() {
		return funcionalidadesDoPlano;
	}

	public void setFuncionalidadesDoPlano(Set<FuncionalidadeDoPlano> funcionalidadesDoPlano) {
		this.funcionalidadesDoPlano = funcionalidadesDoPlano;
	}

}
