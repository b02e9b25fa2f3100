/*
 * Maps a row of tarifas_entregas_por_raio to a JPA entity used directly for JSON. Each row links
 * an Empresa, loaded lazily, to an integer metros value, a BigDecimal valor and an active flag.
 * The accessors store and return fields without checks, so ranges and nulls are not enforced here.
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

/**
 * Fields left null are omitted from the JSON instead of being sent as null.
 */
@Entity
@Table(name = "tarifas_entregas_por_raio")
@SequenceGenerator(
		name = "tarifas_entregas_por_raio_gen", 
		sequenceName = "tarifas_entregas_por_raio_seq",
		initialValue = 1,
		allocationSize = 1
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TarifaDeEntregaPorRaio implements Serializable{

	private static final long serialVersionUID = -467606894555479847L;

	/**
	 * One sequence value per insert from tarifas_entregas_por_raio_seq, because allocationSize is
	 * 1.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "tarifas_entregas_por_raio_gen")
    @Column(name = "id")
    private Long id;
    
    /**
     * Same Empresa ignore list as Recado and SolicitacaoDeAtivacao; an Empresa property missing
     * from it appears in this JSON too.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", 
		"logotipo", "logotipoStore", "planoDeFundoStore", "nomeAbreviado", "telefonePrincipal", 
		"telefoneSecundario", "urlSite", "cep", "logradouro", "numero", "complemento", "bairro", 
		"contato", "emailContato", "fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada", "urlFacebook", 
		"urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp", "urlAppAndroid", "urlAppIos", "urlStore", 
		"versao", "versaoAndroid", "valorIsencaoEntrega", "aberto", "versaoIOS", "sobre", "aceitaPedidosAuto", 
		"aceitaComandasAuto", "valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao", "fusoHorario", 
		"imprimePedidosAuto", "emailPagSeguro", "tokenPagSeguro", "ativo", "parcelaMinima", "maximoDeParcelas", 
		"tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada", "imprimePedidosDistribuidosAuto", 
		"emTeste", "valorMinimoParaEntrega", "latitude", "longitude", "facebookPixelId", "porcentagemDoCashback", 
		"versaoVendas", "versaoVendasAndroid", "versaoVendasIos", "valorPlano", "limitePedidos", "valorPedidoExcedente", 
		"diaVencimentoMensalidade", "porcentagemOutraPlataforma", "porcentagemDeComissao", "plano", "receberInformativos", 
		"endereco"})
	private Empresa empresa;
        
    /**
     * No range check: null, zero or negative values are all accepted by this entity as they stand.
     */
    @Column(name = "metros")
    private Integer metros;
    
    /**
     * BigDecimal keeps the exact decimal amount. Compare values with compareTo, because equals
     * also compares scale, so 5.0 and 5.00 are not equal under equals.
     */
    @Column(name = "valor")
    private BigDecimal valor;
    
    @Column(name = "ind_ativo")
    private Boolean ativo;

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

    public Integer getMetros() {
        return metros;
    }

    public void setMetros(Integer metros) {
        this.metros = metros;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    /**
     * Returns null when ind_ativo is NULL; Boolean.TRUE.equals(getAtivo()) treats that case as
     * false without unboxing.
     */
    public Boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(Boolean ativo) {
        this.ativo = ativo;
    }

}
