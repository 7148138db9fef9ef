/*
 * Provides generic Hibernate persistence for BaseEntity types, running every call on the
 * SessionFactory's current session, so a session must already be bound to the calling context
 * before any method runs. Entities implementing StatusEnabled are soft-deleted: delete marks them
 * inactive and updates them, lookup by id returns null for disabled rows, and criteria-based
 * queries get an "enabled eq true" restriction unless the caller already restricts on "enabled".
 * Criteria queries come from CriteriaBuilder, fed a SearchCriteria plus the
 * fetchEntityAndTableInfo helper. Named and HQL queries bind parameters by name or by position.
 */
package com.renvevex.framework.dao.impl;

import com.renvevex.framework.dao.BaseDao;
import com.renvevex.framework.dao.SearchCriteria;
import com.renvevex.framework.dao.SearchCriteriaBuilder;
import com.renvevex.framework.dao.impl.builder.CriteriaBuilder;
import com.renvevex.framework.exception.ObjectNotFoundException;
import com.renvevex.framework.model.BaseEntity;
import com.renvevex.framework.model.StatusEnabled;
import com.renvevex.framework.model.dictionary.Dictionary;
import com.renvevex.framework.model.util.StatusEnabledEntityUtils;
import com.renvevex.framework.service.FetchEntityAndTableInfoWithORM;
import com.renvevex.framework.util.LogUtils;
import com.renvevex.framework.util.ReflectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.CollectionType;
import org.hibernate.type.EntityType;
import org.hibernate.type.OneToOneType;
import org.hibernate.type.Type;

/**
 * 实体Dao基类
 */
public class BaseDaoImpl implements BaseDao {
    /**
     * logger.
     */
    private static final Log log = LogFactory.getLog(BaseDaoImpl.class);

    /**
     * hibernate SessionFactory.
     */
    private SessionFactory sessionFactory;

    /**
     * Handed to every CriteriaBuilder call for results, count, max and sum, so it must be set
     * through the setter before those methods run.
     */
    private FetchEntityAndTableInfoWithORM fetchEntityAndTableInfo;

    /**
     * 获取sessionFactory.
     * @return sessionFactory
     */
    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    /**
     * 设置sessionFactory.
     * @param sessionFactory sessionFactory
     */
    public void setSessionFactory(final SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public FetchEntityAndTableInfoWithORM getFetchEntityAndTableInfo() {
        return fetchEntityAndTableInfo;
    }

    /**
     * 设置fetchEntityAndTable.
     *
     * @param fetchEntityAndTableInfo
     */
    public void setFetchEntityAndTableInfo(final FetchEntityAndTableInfoWithORM fetchEntityAndTableInfo) {
        this.fetchEntityAndTableInfo = fetchEntityAndTableInfo;
    }

    @Override
    public void persist(final BaseEntity entity) {
        if (log.isDebugEnabled()) {
            log.debug(
                    new StringBuilder().append("persist ").append(entity.getClass().getName()).append("[").append(entity).append("]").toString());
        }

        // Hibernate's save returns the generated identifier, which is discarded here; the insert
        // itself may be deferred until the session flushes.
        getSessionFactory().getCurrentSession().save(entity);

    }

    @Override
    public void merge(final BaseEntity entity) {
        // Hibernate's merge copies the state onto a persistent instance and returns that instance;
        // the return value is dropped, so the argument itself stays detached.
        getSessionFactory().getCurrentSession().merge(entity);
    }

    @Override
    public void update(final BaseEntity entity) {
        // Reattaches a detached instance; Hibernate rejects this if another instance with the same
        // identifier is already in the session.
        getSessionFactory().getCurrentSession().update(entity);
    }

    @Override
    public void saveOrUpdate(final BaseEntity entity) {
        getSessionFactory().getCurrentSession().saveOrUpdate(entity);
    }

    @Override
    public void saveOrUpdateAll(final Collection< ? extends BaseEntity> entities) {
        // Each entity is handled on its own; getCurrentSession returns the same bound session on
        // each pass.
        for (Object entity : entities) {
            getSessionFactory().getCurrentSession().saveOrUpdate(entity);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <E extends BaseEntity> E getObjectById(final Class< ? extends BaseEntity> entityClass, final Serializable id) throws
            ObjectNotFoundException {

        if (log.isDebugEnabled()) {
            log.debug(
                    new StringBuilder().append("load ").append(entityClass.getName()).append("[id=").append(id).append("]").toString());
        }

        // get returns null rather than a proxy when no row exists, which is what makes the null
        // check below possible.
        Object obj = getSessionFactory().getCurrentSession().get(entityClass, id);
        if (obj == null) {
            throw new ObjectNotFoundException(entityClass, id);
        }

        // Callers must handle two outcomes: ObjectNotFoundException for a missing row, and null
        // for a row that exists but is disabled.
        if (obj instanceof StatusEnabled) {
            if (((StatusEnabled) obj).getEnabled()) {
                return (E) obj;
            } else {
                return null;
            }

        } else {
            return (E) obj;
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public <E extends BaseEntity> E getObjectWithDetailById(
            final Class< ? extends BaseEntity> entityClass,
            final Serializable id) throws
            ObjectNotFoundException {
        // Unlike getObjectById there is no null or enabled check here. If no row exists, obj is
        // null, each property read below fails with a caught exception, and null is returned.
        Object obj = getSessionFactory().getCurrentSession().get(entityClass, id);

        ClassMetadata meta = getSessionFactory().getClassMetadata(entityClass);
        String[] propNames = meta.getPropertyNames();
        for (int i = 0; i < propNames.length; i++) {
            String propName = propNames[i];
            Type mappingType = meta.getPropertyType(propName);
            // Only association types are touched; plain column values are already loaded by get.
            if ((mappingType instanceof EntityType)
                    || (mappingType instanceof CollectionType)
                    || (mappingType instanceof OneToOneType)) {

                try {
                    // Forces lazy proxies and collections to load while the session is open, so
                    // the returned object can be walked after the session ends.
                    Hibernate.initialize(PropertyUtils.getProperty(obj, propName));
                } catch (HibernateException ex) {
                    try {
                        // When loading fails, the property is set to null so the returned object
                        // carries null instead of an uninitialized association.
                        PropertyUtils.setProperty(obj, propName, null);
                    } catch (Exception ex2) {
                        LogUtils.debugException(log, ex2);
                    }
                } catch (Exception ex) {
                    LogUtils.debugException(log, ex);
                }
            }
        }

        return (E) obj;


    }

    @Override
    public <E extends BaseEntity> List<E> getAllObjects(final Class< ? extends BaseEntity> entityClass) {

        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder()
                    .append("get all objects with type[").append(entityClass.getName()).append("]").toString());
        }
        // Status-enabled types delegate with the active status constant, so only active rows come
        // back.
        if (StatusEnabledEntityUtils.isStatusEnabled(entityClass)) {
            return getAllObjects(entityClass, StatusEnabled.STATUS_ACTIVE);
        } else {
            Session session = sessionFactory.getCurrentSession();
            Criteria entityCriteria = session.createCriteria(entityClass);
            entityCriteria.setCacheable(true);
            // Collapses duplicate root rows produced when eager-fetched joins return one row per
            // child; setCacheable only matters if a query cache is configured.
            entityCriteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
            return entityCriteria.list();
        }
    }

    @Override
    public <E extends BaseEntity> List<E> getAllObjects(
            final Class< ? extends BaseEntity> entityClass,
            final Boolean enabled) throws UnsupportedOperationException {
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder()
                    .append("get all objects with type[").append(entityClass.getName())
                    .append("] and status[").append(enabled).append("]").toString());
        }

        if (StatusEnabledEntityUtils.isStatusEnabled(entityClass)) {
            // A null status means no status filter at all, so both active and inactive rows are
            // returned.
            if (enabled == null) {
                Session session = sessionFactory.getCurrentSession();
                Criteria entityCriteria = session.createCriteria(entityClass);
                entityCriteria.setCacheable(true);
                entityCriteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
                return entityCriteria.list();
            } else {
                // Because this criteria already holds an "enabled" row, appendStatusEnabled in
                // getObjects adds nothing more. For example, passing false returns only inactive
                // rows instead of an empty result.
                SearchCriteriaBuilder<E> builder = new SearchCriteriaBuilder<E>(
                        (Class<E>) entityClass)
                        .addQueryCondition("enabled", "eq", enabled);
                return getObjects(builder.build());
            }
        } else {
            // Types without a status reject this overload; the single-argument getAllObjects
            // serves them.
            throw new UnsupportedOperationException(
                    "类型[" + entityClass.getName() + "]不支持该方法");
        }
    }

    @Override
    public void delete(final BaseEntity entity) {
        if (log.isDebugEnabled()) {
            log.debug(
                    new StringBuilder().append("delete ").append(entity.getClass().getName()).append("[").append(entity).append("]").toString());
        }

        if (entity instanceof StatusEnabled) {
            // Soft delete: the row stays in the table, marked inactive, and later queries filter
            // it out through appendStatusEnabled.
            StatusEnabledEntityUtils.buildInactiveObject((StatusEnabled) entity);
            sessionFactory.getCurrentSession().update(entity);
        } else {
            sessionFactory.getCurrentSession().delete(entity);
        }

    }

    @Override
    public void deleteAll(final Collection< ? extends BaseEntity> entities) {

        if (log.isDebugEnabled()) {
            log.debug(
                    new StringBuilder().append("delete All objects, list[").append(entities).append("]").toString());
        }

        // Each element goes through delete, so a mixed collection gets a soft or a hard delete per
        // entity.
        for (Iterator< ? extends BaseEntity> iterator = entities.iterator(); iterator.hasNext(); ) {
            delete(iterator.next());
        }

    }

    @Override
    public String[] getPersistPropertyNames(final Class< ? extends BaseEntity> entityClass) {
        // An empty prefix keeps top-level names bare, e.g. "name" rather than ".name".
        List<String> resultList = getPersistPropertyNameList("", entityClass);

        String[] result = new String[resultList.size()];
        return resultList.toArray(result);
    }

    /**
     * Walks mapped properties recursively. Simple and Dictionary properties become dotted paths,
     * such as "owner.address.city" with prefix "owner.address.". Collections and properties of the
     * walked class's own type are skipped. Any other type is descended into with the prefix
     * extended by the property name and a dot.
     */
    @SuppressWarnings("unchecked")
    private List<String> getPersistPropertyNameList(final String prefix, final Class entityClass) {
        ClassMetadata meta = getSessionFactory().getClassMetadata(entityClass);
        String[] propNames = meta.getPropertyNames();
        List<String> propNameList = new ArrayList<String>();

        for (int i = 0; i < propNames.length; i++) {
            try {
                // A fresh instance is built for each property just to read its type, which needs
                // an accessible no-argument constructor. Any failure is logged at debug and only
                // that property is skipped.
                Object obj = entityClass.newInstance();
                Class propertyClass = PropertyUtils.getPropertyType(obj, propNames[i]);

                // 简单属性,如数值,字符串等
                if (ReflectionUtils.isSimple(propertyClass) || (Dictionary.class.isAssignableFrom(propertyClass))) {
                    propNameList.add(prefix + propNames[i]);
                } else if (ReflectionUtils.isCollection(propertyClass)) {
                    // do nothing, 对于集合不处理
                } else if (!propertyClass.equals(entityClass)) {
                    // For example, an Order whose property customer is a Customer with a simple
                    // property name yields "customer.name" through this recursive call.
                    propNameList.addAll(getPersistPropertyNameList(prefix + propNames[i] + ".", propertyClass));
                }
            } catch (Exception e) {
                LogUtils.debugException(log, e);
            }
        }

        return propNameList;
    }

    @Override
    public <E extends BaseEntity> List<E> getObjects(final SearchCriteria<? extends BaseEntity> searchCriteria) {

        // This mutates the caller's SearchCriteria. Reusing the same object later finds the added
        // "enabled" row and does not add a second one.
        appendStatusEnabled(searchCriteria);

        Session session = sessionFactory.getCurrentSession();

        CriteriaBuilder criteriaBuilder = new CriteriaBuilder(searchCriteria);
        // The builder's result is bound to the current session to get a runnable Criteria.
        Criteria entityCriteria = criteriaBuilder.getResultsCriteria(session, fetchEntityAndTableInfo)
                .getExecutableCriteria(session);
        entityCriteria.setCacheable(true);

        // Paging: the start position is the row offset, and the MAX_UNLIMITED sentinel leaves the
        // row count unbounded.
        entityCriteria.setFirstResult(searchCriteria.getStartPosition());
        if (searchCriteria.getMaxResults() != SearchCriteria.MAX_UNLIMITED) {
            entityCriteria.setMaxResults(searchCriteria.getMaxResults());
        }

        return entityCriteria.list();

    }

    @Override
    public Object getObjectByNamedQuery(final String name) {
        // A null map makes getQuery bind nothing, so the named query must not declare parameters.
        return getObjectByNamedQuery(name, null);
    }

    @Override
    public Object getObjectByNamedQuery(final String name, final HashMap<String, Object> parameters) {
        Session session = sessionFactory.getCurrentSession();
        // Hibernate's uniqueResult returns null when nothing matches and throws when more than one
        // row matches.
        return getQuery(session, name, parameters).uniqueResult();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List getObjectsByNamedQuery(final String name) {
        return getObjectsByNamedQuery(name, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List getObjectsByNamedQuery(final String name, final HashMap<String, Object> parameters) {
        Session session = sessionFactory.getCurrentSession();
        return getQuery(session, name, parameters).list();
    }

    @Override
    public int getCount(final SearchCriteria<? extends BaseEntity> searchCriteria) {

        // The same status filter as getObjects keeps counts consistent with the listed results.
        appendStatusEnabled(searchCriteria);

        Session session = sessionFactory.getCurrentSession();
        CriteriaBuilder criteriaBuilder = new CriteriaBuilder(searchCriteria);
        Criteria entityCriteria = criteriaBuilder.getCountCriteria(session, fetchEntityAndTableInfo)
                .getExecutableCriteria(session);

        Number count = (Number) entityCriteria.uniqueResult();
        // A null aggregate is reported as 0.
        return count == null ? 0 : count.intValue();
    }

    private void appendStatusEnabled(final SearchCriteria<? extends BaseEntity> searchCriteria) {
        // The check is a plain assignability test on the criteria's entity class.
        if (StatusEnabled.class.isAssignableFrom(searchCriteria.getEntityClass())) {
            boolean needsEnabledRestriction = true;
            for (Iterator<SearchCriteria.RestrictionRow> iter = searchCriteria.getRestrictionList()
                    .iterator(); iter.hasNext(); ) {
                SearchCriteria.RestrictionRow row = iter.next();
                // Any existing row naming "enabled", in any letter case and with any operator or
                // value, suppresses the default restriction.
                if ("enabled".equalsIgnoreCase(row.getPropertyName())) {
                    needsEnabledRestriction = false;
                    break;
                }
            }

            if (needsEnabledRestriction) {
                // Joined with "and" using "eq" against true, so the caller's conditions are
                // narrowed to active rows.
                searchCriteria.addRestrictionRow(new SearchCriteria.RestrictionRow(
                        "and", "", "enabled", "eq",
                        true, ""));
            }
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public Number getMax(final SearchCriteria<? extends BaseEntity> searchCriteria, final String propertyName) {
        List<String> propertyNames = new ArrayList<String>();
        propertyNames.add(propertyName);

        Object[] result = getMax(searchCriteria, propertyNames);

        // With no matching rows the database MAX is null, which is reported as 0.
        Number max = (Number) result[0];
        if (max == null) {
            return 0;
        }

        return max;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object[] getMax(final SearchCriteria<? extends BaseEntity> searchCriteria, final List<String> propertyNames) {
        appendStatusEnabled(searchCriteria);
        Session session = sessionFactory.getCurrentSession();

        CriteriaBuilder criteriaBuilder = new CriteriaBuilder(searchCriteria);
        Criteria maxCriteria = criteriaBuilder.getMaxCriteria(propertyNames, session, fetchEntityAndTableInfo)
                .getExecutableCriteria(session);

        Object result = maxCriteria.uniqueResult();
        // With one property, uniqueResult gives a bare scalar; with several it gives an Object[]
        // row. For example, ["price"] is wrapped as {maxPrice}, while ["price","qty"] already
        // returns {maxPrice, maxQty}, so callers always index an array.
        if (1 == propertyNames.size()) {
            return new Object[]{result};
        }
        return (Object[]) result;

    }

    @SuppressWarnings("unchecked")
    @Override
    public Number getSum(final SearchCriteria<? extends BaseEntity> searchCriteria, final String propertyName) {
        List<String> propertyNames = new ArrayList<String>();
        propertyNames.add(propertyName);

        Object[] result = getSum(searchCriteria, propertyNames);

        // Unlike getMax, a null sum from an empty match is passed through as null, not 0.
        return (Number) result[0];
    }

    @Override
    public Object[] getSum(final SearchCriteria<? extends BaseEntity> searchCriteria, final List<String> propertyNames) {

        appendStatusEnabled(searchCriteria);
        Session session = sessionFactory.getCurrentSession();

        CriteriaBuilder criteriaBuilder = new CriteriaBuilder(searchCriteria);
        Criteria sumCriteria = criteriaBuilder.getSumCriteria(propertyNames, session, fetchEntityAndTableInfo)
                .getExecutableCriteria(session);

        Object result = sumCriteria.uniqueResult();

        if (1 == propertyNames.size()) {
            return new Object[]{result};
        }
        return (Object[]) result;
    }

    @Override
    public int batchUpdate(final String queryString, final String[] paramNames, final Object[] values) {
        Session session = sessionFactory.getCurrentSession();
        Query queryObject = session.createQuery(queryString);
        // The loop runs over values.length, so paramNames needs at least that many entries,
        // matched by index.
        for (int i = 0; i < values.length; i++) {
            String param = paramNames[i];
            Object object = values[i];
            if (object instanceof Collection<?>) {
                // Collections and arrays are bound as parameter lists, which suits clauses such as
                // "in (:ids)".
                queryObject.setParameterList(param, (Collection<?>) object);
            } else if (object instanceof Object[]) {
                queryObject.setParameterList(param, (Object[]) object);
            } else {
                queryObject.setParameter(param, object);
            }
        }

        // Bulk HQL runs directly against the database and returns the affected row count. Entities
        // already loaded in the session do not see the change.
        return queryObject.executeUpdate();
    }

    @Override
    public int batchUpdate(final String queryString, final Object[] values) {
        Session session = sessionFactory.getCurrentSession();
        Query queryObject = session.createQuery(queryString);
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                // Positional parameters are bound from index 0, matching the order of the "?"
                // placeholders in the query.
                queryObject.setParameter(i, values[i]);
            }
        }

        return queryObject.executeUpdate();
    }

    @Override
    public int batchUpdate(final String queryString) {
        Session session = sessionFactory.getCurrentSession();
        Query queryObject = session.createQuery(queryString);

        return queryObject.executeUpdate();
    }

    @Override
    public void mergeAll(final Collection< ? extends BaseEntity> entities) {
        for (Iterator< ? extends BaseEntity> iter = entities.iterator(); iter.hasNext(); ) {
            // Each merge result is discarded, as in merge.
            merge(iter.next());
        }
    }

    @Override
    public void clear() {
        // Detaches every entity in the current session; changes not yet flushed are discarded.
        sessionFactory.getCurrentSession().clear();
    }

    @Override
    public void fetchLazyProperty(final BaseEntity entity, final String propertyName) {
        Session session = getSessionFactory().getCurrentSession();
        // Reattaching the entity lets the lazy property load. Calling toString on the property
        // forces initialization, and a null property throws, which is caught and logged at debug.
        session.update(entity);
        try {
            PropertyUtils.getProperty(entity, propertyName).toString();
        } catch (Exception e) {
            LogUtils.debugException(log, e);
        }

    }

    protected Query getQuery(final Session session, final String name, final HashMap<String, Object> parameters) {
        // Looks up the mapped query by name; Hibernate throws if no query has that name.
        Query query = session.getNamedQuery(name);

        if (parameters != null) {
            for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
                // Each entry is bound by parameter name, and Hibernate infers the type from the
                // value.
                query.setParameter(parameter.getKey(), parameter.getValue());
            }
            return query;
        }

        return query;
    }

}
