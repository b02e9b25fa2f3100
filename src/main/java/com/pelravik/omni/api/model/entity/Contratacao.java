/*
 * Records a company's subscription to a Plano in the contratacoes table: the number of
 * instalments, the instalment value, the total contracted value, and the start and end timestamps
 * of the contract. Alongside these columns it carries a CartaoDeCredito that is never written to
 * the database, so a card attached to the object exists only in memory. Both associations are
 * lazy, null fields are omitted from JSON, and the company is trimmed to the properties that are
 * not ignored.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.model.entity.dto.CartaoDeCredito;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "contratacoes")
@SequenceGenerator(name = "contratacoes_gen", sequenceName = "contratacoes_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Contratacao implements Serializable {

	private static final long serialVersionUID = -4587828552403616322L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "contratacoes_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * With no referencedColumnName given, empresa_id points at the primary key of Empresa. The
	 * ignore list matches the one used for company links elsewhere, leaving only the unlisted
	 * Empresa properties in the JSON.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id")
	@JsonIgnoreProperties(value = { "matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", "logotipo", "logotipoStore", 
			"planoDeFundoStore", "nomeAbreviado", "telefonePrincipal", "telefoneSecundario", "urlSite", "cep", "logradouro", "numero", 
			"complemento", "bairro", "contato", "emailContato", "fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada", "urlFacebook", 
			"urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp", "urlAppAndroid", "urlAppIos", "urlStore", "versao", "versaoAndroid",  
			"valorIsencaoEntrega", "aberto", "versaoIOS", "sobre", "aceitaPedidosAuto", "aceitaComandasAuto", "valorTarifaUnica", 
			"dataDeCadastro", "dataInicioDeUtilizacao", "fusoHorario", "imprimePedidosAuto", "emailPagSeguro", "tokenPagSeguro", 
			"ativo", "parcelaMinima", "maximoDeParcelas", "tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada",  
			"imprimePedidosDistribuidosAuto", "emTeste", "valorMinimoParaEntrega", "latitude", "longitude", "facebookPixelId", 
			"porcentagemDoCashback", "versaoVendas", "versaoVendasAndroid", "versaoVendasIos", "valorPlano", "limitePedidos", 
			"valorPedidoExcedente", "diaVencimentoMensalidade", "porcentagemOutraPlataforma", "porcentagemDeComissao", "plano",
			"receberInformativos", "endereco" })
	private Empresa empresa;

	/**
	 * Many contracts may point at the same plan. Plano has no ignore list here, so when the plan
	 * is serialized all of its serializable properties appear nested.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "plano_id", referencedColumnName = "id")
	private Plano plano;

	/**
	 * parcelas, valorDaParcela and valorContratado are stored independently, and nothing here
	 * keeps them consistent: 3 instalments of 50.00 do not force valorContratado to 150.00.
	 */
	@Column(name = "qtde_parcelas")
	private Integer parcelas;
	
	@Column(name = "valor_parcela")
	private BigDecimal valorDaParcela;
	
	@Column(name = "valor_contratado")
	private BigDecimal valorContratado;

	/**
	 * TIMESTAMP keeps both date and time, so start and end can fall on the same day. The getter
	 * returns the stored mutable Date itself, so changing that object changes this entity.
	 */
	@Column(name = "dthr_inicio_contrato")
	@Temporal(TemporalType.TIMESTAMP)
	private Date inicioDoContrato;
	
	@Column(name = "dthr_fim_contrato")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fimDoContrato;
	
	@Transient
	private CartaoDeCredito cartaoDaEmpresa;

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

	public Plano getPlano() {
		return plano;
	}

	public void setPlano(Plano plano) {
		this.plano = plano;
	}

	public Integer getParcelas() {
		return parcelas;
	}

	public void setParcelas(Integer parcelas) {
		this.parcelas = parcelas;
	}

	public BigDecimal getValorDaParcela() {
		return valorDaParcela;
	}

	public void setValorDaParcela(BigDecimal valorDaParcela) {
		this.valorDaParcela = valorDaParcela;
	}
	
	public BigDecimal getValorContratado() {
		return valorContratado;
	}

	public void setValorContratado(BigDecimal valorContratado) {
		this.valorContratado = valorContratado;
	}
	
	public Date getInicioDoContrato() {
		return inicioDoContrato;
	}
	
	public void setInicioDoContrato(Date inicioDoContrato) {
		this.inicioDoContrato = inicioDoContrato;
	}
	
	public Date getFimDoContrato() {
		return fimDoContrato;
	}
	
	public void setFimDoContrato(Date fimDoContrato) {
		this.fimDoContrato = fimDoContrato;
	}
	
	public CartaoDeCredito getCartaoDaEmpresa() {
		return cartaoDaEmpresa;
	}

	public void setCartaoDaEmpresa(CartaoDeCredito cartaoDaEmpresa) {
		this.cartaoDaEmpresa = cartaoDaEmpresa;
	}

	
}
