package com.renvevex.framework.service;

/**
 * 根据前台传入的实体对象和实体属性名称, 获得需要处理的属性,
 *  
 * 然后将属性值调整成统一格式:
 * 		create/update: "新属性值" + "标记值" + multipleFormat + "标记值"
 * query: 
 *        LIKE: '新属性值'
 *        between: '新属性值';'新属性值'
 * 
 *
 */

public interface FormatEntityProperty {
	
	/**
	 * set the multiple formatted token.
	 * @param multiplePropertyToken
	 */	
	public void setMultiplePropertyToken(String multiplePropertyToken);
	
	/**
	 * multiple formatted with String property.
	 * @param value
	 * @param multipleFormat
	 * @return new formatted property value
	 */
	public Object format(Object value, String multipleFormat);
	
	/**
	 * multiple formatted with others property (like Long, Float, etc...).
	 * @param value
	 * @param multipleFormat
	 * @param clazz
	 * @return new formatted property value
	 */
	public Object format(Object value, String multipleFormat, Class clazz);
}
