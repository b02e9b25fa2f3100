/*
 * JPA entity mapped to empresas_configuracoes, holding one value string per pair of Empresa and
 * Configuracao. Reads go through getValor, which falls back to the Configuracao's default when no
 * value of its own is stored, so a row without a value still yields one. The two-argument
 * constructor builds such a pair with valor unset, so it reads as the default until setValor is
 * called.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.util.StringUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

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

@Entity
@Table(name = "empresas_configuracoes")
@SequenceGenerator(name = "empresas_configuracoes_gen", sequenceName = "empresas_configuracoes_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EmpresaConfiguracao implements Serializable {
	
	private static final long serialVersionUID = -1384033256120684208L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "empresas_configuracoes_gen")
	@Column(name = "id")
	private Long id;
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties(value = {"matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", "logotipo", "logotipoStore", "planoDeFundoStore", "nomeAbreviado", "telefonePrincipal", "telefoneSecundario", "urlSite", "cep", "logradouro", "numero", "complemento", "bairro", "contato", "emailContato", "fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada", "urlFacebook", "urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp", "urlAppAndroid", "urlAppIos", "urlStore", "versao", "versaoAndroid", "valorIsencaoEntrega", "aberto", "versaoIOS", "sobre", "aceitaPedidosAuto", "aceitaComandasAuto", "valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao", "fusoHorario", "imprimePedidosAuto", "emailPagSeguro", "tokenPagSeguro", "ativo", "parcelaMinima", "maximoDeParcelas", "tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada", "imprimePedidosDistribuidosAuto", "emTeste", "valorMinimoParaEntrega", "latitude", "longitude", "facebookPixelId", "porcentagemDoCashback", "versaoVendas", "versaoVendasAndroid", "versaoVendasIos", "valorPlano", "limitePedidos", "valorPedidoExcedente", "diaVencimentoMensalidade", "porcentagemOutraPlataforma", "porcentagemDeComissao", "plano", "receberInformativos", "endereco"})
	private Empresa empresa;
	
	/**
	 * Must be non-null whenever valor is blank, because getValor dereferences it; the no-arg
	 * constructor leaves it null.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "configuracao_id", referencedColumnName = "id")
	private Configuracao configuracao;
	
	@Column(name = "valor")
	private String valor;

	public EmpresaConfiguracao() {
		
	}
	
	/**
	 * Leaves id and valor null, so the first getValor call returns configuracao's default.
	 */
	public EmpresaConfiguracao(Empresa empresa, Configuracao configuracao) {
		this.empresa = empresa;
		this.configuracao = configuracao;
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

	public Configuracao getConfiguracao() {
		return configuracao;
	}

	public void setConfiguracao(Configuracao configuracao) {
		this.configuracao = configuracao;
	}

	/**
	 * When StringUtil.isBlank accepts the stored value, this copies configuracao.getValorPadrao()
	 * into the field and returns it, loading the lazy configuracao on that call. Because the
	 * default is written into the field, later calls skip the lookup and Jackson's use of this
	 * getter puts the default into JSON. On a managed instance, the copied value also differs from
	 * the loaded column, so it is written back on flush.
	 */
	public String getValor() {
		if( StringUtil.isBlank(this.valor)) {
			this.valor = this.configuracao.getValorPadrao();
		}
		
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
	
	

}
