/*
 * Maps one delivery window of a company in horarios_entrega: a weekday, start and end times held
 * as text, and a free text. The company link loads lazily and is serialized with almost all of its
 * properties ignored, while numeroOrdem lives only in memory and JSON. Ids come from
 * horarios_entrega_seq, one value per insert.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.DiaDaSemana;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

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
import javax.persistence.Transient;

@Entity
@Table(name = "horarios_entrega")
@SequenceGenerator(name = "horarios_entrega_gen", sequenceName = "horarios_entrega_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HorarioDeEntrega implements Serializable {

	private static final long serialVersionUID = 1292601387702901406L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "horarios_entrega_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * The ignore list leaves only the company properties not named here in the JSON, such as its
	 * id, keeping each window's payload small.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties({ "matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", "logotipo", "logotipoStore", "planoDeFundoStore", "nomeAbreviado",
			"telefonePrincipal", "telefoneSecundario", "urlSite", "cep", "logradouro", "numero", "complemento", "bairro", "contato", "emailContato", "fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada", 
			"urlFacebook", "urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp", "urlAppAndroid", "urlAppIos", "urlStore", "versao", "versaoAndroid", "valorIsencaoEntrega", "aberto", "versaoIOS", "sobre", 
			"aceitaPedidosAuto", "aceitaComandasAuto", "valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao", "fusoHorario", "imprimePedidosAuto", "emailPagSeguro", "tokenPagSeguro", "ativo", 
			"parcelaMinima", "maximoDeParcelas", "tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada", "imprimePedidosDistribuidosAuto", "emTeste", "valorMinimoParaEntrega",
			"latitude", "longitude", "facebookPixelId", "porcentagemDoCashback", "versaoVendas", "versaoVendasAndroid", "versaoVendasIos", "valorPlano", "limitePedidos", "valorPedidoExcedente", 
			"diaVencimentoMensalidade", "porcentagemOutraPlataforma", "porcentagemDeComissao", "plano", "receberInformativos", "endereco"})
	private Empresa empresa;

	/**
	 * ORDINAL stores the constant's position in DiaDaSemana, so the column holds numbers and
	 * reordering the enum changes which day saved rows mean.
	 */
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "dia_semana")
	private DiaDaSemana diaDaSemana;

	/**
	 * Kept as plain strings, so this class checks neither a time format nor that the start comes
	 * before the end.
	 */
	@Column(name = "hora_inicial")
	private String horaInicial;

	@Column(name = "hora_final")
	private String horaFinal;

	/**
	 * Stored as given, with no length or content check here.
	 */
	@Column(name = "texto")
	private String texto;
	
	/**
	 * Not mapped to any column, so it is null on every loaded entity until a caller sets it, and a
	 * null value is left out of the JSON.
	 */
	@Transient
	private Integer numeroOrdem;
	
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

	public DiaDaSemana getDiaDaSemana() {
		return diaDaSemana;
	}

	public void setDiaDaSemana(DiaDaSemana diaDaSemana) {
		this.diaDaSemana = diaDaSemana;
	}

	public String getHoraInicial() {
		return horaInicial;
	}

	public void setHoraInicial(String horaInicial) {
		this.horaInicial = horaInicial;
	}

	public String getHoraFinal() {
		return horaFinal;
	}

	public void setHoraFinal(String horaFinal) {
		this.horaFinal = horaFinal;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public Integer getNumeroOrdem() {
		return numeroOrdem;
	}

	public void setNumeroOrdem(Integer numeroOrdem) {
		this.numeroOrdem = numeroOrdem;
	}
	
}
