/*
 * Maps one row of logs_pagamentos recording a payment transaction: the company and customer
 * involved, the card holder's name, the last card digits, the CPF given for the card, the time,
 * the total, the transaction code, the payment provider and a numeric status. The company and
 * customer load lazily, and ignore lists trim them when the entry is serialized. Jackson leaves
 * out null fields.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.ProvedorDePagamento;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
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
@Table(name = "logs_pagamentos")
@SequenceGenerator(name = "logs_pagamentos_gen", sequenceName = "logs_pagamentos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogDePagamento implements Serializable {

    private static final long serialVersionUID = 1824720208699965704L;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "logs_pagamentos_gen")
    @Column(name = "id")
    private Long id;

    /**
     * Trims Empresa the same way LogDeErro does: only properties outside the list appear in the
     * JSON.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "empresa_id", referencedColumnName = "id")
    @JsonIgnoreProperties({"matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", "logotipo", "logotipoStore",
            "planoDeFundoStore", "nomeAbreviado", "telefonePrincipal", "telefoneSecundario", "urlSite", "cep", "logradouro",
            "numero", "complemento", "bairro", "contato", "emailContato", "fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada",
            "urlFacebook", "urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp", "urlAppAndroid", "urlAppIos", "urlStore",
            "versao", "versaoAndroid", "valorIsencaoEntrega", "aberto", "versaoIOS", "sobre", "aceitaPedidosAuto", "aceitaComandasAuto",
            "valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao", "fusoHorario", "imprimePedidosAuto", "emailPagSeguro",
            "tokenPagSeguro", "ativo", "parcelaMinima", "maximoDeParcelas", "tokenFcm", "idStore", "quantidadeImpressoes",
            "fazDelivery", "fazRetirada", "imprimePedidosDistribuidosAuto", "emTeste", "valorMinimoParaEntrega", "latitude",
            "longitude", "facebookPixelId", "porcentagemDoCashback", "versaoVendas", "versaoVendasAndroid", "versaoVendasIos",
            "valorPlano", "limitePedidos", "valorPedidoExcedente", "diaVencimentoMensalidade", "porcentagemOutraPlataforma",
            "porcentagemDeComissao", "plano", "receberInformativos", "endereco"})
    private Empresa empresa;

    /**
     * Lazy customer link through cliente_id; the customer's empresa and usuario are left out of
     * the JSON.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "cliente_id", referencedColumnName = "id")
    @JsonIgnoreProperties({"empresa", "usuario"})
    private Cliente cliente;

    /**
     * Field and column names differ: the card holder's name is stored in the nome_cliente column,
     * which matters for native queries.
     */
    @Column(name = "nome_cliente")
    private String titularDoCartao;

    /**
     * Kept as a Long, so leading zeros are lost: digits 0123 are stored and returned as 123, and a
     * caller that needs four characters must pad them.
     */
    @Column(name = "ultimos_digitos_cartao")
    private Long ultimosDigitosDoCartao;

    @Column(name = "cpf_informado_cartao")
    private String cpfInformadoDoCartao;

    /**
     * The TIMESTAMP mapping keeps the time of day as well as the date of the transaction.
     */
    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "dthr_transacao")
    private Date dataHoraDaTransacao;

    /**
     * A BigDecimal with no precision or scale given in this mapping.
     */
    @Column(name = "total_transacao")
    private BigDecimal totalDaTransacao;

    @Column(name = "codigo_transacao")
    private String codigoTransacao;

    /**
     * ORDINAL stores the constant's position, not its name: the first ProvedorDePagamento constant
     * is saved as 0 and the second as 1. Inserting or reordering constants therefore reassigns
     * existing rows to other providers, so new constants go at the end.
     */
    @Enumerated(value = EnumType.ORDINAL)
    @Column(name = "ind_provedor_pagamento")
    private ProvedorDePagamento provedorDePagamento;

    /**
     * A plain Integer whose values are not interpreted anywhere in this class; null when no status
     * was recorded.
     */
    @Column(name = "status_transacao")
    private Integer statusDaTransacao;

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

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public String getTitularDoCartao() {
        return titularDoCartao;
    }

    public void setTitularDoCartao(String titularDoCartao) {
        this.titularDoCartao = titularDoCartao;
    }

    public Long getUltimosDigitosDoCartao() {
        return ultimosDigitosDoCartao;
    }

    public void setUltimosDigitosDoCartao(Long ultimosDigitosDoCartao) {
        this.ultimosDigitosDoCartao = ultimosDigitosDoCartao;
    }

    public String getCpfInformadoDoCartao() {
        return cpfInformadoDoCartao;
    }

    public void setCpfInformadoDoCartao(String cpfInformadoDoCartao) {
        this.cpfInformadoDoCartao = cpfInformadoDoCartao;
    }

    public Date getDataHoraDaTransacao() {
        return dataHoraDaTransacao;
    }

    public void setDataHoraDaTransacao(Date dataHoraDaTransacao) {
        this.dataHoraDaTransacao = dataHoraDaTransacao;
    }

    public BigDecimal getTotalDaTransacao() {
        return totalDaTransacao;
    }

    public void setTotalDaTransacao(BigDecimal totalDaTransacao) {
        this.totalDaTransacao = totalDaTransacao;
    }

    public String getCodigoTransacao() {
        return codigoTransacao;
    }

    public void setCodigoTransacao(String codigoTransacao) {
        this.codigoTransacao = codigoTransacao;
    }

    public ProvedorDePagamento getProvedorDePagamento() {
        return provedorDePagamento;
    }

    public void setProvedorDePagamento(ProvedorDePagamento provedorDePagamento) {
        this.provedorDePagamento = provedorDePagamento;
    }

    public Integer getStatusDaTransacao() {
        return statusDaTransacao;
    }

    /**
     * Accepts any Integer, including null; no range is checked here.
     */
    public void setStatusDaTransacao(Integer statusDaTransacao) {
        this.statusDaTransacao = statusDaTransacao;
    }
}
