package com.pelravik.omni.api.model.projection;

/**
 * One autocomplete entry: the text shown as label and the record id as value.
 */
public class AutocompleteView {

	private String label;

	private Long value;

	public AutocompleteView(String label, Long value) {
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
