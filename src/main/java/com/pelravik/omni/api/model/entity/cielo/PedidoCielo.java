/*
 * Root of the gateway request: an order id plus one Customer and one Payment, each serialized as a
 * nested object under the keys below, so building a sale means filling these three fields.
 */
package com.pelravik.omni.api.model.entity.cielo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of a sale sent to the card gateway.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PedidoCielo {

	/**
	 * A free String with no format or uniqueness check here.
	 */
	@JsonProperty("MerchantOrderId")
	private String merchantOrderId;

	@JsonProperty("Customer")
	private Customer customer;

	@JsonProperty("Payment")
	private Payment payment;

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Payment getPayment() {
		return payment;
	}

	public void setPayment(Payment payment) {
		this.payment = payment;
	}

}
