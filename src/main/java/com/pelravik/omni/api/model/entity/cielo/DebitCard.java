package com.pelravik.omni.api.model.entity.cielo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Debit card data of a gateway payment, with the same properties as CreditCard.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DebitCard {

	@JsonProperty("CardNumber")
	private String cardNumber;

	@JsonProperty("Holder")
	private String holder;

	@JsonProperty("ExpirationDate")
	private String expirationDate;

	@JsonProperty("SecurityCode")
	private String securityCode;

	@JsonProperty("Brand")
	private String brand;

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getHolder() {
		return holder;
	}

	public void setHolder(String holder) {
		this.holder = holder;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getSecurityCode() {
		return securityCode;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

}
