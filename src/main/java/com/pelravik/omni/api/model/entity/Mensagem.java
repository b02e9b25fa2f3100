/*
 * Stores a message sent to a company, with the sender's name and email, the subject, the body text
 * and the send time, linked to one company through empresa_id. It is a JPA entity with plain
 * accessors. Beyond storage, the only behaviour it defines is how the linked company is loaded and
 * serialized, and any null field is dropped from JSON output.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "mensagens")
@SequenceGenerator(name = "mensagens_gen", sequenceName = "mensagens_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Mensagem implements Serializable {

	/**
	 * Fixed so Java-serialized instances stay readable across compatible changes to the class.
	 */
	private static final long serialVersionUID = -3772986029550312144L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "mensagens_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * Many messages can point at the same company. The company is fetched lazily, only when first
	 * accessed. The listed properties are skipped both when a message is written to JSON and when
	 * JSON is read into one, so the nested company leaves out entries such as the listed tokens,
	 * plan values and app URLs.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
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
	private Empresa empresa;
	
	@Column(name = "nome_remetente")
	private String remetente;

	@Column(name = "email_remetente")
	private String emailRemetente;

	@Column(name = "assunto")
	private String assunto;
	
	@Column(name = "texto_mensagem")
	private String texto;

	/**
	 * TIMESTAMP keeps both the date and the time of day of the send.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "dthr_envio")
	private Date dataHoraEnvio;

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

	public String getRemetente() {
		return remetente;
	}

	public void setRemetente(String remetente) {
		this.remetente = remetente;
	}

	public String getEmailRemetente() {
		return emailRemetente;
	}

	public void setEmailRemetente(String emailRemetente) {
		this.emailRemetente = emailRemetente;
	}

	public String getAssunto() {
		return assunto;
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

	public String getTexto() {
		return texto;
	}

	/**
	 * The parameter name differs from the field, but the value goes straight into texto, which is
	 * mapped to texto_mensagem.
	 */
	public void setTexto(String textoMensagem) {
		this.texto = textoMensagem;
	}

	public Date getDataHoraEnvio() {
		return dataHoraEnvio;
	}

	public void setDataHoraEnvio(Date dataHoraEnvio) {
		this.dataHoraEnvio = dataHoraEnvio;
	}
}
