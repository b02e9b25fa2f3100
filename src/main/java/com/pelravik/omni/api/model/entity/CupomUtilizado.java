/*
 * JPA entity mapped to cupons_utilizados, where each row links a CupomDeDesconto to an Empresa and
 * a Cliente, along with the date and time of use. The coupon is loaded together with the row,
 * while the Empresa and Cliente are fetched lazily, only when accessed. The accessors only store
 * and return references, so nothing here checks that this row's Empresa matches the coupon's own
 * Empresa or that a coupon is recorded only once per Cliente.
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
@Table(name = "cupons_utilizados")
@SequenceGenerator(name = "cupons_utilizados_gen", sequenceName = "cupons_utilizados_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CupomUtilizado implements Serializable {

	private static final long serialVersionUID = 6154175992307656918L;

	/**
	 * Left null on a new instance; the provider assigns it from cupons_utilizados_seq, one value
	 * per insert, when the row is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "cupons_utilizados_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * Loaded with the record. No ignore list here, so every non-null field of the coupon is written
	 * when this entity is serialized.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "cupom_id", referencedColumnName = "id")
	private CupomDeDesconto cupom;

	/**
	 * Lazy, and trimmed on serialization by the same ignore list used for the coupon's Empresa.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties(value = {"matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", "logotipo", "logotipoStore", "planoDeFundoStore", "nomeAbreviado", "telefonePrincipal", "telefoneSecundario", "urlSite", "cep", "logradouro", "numero", "complemento", "bairro", "contato", "emailContato", "fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada", "urlFacebook", "urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp", "urlAppAndroid", "urlAppIos", "urlStore", "versao", "versaoAndroid", "valorIsencaoEntrega", "aberto", "versaoIOS", "sobre", "aceitaPedidosAuto", "aceitaComandasAuto", "valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao", "fusoHorario", "imprimePedidosAuto", "emailPagSeguro", "tokenPagSeguro", "ativo", "parcelaMinima", "maximoDeParcelas", "tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada", "imprimePedidosDistribuidosAuto", "emTeste", "valorMinimoParaEntrega", "latitude", "longitude", "facebookPixelId", "porcentagemDoCashback", "versaoVendas", "versaoVendasAndroid", "versaoVendasIos", "valorPlano", "limitePedidos", "valorPedidoExcedente", "diaVencimentoMensalidade", "porcentagemOutraPlataforma", "porcentagemDeComissao", "plano", "receberInformativos", "endereco"})
	private Empresa empresa;

	/**
	 * Lazy with no ignore list, so serializing this entity writes every non-null Cliente property
	 * Jackson can read.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "cliente_id", referencedColumnName = "id")
	private Cliente cliente;

	/**
	 * TIMESTAMP keeps both date and time, unlike the day-only validity dates on CupomDeDesconto,
	 * so a use recorded at 15:30 reads back at 15:30.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "dthr_uso_cupom")
	private Date dataHoraUsoDoCupom;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public CupomDeDesconto getCupom() {
		return cupom;
	}

	public void setCupom(CupomDeDesconto cupom) {
		this.cupom = cupom;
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

	/**
	 * The parameter named usuario is stored as the cliente reference.
	 */
	public void setCliente(Cliente usuario) {
		this.cliente = usuario;
	}

	public Date getDataHoraUsoDoCupom() {
		return dataHoraUsoDoCupom;
	}

	public void setDataHoraUsoDoCupom(Date dataHoraUsoDoCupom) {
		this.dataHoraUsoDoCupom = dataHoraUsoDoCupom;
	}

}
