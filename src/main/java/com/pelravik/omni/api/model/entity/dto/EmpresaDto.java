/*
 * Bundles a company's identity, address, contacts, app versions, store flags, delivery, payment
 * and plan settings, working hours and settings list into one bean with plain accessors and no
 * logic. Every field is a reference type, so an unset value is null rather than 0 or false, and a
 * reader must handle a null flag apart from false. The setters keep the references they receive,
 * so lists and nested objects stay shared with the caller. matriz is another EmpresaDto, so one
 * instance can hold another of the same type.
 */
package com.pelravik.omni.api.model.entity.dto;

import com.pelravik.omni.api.enumeration.FusoHorario;
import com.pelravik.omni.api.model.entity.HorarioDeFuncionamento;
import com.pelravik.omni.api.model.entity.Municipio;
import com.pelravik.omni.api.model.entity.Segmento;
import com.pelravik.omni.api.model.entity.Usuario;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.util.List;

/**
 * The full registration of a company as sent to its own apps. Fields not set stay null.
 */
public class EmpresaDto {

	private Long id;
	private String razaoSocial;
	private String nomeFantasia;
	private String nomeAbreviado;
	/**
	 * A text identifier kept apart from the numeric id; nothing here links the two.
	 */
	private String idStore;
	/**
	 * Serialization skips the user's senha and empresa, so the password is not written and the
	 * user's company is not nested inside this one.
	 */
	@JsonIgnoreProperties({"senha", "empresa"})
	private Usuario usuario;
	/**
	 * Jackson follows matriz like any other property, so the chain of matriz links must end in
	 * null. A link back to an earlier instance would recurse until the stack overflows.
	 */
	private EmpresaDto matriz;
	private Segmento segmento;
	/**
	 * Kept as a String so leading zeros and any mask the caller uses stay as given.
	 */
	private String cep;
	private String logradouro;
	/**
	 * A String, so numbers such as 12A fit.
	 */
	private String numero;
	private String complemento;
	private String bairro;
	private Municipio municipio;
	/**
	 * Coordinates are Strings, so no numeric range is checked here and any parsing falls to the
	 * reader.
	 */
	private String latitude;
	private String longitude;
	private String telefonePrincipal;
	private String telefoneSecundario;
	/**
	 * A flag stored apart from both phone numbers; nothing here says which number it refers to.
	 */
	private Boolean indWhatsapp;
	private String urlSite;
	private String urlFacebook;
	private String urlInstagram;
	private String urlTwitter;
	private String urlYoutube;
	private String urlAppAndroid;
	private String urlAppIos;
	/**
	 * Image fields are plain Strings; this class does not fix whether they hold a path, a link or
	 * encoded content.
	 */
	private String logotipo;
	private String logotipoStore;
	private String planoDeFundoStore;
	private String sobre;
	/**
	 * Version values are plain Strings, so comparing them as text puts 1.10 before 1.9; a reader
	 * that needs order must parse them.
	 */
	private String versao;
	private String versaoAndroid;
	private String versaoIOS;
	private String versaoVendas;
	private String versaoVendasAndroid;
	private String versaoVendasIos;
	/**
	 * ativo, aberto and emTeste are independent; nothing here stops aberto being true while ativo
	 * is false.
	 */
	private Boolean ativo;
	private Boolean aberto;
	private Boolean emTeste;
	/**
	 * No unit or range is fixed by this class; null leaves the time unset.
	 */
	private Integer tempoDeEntrega;
	private Integer tempoDeRetirada;
	/**
	 * fazDelivery and fazRetirada are set separately, so both, one or neither may be true.
	 */
	private Boolean fazDelivery;
	private Boolean fazRetirada;
	/**
	 * BigDecimal keeps money amounts exact: 0.1 plus 0.2 gives 0.3, where double arithmetic gives
	 * 0.30000000000000004.
	 */
	private BigDecimal valorIsencaoEntrega;
	private BigDecimal valorTarifaUnica;
	/**
	 * These automation flags are read by nothing in this class; each is passed through as set,
	 * null included.
	 */
	private Boolean aceitaPedidosAuto;
	private Boolean aceitaComandasAuto;
	private Boolean imprimePedidosAuto;
	private Boolean imprimePedidosDistribuidosAuto;
	/**
	 * Integer with no lower bound here, so 0 or a negative count passes through unchanged.
	 */
	private Integer quantidadeImpressoes;
	private String emailPagSeguro;
	/**
	 * A plain String with no ignore rule, so it is written to JSON whenever it is set.
	 */
	private String tokenPagSeguro;
	/**
	 * The flag and valorDescontoPagamentoEmDinheiro are separate: the value may be set while the
	 * flag is false or null. This class does not say whether the value is an amount or a
	 * percentage.
	 */
	private Boolean descontoPagamentoEmDinheiro;
	private BigDecimal valorDescontoPagamentoEmDinheiro;
	/**
	 * parcelaMinima and maximoDeParcelas are independent limits; no relation between them is
	 * checked here.
	 */
	private BigDecimal parcelaMinima;
	private Integer maximoDeParcelas;
	private String tokenFcm;
	/**
	 * An enum, so Jackson writes it by default as its constant name, unlike controleEstoque, which
	 * travels as a number.
	 */
	private FusoHorario fusoHorario;
	/**
	 * The ordinal of ControleEstoque, not the constant itself.
	 */
	private Integer controleEstoque;
	private String facebookPixelId;
	/**
	 * BigDecimal here, while porcentagemOutraPlataforma and porcentagemDaComissao are Double.
	 * Those two can carry binary rounding; for example, 0.1 is stored as a value slightly above
	 * it.
	 */
	private BigDecimal porcentagemDoCashback;
	/**
	 * Plan billing figures; no total is derived from valorPlano, limitePedidos and
	 * valorPedidoExcedente in this class.
	 */
	private BigDecimal valorPlano;
	private Integer limitePedidos;
	private BigDecimal valorPedidoExcedente;
	/**
	 * No range check, so values outside 1 to 31 pass through unchanged.
	 */
	private Integer diaVencimentoMensalidade;
	private Double porcentagemOutraPlataforma;
	private Double porcentagemDaComissao;
	/**
	 * The list is kept by reference, so a caller that edits it after calling the setter changes
	 * this DTO too; null and an empty list stay distinct.
	 */
	private List<HorarioDeFuncionamento> horariosDeFuncionamento;
	/**
	 * Each entry is an EmpresaConfiguracaoDto whose valor may hold a Base64 image, so this list
	 * can dominate the payload size.
	 */
	private List<EmpresaConfiguracaoDto> configuracoesDaEmpresa;
	/**
	 * Never derived here; it holds whatever the caller set, or null.
	 */
	private Boolean logadoComoAdm;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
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
	public String getNomeAbreviado() {
		return nomeAbreviado;
	}
	public void setNomeAbreviado(String nomeAbreviado) {
		this.nomeAbreviado = nomeAbreviado;
	}
	public String getIdStore() {
		return idStore;
	}
	public void setIdStore(String idStore) {
		this.idStore = idStore;
	}
	public Usuario getUsuario() {
		return usuario;
	}
	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}
	/**
	 * Returns the nested instance itself, so edits through it reach the original.
	 */
	public EmpresaDto getMatriz() {
		return matriz;
	}
	public void setMatriz(EmpresaDto matriz) {
		this.matriz = matriz;
	}
	public Segmento getSegmento() {
		return segmento;
	}
	public void setSegmento(Segmento segmento) {
		this.segmento = segmento;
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
	public Municipio getMunicipio() {
		return municipio;
	}
	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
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
	public Boolean getIndWhatsapp() {
		return indWhatsapp;
	}
	public void setIndWhatsapp(Boolean indWhatsapp) {
		this.indWhatsapp = indWhatsapp;
	}
	public String getUrlSite() {
		return urlSite;
	}
	public void setUrlSite(String urlSite) {
		this.urlSite = urlSite;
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
	public String getSobre() {
		return sobre;
	}
	public void setSobre(String sobre) {
		this.sobre = sobre;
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
	public String getVersaoIOS() {
		return versaoIOS;
	}
	public void setVersaoIOS(String versaoIOS) {
		this.versaoIOS = versaoIOS;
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
	public void setVersaoVendasAndroid(String versaoVendasAndroid) {
		this.versaoVendasAndroid = versaoVendasAndroid;
	}
	public String getVersaoVendasIos() {
		return versaoVendasIos;
	}
	public void setVersaoVendasIos(String versaoVendasIos) {
		this.versaoVendasIos = versaoVendasIos;
	}
	/**
	 * Returns the wrapper, so a caller unboxing it into a boolean throws NullPointerException when
	 * it was never set.
	 */
	public Boolean getAtivo() {
		return ativo;
	}
	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}
	public Boolean getAberto() {
		return aberto;
	}
	public void setAberto(Boolean aberto) {
		this.aberto = aberto;
	}
	public Boolean getEmTeste() {
		return emTeste;
	}
	public void setEmTeste(Boolean emTeste) {
		this.emTeste = emTeste;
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
	public BigDecimal getValorIsencaoEntrega() {
		return valorIsencaoEntrega;
	}
	public void setValorIsencaoEntrega(BigDecimal valorIsencaoEntrega) {
		this.valorIsencaoEntrega = valorIsencaoEntrega;
	}
	public BigDecimal getValorTarifaUnica() {
		return valorTarifaUnica;
	}
	public void setValorTarifaUnica(BigDecimal valorTarifaUnica) {
		this.valorTarifaUnica = valorTarifaUnica;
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
	public Boolean getImprimePedidosAuto() {
		return imprimePedidosAuto;
	}
	public void setImprimePedidosAuto(Boolean imprimePedidosAuto) {
		this.imprimePedidosAuto = imprimePedidosAuto;
	}
	public Boolean getImprimePedidosDistribuidosAuto() {
		return imprimePedidosDistribuidosAuto;
	}
	public void setImprimePedidosDistribuidosAuto(Boolean imprimePedidosDistribuidosAuto) {
		this.imprimePedidosDistribuidosAuto = imprimePedidosDistribuidosAuto;
	}
	public Integer getQuantidadeImpressoes() {
		return quantidadeImpressoes;
	}
	public void setQuantidadeImpressoes(Integer quantidadeImpressoes) {
		this.quantidadeImpressoes = quantidadeImpressoes;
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
	public FusoHorario getFusoHorario() {
		return fusoHorario;
	}
	public void setFusoHorario(FusoHorario fusoHorario) {
		this.fusoHorario = fusoHorario;
	}
	/**
	 * Returns the stored ordinal. Reordering the ControleEstoque constants changes what each
	 * number means, so writers and readers must share one constant order.
	 */
	public Integer getControleEstoque() {
		return controleEstoque;
	}
	/**
	 * Takes any Integer; no check ties it to a valid ControleEstoque ordinal, so out-of-range
	 * values pass through.
	 */
	public void setControleEstoque(Integer controleEstoque) {
		this.controleEstoque = controleEstoque;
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
	/**
	 * A Double, so 2.5 is held exactly but 0.1 only approximately.
	 */
	public Double getPorcentagemOutraPlataforma() {
		return porcentagemOutraPlataforma;
	}
	public void setPorcentagemOutraPlataforma(Double porcentagemOutraPlataforma) {
		this.porcentagemOutraPlataforma = porcentagemOutraPlataforma;
	}
	public Double getPorcentagemDaComissao() {
		return porcentagemDaComissao;
	}
	public void setPorcentagemDaComissao(Double porcentagemDaComissao) {
		this.porcentagemDaComissao = porcentagemDaComissao;
	}
	public List<HorarioDeFuncionamento> getHorariosDeFuncionamento() {
		return horariosDeFuncionamento;
	}
	public void setHorariosDeFuncionamento(List<HorarioDeFuncionamento> horariosDeFuncionamento) {
		this.horariosDeFuncionamento = horariosDeFuncionamento;
	}
	/**
	 * Returns the live list, not a copy, so adding to it changes this DTO.
	 */
	public List<EmpresaConfiguracaoDto> getConfiguracoesDaEmpresa() {
		return configuracoesDaEmpresa;
	}
	public void setConfiguracoesDaEmpresa(List<EmpresaConfiguracaoDto> configuracoesDaEmpresa) {
		this.configuracoesDaEmpresa = configuracoesDaEmpresa;
	}
	public Boolean getLogadoComoAdm() {
		return logadoComoAdm;
	}
	public void setLogadoComoAdm(Boolean logadoComoAdm) {
		this.logadoComoAdm = logadoComoAdm;
	}
}
