/*
 * JPA entity mapped to table cupons_desconto: each row holds the owning Empresa, a discount kind
 * and amount, a validity date range, a rule kind and value, a code, a usage kind and the excluido
 * flag. Every accessor only stores or returns its field with no validation, so value ranges, date
 * order and code uniqueness are left to callers and the schema. In JSON, null fields are dropped
 * and the Empresa is cut down by an ignore list.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.TipoCupomDesconto;
import com.pelravik.omni.api.enumeration.TipoRegraCupom;
import com.pelravik.omni.api.enumeration.TipoUtilizacaoCupom;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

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
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "cupons_desconto")
@SequenceGenerator(name = "cupons_desconto_gen", sequenceName = "cupons_desconto_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CupomDeDesconto implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 767113179064993919L;

	/**
	 * Left null on a new instance; with allocationSize 1, each insert takes exactly one value from
	 * cupons_desconto_seq.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "cupons_desconto_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * Lazily fetched; when the coupon is serialized, only Empresa properties absent from this list
	 * are written, and only those that are non-null.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties(value = {"matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", "logotipo", "logotipoStore", "planoDeFundoStore", "nomeAbreviado", "telefonePrincipal", "telefoneSecundario", "urlSite", "cep", "logradouro", "numero", "complemento", "bairro", "contato", "emailContato", "fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada", "urlFacebook", "urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp", "urlAppAndroid", "urlAppIos", "urlStore", "versao", "versaoAndroid", "valorIsencaoEntrega", "aberto", "versaoIOS", "sobre", "aceitaPedidosAuto", "aceitaComandasAuto", "valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao", "fusoHorario", "imprimePedidosAuto", "emailPagSeguro", "tokenPagSeguro", "ativo", "parcelaMinima", "maximoDeParcelas", "tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada", "imprimePedidosDistribuidosAuto", "emTeste", "valorMinimoParaEntrega", "latitude", "longitude", "facebookPixelId", "porcentagemDoCashback", "versaoVendas", "versaoVendasAndroid", "versaoVendasIos", "valorPlano", "limitePedidos", "valorPedidoExcedente", "diaVencimentoMensalidade", "porcentagemOutraPlataforma", "porcentagemDeComissao", "plano", "receberInformativos", "endereco"})
	private Empresa empresa;

	/**
	 * Stored as the constant's ordinal, as are tipoRegra and tipoUtilizacao, so reordering or
	 * inserting enum constants changes the meaning of rows already saved.
	 */
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "tipo_desconto")
	private TipoCupomDesconto tipoDesconto;

	/**
	 * precision and scale only shape generated DDL (8 digits, 2 after the point, so at most
	 * 999999.99); in memory this is a binary Double, so an amount like 0.1 is not exact.
	 */
	@Column(name = "valor_desconto", precision = 8, scale = 2)
	private Double valorDesconto;

	/**
	 * TemporalType.DATE keeps only the calendar day, so a value set at 15:30 reads back at
	 * midnight of that day.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "dt_inicio_validade")
	private Date dataInicioValidade;

	/**
	 * Same day-only storage; nothing here checks that this date is not before dataInicioValidade.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "dt_fim_validade")
	private Date dataFimValidade;

	@Enumerated(EnumType.ORDINAL)
	@Column(name = "tipo_regra")
	private TipoRegraCupom tipoRegra;

	/**
	 * Allows 10 digits with 2 after the point in generated DDL, wider than valorDesconto's 8.
	 */
	@Column(name = "valor_regra", precision = 10, scale = 2)
	private Double valorRegraCupom;

	/**
	 * No unique or not-null constraint is declared on this mapping, so duplicate or missing codes
	 * are not rejected by it.
	 */
	@Column(name = "codigo_cupom")
	private String codigo;

	@Enumerated(EnumType.ORDINAL)
	@Column(name = "tipo_utilizacao")
	private TipoUtilizacaoCupom tipoUtilizacao;

	/**
	 * Boolean wrapper, so null is a third state distinct from false.
	 */
	@Column(name = "excluido")
	private Boolean excluido;

	public CupomDeDesconto() {

	}

	/**
	 * Builds an instance carrying only the id, with every other field null.
	 */
	public CupomDeDesconto(Long id) {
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

	public TipoCupomDesconto getTipoDesconto() {
		return tipoDesconto;
	}

	public void setTipoDesconto(TipoCupomDesconto tipoDesconto) {
		this.tipoDesconto = tipoDesconto;
	}

	public Double getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(Double valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public Date getDataInicioValidade() {
		return dataInicioValidade;
	}

	public void setDataInicioValidade(Date dataInicioValidade) {
		this.dataInicioValidade = dataInicioValidade;
	}

	public Date getDataFimValidade() {
		return dataFimValidade;
	}

	public void setDataFimValidade(Date dataFimValidade) {
		this.dataFimValidade = dataFimValidade;
	}

	public TipoRegraCupom getTipoRegra() {
		return tipoRegra;
	}

	public void setTipoRegra(TipoRegraCupom tipoRegra) {
		this.tipoRegra = tipoRegra;
	}

	public Double getValorRegraCupom() {
		return valorRegraCupom;
	}

	public void setValorRegraCupom(Double valorRegraCupom) {
		this.valorRegraCupom = valorRegraCupom;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public TipoUtilizacaoCupom getTipoUtilizacao() {
		return tipoUtilizacao;
	}

	public void setTipoUtilizacao(TipoUtilizacaoCupom tipoUtilizacao) {
		this.tipoUtilizacao = tipoUtilizacao;
	}

	public Boolean getExcluido() {
		return excluido;
	}

	public void setExcluido(Boolean excluido) {
		this.excluido = excluido;
	}

}
