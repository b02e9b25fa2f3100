/*
 * JPA entity for an exclusive delivery fee in tarifas_entregas_exclusivas. It ties a company and a
 * city to one address (CEP, street, number, neighbourhood and complement), with a description, a
 * BigDecimal fee and an active flag. Both the company and the city links are lazy many-to-one
 * foreign keys. In JSON, empresa carries only the properties missing from its long ignore list,
 * and null fields are omitted throughout. This class does not ignore hibernateLazyInitializer
 * itself.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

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

/**
 * Delivery fee a company charges for one address (CEP and city), kept in
 * tarifas_entregas_exclusivas. Its valor replaces the fee found by neighbourhood or city. Null
 * fields are omitted from the JSON.
 */
@Entity
@Table(name = "tarifas_entregas_exclusivas")
@SequenceGenerator(
		name = "tarifas_entregas_exclusivas_gen", 
		sequenceName = "tarifas_entregas_exclusivas_seq",
		initialValue = 1,
		allocationSize = 1
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TarifaDeEntregaExclusiva implements Serializable {

	private static final long serialVersionUID = 5174630952948116703L;

	/**
	 * Ids come from tarifas_entregas_exclusivas_seq with allocationSize 1, so each insert takes
	 * exactly one value from the sequence.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "tarifas_entregas_exclusivas_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * Only the Empresa properties not listed here are serialized.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", 
		"logotipo", "logotipoStore", "planoDeFundoStore", "nomeAbreviado", "telefonePrincipal", 
		"telefoneSecundario", "urlSite", "cep", "logradouro", "numero", "complemento", "bairro", 
		"contato", "emailContato", "fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada", "urlFacebook", 
		"urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp", "urlAppAndroid", "urlAppIos", "urlStore", 
		"versao", "versaoAndroid", "valorIsencaoEntrega", "aberto", "versaoIOS", "sobre", "aceitaPedidosAuto", 
		"aceitaComandasAuto", "valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao", "fusoHorario", 
		"imprimePedidosAuto", "emailPagSeguro", "tokenPagSeguro", "ativo", "parcelaMinima", "maximoDeParcelas", 
		"tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada", "imprimePedidosDistribuidosAuto", 
		"emTeste", "valorMinimoParaEntrega", "latitude", "longitude", "facebookPixelId", "porcentagemDoCashback", 
		"versaoVendas", "versaoVendasAndroid", "versaoVendasIos", "valorPlano", "limitePedidos", "valorPedidoExcedente", 
		"diaVencimentoMensalidade", "porcentagemOutraPlataforma", "porcentagemDeComissao", "plano", "receberInformativos", 
		"endereco"})
	private Empresa empresa;

	/**
	 * Lazy like empresa, but no property filter is declared here, so the city is written with all
	 * its non-null properties.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "municipio_id", referencedColumnName = "id")
	private Municipio municipio;

	/**
	 * Free text for the fee; nothing in this class ties it to the address fields.
	 */
	@Column(name = "descricao")
	private String descricao;

	/**
	 * The address fields are plain Strings, so a CEP with a hyphen and one without are different
	 * values to any exact comparison.
	 */
	@Column(name = "cep")
	private String cep;

	@Column(name = "logradouro")
	private String logradouro;

	@Column(name = "numero")
	private String numero;

	@Column(name = "bairro")
	private String bairro;

	@Column(name = "complemento")
	private String complemento;

	/**
	 * BigDecimal keeps the fee as an exact decimal, so an amount such as 7.50 does not drift the
	 * way a double might.
	 */
	@Column(name = "valor")
	private BigDecimal valor;

	/**
	 * Boxed flag that can be null; unboxing a null value to boolean throws NullPointerException.
	 */
	@Column(name = "ind_ativo")
	private Boolean ativo;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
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

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

}
