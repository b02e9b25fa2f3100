package com.pelravik.omni.api.model.entity.cielo;

/**
 * Debit card data of a gateway payment, with the same properties as CreditCard.
 */
public class DebitCard extends CreditCard {

}
