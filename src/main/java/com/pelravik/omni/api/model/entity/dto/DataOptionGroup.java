package com.pelravik.omni.api.model.entity.dto;

import java.util.List;

/**
 * A group of options under a heading option. options stays null until setOptions runs.
 */
public class DataOptionGroup {

	private DataOption group;
	private List<DataOption> options;

	public DataOptionGroup(DataOption group) {
		super();
		this.group = group;
	}

	public DataOption getGroup() {
		return group;
	}
	public void setGroup(DataOption group) {
		this.group = group;
	}
	public List<DataOption> getOptions() {
		return options;
	}
	public void setOptions(List<DataOption> options) {
		this.options = options;
	}
}
