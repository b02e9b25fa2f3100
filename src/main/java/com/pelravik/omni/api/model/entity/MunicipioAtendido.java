/*
 * Links a company to a municipio it serves, one row per pairing in municipios_atendidos. Each row
 * also carries the delivery fee charged there, a second fee value named for free delivery, and an
 * active flag. Both links are lazy one-to-one joins through empresa_id and municipio_id. In JSON,
 * the company's listed properties are dropped and null fields are omitted.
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
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "municipios_atendidos")
@SequenceGenerator(name = "municipios_atendidos_gen", sequenceName = "municipios_atendidos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MunicipioAtendido implements Serializable {

	/**
	 * Fixed so Java-serialized instances stay readable across compatible changes to the class.
	 */
	private static final long serialVersionUID = 5519487157329966235L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "municipios_atendidos_gen")
	@Column(name = "id")
	private Long id;
	
	/**
	 * The company is fetched on first access, and the ignore list applies both when writing and
	 * when reading JSON. A new instance starts with an empty Empresa rather than null, so
	 * getEmpresa() on an unsaved object returns an object; loading from the database or calling
	 * setEmpresa replaces it.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", "logotipo", "logotipoStore", "planoDeFundoStore", "nomeAbreviado",
		"telefonePrincipal", "telefoneSecundario", "urlSite", "cep", "logradouro", "numero", "complemento", "bairro", "contato", "emailContato",
		"fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada", "urlFacebook", "urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp",
		"urlAppAndroid", "urlAppIos", "urlStore", "versao", "versaoAndroid", "valorIsencaoEntrega", "aberto", "versaoIOS", "sobre", "aceitaPedidosAuto",
		"aceitaComandasAuto", "valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao", "fusoHorario", "imprimePedidosAuto", "emailPagSeguro",
		"tokenPagSeguro", "ativo", "parcelaMinima", "maximoDeParcelas", "tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada",
		"imprimePedidosDistribuidosAuto", "emTeste", "valorMinimoParaEntrega", "latitude", "longitude", "facebookPixelId", "porcentagemDoCashback",
	    "versaoVendas", "versaoVendasAndroid", "versaoVendasIos", "valorPlano", "limitePedidos", "valorPedidoExcedente", "diaVencimentoMensalidade", "porcentagemOutraPlataforma",
		"porcentagemDeComissao", "plano", "receberInformativos", "endereco"})
	private Empresa empresa = new Empresa();
	
	/**
	 * Also fetched lazily. As with the company, a new instance holds an empty Municipio until a
	 * load or setMunicipio replaces it.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "municipio_id", referencedColumnName = "id")
	private Municipio municipio = new Municipio();
	
	/**
	 * Precision 8 with scale 2 allows eight digits, two of them after the point, so the largest
	 * value is 999999.99. These settings shape the column only under schema generation, and
	 * nothing here rounds the value.
	 */
	@Column(name = "taxa_entrega", precision = 8, scale = 2)
	private BigDecimal taxaDeEntrega;
	
	/**
	 * Same column shape as taxaDeEntrega: up to 999999.99 with two decimal places.
	 */
	@Column(name = "taxa_entrega_gratis", precision = 8, scale = 2)
	private BigDecimal taxaDeEntregaGratis;
	
	/**
	 * A Boolean wrapper, so it is null when the column is null; callers must handle three states,
	 * not two.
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

	public BigDecimal getTaxaDeEntrega() {
		return taxaDeEntrega;
	}

	public void setTaxaDeEntrega(BigDecimal taxaDeEntrega) {
		this.taxaDeEntrega = taxaDeEntrega;
	}

	public BigDecimal getTaxaDeEntregaGratis() {
		return taxaDeEntregaGratis;
	}

	public void setTaxaDeEntregaGratis(BigDecimal taxaEntregaGratis) {
		this.taxaDeEntregaGratis = taxaEntregaGratis;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

}
