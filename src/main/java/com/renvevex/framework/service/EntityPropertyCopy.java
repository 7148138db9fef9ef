package com.renvevex.framework.service;

import java.util.List;

/**
 * Copy attributes between reflection entity.
 * 
 */
public interface EntityPropertyCopy {
    /**
	 * copy values from source object to target entity, 
	 * both allows null and empty collection.
	 * @param targetEntity target
	 * @param sourceObj source
	 * @param propertyNames property names
	 */
	public void copy(Object targetEntity, Object sourceObj, List propertyNames);
	
	/**
	 * copy values from source object to target entity.
	 * @param targetEntity target
	 * @param sourceObj source
	 * @param propertyNames property names
	 * @param allowInsteadByNull true -- instead of target <--> source with null and empty collection 
	 */
	public void copy(Object targetEntity, Object sourceObj, List propertyNames, boolean allowInsteadByNull);
	
	/**
	 * copy values from source object to target entity which created by reflection, 
	 * both allows null and empty collection.
	 * @param targetEntityClazz entity class
	 * @param sourceObj source
	 * @return entity
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public Object copy(Class targetEntityClazz, Object sourceObj) throws InstantiationException, IllegalAccessException;
	
	/**
	 * copy values from source object to target entity which created by reflection.
	 * @param targetEntityClazz entity class
	 * @param sourceObj source
	 * @param allowInsteadByNull true -- instead of target <--> source with null and empty collection 
	 * @return entity
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public Object copy(Class targetEntityClazz, Object sourceObj, boolean allowInsteadByNull) throws InstantiationException, IllegalAccessException;
}
