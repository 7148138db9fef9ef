package com.renvevex.framework.service;

import com.renvevex.framework.dao.SearchCriteria;
import com.renvevex.framework.exception.ObjectNotFoundException;
import com.renvevex.framework.model.BaseEntity;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.hibernate.SessionFactory;

/**
 * 
 * Generic interface for data manipulation business logic layer, mainly for support for CRUD operations.
 * 
 */
public interface GeneralService {
	
	/**
	 * Persist(save) the entity given.
	 * @param entity entity object
	 */
	public void persist(BaseEntity entity);

	/**
	 * Merging any changes to a persistent object.
	 * @param entity entity object
	 */
	public void merge(BaseEntity entity);

	/**
	 * Update the object's changes to the database, saveOrUpdate other elements.
	 * @param entity entity object
	 */
	public void update(BaseEntity entity);
	
	/**
	 * Save or update the entity object or detached entity object to the persistence database.
	 *
	 * @param entity entity object
	 */
	public void saveOrUpdate(BaseEntity entity);
	
	/**
	 * Save or update collections to the persistence database.
	 * @param entities entity object collection
	 */
	public void saveOrUpdateAll(Collection<? extends BaseEntity> entities);
	
	/**
	 * Merge the given collection objects with the current persistent session.
	 * @param entities entity object collection
	 */
	public void mergeAll(Collection<? extends BaseEntity> entities);

	/**
	 * Remove the given object from the persistence database.
	 * @param entity entity object
	 */
	public void delete(BaseEntity entity);
	
	/**
	 * Remove the given collection objects from the persistence database.
	 * @param entities entity object collection
	 */
	public void deleteAll(Collection<? extends BaseEntity> entities);
	
	/**
	 * Retrieve the list based Hibernate Criteria object.
	 * @param criteria
     * @return data list
	 */
	@SuppressWarnings("unchecked")
	public <E extends BaseEntity> List<E> getObjects(SearchCriteria<? extends BaseEntity> criteria);
	
	/**
	 * Retrieve the data list through named query.
	 * @param queryName
	 * @param parameters
     * @return data list
	 */
	@SuppressWarnings("unchecked")
	public List getObjectsByNamedQuery(String queryName, HashMap<String, Object> parameters);
	
	/**
	 * Retrieve data list by named query.
	 * @param queryName
     * @return data list
	 */
	@SuppressWarnings("unchecked")
	public List getObjectsByNamedQuery(String queryName);
	
	/**
     * Get the total of records object using the defined Criteria.
     *
     * @param criteria
     * @return count data
     */
    public int getCount(SearchCriteria<? extends BaseEntity> criteria);
	
	/**
	 * Get the maximum property value with specified criteria.
	 * @param criteria
     * @return maximum property value
	 */
	public Number getMax(SearchCriteria<? extends BaseEntity> criteria, String propertyName);
	
	/**
	 * Get the maximum properties with specified criteria.
	 * @param criteria
	 * @param propertyNames
     * @return maximum properties array
	 */
	public Object[] getMax(SearchCriteria<? extends BaseEntity> criteria, List<String> propertyNames);
	
	/**
	 * Get the sum of the property value with specified criteria.
	 * @param criteria
     * @return sum number
	 */
	public Number getSum(SearchCriteria<? extends BaseEntity> criteria, String propertyName);
	
	/**
	 * Get the sums of the properties with specified criteria.
	 * @param criteria
	 * @param propertyNames
     * @return sum properties array
	 */
	public Object[] getSum(SearchCriteria<? extends BaseEntity> criteria, List<String> propertyNames);
	
	/**
	 * List objects.
	 */
	public <E extends BaseEntity> List<E> getAllObjects(Class<? extends BaseEntity> entityClazz);
	
	/**
	 * Retrieve the object with the given entity class and identifier.
	 * @param entityClazz the entity class of the object
	 * @param id identifier
     * @return The object if it exists
	 */
	@SuppressWarnings("unchecked")
	public <E extends BaseEntity> E getObjectById(Class<? extends BaseEntity> entityClazz, Long id) throws ObjectNotFoundException;
	
	/**
	 * Retrieve the object using the defined Criteria.<br/>
	 * Note that to use this method, your search criteria must only obtain a unique result. <br/>
	 *
	 * @param criteria
     * @return object
	 */
	@SuppressWarnings("unchecked")
	public <E extends BaseEntity> E getObjectByCriteria(SearchCriteria<? extends BaseEntity> criteria) throws ObjectNotFoundException;
	
	/**
	 * Retrieve the object through named query.
	 * @param queryName
	 * @param parameters
     * @return object
	 */
	public Object getObjectByNamedQuery(String queryName, HashMap<String, Object> parameters);
	
	/**
	 * Retrieve the object through named query.
	 * @param queryName
     * @return object
	 */
	public Object getObjectByNamedQuery(String queryName);
	
 	/**
 	 * Get an entity with detail information using id.
	 * @param entityClazz the entity class of the object
	 * @param id identifier
     * @return object
 	 */
 	public <E extends BaseEntity> E getObjectWithDetailById(Class<? extends BaseEntity> entityClazz, Long id);
	
	/**
	 * Fetch the lazy loading property data of the specified entity object.
	 * @param entity
	 */
	public void fetchLazyProperty(BaseEntity entity, String propertyName);
	
	/**
	 * Clear the internal cache for all of the objects.
	 */
	public void clear();
	
	/**
	 * Batch Update data
	 */
	public void batchUpdate(String sql, String[] propertyNames, Object[] values);

    /**
     * Same as batchUpdate with property names, but the values are supplied without names.
     */
    public void batchUpdate(String sql, Object[] values);

 	/**
	 * Gets the session factory.
	 *
	 * @return the sessionFactory
	 */
	public SessionFactory getSessionFactory();


}
