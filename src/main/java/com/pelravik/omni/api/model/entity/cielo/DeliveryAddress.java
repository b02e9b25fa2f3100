package com.pelravik.omni.api.model.entity.cielo;

/**
 * Delivery address of the customer sent to the card gateway, with the same properties as Address.
 */
public class DeliveryAddress extends Address {

}
