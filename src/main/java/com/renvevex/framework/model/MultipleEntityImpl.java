package com.renvevex.framework.model;

import com.renvevex.framework.util.CollectionUtils;
import com.renvevex.framework.util.PropertyUtils;
import com.renvevex.framework.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A group of entities of one type kept in the owning entity's String property (the handle name)
 * as an id string such as ",3,7,".
 */
public class MultipleEntityImpl implements MultipleEntity {
	
	private Class<?> entityType;
	
	private String handleName;
	
	private Object[] entityArray = new Object[0];
	
	private Serializable[] idArray = new Serializable[0];
	
	private String nameSeparator = ",";
	
	public MultipleEntityImpl(Class<?> entityType, String handleName) {
		this.entityType = entityType;
		this.handleName = handleName;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getHandleName() {
		return handleName;
	}

	public Object[] getEntityArray() {
		return entityArray;
	}

	/**
	 * Keeps the entities and takes their ids; a null slot (a row that could not be loaded) is
	 * skipped.
	 */
	public void setEntityArray(Object[] entitys) {
		// The array is kept as given, nulls included; only idArray drops null slots, so the two
		// lengths can differ.
		this.entityArray = entitys;
		List<Serializable> ids = new ArrayList<Serializable>();
		for (Object entity : entitys) {
			if (entity != null) {
				// Every non-null element must be a BaseEntity, or the cast throws
				// ClassCastException.
				ids.add(((BaseEntity) entity).getId());
			}
		}
		this.idArray = ids.toArray(new Serializable[ids.size()]);
	}

	public Serializable[] getIdArray() {
		return idArray;
	}

	/**
	 * Each id has a comma before and after it, so one id can be searched with like "%,id,%".
	 */
	public String getIdString() {
		// No ids gives null, not a bare ",,".
		if (idArray.length == 0) {
			return null;
		}
		// Ids 3 and 7 give ",3,7,".
		return "," + CollectionUtils.toString(Arrays.asList(idArray), ",") + ",";
	}

	public void setIdString(String idString) {
		String[] ids = StringUtils.split(idString, ", ");
		// A null result from split is taken as no ids.
		int num = (ids == null) ? 0 : ids.length;
		this.idArray = new Serializable[num];
		// Every piece must parse as a long, or Long.valueOf throws NumberFormatException;
		// entityArray is not touched here.
		for (int i = 0; i < num; i++) {
			this.idArray[i] = Long.valueOf(ids[i]);
		}
	}

	public void setNameSeparator(String nameSeparator) {
		this.nameSeparator = nameSeparator;
	}

	/**
	 * Joins the "name" property of each non-null entity with nameSeparator, which is "," unless
	 * set.
	 */
	public String getNameString() {
		List<Object> names = new ArrayList<Object>();
		for (Object entity : entityArray) {
			if (entity != null) {
				names.add(PropertyUtils.getProperty(entity, "name"));
			}
		}
		return CollectionUtils.toString(names, nameSeparator);
	}
}
