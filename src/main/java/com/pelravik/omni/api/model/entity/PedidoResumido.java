/*
 * Maps the pedidos table to a reduced order entity holding the order's identity, lazy links to
 * company, customer and seller, status enums, timestamps, feedback fields, money totals and the
 * contact data kept for customers without a registration. Its ids are drawn from pedidos_seq, so
 * inserts through it share that series with anything else using the sequence. Only the columns
 * declared here are read or written through this class. JSON output drops null fields and hides
 * most properties of the linked company, customer and seller.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.FormaDeEntrega;
import com.pelravik.omni.api.enumeration.FormaDePagamento;
import com.pelravik.omni.api.enumeration.LojaDeOrigem;
import com.pelravik.omni.api.enumeration.Origem;
import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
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
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * allocationSize = 1 takes exactly one pedidos_seq value per insert; the sequence increment must
 * match it for ids to line up.
 */
@Entity
@Table(name = "pedidos")
@SequenceGenerator(name = "pedidos_gen", sequenceName = "pedidos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PedidoResumido implements Serializable {

    private static final long serialVersionUID = 6805199390629504211L;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pedidos_gen")
    @Column(name = "id")
    private Long id;

    /**
     * Lazy many-to-one to the company through empresa_id. The ignore list hides nearly every
     * Empresa property, including nomeFantasia, parcelaMinima and maximoDeParcelas, which
     * Parcelamento's list leaves visible; a new Empresa property is written in this JSON unless it
     * is added here.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "empresa_id", referencedColumnName = "id")
    @JsonIgnoreProperties({"descontoPagamentoEmDinheiro", "controleEstoque", "nomeFantasia", "matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", "logotipo", "logotipoStore", "planoDeFundoStore",
            "nomeAbreviado", "telefonePrincipal", "telefoneSecundario", "urlSite",
            "cep", "logradouro", "numero", "complemento", "bairro", "contato", "emailContato", "fcmTokenServidor",
            "tempoDeEntrega", "tempoDeRetirada", "urlFacebook", "urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp", "urlAppAndroid",
            "urlAppIos", "urlStore", "versao", "versaoAndroid", "valorIsencaoEntrega", "aberto", "versaoIOS", "sobre",
            "aceitaPedidosAuto", "aceitaComandasAuto", "valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao",
            "fusoHorario", "imprimePedidosAuto", "emailPagSeguro", "tokenPagSeguro", "ativo", "parcelaMinima",
            "maximoDeParcelas", "tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada",
            "imprimePedidosDistribuidosAuto", "emTeste", "valorMinimoParaEntrega",
            "latitude", "longitude", "facebookPixelId", "porcentagemDoCashback", "versaoVendas", "versaoVendasAndroid",
            "versaoVendasIos", "valorPlano", "limitePedidos", "valorPedidoExcedente", "diaVencimentoMensalidade",
            "porcentagemOutraPlataforma", "porcentagemDeComissao", "plano", "receberInformativos", "endereco"})
    private Empresa empresa;

    /**
     * Customer link through cliente_id; the list removes cpf, the dates, the delivery addresses,
     * the usuario and empresa links and pagamentoOnlineBloqueado from the nested JSON, while
     * Cliente properties not named here are still written.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "cliente_id", referencedColumnName = "id")
    @JsonIgnoreProperties({"usuario", "empresa", "cpf", "dataCadastro", "dataNascimento",
            "dataHoraAtualizacao", "ativo", "enderecosDeEntrega", "pagamentoOnlineBloqueado"})
    private Cliente cliente;

    /**
     * Seller as a Usuario in vendedor_id; senha and confirmacaoSenha are in the ignore list, so
     * they are not written when this entity is serialized, and any Usuario property not listed is.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "vendedor_id", referencedColumnName = "id")
    @JsonIgnoreProperties({"empresa", "senha", "confirmacaoSenha", "demonstracao", "bloqueado", "excluido"})
    private Usuario vendedor;

    /**
     * formaEntrega, formaPagamento, situacao and origem are all stored by ordinal, so the order of
     * constants in each enum is part of the stored data; inserting a constant in the middle remaps
     * existing rows.
     */
    @Enumerated(EnumType.ORDINAL)
    @Column(name = "forma_entrega")
    private FormaDeEntrega formaEntrega;

    @Enumerated(EnumType.ORDINAL)
    @Column(name = "forma_pagamento")
    private FormaDePagamento formaPagamento;

    @Column(name = "mesa")
    private String mesa;

    @Enumerated(EnumType.ORDINAL)
    @Column(name = "situacao")
    private SituacaoDoPedido situacao;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "dthr_pedido")
    private Date dataHoraPedido;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "dt_atualizacao_pedido")
    private Date dataAtualizacaoPedido;

    /**
     * length 1024 is used when the schema is generated from this mapping; this class does not trim
     * or check values.
     */
    @Column(name = "feedback", length = 1024)
    private String feedback;

    /**
     * Integer, so it is null when the column is null; no range is enforced in this class.
     */
    @Column(name = "classificacao")
    private Integer classificacao;

    @Column(name = "sugestao_melhoria")
    private String sugestaoMelhoria;

    @Enumerated(EnumType.ORDINAL)
    @Column(name = "origem")
    private Origem origem;

    /**
     * Same 1024 length as feedback, used only for generated schemas.
     */
    @Column(name = "resposta_feedback", length = 1024)
    private String respostaFeedback;

    /**
     * Stored in ind_util; as a Boolean wrapper it has three states: true, false and null.
     */
    @Column(name = "ind_util")
    private Boolean feedbackUtil;

    @Column(name = "dthr_agendamento")
    private Date dataHoraAgendamento;

    @Column(name = "nome_cliente_mesa")
    private String nomeClienteMesa;

    @Column(name = "loja_origem")
    private LojaDeOrigem lojaDeOrigem;

    /**
     * BigDecimal keeps money exact; no relation between taxaDeEntrega and totalDoPedido is
     * enforced here, each is stored as set.
     */
    @Column(name = "taxa_de_entrega")
    private BigDecimal taxaDeEntrega;

    @Column(name = "ind_teste")
    private Boolean teste;

    @Column(name = "total_pedido")
    private BigDecimal totalDoPedido;

    @Column(name = "ind_pedido_excedente")
    private Boolean pedidoExcedente;

    /**
     * Stored in ind_cliente_sem_endereco; together with the three string fields below it keeps the
     * name, phone and delivery address as plain text in the pedidos row.
     */
    @Column(name = "ind_cliente_sem_endereco")
    private Boolean clienteSemCadastro;

    @Column(name = "nome_cliente_sem_cadastro")
    private String nomeClienteSemCadastro;

    @Column(name = "telefone_cliente_sem_cadastro")
    private String telefoneClienteSemCadastro;

    @Column(name = "endereco_entrega_cliente_sem_cadastro")
    private String enderecoDeEntregaClienteSemCadastro;

    /**
     * Stored in ind_importado; null is possible like the other ind_ flags.
     */
    @Column(name = "ind_importado")
    private Boolean importado;

    /**
     * Null on a new instance until it is persisted and the sequence value is assigned.
     */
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

    public Usuario getVendedor() {
        return vendedor;
    }

    public void setVendedor(Usuario vendedor) {
        this.vendedor = vendedor;
    }

    public FormaDeEntrega getFormaEntrega() {
        return formaEntrega;
    }

    public void setFormaEntrega(FormaDeEntrega formaEntrega) {
        this.formaEntrega = formaEntrega;
    }

    public FormaDePagamento getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(FormaDePagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public String getMesa() {
        return mesa;
    }

    public void setMesa(String mesa) {
        this.mesa = mesa;
    }

    public SituacaoDoPedido getSituacao() {
        return situacao;
    }

    public void setSituacao(SituacaoDoPedido situacao) {
        this.situacao = situacao;
    }

    public Date getDataHoraPedido() {
        return dataHoraPedido;
    }

    public void setDataHoraPedido(Date dataHoraPedido) {
        this.dataHoraPedido = dataHoraPedido;
    }

    public Date getDataAtualizacaoPedido() {
        return dataAtualizacaoPedido;
    }

    public void setDataAtualizacaoPedido(Date dataAtualizacaoPedido) {
        this.dataAtualizacaoPedido = dataAtualizacaoPedido;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public Integer getClassificacao() {
        return classificacao;
    }

    public void setClassificacao(Integer classificacao) {
        this.classificacao = classificacao;
    }

    public String getSugestaoMelhoria() {
        return sugestaoMelhoria;
    }

    public void setSugestaoMelhoria(String sugestaoMelhoria) {
        this.sugestaoMelhoria = sugestaoMelhoria;
    }

    public Origem getOrigem() {
        return origem;
    }

    public void setOrigem(Origem origem) {
        this.origem = origem;
    }

    public String getRespostaFeedback() {
        return respostaFeedback;
    }

    public void setRespostaFeedback(String respostaFeedback) {
        this.respostaFeedback = respostaFeedback;
    }

    public Boolean getFeedbackUtil() {
        return feedbackUtil;
    }

    public void setFeedbackUtil(Boolean feedbackUtil) {
        this.feedbackUtil = feedbackUtil;
    }

    public Date getDataHoraAgendamento() {
        return dataHoraAgendamento;
    }

    public void setDataHoraAgendamento(Date dataHoraAgendamento) {
        this.dataHoraAgendamento = dataHoraAgendamento;
    }

    public String getNomeClienteMesa() {
        return nomeClienteMesa;
    }

    public void setNomeClienteMesa(String nomeClienteMesa) {
        this.nomeClienteMesa = nomeClienteMesa;
    }

    public LojaDeOrigem getLojaDeOrigem() {
        return lojaDeOrigem;
    }

    public void setLojaDeOrigem(LojaDeOrigem lojaDeOrigem) {
        this.lojaDeOrigem = lojaDeOrigem;
    }

    public BigDecimal getTaxaDeEntrega() {
        return taxaDeEntrega;
    }

    public void setTaxaDeEntrega(BigDecimal taxaDeEntrega) {
        this.taxaDeEntrega = taxaDeEntrega;
    }

    /**
     * Returns the wrapper as stored; a check such as if (pedido.getTeste()) throws
     * NullPointerException when the column is null.
     */
    public Boolean getTeste() {
        return teste;
    }

    public void setTeste(Boolean teste) {
        this.teste = teste;
    }

    public BigDecimal getTotalDoPedido() {
        return totalDoPedido;
    }

    public void setTotalDoPedido(BigDecimal totalDoPedido) {
        this.totalDoPedido = totalDoPedido;
    }

    public Boolean getPedidoExcedente() {
        return pedidoExcedente;
    }

    public void setPedidoExcedente(Boolean pedidoExcedente) {
        this.pedidoExcedente = pedidoExcedente;
    }

    public Boolean getClienteSemCadastro() {
        return clienteSemCadastro;
    }

    public void setClienteSemCadastro(Boolean clienteSemCadastro) {
        this.clienteSemCadastro = clienteSemCadastro;
    }

    public String getNomeClienteSemCadastro() {
        return nomeClienteSemCadastro;
    }

    public void setNomeClienteSemCadastro(String nomeClienteSemCadastro) {
        this.nomeClienteSemCadastro = nomeClienteSemCadastro;
    }

    public String getTelefoneClienteSemCadastro() {
        return telefoneClienteSemCadastro;
    }

    public void setTelefoneClienteSemCadastro(String telefoneClienteSemCadastro) {
        this.telefoneClienteSemCadastro = telefoneClienteSemCadastro;
    }

    public String getEnderecoDeEntregaClienteSemCadastro() {
        return enderecoDeEntregaClienteSemCadastro;
    }

    public void setEnderecoDeEntregaClienteSemCadastro(String enderecoDeEntregaClienteSemCadastro) {
        this.enderecoDeEntregaClienteSemCadastro = enderecoDeEntregaClienteSemCadastro;
    }

    /**
     * Same unboxing rule as getTeste: test for null before using the result as a boolean.
     */
    public Boolean getImportado() {
        return importado;
    }

    public void setImportado(Boolean importado) {
        this.importado = importado;
    }
}
