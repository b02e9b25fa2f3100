/*
 * Stores one entry of a comanda account in contas_comandas: the owning company, the table, the
 * customer name, the product name, a quantity and a value. The item and the product
 * personalization are referenced only by raw id columns, and the customer and product names sit as
 * text in this row, so loading it never joins to those tables. The company link is lazy and
 * heavily trimmed in JSON, and null fields are left out of the output.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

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
@Table(name = "contas_comandas")
@SequenceGenerator(name = "contas_comandas_gen", sequenceName = "contas_comandas_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ContaDaComanda implements Serializable {

	private static final long serialVersionUID = 3163295508857378004L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "contas_comandas_gen")
	@Column(name = "id")
	private Long id;
	
	/**
	 * Many account rows can share one company. The ignore list keeps most of the Empresa address,
	 * contact, token, version and plan properties out of the nested JSON, so only the unlisted
	 * properties appear.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties(value = { "matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", "logotipo", "logotipoStore", 
			"planoDeFundoStore", "nomeAbreviado", "telefonePrincipal", "telefoneSecundario", "urlSite", "cep", "logradouro", "numero", 
			"complemento", "bairro", "contato", "emailContato", "fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada", "urlFacebook", 
			"urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp", "urlAppAndroid", "urlAppIos", "urlStore", "versao", "versaoAndroid",  
			"valorIsencaoEntrega", "aberto", "versaoIOS", "sobre", "aceitaPedidosAuto", "aceitaComandasAuto", "valorTarifaUnica", 
			"dataDeCadastro", "dataInicioDeUtilizacao", "fusoHorario", "imprimePedidosAuto", "emailPagSeguro", "tokenPagSeguro", 
			"ativo", "parcelaMinima", "maximoDeParcelas", "tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada",  
			"imprimePedidosDistribuidosAuto", "emTeste", "valorMinimoParaEntrega", "latitude", "longitude", "facebookPixelId", 
			"porcentagemDoCashback", "versaoVendas", "versaoVendasAndroid", "versaoVendasIos", "valorPlano", "limitePedidos", 
			"valorPedidoExcedente", "diaVencimentoMensalidade", "porcentagemOutraPlataforma", "porcentagemDeComissao", "plano",
			"receberInformativos", "endereco" })
	private Empresa empresa;

	/**
	 * These are plain Long columns, not associations: nothing in this mapping checks that a
	 * matching row exists, and reading them yields only the number.
	 */
	@Column(name = "item_conta_comanda_id")
	private Long itemContaComandaId;

	@Column(name = "produto_personalizacao_id")
	private Long produtoPersonalizacaoId;

	/**
	 * The table identifier is a String, so values such as "12" and "012" are stored and compared
	 * as different tables.
	 */
	@Column(name = "mesa")
	private String mesa;

	@Column(name = "nome_cliente")
	private String nomeDoCliente;
	
	@Column(name = "nome_produto")
	private String nomeDoProduto;
	
	/**
	 * Double can hold fractional quantities such as 0.5, while valor is a BigDecimal; a caller
	 * multiplying the two has to convert the Double to BigDecimal first.
	 */
	@Column(name = "quantidade")
	private Double quantidade;
	
	/**
	 * Exact decimal amount; no precision or scale is set on the column in this mapping, so the
	 * table definition governs them.
	 */
	@Column(name = "valor")
	private BigDecimal valor;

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

	public Long getItemContaComandaId() {
		return itemContaComandaId;
	}

	public void setItemContaComandaId(Long itemContaComandaId) {
		this.itemContaComandaId = itemContaComandaId;
	}

	public Long getProdutoPersonalizacaoId() {
		return produtoPersonalizacaoId;
	}

	public void setProdutoPersonalizacaoId(Long produtoPersonalizacaoId) {
		this.produtoPersonalizacaoId = produtoPersonalizacaoId;
	}

	public String getMesa() {
		return mesa;
	}

	public void setMesa(String mesa) {
		this.mesa = mesa;
	}

	public String getNomeDoCliente() {
		return nomeDoCliente;
	}

	public void setNomeDoCliente(String nomeDoCliente) {
		this.nomeDoCliente = nomeDoCliente;
	}

	public String getNomeDoProduto() {
		return nomeDoProduto;
	}

	public void setNomeDoProduto(String nomeDoProduto) {
		this.nomeDoProduto = nomeDoProduto;
	}

	public Double getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Double quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}



}
