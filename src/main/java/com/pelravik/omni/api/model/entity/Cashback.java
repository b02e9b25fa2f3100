/*
 * JPA entity in cashbacks that holds a client's cashback balance with one company: a start date,
 * available, used and reserved credit, and an active flag. Two transient fields carry an
 * adjustment amount and its justification along with the object but are never stored. Both
 * associations are lazy many-to-one links, so one company or one client can have several rows, and
 * their JSON is trimmed by per-field ignore lists. The class-level ignore of
 * hibernateLazyInitializer stops Jackson from writing Hibernate proxy internals when the instance
 * is a lazy proxy.
 */
package com.pelravik.omni.api.model.entity;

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
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "cashbacks")
@SequenceGenerator(name = "cashbacks_gen", sequenceName = "cashbacks_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class Cashback implements Serializable {

	private static final long serialVersionUID = 2426460703289423760L;

	// There is no @Column, so by JPA default the id maps to a column named id. Values come from
	// cashbacks_seq one at a time.
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "cashbacks_gen")	
	private Long id;
	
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
	
	// The client's JSON drops its company, cpf, dates, active flag and delivery addresses.
	// Dropping empresa also keeps the company from being nested a second time inside each client.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "cliente_id", referencedColumnName = "id")
	@JsonIgnoreProperties({ "empresa", "cpf", "dataCadastro", "dataNascimento", 
		"dataHoraAtualizacao", "ativo", "enderecosDeEntrega" })
	private Cliente cliente;
	
	// TemporalType.DATE stores only the calendar day, so any time of day set on the Date is not
	// persisted.
	@Temporal(TemporalType.DATE)
	@Column(name = "dt_inicio_utilizacao")
	private Date dataDeInicioDaUtilizacao;
	
	// The three credit amounts are BigDecimal for exact decimal arithmetic. This class enforces no
	// relation among them.
	@Column(name = "credito_disponivel")
	private BigDecimal creditoDisponivel;
	
	@Column(name = "credito_utilizado")
	private BigDecimal creditoUtilizado;
	
	@Column(name = "credito_reservado")
	private BigDecimal creditoReservado;
	
	@Column(name = "ind_ativo")
	private Boolean ativo;
	
	// Transient, so it lives only in memory and in JSON and is never written to or read from the
	// table. It is null on any entity freshly loaded from the database.
	@Transient
	private String justificativaDeAlteracao;
	
	// Also transient. It is null by default and therefore omitted from the JSON unless set.
	@Transient
	private BigDecimal valorAjustado;
	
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
	public Date getDataDeInicioDaUtilizacao() {
		return dataDeInicioDaUtilizacao;
	}
	public void setDataDeInicioDaUtilizacao(Date dataDeInicioDaUtilizacao) {
		this.dataDeInicioDaUtilizacao = dataDeInicioDaUtilizacao;
	}
	public BigDecimal getCreditoDisponivel() {
		return creditoDisponivel;
	}
	public void setCreditoDisponivel(BigDecimal creditoDisponivel) {
		this.creditoDisponivel = creditoDisponivel;
	}
	public BigDecimal getCreditoUtilizado() {
		return creditoUtilizado;
	}
	public void setCreditoUtilizado(BigDecimal creditoUtilizado) {
		this.creditoUtilizado = creditoUtilizado;
	}
	public BigDecimal getCreditoReservado() {
		return creditoReservado;
	}
	public void setCreditoReservado(BigDecimal creditoReservado) {
		this.creditoReservado = creditoReservado;
	}
	public Boolean getAtivo() {
		return ativo;
	}
	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}
	public String getJustificativaDeAlteracao() {
		return justificativaDeAlteracao;
	}
	public void setJustificativaDeAlteracao(String justificativaDeAlteracao) {
		this.justificativaDeAlteracao = justificativaDeAlteracao;
	}
	public BigDecimal getValorAjustado() {
		return valorAjustado;
	}
	public void setValorAjustado(BigDecimal valorAjustado) {
		this.valorAjustado = valorAjustado;
	}
}
