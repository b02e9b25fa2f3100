/*
 * Pairs an order item, held as an IdView, with a personalization value held as a RegistroView and
 * a quantity; the constructor sets only id and quantity, leaving both references null until their
 * setters run.
 */
package com.pelravik.omni.api.model.projection;

public class OpcionalDoItemDoPedidoView {

	private Long id;
    
    private IdView itemDoPedido;
    
    private RegistroView valorDaPersonalizacao;
    
    /**
     * Long, so the quantity is whole-numbered, unlike the Double quantity of ItemDoPedidoView.
     */
    private Long quantidade;

    public OpcionalDoItemDoPedidoView(Long id, Long quantidade) {
        this.id = id;
        this.quantidade = quantidade;
    }
    
    public Long getId() {
    	return id;
    }
    
    public void setId(Long id) {
		this.id = id;
	}
    
    public IdView getItemDoPedido() {
    	return itemDoPedido;
    }

    public void setItemDoPedido(IdView itemDoPedido) {
		this.itemDoPedido = itemDoPedido;
	}

    public RegistroView getValorDaPersonalizacao() {
    	return valorDaPersonalizacao;
    }
    
    public void setValorDaPersonalizacao(RegistroView valorDaPersonalizacao) {
		this.valorDaPersonalizacao = valorDaPersonalizacao;
	}
    
    public Long getQuantidade() {
    	return quantidade;
    }
    
    public void setQuantidade(Long quantidade) {
		this.quantidade = quantidade;
	}
}
