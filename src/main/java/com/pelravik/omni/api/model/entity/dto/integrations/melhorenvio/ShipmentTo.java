package com.pelravik.omni.api.model.entity.dto.integrations.melhorenvio;

import java.io.Serializable;

/**
 * ShipmentTo.java
 * 
 * Destino do envio, usado no orçamento (ShipmentBudget).
 *
 */
public class ShipmentTo implements Serializable {

	private static final long serialVersionUID = -2885069251147310276L;

}
