/*
 * Reads bean property types and values, and writes values, through Commons BeanUtils. A dotted
 * path on a class is split on "." and walked one getter at a time, and each getter's return type
 * becomes the class for the next step. The class-based type lookups throw IllegalArgumentException
 * on failure. The instance-based lookup, read and write instead debug-log the failure and return
 * null or do nothing.
 */
package com.renvevex.framework.util;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @className: PropertyUtils
 * @description: 对实体属性进行处理的工具类
 */
public class PropertyUtils {

	private static final Log log = LogFactory.getLog(PropertyUtils.class);
	
	private PropertyUtils(){}

	public static Class getPropertyType(Class entityClazz, String nestedProperty){
		// The names are copied into an ArrayList because Arrays.asList is fixed-size, and the
		// recursion removes items from this list.
		List<String> properties = new ArrayList<String>(
				Arrays.asList(StringUtils.split(nestedProperty, ".")));
		if(log.isDebugEnabled()){
			log.debug("entityClazz => " + entityClazz);
			log.debug("nestedProperty => " + nestedProperty);
		}
		return getPropertyType(entityClazz, properties);
	}
	
	/**
	 * The list is consumed as the walk goes. For "address.city" on a class with getAddress(), the
	 * first step finds getAddress()'s return type, removes "address", and then finds getCity() on
	 * that type. An empty list throws.
	 */
	private static Class getPropertyType(Class clazz, List<String> properties){
		if(properties.isEmpty())
			throw new IllegalArgumentException("properties is empty.");
		String firstProperty = properties.get(0);
		Class firstPropertyClass = getSimplePropertyType(clazz, firstProperty);
		if(properties.size() == 1)
			return firstPropertyClass;
		properties.remove(0);
		return getPropertyType(firstPropertyClass, properties);
	}
	
	public static Class getSimplePropertyType(Class clazz, String propertyName){
		if(-1 != propertyName.indexOf("."))
			throw new IllegalArgumentException("properties can't contain '.'.");
		try {
			// The two-argument PropertyDescriptor constructor expects both a getter and a setter.
			// A property without either one throws IntrospectionException here.
			PropertyDescriptor propertyDescriptor = new PropertyDescriptor(propertyName, clazz);
			Method readMethod = org.apache.commons.beanutils.PropertyUtils.getReadMethod(propertyDescriptor);
			if (readMethod == null) { 
	            throw new IllegalArgumentException("Property '" + propertyName + "' has no getter method");
	        }
			return readMethod.getReturnType();
		} catch (IntrospectionException e) {
			LogUtils.debugException(log, e);
			LogUtils.debugMessage(log, "clazz => " + clazz);
			LogUtils.debugMessage(log, "propertyName => " + propertyName);
			// The IntrospectionException is wrapped in an unchecked exception, so callers don't
			// have to declare it.
			throw new IllegalArgumentException(e);
		}
	}
	
	/**
	 * A null result can mean either that the property's value is null or that the lookup failed.
	 */
	public static Object getProperty(Object entity, String propertyName){
		try {
			return org.apache.commons.beanutils.PropertyUtils.getProperty(entity, propertyName);
		} catch (Exception e) {
			LogUtils.debugException(log,e);
			return null;
		}
	}
	
	/**
	 * Takes an instance rather than a Class, so BeanUtils' nested, indexed and mapped syntax is
	 * resolved against real values.
	 */
	public static Class getPropertyType(Object entity, String propertyName){
		try {
			return org.apache.commons.beanutils.PropertyUtils.getPropertyType(entity, propertyName);
		} catch (Exception e) {
			LogUtils.debugException(log,e);
			return null;
		}
	}
	
	public static void setProperty(Object entity, String propertyName, Object propertyValue){
		try {
			org.apache.commons.beanutils.PropertyUtils.setProperty(entity, propertyName, propertyValue);
		} catch (Exception e) {
			LogUtils.debugException(log,e);
		}
	}
}
