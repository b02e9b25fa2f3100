/*
 * JPA entity that records an account cancellation in cancelamento_contas: the company and client
 * it concerns, the reason text, a cancelled flag and the moment it happened. Ids come from a
 * sequence. JSON output omits null fields, so an unset flag or timestamp does not appear at all.
 * Both associations load lazily, and the company is serialized with the listed Empresa properties
 * hidden. Accessors are plain field copies.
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
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "cancelamento_contas")
@SequenceGenerator(name = "cancelamento_contas_gen", sequenceName = "cancelamento_contas_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class CancelamentoDaConta implements Serializable {

	private static final long serialVersionUID = -4164621680020039580L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "cancelamento_contas_gen")	
	@Column(name = "id")
	private Long id;
	
	/**
	 * Many-to-one, so several cancellation rows may point at the same company. The ignore list is
	 * the same one used on the company fields of the other entities, so only the Empresa
	 * properties outside it reach the JSON.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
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
	 * One-to-one on cliente_id and loaded lazily. It has no ignore list, so serializing it writes
	 * every Cliente property.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "cliente_id", referencedColumnName = "id")
	private Cliente cliente;
	
	@Column(name = "motivo")
	private String motivo;
	
	/**
	 * Boolean wrapper, so the column can be null as well as true or false. A null is left out of
	 * the JSON.
	 */
	@Column(name = "ind_cancelado")
	private Boolean cancelado;
	
	/**
	 * TIMESTAMP keeps both the date and the time of day, unlike the DATE-only start date in
	 * Cashback. The setter stores the caller's Date reference as given.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "dthr_cancelamento")
	private Date dataHoraCancelamento;
	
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
	
	public Cliente getCliente() {
		return cliente;
	}
	
	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}
	
	public String getMotivo() {
		return motivo;
	}
	
	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public Boolean getCancelado() {
		return cancelado;
	}

	public void setCancelado(Boolean cancelado) {
		this.cancelado = cancelado;
	}

	public Date getDataHoraCancelamento() {
		return dataHoraCancelamento;
	}

	public void setDataHoraCancelamento(Date dataHoraCancelamento) {
		this.dataHoraCancelamento = dataHoraCancelamento;
	}
}
