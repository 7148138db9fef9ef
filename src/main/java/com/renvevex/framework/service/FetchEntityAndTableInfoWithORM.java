package com.renvevex.framework.service;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.FetchMode;

/**
 * The class corresponding to the entity for an interface that returns a parsed hibernate-orm file.
 *
 */
public interface FetchEntityAndTableInfoWithORM {
	/**
	 * Produce the dialect.
	 * @return dialect
	 */
    public String getDialect();
    
	/**
	 * Identifying and return the column name corresponding to the entity.
	 * @param entityClazz entity class
	 * @return identifying column name
	 */
	public String[] getIdentifierColumnName(Class entityClazz);
	
	/**
	 * Identifying and return the property name corresponding to the entity.
	 * @param entityClazz entity clazz
	 * @return identifying property name
	 */
	public String getIdentifierPropertyName(Class entityClazz);
	
	/**
	 * Identifying and return column value corresponding to a entity object.
	 * @param entity entity object
	 * @return identifying column value
	 */
	public Serializable getIdentifierValue(Object entity);

	/**
	 * Property and corresponding to the column names of entities.
	 * @param entityClazz entity class
	 * @param propertyName property name
	 * @return corresponding to column name
	 */
	public String[] getPropertyColumnName(Class entityClazz, String propertyName);

	/**
	 * Get all properties contains in hibernate configuration file with an entity.
	 * @param entityClazz entity class
	 * @return all properties
	 */
	public List getPropertyNames(Class entityClazz);

    /**
     * Get the associated entity class with specified entity class.
     * The filter, such as the basic type and String.class, java.util.Date.class, and so
     * @param entityClazz entity class
     * @param propertyName property name
     * @return associated entity class
     */
    public Class getReferenceEntityClass(Class entityClazz, String propertyName);

    /**
     * Get the table name with specified entity class.
     * <BR>
     * Note: parameter entityClazz only for the core of entity.
     *
     * @param entityClazz entity class
     * @return table name
     */
    public String getTableName(Class entityClazz);

    /**
     * Get the fetch mode with one to one and many to one property.
     * <BR>
     * Implementation of the specification see hibernate's Criteria THE FETCH_MODE.
     * <BR>
     * One to many and many to many don't need this method.
     *
     * @param entityClazz entity class
     * @param propertyName property name
     * @return fetch mode
     */
    public FetchMode getFetchMode(Class entityClazz, String propertyName);

    /**
     * Get property fetch mode with all relevant data in target table.
     *
     * @param entityClazz entity class
     * @return Map<propertyName : fetchMode>
     */
    public Map getFetchModes(Class entityClazz, String propertyName);

    /**
     * Check the property with class corresponding to entity class is one of the
     * (one to many or many to many).
     *
     * @param entityClazz entity class
     * @param propertyName property name
     * @return true is association collection property
     */
    public boolean isCollectionProperty(Class entityClazz, String propertyName);

    /**
     * Determine whether to the property value type is basic type.
     *
     * @param entityClazz entity class
     * @param propertyName property name
     * @return true is basic property
     */
    public boolean isComponentProperty(Class entityClazz, String propertyName);

    /**
     * Determine whether to the property value type is associated with other entity class.
     *
     * @param entityClazz entity class
     * @param propertyName property name
     * @return true is association property
     */
    public boolean isEntityProperty(Class entityClazz, String propertyName);
}
