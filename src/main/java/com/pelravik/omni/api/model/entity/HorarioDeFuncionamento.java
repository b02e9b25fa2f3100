/*
 * Maps one weekday's opening hours of a company in empresas_horarios_funcionamento, with opening
 * and closing times, a flag for whether it opens that day, and a lazily loaded company link.
 * Besides the mapped fields, getDiaDaSemanaPorExtenso exposes the day's description as a derived
 * JSON property without storing it. Ids come from empresas_horarios_funcionamento_seq, one value
 * per insert.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.DiaDaSemana;
import com.pelravik.omni.api.util.NullUtil;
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
@Table(name = "empresas_horarios_funcionamento")
@SequenceGenerator(name = "empresas_horarios_funcionamento_gen", sequenceName = "empresas_horarios_funcionamento_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HorarioDeFuncionamento implements Serializable {

	private static final long serialVersionUID = 5438509249523354645L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "empresas_horarios_funcionamento_gen")
	@Column(name = "id")
	private Long id;
	
	/**
	 * Same ignore list the delivery windows use: the company's JSON keeps only the properties not
	 * named here.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties({ "matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", "logotipo", "logotipoStore", "planoDeFundoStore", "nomeAbreviado",
			"telefonePrincipal", "telefoneSecundario", "urlSite", "cep", "logradouro", "numero", "complemento", "bairro", "contato", "emailContato", "fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada", 
			"urlFacebook", "urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp", "urlAppAndroid", "urlAppIos", "urlStore", "versao", "versaoAndroid", "valorIsencaoEntrega", "aberto", "versaoIOS", "sobre", 
			"aceitaPedidosAuto", "aceitaComandasAuto", "valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao", "fusoHorario", "imprimePedidosAuto", "emailPagSeguro", "tokenPagSeguro", "ativo", 
			"parcelaMinima", "maximoDeParcelas", "tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada", "imprimePedidosDistribuidosAuto", "emTeste", "valorMinimoParaEntrega",
			"latitude", "longitude", "facebookPixelId", "porcentagemDoCashback", "versaoVendas", "versaoVendasAndroid", "versaoVendasIos", "valorPlano", "limitePedidos", "valorPedidoExcedente", 
			"diaVencimentoMensalidade", "porcentagemOutraPlataforma", "porcentagemDeComissao", "plano", "receberInformativos", "endereco" })
	private Empresa empresa;
	
	/**
	 * Stored by ordinal position in DiaDaSemana; reordering the enum constants remaps days already
	 * saved.
	 */
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "dia_semana")
	private DiaDaSemana diaDaSemana;

	/**
	 * TIME keeps only the time of day, so after loading this Date carries no real date; 18:30 set
	 * on any day reads back as 18:30.
	 */
	@Temporal(TemporalType.TIME)
	@Column(name = "hr_abertura")
	private Date horaAbertura;
	
	@Temporal(TemporalType.TIME)
	@Column(name = "hr_fechamento")
	private Date horaFechamento;

	/**
	 * A Boolean wrapper: null is possible alongside true and false, and the hours may be set even
	 * when this is false, since this class does not check them against each other.
	 */
	@Column(name = "ind_abre_no_dia")
	private Boolean abreNoDia;
	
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

	public Date getHoraAbertura() {
		return horaAbertura;
	}

	public void setHoraAbertura(Date horaAbertura) {
		this.horaAbertura = horaAbertura;
	}

	public Date getHoraFechamento() {
		return horaFechamento;
	}

	public void setHoraFechamento(Date horaFechamento) {
		this.horaFechamento = horaFechamento;
	}
	
	/**
	 * Derived and read-only: JPA ignores it because the mapping annotations sit on fields, but
	 * Jackson serializes it as diaDaSemanaPorExtenso. When NullUtil.isNotNull accepts the day it
	 * returns that day's getDescricao text; otherwise it returns null, which NON_NULL then drops
	 * from the JSON.
	 */
	public String getDiaDaSemanaPorExtenso() {
		if(NullUtil.isNotNull(diaDaSemana)) {
			return this.diaDaSemana.getDescricao();
		}
		return null;
	}

	public Boolean getAbreNoDia() {
		return abreNoDia;
	}

	public void setAbreNoDia(Boolean abreNoDia) {
		this.abreNoDia = abreNoDia;
	}

}
