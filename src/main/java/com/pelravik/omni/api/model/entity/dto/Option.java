package com.pelravik.omni.api.model.entity.dto;

/**
 * A select option whose value is a String. DataOption carries a Long value instead.
 */
public class Option {

	private String label;
	private String value;

	public Option(String label, String value) {
		super();
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
