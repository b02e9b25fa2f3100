/*
 * Maps one row of itens_pedidos_promocoes: a product placed in an order through a promotion
 * basket, with its value, notes, an integer quantity, flags for being free and quantity-based, an
 * optional composite product and chosen personalization values. Associations load lazily, and
 * Jackson leaves out null fields. Ignore lists trim the nested basket and product when they are
 * serialized. As in ItemDoPedido, two transient lists of personalization groups exist only in
 * memory.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.model.entity.dto.GrupoDePersonalizacoes;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "itens_pedidos_promocoes")
@SequenceGenerator(name = "itens_pedidos_promocoes_gen", sequenceName = "itens_pedidos_promocoes_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ItemDoPedidoPorPromocao implements Serializable {

    private static final long serialVersionUID = -6980041996356838051L;


    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "itens_pedidos_promocoes_gen")
    @Column(name = "id")
    private Long id;

    /**
     * Links to the basket through cesta_promocao_id. Ignoring pedido, promocao and itens keeps the
     * serialized basket from carrying its order, its promotion or its own item list.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "cesta_promocao_id", referencedColumnName = "id")
    @JsonIgnoreProperties({"pedido", "promocao", "itens"})
    private CestaDePromocao cesta;

    /**
     * Starts false, so a new item reads as not free and is saved as false unless it is set. A row
     * whose column is null still loads as null, which replaces this default.
     */
    @Column(name = "ind_gratuito")
    private Boolean gratuito = false;

    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "produto_id", referencedColumnName = "id")
    @JsonIgnoreProperties({"empresa", "excluido"})
    private Produto produto;

    /**
     * Precision 8 with scale 2 allows at most six digits before the point, for example 999999.99.
     * These limits describe the column and do not round the BigDecimal in memory.
     */
    @Column(name = "valor", precision = 8, scale = 2)
    private BigDecimal valor;

    @Column(name = "observacoes")
    private String observacoes;

    /**
     * Follows the same default rule as gratuito: false for a new object, and null when loaded from
     * a null column.
     */
    @Column(name = "ind_quantitativo")
    private Boolean opcaoQuantitativa = false;

    /**
     * An Integer here, while ItemDoPedido uses a Double, so a promotion item cannot hold a
     * fractional quantity.
     */
    @Column(name = "quantidade")
    private Integer quantidade;

    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "produto_composto_id")
    private ProdutoComposto produtoComposto;

    /**
     * Owns its own join table keyed by item_pedido_promocao_id. Unlike in ItemDoPedido it starts
     * null, so a new instance needs setValoresDasPersonalizacoes before values can be added.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "personalizacoes_itens_pedidos_promocao", joinColumns = @JoinColumn(name = "item_pedido_promocao_id"),
            inverseJoinColumns = @JoinColumn(name = "valor_personalizacao_id"))
    private Set<ValorDaPersonalizacao> valoresDasPersonalizacoes;

    @Transient
    private List<GrupoDePersonalizacoes<Personalizacao>> grupoPersonalizacoes;

    @Transient
    private List<GrupoDePersonalizacoes<PersonalizacaoDeProduto>> grupoPersonalizacoesDeProduto;

    /**
     * Sets only the id and leaves every other field at its default, giving an instance that
     * carries just a key.
     */
    public ItemDoPedidoPorPromocao(Long id) {
        this.id = id;
    }

    /**
     * No-argument constructor, which JPA needs to instantiate loaded rows.
     */
    public ItemDoPedidoPorPromocao() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public CestaDePromocao getCesta() {
        return cesta;
    }

    public void setCesta(CestaDePromocao cesta) {
        this.cesta = cesta;
    }

    public Boolean getGratuito() {
        return gratuito;
    }

    public void setGratuito(Boolean gratuito) {
        this.gratuito = gratuito;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public Boolean getOpcaoQuantitativa() {
        return opcaoQuantitativa;
    }

    public void setOpcaoQuantitativa(Boolean opcaoQuantitativa) {
        this.opcaoQuantitativa = opcaoQuantitativa;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    public ProdutoComposto getProdutoComposto() {
        return produtoComposto;
    }

    public void setProdutoComposto(ProdutoComposto produtoComposto) {
        this.produtoComposto = produtoComposto;
    }

    public Set<ValorDaPersonalizacao> getValoresDasPersonalizacoes() {
        return valoresDasPersonalizacoes;
    }

    public void setValoresDasPersonalizacoes(Set<ValorDaPersonalizacao> valoresDasPersonalizacoes) {
        this.valoresDasPersonalizacoes = valoresDasPersonalizacoes;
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

    public void setGrupoPersonalizacoesDeProduto(List<GrupoDePersonalizacoes<PersonalizacaoDeProduto>> grupoPersonalizacoesDeProduto) {
        this.grupoPersonalizacoesDeProduto = grupoPersonalizacoesDeProduto;
    }
}
