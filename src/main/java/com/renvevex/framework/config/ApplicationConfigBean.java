/*
 * Mutable holder for two string settings, each starting at a preset default; setters replace a
 * value without any check, so null or empty text is stored as given and returned by the matching
 * getter.
 */
package com.renvevex.framework.config;

/**
 * 存放config中配置项
 */
public class ApplicationConfigBean {
	/**
	 * 可以由多个属性(包含关系)确定应用是否有该权限的token <br>
	 */
	private String multiplePropertyToken = "ByMultiple";
	/**
	 * 应用上下文根path
	 */
	private String applicationRootPath = "/";

	public String getMultiplePropertyToken() {
		return multiplePropertyToken;
	}

	public void setMultiplePropertyToken(String multiplePropertyToken) {
		this.multiplePropertyToken = multiplePropertyToken;
	}

	public String getApplicationRootPath() {
		return applicationRootPath;
	}

	public void setApplicationRootPath(String applicationRootPath) {
		this.applicationRootPath = applicationRootPath;
	}
	
	

}
