package com.pelravik.omni.api.model.entity.dto.integrations.melhorenvio;

import java.io.Serializable;

/**
 * ShipmentProduct.java
 * 
 * Produto a enviar, listado no orçamento (ShipmentBudget).
 *
 */
public class ShipmentProduct implements Serializable {

	private static final long serialVersionUID = 4719340018673529962L;

}
