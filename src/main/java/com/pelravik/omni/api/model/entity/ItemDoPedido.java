/*
 * Maps one row of itens_pedidos: a product line of an order with its quantity, value, notes, a
 * customer name, an optional composite product, chosen personalization values and a set of
 * optional extras. JPA loads every association lazily. Jackson leaves out null fields and trims
 * the nested order to the properties not in its ignore list. Two transient lists of
 * personalization groups exist only in memory and are never written to the table. The accessors
 * pass stored references in and out directly, so collections are shared with the caller rather
 * than copied.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.model.entity.dto.GrupoDePersonalizacoes;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * With allocationSize 1, each insert draws one value from itens_pedidos_seq, so the id equals that
 * sequence value. NON_NULL leaves out every null field, so an item without notes has no
 * observacoes key in its JSON.
 */
@Entity
@Table(name = "itens_pedidos")
@SequenceGenerator(name = "itens_pedido_gen", sequenceName = "itens_pedidos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ItemDoPedido implements Serializable {

    private static final long serialVersionUID = 7426876277471822043L;


    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "itens_pedido_gen")
    @Column(name = "id")
    private Long id;

    /**
     * Owning side of the order link through pedido_id. The ignore list writes only the Pedido
     * properties that are not named in it, and itensDoPedido and cestasDePromocao are among the
     * names, so the order's item list is not written out from inside an item.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "pedido_id", referencedColumnName = "id")
    @JsonIgnoreProperties({"cupomDeDesconto", "empresa", "taxaDeEntrega", "valorDescontoPagamentoEmDinheiro",
            "cliente", "enderecoEntrega", "opcaoPagamentoCartao", "dataHoraPedido", "formaEntrega", "formaPagamento",
            "valorTroco", "cpfCnpjNota", "mesa", "situacao", "dataAtualizacaoPedido", "feedback", "classificacao",
            "sugestaoMelhoria", "origem", "respostaFeedback", "feedbackUtil", "dataHoraAgendamento", "totalDoPedido",
            "nomeClienteMesa", "teste", "parcelas", "valorDaParcela", "lojaDeOrigem", "idExterno", "nomeClienteExterno",
            "enderecoEntregaExterno", "telefoneClienteExterno", "usuarioCancelamento", "dataHoraCancelamento",
            "creditoCashback", "debitoCashback", "rodizio", "produtoDeRodizio", "qtdeRodizioCompleto",
            "qtdeMeioRodizio", "valorRodizioCompleto", "valorMeioRodizio", "rodizioFechado", "vendedor",
            "detalheDoPagamento", "observacoes", "comFrete", "nomeDaEmpresaDoFrete", "urlDoLogoDaEmpresaDoFrete",
            "nomeDoServicoDoFrete", "valorDeDescontoDoFrete", "estimativaDeEntrega", "taxaDeComissao", "taxaAdicional",
            "pedidoExcedente", "descontoExterno", "clienteSemCadastro", "nomeClienteSemCadastro", "telefoneClienteSemCadastro",
            "enderecoDeEntregaClienteSemCadastro", "itensDoPedido", "cestasDePromocao"})
    private Pedido pedido;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "produto_id", referencedColumnName = "id")
    private Produto produto;

    /**
     * Held as a Double, so fractional quantities such as 0.5 can be stored, unlike the Integer
     * quantity of ItemDoPedidoPorPromocao.
     */
    @Column(name = "quantidade")
    private Double quantidade;

    @Column(name = "observacoes")
    private String observacoes;

    @Column(name = "valor")
    private BigDecimal valor;

    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "produto_composto_id")
    private ProdutoComposto produtoComposto;

    @Column(name = "nome_cliente")
    private String nomeDoCliente;

    /**
     * This side owns the join table: on flush, each value added to or removed from this set
     * becomes a row inserted into or deleted from the table pairing item_pedido_id with
     * valor_personalizacao_id. Because it is a Set, a value equal to one already present is not
     * added twice. It starts as an empty HashSet, so a new item can take values without a null
     * check.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "personalizacoes_itens_pedidos", joinColumns = @JoinColumn(name = "item_pedido_id"),
            inverseJoinColumns = @JoinColumn(name = "valor_personalizacao_id"))
    private Set<ValorDaPersonalizacao> valoresDasPersonalizacoes = new HashSet<>();

    /**
     * Inverse side: the foreign key is owned by OpcionalDoItemDoPedido.itemDoPedido, so each
     * optional must point back to this item for the link to be saved. Only PERSIST cascades, so
     * merges and removals do not reach the optionals. Unlike valoresDasPersonalizacoes, this set
     * starts null.
     */
    @OneToMany(mappedBy = "itemDoPedido", cascade = CascadeType.PERSIST, fetch = FetchType.LAZY)
    private Set<OpcionalDoItemDoPedido> opcionais;

    /**
     * Not mapped to a column: the value lives only in this object and is null after a load until
     * code sets it.
     */
    @Transient
    private List<GrupoDePersonalizacoes<Personalizacao>> grupoPersonalizacoes;

    @Transient
    private List<GrupoDePersonalizacoes<PersonalizacaoDeProduto>> grupoPersonalizacoesDeProduto;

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

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public Double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Double quantidade) {
        this.quantidade = quantidade;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public ProdutoComposto getProdutoComposto() {
        return produtoComposto;
    }

    public void setProdutoComposto(ProdutoComposto produtoComposto) {
        this.produtoComposto = produtoComposto;
    }

    public String getNomeDoCliente() {
        return nomeDoCliente;
    }

    public void setNomeDoCliente(String nomeDoCliente) {
        this.nomeDoCliente = nomeDoCliente;
    }

    /**
     * Returns the managed set itself, so additions made through it reach the join table on the
     * next flush.
     */
    public Set<ValorDaPersonalizacao> getValoresDasPersonalizacoes() {
        return valoresDasPersonalizacoes;
    }

    public void setValoresDasPersonalizacoes(Set<ValorDaPersonalizacao> valoresDasPersonalizacoes) {
        this.valoresDasPersonalizacoes = valoresDasPersonalizacoes;
    }

    public Set<OpcionalDoItemDoPedido> getOpcionais() {
        return opcionais;
    }

    public void setOpcionais(Set<OpcionalDoItemDoPedido> opcionais) {
        this.opcionais = opcionais;
    }

    public List<GrupoDePersonalizacoes<Personalizacao>> getGrupoPersonalizacoes() {
        return grupoPersonalizacoes;
    }

    public void setGrupoPersonalizacoes(List<GrupoDePersonalizacoes<Personalizacao>> grupoPersonalizacoes) {
        this.grupoPersonalizacoes = grupoPersonalizacoes;
    }

    public List<GrupoDePersonalizacoes<PersonalizacaoDeProduto>> getGrupoPersonalizacoesDeProduto() {
        return grupoPersonalizacoesDeProduto;
    }

    /**
     * Keeps the caller's list by reference, with no copy.
     */
    public void setGrupoPersonalizacoesDeProduto(List<GrupoDePersonalizacoes<PersonalizacaoDeProduto>> grupoPersonalizacoesDeProduto) {
        this.grupoPersonalizacoesDeProduto = grupoPersonalizacoesDeProduto;
    }
}
