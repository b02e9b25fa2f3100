/*
 * Carries a company's profile, address, delivery, payment and app settings as a flat set of
 * fields. The two short constructors fill only id, nomeFantasia, aberto and, in the longer of
 * them, ativo, while the forty-argument constructor fills every scalar and reference field it
 * lists. Each getter returns the stored reference unchanged, and no setter checks or converts what
 * it receives.
 */
package com.pelravik.omni.api.model.projection;

import com.pelravik.omni.api.enumeration.ControleEstoque;
import com.pelravik.omni.api.enumeration.FusoHorario;
import com.pelravik.omni.api.model.entity.Municipio;
import com.pelravik.omni.api.model.entity.Segmento;
import com.pelravik.omni.api.model.entity.Usuario;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.util.List;

/**
 * Company data without the entity's collections. No constructor sets usuario or
 * configuracoesDaEmpresa, so they stay null until their setters run.
 */
public class EmpresaView {

	private Long id;
	/**
	 * idStore is a String id kept apart from the numeric id; the short constructors leave it null.
	 */
	private String idStore;
	private String nomeFantasia;
	private String nomeAbreviado;
	private Boolean ativo;
	private Boolean aberto;
	private String cep;
	private String logradouro;
	private String numero;
	private String bairro;
	private String complemento;
	/**
	 * Holds the Municipio entity itself, unlike EnderecoDeEntregaView, which holds a
	 * MunicipioView, so serialising this view writes the entity's own properties.
	 */
	private Municipio municipio;
	private ControleEstoque controleEstoque;
	/**
	 * descontoPagamentoEmDinheiro and valorDescontoPagamentoEmDinheiro are set separately, so the
	 * flag can be false while the amount is non-null; nothing here ties them together.
	 */
	private Boolean descontoPagamentoEmDinheiro;
	private Boolean emTeste;
	private Boolean fazDelivery;
	private Boolean fazRetirada;
	private String logotipo;
	private FusoHorario fusoHorario;
	private String logotipoStore;
	/**
	 * Coordinates are kept as text, so no parsing or range check happens here and any string is
	 * stored as given.
	 */
	private String latitude;
	private String longitude;
	/**
	 * maximoDeParcelas and parcelaMinima are independent: nothing here derives one from the other
	 * or checks them against an order value.
	 */
	private Integer maximoDeParcelas;
	private BigDecimal parcelaMinima;
	private String planoDeFundoStore;
	private Segmento segmento;
	private String telefonePrincipal;
	private String telefoneSecundario;
	private Integer tempoDeEntrega;
	private Integer tempoDeRetirada;
	private String tokenFcm;
	private String urlAppAndroid;
	private String urlAppIos;
	private String urlFacebook;
	private String urlInstagram;
	private BigDecimal valorDescontoPagamentoEmDinheiro;
	private BigDecimal valorIsencaoEntrega;
	private BigDecimal valorTarifaUnica;
	private BigDecimal valorPedidoExcedente;
	/**
	 * A BigDecimal with no scale or range enforced here; for example 5 and 5.00 are both accepted
	 * and are unequal under equals, though compareTo reports them equal.
	 */
	private BigDecimal porcentagemDoCashback;

	/**
	 * Jackson leaves the senha and empresa properties of this Usuario out of the JSON it writes
	 * for the view and ignores them in JSON it reads.
	 */
	@JsonIgnoreProperties({"senha", "empresa"})
	private Usuario usuario;

	/**
	 * setConfiguracoesDaEmpresa stores the given list itself, so changes made later to the
	 * caller's list show through this view.
	 */
	private List<ConfiguracaoView> configuracoesDaEmpresa;

	/**
	 * Leaves every field null, so all data must come through setters.
	 */
	public EmpresaView() {
		// Calls Object's constructor; the other constructors reach this one through this(),
		// directly or by chaining, so each starts from the same all-null state.
		super();
	}

	public EmpresaView(Long id, String nomeFantasia, Boolean aberto) {
		this();
		this.id = id;
		this.nomeFantasia = nomeFantasia;
		this.aberto = aberto;
	}

	/**
	 * Delegates to the three-argument constructor first, so id, nomeFantasia and aberto are set
	 * before ativo; for example new EmpresaView(7L, "Loja", true, false) yields aberto true and
	 * ativo false, while the long constructor would read the same two booleans the other way
	 * round.
	 */
	public EmpresaView(Long id, String nomeFantasia, Boolean aberto, Boolean ativo) {
		this(id, nomeFantasia, aberto);
		this.ativo = ativo;
	}

	/**
	 * Arguments bind only by position, and many neighbours share a type, so a reordered argument
	 * still compiles. Note that ativo comes before aberto here, unlike the shorter constructors.
	 */
	public EmpresaView(Long id, String idStore, String nomeFantasia, String nomeAbreviado, Boolean ativo,
			Boolean aberto, String cep, String logradouro, String numero, String bairro,
			String complemento, Municipio municipio, ControleEstoque controleEstoque,
			Boolean descontoPagamentoEmDinheiro, Boolean emTeste, Boolean fazDelivery,
			Boolean fazRetirada, String logotipo, FusoHorario fusoHorario, String logotipoStore,
			String latitude, String longitude, Integer maximoDeParcelas, BigDecimal parcelaMinima,
			String planoDeFundoStore, Segmento segmento, String telefonePrincipal,
			String telefoneSecundario, Integer tempoDeEntrega, Integer tempoDeRetirada,
			String tokenFcm, String urlAppAndroid, String urlAppIos, String urlFacebook,
			String urlInstagram, BigDecimal valorDescontoPagamentoEmDinheiro,
			BigDecimal valorIsencaoEntrega, BigDecimal valorTarifaUnica,
			BigDecimal valorPedidoExcedente, BigDecimal porcentagemDoCashback) {
		// Starts from the no-argument constructor, then copies each argument into the field of the
		// same name with no null check or conversion, so a null argument leaves that field null.
		this();
		this.id = id;
		this.idStore = idStore;
		this.nomeFantasia = nomeFantasia;
		this.nomeAbreviado = nomeAbreviado;
		this.ativo = ativo;
		this.aberto = aberto;
		this.cep = cep;
		this.logradouro = logradouro;
		this.numero = numero;
		this.bairro = bairro;
		this.complemento = complemento;
		this.municipio = municipio;
		this.controleEstoque = controleEstoque;
		this.descontoPagamentoEmDinheiro = descontoPagamentoEmDinheiro;
		this.emTeste = emTeste;
		this.fazDelivery = fazDelivery;
		this.fazRetirada = fazRetirada;
		this.logotipo = logotipo;
		this.fusoHorario = fusoHorario;
		this.logotipoStore = logotipoStore;
		this.latitude = latitude;
		this.longitude = longitude;
		this.maximoDeParcelas = maximoDeParcelas;
		this.parcelaMinima = parcelaMinima;
		this.planoDeFundoStore = planoDeFundoStore;
		// Holds the Segmento entity, not a view, as municipio does.
		this.segmento = segmento;
		this.telefonePrincipal = telefonePrincipal;
		this.telefoneSecundario = telefoneSecundario;
		this.tempoDeEntrega = tempoDeEntrega;
		this.tempoDeRetirada = tempoDeRetirada;
		this.tokenFcm = tokenFcm;
		this.urlAppAndroid = urlAppAndroid;
		this.urlAppIos = urlAppIos;
		this.urlFacebook = urlFacebook;
		this.urlInstagram = urlInstagram;
		this.valorDescontoPagamentoEmDinheiro = valorDescontoPagamentoEmDinheiro;
		this.valorIsencaoEntrega = valorIsencaoEntrega;
		this.valorTarifaUnica = valorTarifaUnica;
		this.valorPedidoExcedente = valorPedidoExcedente;
		this.porcentagemDoCashback = porcentagemDoCashback;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIdStore() {
		return idStore;
	}

	public void setIdStore(String idStore) {
		this.idStore = idStore;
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

	/**
	 * Boxed Boolean getters such as this one return null when nothing set the field, and using the
	 * result in an if or with ! then throws NullPointerException.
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

	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

	public ControleEstoque getControleEstoque() {
		return controleEstoque;
	}

	public void setControleEstoque(ControleEstoque controleEstoque) {
		this.controleEstoque = controleEstoque;
	}

	public Boolean getDescontoPagamentoEmDinheiro() {
		return descontoPagamentoEmDinheiro;
	}

	public void setDescontoPagamentoEmDinheiro(Boolean descontoPagamentoEmDinheiro) {
		this.descontoPagamentoEmDinheiro = descontoPagamentoEmDinheiro;
	}

	public Boolean getEmTeste() {
		return emTeste;
	}

	public void setEmTeste(Boolean emTeste) {
		this.emTeste = emTeste;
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

	public String getLogotipo() {
		return logotipo;
	}

	public void setLogotipo(String logotipo) {
		this.logotipo = logotipo;
	}

	/**
	 * Returns the FusoHorario constant as stored, or null when none was given; a switch on a null
	 * enum throws NullPointerException.
	 */
	public FusoHorario getFusoHorario() {
		return fusoHorario;
	}

	public void setFusoHorario(FusoHorario fusoHorario) {
		this.fusoHorario = fusoHorario;
	}

	public String getLogotipoStore() {
		return logotipoStore;
	}

	public void setLogotipoStore(String logotipoStore) {
		this.logotipoStore = logotipoStore;
	}

	/**
	 * Returns the text as stored; a caller that needs a number must parse it and handle
	 * NumberFormatException itself.
	 */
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

	/**
	 * Null unless the long constructor or this setter supplied it; unboxing a null here to int
	 * throws NullPointerException.
	 */
	public Integer getMaximoDeParcelas() {
		return maximoDeParcelas;
	}

	public void setMaximoDeParcelas(Integer maximoDeParcelas) {
		this.maximoDeParcelas = maximoDeParcelas;
	}

	public BigDecimal getParcelaMinima() {
		return parcelaMinima;
	}

	public void setParcelaMinima(BigDecimal parcelaMinima) {
		this.parcelaMinima = parcelaMinima;
	}

	public String getPlanoDeFundoStore() {
		return planoDeFundoStore;
	}

	public void setPlanoDeFundoStore(String planoDeFundoStore) {
		this.planoDeFundoStore = planoDeFundoStore;
	}

	public Segmento getSegmento() {
		return segmento;
	}

	public void setSegmento(Segmento segmento) {
		this.segmento = segmento;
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

	/**
	 * tempoDeEntrega and tempoDeRetirada carry no unit in this class; they are stored and returned
	 * as the Integer passed in.
	 */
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

	public String getTokenFcm() {
		return tokenFcm;
	}

	public void setTokenFcm(String tokenFcm) {
		this.tokenFcm = tokenFcm;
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

	/**
	 * Returns the amount as stored, independent of getDescontoPagamentoEmDinheiro, so a caller
	 * applying the discount has to check the flag itself.
	 */
	public BigDecimal getValorDescontoPagamentoEmDinheiro() {
		return valorDescontoPagamentoEmDinheiro;
	}

	public void setValorDescontoPagamentoEmDinheiro(BigDecimal valorDescontoPagamentoEmDinheiro) {
		this.valorDescontoPagamentoEmDinheiro = valorDescontoPagamentoEmDinheiro;
	}

	/**
	 * valorIsencaoEntrega, valorTarifaUnica and valorPedidoExcedente are plain stored amounts;
	 * this class computes no fee from them.
	 */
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

	public BigDecimal getValorPedidoExcedente() {
		return valorPedidoExcedente;
	}

	public void setValorPedidoExcedente(BigDecimal valorPedidoExcedente) {
		this.valorPedidoExcedente = valorPedidoExcedente;
	}

	public BigDecimal getPorcentagemDoCashback() {
		return porcentagemDoCashback;
	}

	public void setPorcentagemDoCashback(BigDecimal porcentagemDoCashback) {
		this.porcentagemDoCashback = porcentagemDoCashback;
	}

	/**
	 * Returns the entity itself, so changes made through it reach the same Usuario object the view
	 * holds.
	 */
	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	/**
	 * Returns the list reference itself, or null when setConfiguracoesDaEmpresa never ran, in
	 * which case iterating it throws NullPointerException.
	 */
	public List<ConfiguracaoView> getConfiguracoesDaEmpresa() {
		return configuracoesDaEmpresa;
	}

	public void setConfiguracoesDaEmpresa(List<ConfiguracaoView> configuracoesDaEmpresa) {
		this.configuracoesDaEmpresa = configuracoesDaEmpresa;
	}
}
