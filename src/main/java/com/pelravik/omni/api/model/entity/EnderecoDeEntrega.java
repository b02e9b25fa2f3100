package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.util.StringUtil;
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
import javax.persistence.Transient;

/**
 * A customer's delivery address, stored in table enderecos_entrega. Addresses already used by an
 * order are only flagged excluido instead of being deleted.
 */
@Entity
@Table(name = "enderecos_entrega")
@SequenceGenerator(name = "enderecos_entrega_gen", sequenceName = "enderecos_entrega_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class EnderecoDeEntrega implements Serializable {

	private static final long serialVersionUID = 2430058514907211035L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "enderecos_entrega_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * Loaded lazily. The customer is written without its address list, so the JSON does not loop.
	 * The ignored property sits on this side only: ignoring each address's cliente inside the
	 * customer's list as well makes Jackson fail to read a Cliente after an EnderecoDeEntrega or a
	 * Pedido ("No _valueDeserializer assigned").
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "cliente_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"enderecosDeEntrega"})
	private Cliente cliente;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "municipio_id", referencedColumnName = "id")
	private Municipio municipio;

	@Column(name = "logradouro")
	private String logradouro;

	@Column(name = "numero")
	private String numero;

	@Column(name = "complemento")
	private String complemento;

	@Column(name = "bairro")
	private String bairro;

	@Column(name = "cep")
	private String cep;

	@Column(name = "ponto_referencia")
	private String pontoDeReferencia;

	@Column(name = "descricao")
	private String descricao;

	/**
	 * Starts false, since the principal-address checks unbox it without a null check.
	 */
	@Column(name = "ind_endereco_principal")
	private Boolean enderecoPrincipal = false;

	@Column(name = "excluido")
	private Boolean excluido;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getPontoDeReferencia() {
		return pontoDeReferencia;
	}

	public void setPontoDeReferencia(String pontoDeReferencia) {
		this.pontoDeReferencia = pontoDeReferencia;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Boolean getEnderecoPrincipal() {
		return enderecoPrincipal;
	}

	public void setEnderecoPrincipal(Boolean enderecoPrincipal) {
		this.enderecoPrincipal = enderecoPrincipal;
	}

	public Boolean getExcluido() {
		return excluido;
	}

	public void setExcluido(Boolean excluido) {
		this.excluido = excluido;
	}

	// Not mapped, like Empresa.getEndereco, and written the same way: "Rua A, 10, Centro, <cep>,
	// Cidade/SC". Reading the municipio may load the lazy association.
	@Transient
	public String getEnderecoFormatado() {
		if (logradouro != null && numero != null && municipio != null) {
			return String.format("%s, %s, %s, %s, %s/%s", this.logradouro, this.numero, this.bairro,
					StringUtil.formatarCEP(this.cep), this.municipio.getNome(), this.municipio.getUf());
		} else {
			return "";
		}
	}

}
