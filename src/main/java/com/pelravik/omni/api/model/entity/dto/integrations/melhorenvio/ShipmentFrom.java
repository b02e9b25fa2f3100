package com.pelravik.omni.api.model.entity.dto.integrations.melhorenvio;

import java.io.Serializable;

/**
 * ShipmentFrom.java
 * 
 * Origem do envio, usada no orçamento (ShipmentBudget).
 *
 */
public class ShipmentFrom implements Serializable {

	private static final long serialVersionUID = 6021398744120695413L;

}
