/*
 * A transactional facade that forwards every operation to the injected BaseDao. The class-level
 * annotation makes each method join the caller's transaction or start a new one. Read methods
 * carry their own readOnly annotation, which replaces the class-level one for that method while
 * keeping REQUIRED as the default propagation. getObjectByCriteria is the only method with logic
 * of its own: it narrows the criteria to a single row and turns an empty result into
 * ObjectNotFoundException.
 */
package com.renvevex.framework.service.impl;

import com.renvevex.framework.dao.BaseDao;
import com.renvevex.framework.dao.SearchCriteria;
import com.renvevex.framework.exception.ObjectNotFoundException;
import com.renvevex.framework.model.BaseEntity;
import com.renvevex.framework.service.GeneralService;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.SessionFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * GeneralService的实现,数据操作均委托给BaseDao
 * @see GeneralService
 */
@Transactional(propagation = Propagation.REQUIRED)
public class GeneralServiceImpl implements GeneralService {
    
    private static final Log log = LogFactory.getLog(GeneralService.class);

    /**
     * Injected through setBaseDao; every method dereferences it directly, so it must be set before
     * any call.
     */
    private BaseDao baseDao;

    public void setBaseDao(BaseDao baseDao) {
        this.baseDao = baseDao;
    }

    public BaseDao getBaseDao() {
        return baseDao;
    }

    /**
     * Write methods inherit the class-level REQUIRED setting, so a call made outside any
     * transaction commits when it returns, and a call made inside one joins it.
     */
    public void persist(BaseEntity entity) {
        baseDao.persist(entity);
    }

    public void merge(BaseEntity entity) {
        baseDao.merge(entity);
    }

    public void update(BaseEntity entity) {
        baseDao.update(entity);
    }

    public void saveOrUpdate(BaseEntity entity) {
        baseDao.saveOrUpdate(entity);
    }

    public void saveOrUpdateAll(Collection<? extends BaseEntity> entities) {
        baseDao.saveOrUpdateAll(entities);
    }

    public void delete(BaseEntity entity) {
        baseDao.delete(entity);
    }

    public void deleteAll(Collection<? extends BaseEntity> entities){
        baseDao.deleteAll(entities);
    }

    /**
     * Read-only at method level; the same pattern holds for every query method below.
     */
    @Transactional(readOnly = true)
    public <E extends BaseEntity> List<E> getObjects(SearchCriteria<? extends BaseEntity> searchCriteria) {
        return baseDao.getObjects(searchCriteria);
    }
    
    @Transactional(readOnly = true)
    public List getObjectsByNamedQuery(String name, HashMap<String, Object> parameter) {
        return baseDao.getObjectsByNamedQuery(name, parameter);
    }

    @Transactional(readOnly = true)
    public List getObjectsByNamedQuery(String name) {
        return baseDao.getObjectsByNamedQuery(name);
    }

    @Transactional(readOnly = true)
    public int getCount(SearchCriteria<? extends BaseEntity> searchCriteria) {
        return baseDao.getCount(searchCriteria);
    }

    @Transactional(readOnly = true)
    public Number getMax(SearchCriteria<? extends BaseEntity> searchCriteria, String propertyName) {
        return baseDao.getMax(searchCriteria, propertyName);
    }

    @Transactional(readOnly = true)
    public Object[] getMax(SearchCriteria<? extends BaseEntity> searchCriteria, List<String> propertyNames) {
        return baseDao.getMax(searchCriteria, propertyNames);
    }

    @Transactional(readOnly = true)
    public Number getSum(SearchCriteria<? extends BaseEntity> searchCriteria, String propertyName) {
        return baseDao.getSum(searchCriteria, propertyName);
    }

    @Transactional(readOnly = true)
    public Object[] getSum(SearchCriteria<? extends BaseEntity> searchCriteria, List<String> propertyNames) {
        return baseDao.getSum(searchCriteria, propertyNames);
    }

    @Transactional(readOnly = true)
    public <E extends BaseEntity> List<E> getAllObjects(Class<? extends BaseEntity> clazz) {
        return baseDao.getAllObjects(clazz);
    }

    @Transactional(readOnly = true)
    public <E extends BaseEntity> E getObjectById(Class<? extends BaseEntity> clazz, Long id) throws ObjectNotFoundException {
        return baseDao.getObjectById(clazz, id);
    }

    @SuppressWarnings("unchecked")
    @Transactional(readOnly = true)
    public <E extends BaseEntity> E getObjectByCriteria(SearchCriteria<? extends BaseEntity> searchCriteria) throws ObjectNotFoundException {
        // Overwrites the paging on the caller's own criteria object, so afterwards it asks for the
        // first row only; a caller reusing it for a list must set start and maximum again.
        searchCriteria.setStartPosition(0);
        searchCriteria.setMaxResults(1);
        List<E> results = baseDao.getObjects(searchCriteria);
        // A null or empty result becomes ObjectNotFoundException carrying the entity class and the
        // criteria's text; when several rows match, only the first under the criteria's ordering
        // is returned.
        if (results == null || results.isEmpty()) {
            throw new ObjectNotFoundException(searchCriteria.getEntityClass(), searchCriteria.toString());
        }
        return results.get(0);
    }

    @Transactional(readOnly = true)
    public Object getObjectByNamedQuery(String name, HashMap<String, Object> parameter) {
        return baseDao.getObjectByNamedQuery(name, parameter);
    }

    @Transactional(readOnly = true)
    public Object getObjectByNamedQuery(String name) {
        return baseDao.getObjectByNamedQuery(name);
    }

    /**
     * 返回有细节的一体实体
     * @param clazz Class
     * @param id Long
     * @return BaseEntity
     */
    @Transactional(readOnly = true)
    public <E extends BaseEntity> E getObjectWithDetailById(Class<? extends BaseEntity> clazz, Long id) {
        return baseDao.getObjectWithDetailById(clazz, id);
    }

    @Transactional(readOnly = true)
    public void fetchLazyProperty(BaseEntity entity, String propertyName) {
        baseDao.fetchLazyProperty(entity, propertyName);
    }

    /**
     * Not read-only, so it joins or starts a regular transaction like the writes.
     */
    public void clear() {
        baseDao.clear();
    }

    /**
     * Two forms: named parameters given as parallel arrays of names and values, or values alone.
     */
    public void batchUpdate(String queryString, String[] paramNames, Object[] values) {
        baseDao.batchUpdate(queryString, paramNames, values);
    }

    public void batchUpdate(String queryString, Object[] values) {
        baseDao.batchUpdate(queryString, values);
    }

    public void mergeAll(Collection<? extends BaseEntity> entities) {
        baseDao.mergeAll(entities);
    }

    /**
     * Exposes the DAO's factory to callers that need it directly.
     */
    public SessionFactory getSessionFactory() {
        return baseDao.getSessionFactory();
    }
    
}
