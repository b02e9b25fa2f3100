/*
 * JPA entity for a named setting with a description, a value type and a default value kept as
 * text. Ids come one at a time from configuracoes_seq. Null fields are omitted from the JSON, and
 * the proxy's hibernateLazyInitializer property is ignored.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.TipoValorConfiguracao;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A system setting, stored in configuracoes. Each company holds its own value for it in
 * EmpresaConfiguracao, falling back to valorPadrao.
 */
@Entity
@Table(name = "configuracoes")
@SequenceGenerator(name = "configuracoes_gen", sequenceName = "configuracoes_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class Configuracao implements Serializable {

	// Fixed, so serialized settings stay readable after a rebuild while the fields remain
	// compatible.
	private static final long serialVersionUID = 4468213709745530158L;

	// Null until persisted, when the next value of configuracoes_seq is fetched. Because
	// allocationSize is 1, there is one database call per insert.
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "configuracoes_gen")
	@Column(name = "id")
	private Long id;

	@Column(name = "nome")
	private String nome;

	@Column(name = "descricao")
	private String descricao;

	/**
	 * Stored by position, as read back by TipoValorConfiguracao.get(int). The order of its
	 * constants must stay fixed.
	 */
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "tipo_valor")
	private TipoValorConfiguracao tipoValor;

	// Always a String, whatever type tipoValor names, so numeric or boolean defaults are stored in
	// text form.
	@Column(name = "valor_padrao")
	private String valorPadrao;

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

	public TipoValorConfiguracao getTipoValor() {
		return tipoValor;
	}

	public void setTipoValor(TipoValorConfiguracao tipoValor) {
		this.tipoValor = tipoValor;
	}

	public String getValorPadrao() {
		return valorPadrao;
	}

	public void setValorPadrao(String valorPadrao) {
		this.valorPadrao = valorPadrao;
	}

}
