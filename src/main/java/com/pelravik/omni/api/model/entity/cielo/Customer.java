/*
 * Groups the buyer's name, e-mail and birth date with two nested addresses. Each nested object is
 * written under its own key and applies its own NON_NULL rule, so only its set fields appear.
 */
package com.pelravik.omni.api.model.entity.cielo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Buyer of a gateway sale. BirthDate is written as yyyy-MM-dd.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Customer {

	@JsonProperty("Name")
	private String name;

	@JsonProperty("Email")
	private String email;

	/**
	 * A String, so nothing here parses or checks the date form; it is sent as set.
	 */
	@JsonProperty("BirthDate")
	private String birthDate;

	@JsonProperty("Address")
	private Address address;

	/**
	 * Typed as the member-less DeliveryAddress subclass, so it carries the same keys as Address;
	 * left null, the whole key is omitted.
	 */
	@JsonProperty("DeliveryAddress")
	private DeliveryAddress deliveryAddress;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public DeliveryAddress getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

}
