/*
 * Maps a row of the pagamentos table to a JPA entity that records a payment transaction for an
 * order, optionally tied to a saved customer card. The id comes from a database sequence, the
 * order and card are lazy one-to-one links through pedido_id and cartao_cliente_id, and the
 * remaining fields are plain columns. When Jackson writes it, null fields are left out and the
 * nested order and card are trimmed by their ignore lists.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.StatusDaTransacao;
import com.pelravik.omni.api.enumeration.TipoPagamento;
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
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * allocationSize = 1 makes the provider take one new value from pagamentos_seq for every insert
 * instead of reserving a block, so the sequence's increment must stay in step with it.
 */
@Entity
@Table(name = "pagamentos")
@SequenceGenerator(name = "pagamentos_gen", sequenceName = "pagamentos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Pagamento implements Serializable {

    /**
     * Fixed so Java serialization of this class stays compatible across recompiles; change it only
     * when old serialized instances should be rejected.
     */
    private static final long serialVersionUID = -4975317933611067786L;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pagamentos_gen")
    @Column(name = "id")
    private Long id;

    /**
     * Owning side of the link to Pedido, stored in pedido_id and loaded when first accessed. The
     * ignore list strips those Pedido properties from JSON written through this field, so a
     * property later added to Pedido is serialized unless it is also added here.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "pedido_id", referencedColumnName = "id")
    @JsonIgnoreProperties({"cupomDeDesconto", "empresa", "taxaDeEntrega", "valorDescontoPagamentoEmDinheiro", "cliente", "enderecoEntrega",
            "opcaoPagamentoCartao", "dataHoraPedido", "formaEntrega", "formaPagamento", "valorTroco", "cpfCnpjNota",
            "mesa", "situacao", "dataAtualizacaoPedido", "feedback", "classificacao", "sugestaoMelhoria", "origem", "respostaFeedback",
            "feedbackUtil", "dataHoraAgendamento", "totalDoPedido", "nomeClienteMesa", "teste", "parcelas", "valorDaParcela",
            "lojaDeOrigem", "idExterno", "nomeClienteExterno", "enderecoEntregaExterno", "telefoneClienteExterno", "usuarioCancelamento", "dataHoraCancelamento",
            "creditoCashback", "debitoCashback", "rodizio", "produtoDeRodizio", "qtdeRodizioCompleto", "qtdeMeioRodizio",
            "valorRodizioCompleto", "valorMeioRodizio", "rodizioFechado", "vendedor", "detalheDoPagamento",
            "observacoes","comFrete", "nomeDaEmpresaDoFrete", "urlDoLogoDaEmpresaDoFrete", "nomeDoServicoDoFrete", "valorDeDescontoDoFrete",
            "estimativaDeEntrega", "taxaDeComissao", "taxaAdicional", "pedidoExcedente", "descontoExterno", "clienteSemCadastro", "nomeClienteSemCadastro", "telefoneClienteSemCadastro", "enderecoDeEntregaClienteSemCadastro"})
    private Pedido pedido;

    /**
     * Stored in cartao_cliente_id; hiding cliente keeps the card's owner out of the JSON nested
     * under a payment.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "cartao_cliente_id", referencedColumnName = "id")
    @JsonIgnoreProperties({"cliente"})
    private CartaoDoCliente cartaoDoCliente;

    @Column(name = "codigo_transacao")
    private String codigoTransacao;

    /**
     * TIMESTAMP keeps both the date and the time in dthr_pagamento.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "dthr_pagamento")
    private Date dataHoraTransacao;

    /**
     * ORDINAL stores the constant's position in StatusDaTransacao, so inserting or reordering
     * constants changes what existing rows mean.
     */
    @Enumerated(EnumType.ORDINAL)
    @Column(name = "status")
    private StatusDaTransacao status;

    @Column(name = "parcelas")
    private Integer quantidadeParcelas;

    @Column(name = "tipo_pagamento")
    private TipoPagamento tipoPagamento;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Pedido getPedido() {
        return pedido;
    }

    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
    }

    public CartaoDoCliente getCartaoDoCliente() {
        return cartaoDoCliente;
    }

    public void setCartaoDoCliente(CartaoDoCliente cartaoDoCliente) {
        this.cartaoDoCliente = cartaoDoCliente;
    }

    public String getCodigoTransacao() {
        return codigoTransacao;
    }

    public void setCodigoTransacao(String codigoTransacao) {
        this.codigoTransacao = codigoTransacao;
    }

    public Date getDataHoraTransacao() {
        return dataHoraTransacao;
    }

    public void setDataHoraTransacao(Date dataHoraTransacao) {
        this.dataHoraTransacao = dataHoraTransacao;
    }

    public StatusDaTransacao getStatus() {
        return status;
    }

    public void setStatus(StatusDaTransacao status) {
        this.status = status;
    }

    public Integer getQuantidadeParcelas() {
        return quantidadeParcelas;
    }

    public void setQuantidadeParcelas(Integer quantidadeParcelas) {
        this.quantidadeParcelas = quantidadeParcelas;
    }

    public TipoPagamento getTipoPagamento() {
        return tipoPagamento;
    }

    public void setTipoPagamento(TipoPagamento tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
    }
}
