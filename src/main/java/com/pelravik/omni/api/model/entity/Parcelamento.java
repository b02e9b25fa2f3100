/*
 * Maps a row of parcelamentos, pairing a company with an installment number, a BigDecimal taxa and
 * an excluido flag column. Ids come from parcelamentos_seq one value per insert, the company is a
 * lazy many-to-one link through empresa_id, and JSON output omits null fields and most company
 * properties.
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
@Table(name = "parcelamentos")
@SequenceGenerator(name = "parcelamentos_gen", sequenceName = "parcelamentos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Parcelamento implements Serializable {

    private static final long serialVersionUID = -8379165658613558848L;

    /**
     * Holds the entity name as a string; it matches the class's simple name.
     */
    public static final String ENTITY_NAME = "Parcelamento";

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "parcelamentos_gen")
    @Column(name = "id")
    private Long id;

    /**
     * Many rows can point to the same Empresa. The ignore list hides most company properties, but
     * unlike the list in PedidoResumido it leaves nomeFantasia, descontoPagamentoEmDinheiro,
     * controleEstoque, parcelaMinima and maximoDeParcelas out of it, so those are written when
     * Empresa has them.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "empresa_id", referencedColumnName = "id")
    @JsonIgnoreProperties({"matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", "logotipo", "logotipoStore", "planoDeFundoStore", "nomeAbreviado",
            "telefonePrincipal", "telefoneSecundario", "urlSite", "cep", "logradouro", "numero", "complemento", "bairro",
            "contato", "emailContato", "fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada",
            "urlFacebook", "urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp", "urlAppAndroid",
            "urlAppIos", "urlStore", "versao", "versaoAndroid", "valorIsencaoEntrega", "aberto", "versaoIOS", "sobre",
            "aceitaPedidosAuto", "aceitaComandasAuto", "valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao",
            "fusoHorario", "imprimePedidosAuto", "emailPagSeguro", "tokenPagSeguro", "ativo",
            "tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada", "imprimePedidosDistribuidosAuto", "emTeste", "valorMinimoParaEntrega",
            "latitude", "longitude", "facebookPixelId", "porcentagemDoCashback", "versaoVendas", "versaoVendasAndroid",
            "versaoVendasIos", "valorPlano", "limitePedidos", "valorPedidoExcedente", "diaVencimentoMensalidade",
            "porcentagemOutraPlataforma", "porcentagemDeComissao", "plano", "receberInformativos", "endereco"})
    private Empresa empresa;

    /**
     * Stored in numero_parcela, so the field and column names differ in queries.
     */
    @Column(name = "numero_parcela")
    private Integer numero;

    /**
     * BigDecimal keeps taxa exact; compare values with compareTo, since equals also checks scale
     * and treats 2.0 and 2.00 as different.
     */
    @Column(name = "taxa")
    private BigDecimal taxa;

    /**
     * Boolean wrapper, so a row may hold null as well as true or false.
     */
    @Column(name = "excluido")
    private Boolean excluido;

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

    public Integer getNumero() {
        return numero;
    }

    public void setNumero(Integer numero) {
        this.numero = numero;
    }

    public BigDecimal getTaxa() {
        return taxa;
    }

    public void setTaxa(BigDecimal taxa) {
        this.taxa = taxa;
    }

    /**
     * Returns the wrapper as stored; unboxing a null result into boolean throws
     * NullPointerException.
     */
    public Boolean getExcluido() {
        return excluido;
    }

    public void setExcluido(Boolean excluido) {
        this.excluido = excluido;
    }
}
