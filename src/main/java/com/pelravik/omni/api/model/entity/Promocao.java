/*
 * Maps a promotion row of the promocoes table to a JPA entity that is also serialized to JSON. A
 * promotion belongs to one company and has a validity date range, a fixed value and several flags.
 * It also holds a lazily loaded set of purchase rules whose link is owned by the rule side. The
 * company is embedded in JSON with most of its properties suppressed. Photo, thumbnail and coupon
 * are transient values a caller fills in after loading, and accessors pass references straight
 * through without checks.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

@Entity
@Table(name = "promocoes")
@SequenceGenerator(name = "promocoes_gen", sequenceName = "promocoes_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Promocao implements Serializable {

	private static final long serialVersionUID = -1211783470035929239L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "promocoes_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * Lazy. When serialized, only the company properties not named in this list are written, so
	 * any company property missing from the list is included in the output.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties({
		"matriz", 
		"municipio", 
		"segmento",
		"usuario",
		"razaoSocial",
		"cnpj", 
		"logotipo",
		"logotipoStore",
		"planoDeFundoStore",
		"nomeAbreviado", 
		"telefonePrincipal", 
		"telefoneSecundario", 
		"urlSite", 
		"cep", 
		"logradouro", 
		"numero", 
		"complemento", 
		"bairro", 
		"contato", 
		"emailContato",
		"fcmTokenServidor", 
		"tempoDeEntrega", 
		"tempoDeRetirada", 
		"urlFacebook", 
		"urlInstagram",
		"urlTwitter", 
		"urlYoutube", 
		"indWhatsapp", 
		"urlAppAndroid",
		"urlAppIos",
		"urlStore",
		"versao",
		"versaoAndroid",
		"valorIsencaoEntrega",
		"aberto",
		"versaoIOS",
		"sobre",
		"aceitaPedidosAuto",
		"aceitaComandasAuto",
		"valorTarifaUnica",
		"dataDeCadastro",
		"dataInicioDeUtilizacao",
		"fusoHorario",
		"imprimePedidosAuto",
		"emailPagSeguro", 
		"tokenPagSeguro",
		"ativo",
		"parcelaMinima",
		"maximoDeParcelas",
		"tokenFcm",
		"idStore",
		"quantidadeImpressoes",
		"fazDelivery",
		"fazRetirada",
		"imprimePedidosDistribuidosAuto",
		"emTeste",
		"valorMinimoParaEntrega",
		"latitude",
		"longitude",
		"facebookPixelId",
		"porcentagemDoCashback",
		"versaoVendas",
		"versaoVendasAndroid",
		"versaoVendasIos",
		"valorPlano",
		"limitePedidos",
		"valorPedidoExcedente",
		"diaVencimentoMensalidade",
		"porcentagemOutraPlataforma",
		"porcentagemDeComissao",
		"plano",
		"receberInformativos",
		"endereco"
	})
	private Empresa empresa;

	@Column(name = "titulo")
	@Size(max=100)
	private String titulo;
	
	@Column(name = "descricao")
	@Size(max=250)
	private String descricao;
	
	@Column(name = "caminho_foto")
	@Size(max=250)
	private String caminhoFoto;

	/**
	 * TemporalType.DATE keeps only the calendar date, so any time of day in the Date passed in is
	 * dropped on save. Nothing here checks that the start comes before the end.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "dt_inicio_validade")
	private Date dtInicioValidade;
	
	@Temporal(TemporalType.DATE)	
	@Column(name = "dt_fim_validade")
	private Date dtFimValidade;
	
	@Column(name = "valor_fixo")
	private BigDecimal valorFixo;
	
	@Column(name = "ind_aceita_cupom_desconto")
	private Boolean aceitaCupomDeDesconto;
	
	@Column(name = "ind_ativo")
	private Boolean ativo;
	
	/**
	 * The field is named excluida while the column is ind_excluido; JSON follows the accessor
	 * name, excluida.
	 */
	@Column(name = "ind_excluido")
	private Boolean excluida;
	
	@Column(name = "disponibilidades")
	private String disponibilidades;

	@Column(name = "ind_foto_externa")
	private Boolean fotoExterna;

	/**
	 * Inverse side of the relation: the foreign key is written through the promocao field of each
	 * PromocaoRegraDeCompra, so adding a rule to this set alone stores no link.
	 */
	@OneToMany(mappedBy = "promocao", fetch = FetchType.LAZY)
	private Set<PromocaoRegraDeCompra> regrasDeCompra;
	
	@Transient
	private String foto;
	
	@Transient
	private String miniatura;

	/**
	 * Transient and never persisted; it stays null after loading until a caller sets it.
	 */
	@Transient
	private CupomDeDesconto cupomDeDesconto;
	
	
	
	/**
	 * No-argument constructor that JPA uses to instantiate the entity when it loads rows.
	 */
	public Promocao() {
	}

	/**
	 * Sets only the id and leaves every other field null, for example to point a relation at an
	 * existing promotion without loading it.
	 */
	public Promocao(Long id) {
		this.id = id;
	}

	
	/* === Getters and Setters === */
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

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getCaminhoFoto() {
		return caminhoFoto;
	}

	public void setCaminhoFoto(String caminhoFoto) {
		this.caminhoFoto = caminhoFoto;
	}

	public Date getDtInicioValidade() {
		return dtInicioValidade;
	}

	public void setDtInicioValidade(Date dtInicioValidade) {
		this.dtInicioValidade = dtInicioValidade;
	}

	public Date getDtFimValidade() {
		return dtFimValidade;
	}

	public void setDtFimValidade(Date dtFimValidade) {
		this.dtFimValidade = dtFimValidade;
	}

	public BigDecimal getValorFixo() {
		return valorFixo;
	}

	public void setValorFixo(BigDecimal valorFixo) {
		this.valorFixo = valorFixo;
	}

	public Boolean getAceitaCupomDeDesconto() {
		return aceitaCupomDeDesconto;
	}

	public void setAceitaCupomDeDesconto(Boolean aceitaCupomDeDesconto) {
		this.aceitaCupomDeDesconto = aceitaCupomDeDesconto;
	}

	public String getDisponibilidades() {
		return disponibilidades;
	}

	public void setDisponibilidades(String disponibilidades) {
		this.disponibilidades = disponibilidades;
	}

	public Boolean getFotoExterna() {
		return fotoExterna;
	}

	public void setFotoExterna(Boolean fotoExterna) {
		this.fotoExterna = fotoExterna;
	}

	public Set<PromocaoRegraDeCompra> getRegrasDeCompra() {
		return regrasDeCompra;
	}

	public void setRegrasDeCompra(Set<PromocaoRegraDeCompra> regrasDeCompra) {
		this.regrasDeCompra = regrasDeCompra;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public String getMiniatura() {
		return miniatura;
	}

	public void setMiniatura(String miniatura) {
		this.miniatura = miniatura;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	public Boolean getExcluida() {
		return excluida;
	}

	public void setExcluida(Boolean excluida) {
		this.excluida = excluida;
	}

	public CupomDeDesconto getCupomDeDesconto() {
		return cupomDeDesconto;
	}

	public void setCupomDeDesconto(CupomDeDesconto cupomDeDesconto) {
		this.cupomDeDesconto = cupomDeDesconto;
	}
}
