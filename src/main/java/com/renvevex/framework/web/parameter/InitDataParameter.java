/*
 * Extends the raw BaseParameter with a model id, a nested value and a mapped-by name and value,
 * each a plain getter/setter pair. With no type argument, getEntity returns the BaseEntity bound.
 */
package com.renvevex.framework.web.parameter;

/**
 * 
 * 初始化一些数据的封装
 *
 */

public class InitDataParameter extends BaseParameter {

	private String modelId;
	private String nested;
	private String mappedByName;
	private Long mappedByValue;

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getNested() {
		return nested;
	}

	public void setNested(String nested) {
		this.nested = nested;
	}

	public String getMappedByName() {
		return mappedByName;
	}

	public void setMappedByName(String mappedByName) {
		this.mappedByName = mappedByName;
	}

	public Long getMappedByValue() {
		return mappedByValue;
	}

	public void setMappedByValue(Long mappedByValue) {
		this.mappedByValue = mappedByValue;
	}

}
