/*
 * Describes a card payment option that a company offers, stored in opcoes_pagamento_cartao and
 * tied to one company. Each option holds a description, the card function it applies to, flags for
 * deletion, seller exclusivity and details, and a discount value. Many options can share one
 * company, which is loaded lazily and serialized without its listed properties. The two
 * constructors build either a blank entity or one carrying only an id.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.FuncaoCartao;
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

@Entity
@Table(name = "opcoes_pagamento_cartao")
@SequenceGenerator(name = "opcoes_pagamento_cartao_gen", sequenceName = "opcoes_pagamento_cartao_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OpcaoDePagamentoComCartao implements Serializable {

	private static final long serialVersionUID = 6294177719268637875L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "opcoes_pagamento_cartao_gen")
	@Column(name = "id")
	private Long id;
	
	/**
	 * Many options can point at the same company, which is fetched on first access. The listed
	 * company properties are skipped when writing and when reading JSON.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", "logotipo", "logotipoStore", "planoDeFundoStore", "nomeAbreviado",
		"telefonePrincipal", "telefoneSecundario", "urlSite", "cep", "logradouro", "numero", "complemento", "bairro", "contato", "emailContato",
		"fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada", "urlFacebook", "urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp",
		"urlAppAndroid", "urlAppIos", "urlStore", "versao", "versaoAndroid", "valorIsencaoEntrega", "aberto", "versaoIOS", "sobre", "aceitaPedidosAuto",
		"aceitaComandasAuto", "valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao", "fusoHorario", "imprimePedidosAuto", "emailPagSeguro",
		"tokenPagSeguro", "ativo", "parcelaMinima", "maximoDeParcelas", "tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada",
		"imprimePedidosDistribuidosAuto", "emTeste", "valorMinimoParaEntrega", "latitude", "longitude", "facebookPixelId", "porcentagemDoCashback",
	    "versaoVendas", "versaoVendasAndroid", "versaoVendasIos", "valorPlano", "limitePedidos", "valorPedidoExcedente", "diaVencimentoMensalidade", "porcentagemOutraPlataforma",
		"porcentagemDeComissao", "plano", "receberInformativos", "endereco"})
	private Empresa empresa;
	
	@Column(name = "descricao")
	private String descricao;
	
	/**
	 * This flag, exclusivoDoVendedor and temDetalhes are Boolean wrappers, so each can be null as
	 * well as true or false.
	 */
	@Column(name = "ind_excluida")
	private Boolean excluida;
	
	/**
	 * ORDINAL stores the constant's position in FuncaoCartao. Reordering constants, or inserting
	 * one before existing ones, changes which function the rows already saved map to.
	 */
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "funcao")
	private FuncaoCartao funcao;
	
	@Column(name = "ind_exclusivo_vendedor")
	private Boolean exclusivoDoVendedor;
	
	@Column(name = "ind_detalhes")
	private Boolean temDetalhes;
	
	/**
	 * Double is binary floating point, so a discount such as 0.1 is held only approximately.
	 */
	@Column(name = "desconto_aplicado")
	private Double descontoAplicado;

	/**
	 * JPA needs a no-argument constructor to build entities from loaded rows; every field starts
	 * null.
	 */
	public OpcaoDePagamentoComCartao() {
		
	}

	/**
	 * Produces an instance whose only non-null field is id. The super() call only runs Object's
	 * constructor.
	 */
	public OpcaoDePagamentoComCartao(Long id) {
		super();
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

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Boolean getExcluida() {
		return excluida;
	}

	public void setExcluida(Boolean excluida) {
		this.excluida = excluida;
	}

	public FuncaoCartao getFuncao() {
		return funcao;
	}

	public void setFuncao(FuncaoCartao funcao) {
		this.funcao = funcao;
	}

	public Boolean getExclusivoDoVendedor() {
		return exclusivoDoVendedor;
	}

	public void setExclusivoDoVendedor(Boolean exclusivoDoVendedor) {
		this.exclusivoDoVendedor = exclusivoDoVendedor;
	}

	public Boolean getTemDetalhes() {
		return temDetalhes;
	}

	public void setTemDetalhes(Boolean temDetalhes) {
		this.temDetalhes = temDetalhes;
	}

	public Double getDescontoAplicado() {
		return descontoAplicado;
	}

	public void setDescontoAplicado(Double descontoAplicado) {
		this.descontoAplicado = descontoAplicado;
	}

}
