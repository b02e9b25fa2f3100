package com.pelravik.omni.api.domain;

/**
 * Um critério de pesquisa: a propriedade, a operação de comparação e o valor pesquisado.
 */
public class SearchCriteria {

	private String key;
	private String operation;
	private Object value;

	public SearchCriteria(String key, String operation, Object value) {
		this.key = key;
		this.operation = operation;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
