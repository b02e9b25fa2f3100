/*
 * Maps one row of tarifacoes_entregas to an object that ties a two-decimal monetary value to a
 * company, a free-text neighbourhood name and a municipality. JPA reads and writes the row through
 * the plain getters and setters. When Jackson writes it, null fields are left out and the nested
 * company is cut down to the properties not named in its ignore list.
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
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "tarifacoes_entregas")
@SequenceGenerator(name = "tarifacoes_entregas_gen", sequenceName = "tarifacoes_entregas_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TarifacaoDeEntrega implements Serializable {
	
	private static final long serialVersionUID = -467606894555479847L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "tarifacoes_entregas_gen")
	@Column(name = "id")
	private Long id;
	
	/**
	 * The company is fetched lazily. The long ignore list strips nearly every company property
	 * from JSON output, so only properties not named there appear under "empresa".
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"matriz","municipio","segmento","usuario","razaoSocial","cnpj","logotipo","logotipoStore","planoDeFundoStore","nomeAbreviado","telefonePrincipal","telefoneSecundario","urlSite","cep","logradouro","numero","complemento","bairro","contato","emailContato","fcmTokenServidor","tempoDeEntrega","tempoDeRetirada","urlFacebook","urlInstagram","urlTwitter","urlYoutube","indWhatsapp","urlAppAndroid","urlAppIos","urlStore","versao","versaoAndroid","valorIsencaoEntrega","aberto","versaoIOS","sobre","aceitaPedidosAuto","aceitaComandasAuto","valorTarifaUnica","dataDeCadastro","dataInicioDeUtilizacao","fusoHorario","imprimePedidosAuto","emailPagSeguro","tokenPagSeguro","ativo","parcelaMinima","maximoDeParcelas","tokenFcm","idStore","quantidadeImpressoes","fazDelivery","fazRetirada","imprimePedidosDistribuidosAuto","emTeste","valorMinimoParaEntrega","latitude","longitude","facebookPixelId","porcentagemDoCashback","versaoVendas","versaoVendasAndroid","versaoVendasIos","valorPlano","limitePedidos","valorPedidoExcedente","diaVencimentoMensalidade","porcentagemOutraPlataforma","porcentagemDeComissao","plano","receberInformativos","endereco"})
	private Empresa empresa;
	
	/**
	 * The neighbourhood is stored as plain text rather than a foreign key, so matching against it
	 * depends on the exact spelling saved here.
	 */
	@Column(name = "bairro")
	private String bairro;

	/**
	 * This is fetched lazily, so reading it after the persistence context has closed can fail with
	 * Hibernate's lazy-initialization error.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "municipio_id", referencedColumnName = "id")
	private Municipio municipio;

	/**
	 * Precision 8 with scale 2 leaves six digits before the decimal point, so the largest storable
	 * value is 999999.99.
	 */
	@Column(name = "valor", precision = 8, scale = 2)
	private BigDecimal valor;

	public TarifacaoDeEntrega() {

	}

	/**
	 * Builds an instance holding only the id, with every other field null. Because of NON_NULL,
	 * such an object serializes to just its id, and it can stand for an existing row when only the
	 * key is needed.
	 */
	public TarifacaoDeEntrega(Long id) {
		super();
		this.id = id;
	}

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

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

}
