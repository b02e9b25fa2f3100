/*
 * Bundles an origin, a destination and a list of products into one serializable object; every
 * field starts null and is filled only through the setters, which check nothing.
 */
package com.pelravik.omni.api.model.entity.dto.integrations.melhorenvio;

import java.io.Serializable;
import java.util.List;

/**
 * ShipmentBudget.java
 * 
 * Objeto utilizado para calcular o orçamento final.
 *
 */
public class ShipmentBudget  implements Serializable {

	private static final long serialVersionUID = -1563066530158965370L;
	
	private ShipmentFrom from;
    private ShipmentTo to;
    private List<ShipmentProduct> products;
	
	public ShipmentFrom getFrom() {
		return from;
	}
	public void setFrom(ShipmentFrom from) {
		this.from = from;
	}
	public ShipmentTo getTo() {
		return to;
	}
	public void setTo(ShipmentTo to) {
		this.to = to;
	}
	public List<ShipmentProduct> getProducts() {
		return products;
	}
	/**
	 * Keeps the caller's list reference as is, so later changes to that list show through
	 * getProducts.
	 */
	public void setProducts(List<ShipmentProduct> products) {
		this.products = products;
	}
}
