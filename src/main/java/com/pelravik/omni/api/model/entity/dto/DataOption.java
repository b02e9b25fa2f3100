package com.pelravik.omni.api.model.entity.dto;

/**
 * A select option pairing a label with a record id as value.
 */
public class DataOption {

	private String label;
	private Long value;

	public DataOption(String label, Long value) {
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
	public Long getValue() {
		return value;
	}
	public void setValue(Long value) {
		this.value = value;
	}
}
