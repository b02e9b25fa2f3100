/*
 * Wraps a single nullable Long id, set by the constructor or setId.
 */
package com.pelravik.omni.api.model.projection;

public class IdView {

	private Long id;

	public IdView(Long id) {
		super();
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
