/*
 * Holds one postal address as seven plain strings, each written under the key named in its
 * @JsonProperty. The accessors only store and return references, with no checks or formatting.
 * DeliveryAddress extends this class without adding members, so any field added here also appears
 * in delivery addresses.
 */
package com.pelravik.omni.api.model.entity.cielo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Customer address sent to the card gateway. Property names follow the gateway's JSON, and null
 * fields are left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Address {

	/**
	 * Jackson reads and writes the key in the annotation, not the Java field name. Renaming a
	 * field leaves the JSON unchanged, while editing the string changes what the gateway receives.
	 */
	@JsonProperty("Street")
	private String street;

	@JsonProperty("Number")
	private String number;

	@JsonProperty("Complement")
	private String complement;

	@JsonProperty("ZipCode")
	private String zipCode;

	@JsonProperty("City")
	private String city;

	@JsonProperty("State")
	private String state;

	@JsonProperty("Country")
	private String country;

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getComplement() {
		return complement;
	}

	public void setComplement(String complement) {
		this.complement = complement;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

}
