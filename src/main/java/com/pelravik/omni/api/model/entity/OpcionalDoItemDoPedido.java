/*
 * Records one optional chosen for an order item: which personalization value was picked and how
 * many of it, linked to the item through item_pedido_id. Both links are lazy many-to-one joins.
 * The item is serialized without the listed properties, and getDescricao exposes the chosen
 * value's description without any stored column of its own.
 */
package com.pelravik.omni.api.model.entity;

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
import javax.persistence.Transient;

@Entity
@Table(name = "opcionais_itens_pedidos")
@SequenceGenerator(name = "opcionais_itens_pedidos_gen", sequenceName = "opcionais_itens_pedidos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OpcionalDoItemDoPedido implements Serializable {

	private static final long serialVersionUID = -4540438402678454853L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "opcionais_itens_pedidos_gen")
	@Column(name = "id")
	private Long id;
	
	/**
	 * The item is fetched on first access. Its pedido, produto, produtoComposto,
	 * valoresDasPersonalizacoes and opcionais are left out when this object is written to or read
	 * from JSON.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JsonIgnoreProperties({"pedido", "produto", "produtoComposto", "valoresDasPersonalizacoes", "opcionais"})
	@JoinColumn(name = "item_pedido_id", referencedColumnName = "id")
	private ItemDoPedido itemDoPedido;
	
	/**
	 * Many chosen optionals can point at the same personalization value, which loads only when
	 * first accessed.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "valor_personalizacao_id", referencedColumnName = "id")
	private ValorDaPersonalizacao valorDaPersonalizacao;

	//Quantidade do opcional usado para um produto
	@Column(name = "quantidade")
	private Long quantidade;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ItemDoPedido getItemDoPedido() {
		return itemDoPedido;
	}

	public void setItemDoPedido(ItemDoPedido itemDoPedido) {
		this.itemDoPedido = itemDoPedido;
	}

	public ValorDaPersonalizacao getValorDaPersonalizacao() {
		return valorDaPersonalizacao;
	}

	public void setValorDaPersonalizacao(ValorDaPersonalizacao valorDaPersonalizacao) {
		this.valorDaPersonalizacao = valorDaPersonalizacao;
	}

	public Long getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Long quantidade) {
		this.quantidade = quantidade;
	}
	
	/**
	 * Not a mapped column. Each call reads the description from the linked ValorDaPersonalizacao,
	 * so it throws NullPointerException when that link is null, and on a lazy link the first call
	 * may load the value's row.
	 */
	@Transient
	public String getDescricao() {
		return this.valorDaPersonalizacao.getDescricao();
	}

}
