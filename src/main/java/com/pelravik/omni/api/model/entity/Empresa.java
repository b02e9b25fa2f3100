/*
 * Maps one row of the empresas table to a JPA entity that holds a company's identity, address,
 * contact links, app versions, order-handling flags, payment, billing and plan settings, plus
 * links to its municipality, segment, user, plan and an optional parent company. Hibernate reads
 * and writes the persistent fields directly, because the identifier annotation sits on a field.
 * The same object is serialized to JSON, where null fields are left out. A second group of
 * transient fields is never stored and only carries values between callers, such as password
 * inputs, a contract and a configuration list. Two computed methods read the loaded state: one
 * builds a one-line address from the address fields and the municipality, and the other reports
 * demo mode from the linked user.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.ControleEstoque;
import com.pelravik.omni.api.enumeration.FusoHorario;
import com.pelravik.omni.api.model.entity.dto.EmpresaConfiguracaoDto;
import com.pelravik.omni.api.util.StringUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * With allocationSize 1, each insert asks empresas_seq for exactly one value instead of reserving
 * a block in memory, so every id used matches one sequence call; initialValue matters only if the
 * provider creates the sequence itself. hibernateLazyInitializer is the handler property Hibernate
 * adds to lazy proxies, and ignoring it lets a proxied Empresa reach JSON without that internal
 * property.
 */
@Entity
@Table(name = "empresas")
@SequenceGenerator(name = "empresas_gen", sequenceName = "empresas_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})

public class Empresa implements Serializable  {

	// Fixed serialization version; changing it makes Empresa instances serialized earlier
	// unreadable by Java deserialization.
	private static final long serialVersionUID = -5329463765228855988L;

	// Null until the entity is persisted, when the provider fills it from empresas_gen; the
	// id-only constructor can also set it by hand.
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "empresas_gen")
	@Column(name = "id")
	private Long id;

	// Self-reference to another Empresa acting as this one's parent. The column is nullable, so a
	// company without a matriz keeps null here. Because the fetch is lazy, the getter may hand
	// back a Hibernate proxy that loads only on first use.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "matriz_id", referencedColumnName = "id")
	private Empresa matriz;

	// nullable = false shapes the generated column, so each row needs a municipio; getEndereco
	// reads its nome and uf and uses this reference as one of its three guards.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "municipio_id", referencedColumnName = "id", nullable = false)
	private Municipio municipio;

	// Required like municipio, and also lazy, so reading its fields outside an open persistence
	// context depends on whether it was already loaded.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "segmento_id", referencedColumnName = "id", nullable = false)
	private Segmento segmento;

	// Lazy one-to-one link to the owning user. In JSON the nested user loses its senha and empresa
	// properties, so the password field never leaves through this path and serialization does not
	// follow the user back into a company. getModoDemonstracao reads from this link.
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "usuario_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"senha", "empresa"})
	private Usuario usuario;

	@Column(name = "razao_social")
	private String razaoSocial;
	
	@Column(name = "nome_fantasia")
	private String nomeFantasia;
	
	@Column(name = "cnpj")
	private String cnpj;
	
	// The Java name drops the path_ prefix: logotipo holds what the path_logotipo column stores,
	// and the two store fields below follow the same pattern.
	@Column(name = "path_logotipo")
	private String logotipo;

	@Column(name = "path_logotipo_store")
	private String logotipoStore;

	@Column(name = "path_plano_fundo_store")
	private String planoDeFundoStore;
	
	@Column(name = "nome_abreviado")
	private String nomeAbreviado;
	
	@Column(name = "telefone_principal")
	private String telefonePrincipal;

	@Column(name = "telefone_secundario")
	private String telefoneSecundario;

	@Column(name = "url_site")
	private String urlSite;

	@Column(name = "cep")
	private String cep;

	@Column(name = "logradouro")
	private String logradouro;

	@Column(name = "numero")
	private String numero;

	@Column(name = "complemento")
	private String complemento;

	@Column(name = "bairro")
	private String bairro;
	
	@Column(name = "contato")
	private String contato;
	
	@Column(name = "email_contato")
	private String emailContato;
	
	@Column(name = "fcm_token_servidor")
	private String fcmTokenServidor;
	
	// Boxed Integer, so an unset value stays null instead of 0 and, under NON_NULL, is left out of
	// JSON; tempoDeRetirada behaves the same way.
	@Column(name = "tempo_entrega")
	private Integer tempoDeEntrega;
	
	@Column(name = "tempo_retirada")
	private Integer tempoDeRetirada;
	
	@Column(name = "url_facebook")
	private String urlFacebook;

	@Column(name = "url_instagram")
	private String urlInstagram;

	@Column(name = "url_twitter")
	private String urlTwitter;
	
	@Column(name = "url_youtube")
	private String urlYoutube;
	
	// Boolean wrapper, so this and the other ind_ flags have three states: true, false, or null
	// when the column is null. Code that unboxes one without a null check throws
	// NullPointerException.
	@Column(name = "ind_whatsapp")
	private Boolean whatsapp;
	
	@Column(name = "url_app_android")
	private String urlAppAndroid;
	
	@Column(name = "url_app_ios")
	private String urlAppIos;
	
	@Column(name = "url_store")
	private String urlStore;
	
	@Column(name = "versao")
	private String versao;
	
	@Column(name = "versao_android")
	private String versaoAndroid;
	
	// Precision 8 with scale 2 allows 6 digits before the point and 2 after, so the largest value
	// is 999999.99. These settings shape the generated column, and values with more decimals are
	// rounded or rejected by the database.
	@Column(name="valor_isencao_entrega", precision = 8, scale = 2)
	private BigDecimal valorIsencaoEntrega;
	
	@Column(name="ind_aberto")
	private Boolean aberto;

	@Column(name = "versao_ios")
	private String versaoIOS;
	
	@Column(name = "sobre")
	private String sobre;
	
	@Column(name="ind_aceita_pedidos_auto")
	private Boolean aceitaPedidosAuto;

	@Column(name="ind_aceita_pedidos_comanda_auto")
	private Boolean aceitaComandasAuto;

	// No precision or scale is given, so the generated column takes the provider's defaults,
	// unlike valorIsencaoEntrega.
	@Column(name="valor_tarifa_unica")
	private BigDecimal valorTarifaUnica;

	@Column(name="dt_cadastro")
	private Date dataDeCadastro;

	@Column(name="dt_inicio_utilizacao")
	private Date dataInicioDeUtilizacao;

	// ORDINAL stores the constant's position: the first constant is 0, the second 1, and so on.
	// Reordering FusoHorario or inserting a constant before existing ones silently changes what
	// stored rows mean.
	@Enumerated(EnumType.ORDINAL)
	@Column(name="fuso_horario")
	private FusoHorario fusoHorario;

	@Column(name="ind_imprime_pedidos_auto")
	private Boolean imprimePedidosAuto;

	@Column(name="email_pagseguro")
	private String emailPagSeguro;

	@Column(name="token_pagseguro")
	private String tokenPagSeguro;

	@Column(name="ind_desconto_pagamento_em_dinheiro")
	private Boolean descontoPagamentoEmDinheiro;

	@Column(name="valor_desconto_pagamento_em_dinheiro")
	private BigDecimal valorDescontoPagamentoEmDinheiro;

	@Column(name = "ind_emp_ativo")
	private Boolean ativo;

	@Column(name = "parcela_minima")
	private BigDecimal parcelaMinima;

	@Column(name="maximo_parcelas")
	private Integer maximoDeParcelas;

	@Column(name="token_fcm")
	private String tokenFcm;

	@Column(name="id_store")
	private String idStore;

	@Column(name="quantidade_impressoes")
	private Integer quantidadeImpressoes;

	@Column(name="ind_faz_delivery")
	private Boolean fazDelivery;

	@Column(name="ind_faz_retirada")
	private Boolean fazRetirada;

	@Column(name="ind_imprime_pedidos_distribuidos_auto")
	private Boolean imprimePedidosDistribuidosAuto;

	@Column(name="ind_em_testes")
	private Boolean emTeste;

	// Despite the ind_ prefix, this column holds an ordinal number, not a flag. The same rule
	// applies: ControleEstoque constants must keep their order.
	@Column(name="ind_controle_estoque")
	@Enumerated(EnumType.ORDINAL)
	private ControleEstoque controleEstoque;

	@Column(name="valor_min_para_entrega")
	private BigDecimal valorMinimoParaEntrega;

	// Stored as text, like longitude, so any distance or map math has to parse it first, and a
	// malformed value is only caught at that point.
	@Column(name="latitude")
	private String latitude;

	@Column(name="longitude")
	private String longitude;

	@Column(name="facebook_pixel")
	private String facebookPixelId;

	@Column(name="porcentagem_cashback")
	private BigDecimal porcentagemDoCashback;

	@Column(name="versao_vendas")
	private String versaoVendas;

	@Column(name="versao_vendas_android")
	private String versaoVendasAndroid;

	@Column(name="versao_vendas_ios")
	private String versaoVendasIos;

	@Column(name="valor_plano")
	private BigDecimal valorPlano;

	@Column(name="limite_pedidos")
	private Integer limitePedidos;

	@Column(name="valor_pedido_excedente")
	private BigDecimal valorPedidoExcedente;

	@Column(name="dia_vencimento_mensalidade")
	private Integer diaVencimentoMensalidade;

	// Double is binary floating point, so a value such as 0.1 is not held exactly, unlike the
	// BigDecimal amounts above. This and porcentagemDeComissao should be rounded before money
	// math.
	@Column(name ="porcentagem_outra_plataforma")
	private Double porcentagemOutraPlataforma;

	@Column(name ="porcentagem_comissao")
	private Double porcentagemDeComissao;

	// Lazy one-to-one link to the plan; it is a separate field from the valorPlano and
	// limitePedidos columns, and nothing here keeps them in sync.
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "plano_id", referencedColumnName = "id")
	private Plano plano;

	@Column(name = "ind_receber_informativos")
	private Boolean receberInformativos;

	// Stored as a UUID, and how the column is typed depends on the Hibernate dialect in use.
	@Column(name = "serial")
	private UUID serial;

	// length = 50 limits the generated varchar column, and servidor and instancia share the limit.
	// A longer value fails on insert or update, or is cut, depending on the database.
	@Column(name = "atosbot_id", length = 50)
	private String atosBotId;

	@Column(name = "servidor", length = 50)
	private String servidor;

	@Column(name = "instancia", length = 50)
	private String instancia;

	//transient
	@Transient
	private String foto;

	@Transient
	private String fotoStore;

	@Transient
	private String planoDeFundoNaLoja;

	// senhaAtual, senha and confirmacaoSenha exist only on the object. Nothing in this class
	// copies them into a persistent column or compares them.
	@Transient
	private String senhaAtual;

	@Transient
	private String senha;

	@Transient
	private String confirmacaoSenha;

	// Filled only by callers through setContrato; a loaded entity carries null here.
	@Transient
	private Contratacao contrato;

	// Null until set, not an empty list, so callers must check for null before iterating.
	@Transient
	private List<EmpresaConfiguracaoDto> configuracoesDaEmpresa;

	// JPA needs a no-argument constructor to build instances when loading rows, and Jackson uses
	// it to deserialize request bodies.
	public Empresa() {}
	
	// Builds an instance that carries only the key, with every other field null. It can stand in
	// for an existing row when a reference is all that is needed.
	public Empresa(final Long id) {
		super();
		this.id = id;
	}


	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public Empresa getMatriz() {
		return matriz;
	}

	public void setMatriz(Empresa matriz) {
		this.matriz = matriz;
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

	public Segmento getSegmento() {
		return segmento;
	}

	public void setSegmento(Segmento segmento) {
		this.segmento = segmento;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getLogotipo() {
		return logotipo;
	}

	public void setLogotipo(String logotipo) {
		this.logotipo = logotipo;
	}

	public String getLogotipoStore() {
		return logotipoStore;
	}

	public void setLogotipoStore(String logotipoStore) {
		this.logotipoStore = logotipoStore;
	}

	public String getPlanoDeFundoStore() {
		return planoDeFundoStore;
	}

	public void setPlanoDeFundoStore(String planoDeFundoStore) {
		this.planoDeFundoStore = planoDeFundoStore;
	}

	public String getNomeAbreviado() {
		return nomeAbreviado;
	}

	public void setNomeAbreviado(String nomeAbreviado) {
		this.nomeAbreviado = nomeAbreviado;
	}

	public String getTelefonePrincipal() {
		return telefonePrincipal;
	}

	public void setTelefonePrincipal(String telefonePrincipal) {
		this.telefonePrincipal = telefonePrincipal;
	}

	public String getTelefoneSecundario() {
		return telefoneSecundario;
	}

	public void setTelefoneSecundario(String telefoneSecundario) {
		this.telefoneSecundario = telefoneSecundario;
	}

	public String getUrlSite() {
		return urlSite;
	}

	public void setUrlSite(String urlSite) {
		this.urlSite = urlSite;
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

	public String getContato() {
		return contato;
	}

	public void setContato(String contato) {
		this.contato = contato;
	}

	public String getEmailContato() {
		return emailContato;
	}

	public void setEmailContato(String emailContato) {
		this.emailContato = emailContato;
	}

	public String getFcmTokenServidor() {
		return fcmTokenServidor;
	}

	public void setFcmTokenServidor(String fcmTokenServidor) {
		this.fcmTokenServidor = fcmTokenServidor;
	}

	public Integer getTempoDeEntrega() {
		return tempoDeEntrega;
	}

	public void setTempoDeEntrega(Integer tempoDeEntrega) {
		this.tempoDeEntrega = tempoDeEntrega;
	}

	public Integer getTempoDeRetirada() {
		return tempoDeRetirada;
	}

	public void setTempoDeRetirada(Integer tempoDeRetirada) {
		this.tempoDeRetirada = tempoDeRetirada;
	}

	public String getUrlFacebook() {
		return urlFacebook;
	}

	public void setUrlFacebook(String urlFacebook) {
		this.urlFacebook = urlFacebook;
	}

	public String getUrlInstagram() {
		return urlInstagram;
	}

	public void setUrlInstagram(String urlInstagram) {
		this.urlInstagram = urlInstagram;
	}

	public String getUrlTwitter() {
		return urlTwitter;
	}

	public void setUrlTwitter(String urlTwitter) {
		this.urlTwitter = urlTwitter;
	}

	public String getUrlYoutube() {
		return urlYoutube;
	}

	public void setUrlYoutube(String urlYoutube) {
		this.urlYoutube = urlYoutube;
	}

	public Boolean getWhatsapp() {
		return whatsapp;
	}

	// The parameter name echoes the ind_whatsapp column, but it writes the whatsapp field.
	public void setWhatsapp(Boolean indWhatsapp) {
		this.whatsapp = indWhatsapp;
	}

	public String getUrlAppAndroid() {
		return urlAppAndroid;
	}

	public void setUrlAppAndroid(String urlAppAndroid) {
		this.urlAppAndroid = urlAppAndroid;
	}

	public String getUrlAppIos() {
		return urlAppIos;
	}

	public void setUrlAppIos(String urlAppIos) {
		this.urlAppIos = urlAppIos;
	}

	public String getUrlStore() {
		return urlStore;
	}

	public void setUrlStore(String urlStore) {
		this.urlStore = urlStore;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public String getVersaoAndroid() {
		return versaoAndroid;
	}

	public void setVersaoAndroid(String versaoAndroid) {
		this.versaoAndroid = versaoAndroid;
	}

	public BigDecimal getValorIsencaoEntrega() {
		return valorIsencaoEntrega;
	}

	public void setValorIsencaoEntrega(BigDecimal valorIsencaoEntrega) {
		this.valorIsencaoEntrega = valorIsencaoEntrega;
	}

	public Boolean getAberto() {
		return aberto;
	}

	// Despite the parameter's name, this writes aberto only; the separate ativo field changes only
	// through setAtivo.
	public void setAberto(Boolean ativo) {
		this.aberto = ativo;
	}

	public FusoHorario getFusoHorario() {
		return fusoHorario;
	}

	public void setFusoHorario(FusoHorario fusoHorario) {
		this.fusoHorario = fusoHorario;
	}

	public Boolean getImprimePedidosAuto() {
		return imprimePedidosAuto;
	}

	public void setImprimePedidosAuto(Boolean imprimePedidosAuto) {
		this.imprimePedidosAuto = imprimePedidosAuto;
	}

	public String getEmailPagSeguro() {
		return emailPagSeguro;
	}

	public void setEmailPagSeguro(String emailPagSeguro) {
		this.emailPagSeguro = emailPagSeguro;
	}

	public String getTokenPagSeguro() {
		return tokenPagSeguro;
	}

	public void setTokenPagSeguro(String tokenPagSeguro) {
		this.tokenPagSeguro = tokenPagSeguro;
	}

	public Boolean getDescontoPagamentoEmDinheiro() {
		return descontoPagamentoEmDinheiro;
	}

	public void setDescontoPagamentoEmDinheiro(Boolean descontoPagamentoEmDinheiro) {
		this.descontoPagamentoEmDinheiro = descontoPagamentoEmDinheiro;
	}

	public BigDecimal getValorDescontoPagamentoEmDinheiro() {
		return valorDescontoPagamentoEmDinheiro;
	}

	public void setValorDescontoPagamentoEmDinheiro(BigDecimal valorDescontoPagamentoEmDinheiro) {
		this.valorDescontoPagamentoEmDinheiro = valorDescontoPagamentoEmDinheiro;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	public BigDecimal getParcelaMinima() {
		return parcelaMinima;
	}

	public void setParcelaMinima(BigDecimal parcelaMinima) {
		this.parcelaMinima = parcelaMinima;
	}

	public Integer getMaximoDeParcelas() {
		return maximoDeParcelas;
	}

	public void setMaximoDeParcelas(Integer maximoDeParcelas) {
		this.maximoDeParcelas = maximoDeParcelas;
	}

	public String getTokenFcm() {
		return tokenFcm;
	}

	public void setTokenFcm(String tokenFcm) {
		this.tokenFcm = tokenFcm;
	}

	public String getIdStore() {
		return idStore;
	}

	public void setIdStore(String idStore) {
		this.idStore = idStore;
	}

	public Integer getQuantidadeImpressoes() {
		return quantidadeImpressoes;
	}

	public void setQuantidadeImpressoes(Integer quantidadeImpressoes) {
		this.quantidadeImpressoes = quantidadeImpressoes;
	}

	public Boolean getFazDelivery() {
		return fazDelivery;
	}

	public void setFazDelivery(Boolean fazDelivery) {
		this.fazDelivery = fazDelivery;
	}

	public Boolean getFazRetirada() {
		return fazRetirada;
	}

	public void setFazRetirada(Boolean fazRetirada) {
		this.fazRetirada = fazRetirada;
	}

	public Boolean getImprimePedidosDistribuidosAuto() {
		return imprimePedidosDistribuidosAuto;
	}

	public void setImprimePedidosDistribuidosAuto(Boolean imprimePedidosDistribuidosAuto) {
		this.imprimePedidosDistribuidosAuto = imprimePedidosDistribuidosAuto;
	}

	public Boolean getEmTeste() {
		return emTeste;
	}

	public void setEmTeste(Boolean emTeste) {
		this.emTeste = emTeste;
	}

	public ControleEstoque getControleEstoque() {
		return controleEstoque;
	}

	public void setControleEstoque(ControleEstoque controleEstoque) {
		this.controleEstoque = controleEstoque;
	}

	public BigDecimal getValorMinimoParaEntrega() {
		return valorMinimoParaEntrega;
	}

	public void setValorMinimoParaEntrega(BigDecimal valorMinimoParaEntrega) {
		this.valorMinimoParaEntrega = valorMinimoParaEntrega;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getFacebookPixelId() {
		return facebookPixelId;
	}

	public void setFacebookPixelId(String facebookPixelId) {
		this.facebookPixelId = facebookPixelId;
	}

	public BigDecimal getPorcentagemDoCashback() {
		return porcentagemDoCashback;
	}

	public void setPorcentagemDoCashback(BigDecimal porcentagemDoCashback) {
		this.porcentagemDoCashback = porcentagemDoCashback;
	}

	public String getVersaoVendas() {
		return versaoVendas;
	}

	public void setVersaoVendas(String versaoVendas) {
		this.versaoVendas = versaoVendas;
	}

	public String getVersaoVendasAndroid() {
		return versaoVendasAndroid;
	}

	// The parameter name swaps word order but still writes versaoVendasAndroid; setVersaoVendasIos
	// does the same for the iOS field.
	public void setVersaoVendasAndroid(String vendaVersaoAndroid) {
		this.versaoVendasAndroid = vendaVersaoAndroid;
	}

	public String getVersaoVendasIos() {
		return versaoVendasIos;
	}

	public void setVersaoVendasIos(String vendasVersaoIos) {
		this.versaoVendasIos = vendasVersaoIos;
	}

	public BigDecimal getValorPlano() {
		return valorPlano;
	}

	public void setValorPlano(BigDecimal valorPlano) {
		this.valorPlano = valorPlano;
	}

	public Integer getLimitePedidos() {
		return limitePedidos;
	}

	public void setLimitePedidos(Integer limitePedidos) {
		this.limitePedidos = limitePedidos;
	}

	public BigDecimal getValorPedidoExcedente() {
		return valorPedidoExcedente;
	}

	public void setValorPedidoExcedente(BigDecimal valorPedidoExcedente) {
		this.valorPedidoExcedente = valorPedidoExcedente;
	}

	public Integer getDiaVencimentoMensalidade() {
		return diaVencimentoMensalidade;
	}

	public void setDiaVencimentoMensalidade(Integer diaVencimentoMensalidade) {
		this.diaVencimentoMensalidade = diaVencimentoMensalidade;
	}

	public Double getPorcentagemOutraPlataforma() {
		return porcentagemOutraPlataforma;
	}

	public void setPorcentagemOutraPlataforma(Double porcentagemOutraPlataforma) {
		this.porcentagemOutraPlataforma = porcentagemOutraPlataforma;
	}

	public Double getPorcentagemDeComissao() {
		return porcentagemDeComissao;
	}

	public void setPorcentagemDeComissao(Double porcentagemDeComissao) {
		this.porcentagemDeComissao = porcentagemDeComissao;
	}

	public Plano getPlano() {
		return plano;
	}

	public void setPlano(Plano plano) {
		this.plano = plano;
	}

	public Boolean getReceberInformativos() {
		return receberInformativos;
	}

	public UUID getSerial() {
		return serial;
	}

	public void setSerial(UUID serial) {
		this.serial = serial;
	}

	public String getAtosBotId() {
		return atosBotId;
	}

	public void setAtosBotId(String atosBotId) {
		this.atosBotId = atosBotId;
	}

	public String getServidor() {
		return servidor;
	}

	public void setServidor(String servidor) {
		this.servidor = servidor;
	}

	public String getInstancia() {
		return instancia;
	}

	public void setInstancia(String instancia) {
		this.instancia = instancia;
	}

	// Setter for receberInformativos, placed away from its getter; bean tools pair getters and
	// setters by name, so the position has no effect.
	public void setReceberInformativos(Boolean receberInformativos) {
		this.receberInformativos = receberInformativos;
	}

	// Returns the transient foto value, which is null on any freshly loaded entity unless setFoto
	// was called.
	public String getFoto() {
		return foto;
	}

	public String getVersaoIOS() {
		return versaoIOS;
	}

	public void setVersaoIOS(String versaoIOS) {
		this.versaoIOS = versaoIOS;
	}

	public String getSobre() {
		return sobre;
	}

	public void setSobre(String sobre) {
		this.sobre = sobre;
	}

	public Boolean getAceitaPedidosAuto() {
		return aceitaPedidosAuto;
	}

	public void setAceitaPedidosAuto(Boolean aceitaPedidosAuto) {
		this.aceitaPedidosAuto = aceitaPedidosAuto;
	}

	public Boolean getAceitaComandasAuto() {
		return aceitaComandasAuto;
	}

	public void setAceitaComandasAuto(Boolean aceitaComandasAuto) {
		this.aceitaComandasAuto = aceitaComandasAuto;
	}

	public BigDecimal getValorTarifaUnica() {
		return valorTarifaUnica;
	}

	public void setValorTarifaUnica(BigDecimal valorTarifaUnica) {
		this.valorTarifaUnica = valorTarifaUnica;
	}

	public Date getDataDeCadastro() {
		return dataDeCadastro;
	}

	public void setDataDeCadastro(Date dataDeCadastro) {
		this.dataDeCadastro = dataDeCadastro;
	}

	public Date getDataInicioDeUtilizacao() {
		return dataInicioDeUtilizacao;
	}

	public void setDataInicioDeUtilizacao(Date dataInicioDeUtilizacao) {
		this.dataInicioDeUtilizacao = dataInicioDeUtilizacao;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public String getFotoStore() {
		return fotoStore;
	}

	public void setFotoStore(String fotoStore) {
		this.fotoStore = fotoStore;
	}

	public String getPlanoDeFundoNaLoja() {
		return planoDeFundoNaLoja;
	}

	public void setPlanoDeFundoNaLoja(String planoDeFundoNaLoja) {
		this.planoDeFundoNaLoja = planoDeFundoNaLoja;
	}

	public String getSenhaAtual() {
		return senhaAtual;
	}

	public void setSenhaAtual(String senhaAtual) {
		this.senhaAtual = senhaAtual;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getConfirmacaoSenha() {
		return confirmacaoSenha;
	}

	public void setConfirmacaoSenha(String confirmacaoSenha) {
		this.confirmacaoSenha = confirmacaoSenha;
	}

	public Contratacao getContrato() {
		return contrato;
	}

	public void setContrato(Contratacao contrato) {
		this.contrato = contrato;
	}

	public List<EmpresaConfiguracaoDto> getConfiguracoesDaEmpresa() {
		return configuracoesDaEmpresa;
	}

	public void setConfiguracoesDaEmpresa(List<EmpresaConfiguracaoDto> configuracoesDaEmpresa) {
		this.configuracoesDaEmpresa = configuracoesDaEmpresa;
	}

	// JPA maps fields here, not getters, so no column is derived from this method. The value is
	// rebuilt from the current fields on every call.
	@Transient
	public String getEndereco() {
		// Only logradouro, numero and municipio are checked. bairro and cep may still be null, and
		// String.format writes a null bairro as the text null. Example: logradouro Rua A, numero
		// 10, bairro Centro, municipio nome Lagoa with uf SP gives Rua A, 10, Centro, then the
		// formatted cep, then Lagoa/SP.
		if (logradouro != null && numero != null && municipio != null) {
			// The cep goes through StringUtil.formatarCEP before insertion. If municipio is a lazy
			// proxy, getNome and getUf make it load, which needs an open persistence context.
			return String.format("%s, %s, %s, %s, %s/%s", this.logradouro, this.numero, this.bairro,
					StringUtil.formatarCEP(this.cep), this.municipio.getNome(), this.municipio.getUf());
		} else {
			// When any of the three guarded fields is missing, the result is an empty string,
			// never null, so callers can test it with isEmpty.
			return "";
		}
	}

	// Because this takes an argument, it is not a JavaBean getter, so bean-based serializers do
	// not list it as a property. The result comes from the linked user.
	@Transient
	public boolean getModoDemonstracao(boolean modoDemonstracao) {
		// With a user linked, the answer is that user's isDemonstracao value; calling it on a lazy
		// proxy loads the user first.
		if (this.usuario != null) {
			return usuario.isDemonstracao();
		}
		// A company without a linked user is never treated as being in demo mode.
		return false;
	}

}
