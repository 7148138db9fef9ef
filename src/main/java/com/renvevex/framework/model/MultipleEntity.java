/*
 * Holds several entities of one type next to the id string that stores them in one property named
 * by getHandleName; PopulateInterceptor sets the id string and the entity array on load and reads
 * the id string back on save and flush.
 */
package com.renvevex.framework.model;

import java.io.Serializable;

public interface MultipleEntity extends Serializable {
	
	Class<?> getEntityType();
	
	String getHandleName();
	
	Object[] getEntityArray();
	
	void setEntityArray(Object[] entitys);
	
	Serializable[] getIdArray();
	
	String getIdString();
	
	void setIdString(String idString);
	
	void setNameSeparator(String nameSeparator);
	
	String getNameString();
}
