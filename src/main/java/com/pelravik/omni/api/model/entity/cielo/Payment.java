/*
 * Describes the payment half of a gateway sale: amount, currency and country, installments,
 * capture and authentication flags, and one nested card. Every field uses a wrapper type, so a
 * field left unset stays null. The class-level NON_NULL rule then drops it from the JSON instead
 * of sending 0 or false.
 */
package com.pelravik.omni.api.model.entity.cielo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Payment of a gateway sale. Amount is in cents, and Type tells which of CreditCard or DebitCard
 * is filled.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Payment {

	@JsonProperty("Type")
	private String type;

	/**
	 * Whole cents as an Integer: a price of 12.34 must be set as 1234, and no conversion from a
	 * decimal value happens here. The largest value it can hold is 2147483647 cents.
	 */
	@JsonProperty("Amount")
	private Integer amount;

	@JsonProperty("Currency")
	private String currency;

	@JsonProperty("Country")
	private String country;

	@JsonProperty("Installments")
	private Integer installments;

	@JsonProperty("Interest")
	private String interest;

	/**
	 * Three states: true, false, or null, which leaves the key out of the body entirely.
	 */
	@JsonProperty("Capture")
	private Boolean capture;

	@JsonProperty("Authenticate")
	private Boolean authenticate;

	@JsonProperty("SoftDescriptor")
	private String softDescriptor;

	/**
	 * A Double, unlike the Integer Amount, so it can carry fractions and binary rounding; the type
	 * alone does not tell its unit.
	 */
	@JsonProperty("ServiceTaxAmount")
	private Double serviceTaxAmount;

	@JsonProperty("IsCryptoCurrencyNegotiation")
	private Boolean isCryptoCurrencyNegotiation;

	/**
	 * Nothing here ties the card fields to Type; a caller that sets both CreditCard and DebitCard
	 * sends both keys.
	 */
	@JsonProperty("CreditCard")
	private CreditCard creditCard;

	@JsonProperty("DebitCard")
	private DebitCard debitCard;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public Integer getInstallments() {
		return installments;
	}

	public void setInstallments(Integer installments) {
		this.installments = installments;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public Boolean getCapture() {
		return capture;
	}

	public void setCapture(Boolean capture) {
		this.capture = capture;
	}

	public Boolean getAuthenticate() {
		return authenticate;
	}

	public void setAuthenticate(Boolean authenticate) {
		this.authenticate = authenticate;
	}

	public String getSoftDescriptor() {
		return softDescriptor;
	}

	public void setSoftDescriptor(String softDescriptor) {
		this.softDescriptor = softDescriptor;
	}

	public Double getServiceTaxAmount() {
		return serviceTaxAmount;
	}

	public void setServiceTaxAmount(Double serviceTaxAmount) {
		this.serviceTaxAmount = serviceTaxAmount;
	}

	public Boolean getIsCryptoCurrencyNegotiation() {
		return isCryptoCurrencyNegotiation;
	}

	public void setIsCryptoCurrencyNegotiation(Boolean isCryptoCurrencyNegotiation) {
		this.isCryptoCurrencyNegotiation = isCryptoCurrencyNegotiation;
	}

	public CreditCard getCreditCard() {
		return creditCard;
	}

	public void setCreditCard(CreditCard creditCard) {
		this.creditCard = creditCard;
	}

	public DebitCard getDebitCard() {
		return debitCard;
	}

	public void setDebitCard(DebitCard debitCard) {
		this.debitCard = debitCard;
	}

}
