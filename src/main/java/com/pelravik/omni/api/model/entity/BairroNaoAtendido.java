/*
 * JPA entity for a row of bairros_nao_atendidos that ties a name to an Empresa and a Municipio
 * through two foreign keys. The same object is also the JSON shape: null fields are dropped, and
 * the company is serialized with most of its properties suppressed. Getters and setters only copy
 * fields; nothing here validates or derives values.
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
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "bairros_nao_atendidos")
@SequenceGenerator(name = "bairros_nao_atendidos_gen", sequenceName = "bairros_nao_atendidos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class BairroNaoAtendido implements Serializable{

	private static final long serialVersionUID = -1649447449465706459L;

	/**
	 * With allocationSize 1, each insert takes the next value straight from the database sequence,
	 * so no block of ids is held in memory. initialValue only matters where the provider creates
	 * the sequence itself.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "bairros_nao_atendidos_gen")	
	@Column(name = "id")
	private Long id;
	
	/**
	 * Lazy, so the company is loaded on first access to this field. The ignore list names the
	 * Empresa properties left out of this entity's JSON, so only the remaining ones are written. A
	 * property later added to Empresa appears in the output unless it is added to this list.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties({ "matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", "logotipo", "logotipoStore",
		"planoDeFundoStore", "nomeAbreviado", "telefonePrincipal", "telefoneSecundario", "urlSite", "cep", "logradouro", "numero", 
		"complemento", "bairro", "contato", "emailContato", "fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada", "urlFacebook", "urlInstagram",
		"urlTwitter", "urlYoutube", "indWhatsapp", "urlAppAndroid", "urlAppIos", "urlStore", "versao", "versaoAndroid", "valorIsencaoEntrega", 
		"aberto", "versaoIOS", "sobre", "aceitaPedidosAuto", "aceitaComandasAuto", "valorTarifaUnica", "dataDeCadastro", 
		"dataInicioDeUtilizacao", "fusoHorario", "imprimePedidosAuto", "emailPagSeguro", "tokenPagSeguro", "ativo", "parcelaMinima", 
		"maximoDeParcelas", "tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada", "imprimePedidosDistribuidosAuto", 
		"emTeste", "valorMinimoParaEntrega", "latitude", "longitude", "facebookPixelId", "porcentagemDoCashback", "versaoVendas", 
		"versaoVendasAndroid", "versaoVendasIos", "valorPlano", "limitePedidos", "valorPedidoExcedente", "diaVencimentoMensalidade", 
		"porcentagemOutraPlataforma", "porcentagemDeComissao", "plano", "receberInformativos", "endereco"})
	private Empresa empresa;
	
	/**
	 * Mapped by municipio_id and also loaded lazily. No ignore list applies here, so every
	 * Municipio property is serialized.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "municipio_id", referencedColumnName = "id")
	private Municipio municipio;
	
	@Column(name = "nome")
	private String nome;
	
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
	
	public String getNome() {
		return nome;
	}
	
	public void setNome(String nome) {
		this.nome = nome;
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}
}
