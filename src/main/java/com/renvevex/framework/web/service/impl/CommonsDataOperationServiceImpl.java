/*
 * Carries out a controller's generic list-page operations for one entity type: delete, disable,
 * paged and limited queries, counting, loading by id, and save-or-update. The inherited general
 * service makes every database call. Each method reads its input from a DataListParameter. The id
 * comes from the parameter first and then from its bound entity, the ids array covers batch
 * actions, and getEntityClazz names the type to query. Every list and count query starts from
 * getSearchCriteriaBuilder, so overriding that one method narrows all of them at once. Failures
 * are mostly swallowed: queries return an empty list or zero, lookups and saves return null, and
 * delete or disable return false.
 */
package com.renvevex.framework.web.service.impl;

import com.renvevex.framework.dao.SearchCriteriaBuilder;
import com.renvevex.framework.model.BaseEntity;
import com.renvevex.framework.model.system.User;
import com.renvevex.framework.service.impl.DataListServiceImpl;
import com.renvevex.framework.util.LogUtils;
import com.renvevex.framework.util.PropertyUtils;
import com.renvevex.framework.web.parameter.DataListParameter;
import com.renvevex.framework.web.service.CommonsDataOperationService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.util.CollectionUtils;

/**
 * Has no instance fields; every call works only from its parameter and the inherited general
 * service.
 */
public class CommonsDataOperationServiceImpl<T extends BaseEntity, E extends DataListParameter<T>> extends
        DataListServiceImpl implements CommonsDataOperationService<T, E>
{
    /**
     * Shared by all generic instantiations; it receives the debug-level exception logs from the
     * query, count and lookup methods.
     */
    private static final Log    logger         = LogFactory.getLog(CommonsDataOperationServiceImpl.class);


    /* ===========================重载方法1：以下方法实现控制器上数据的各项操作====================================== */
    /*
     * （non-Javadoc）
     * 
     * @see com.renvevex.framework.web.service.CommonsDataOperationService#delete(com.renvevex.framework.web.parameter.
     * DataListParameter)
     */
    public boolean delete(E parameter)
    {
        List<BaseEntity> entities = new ArrayList<BaseEntity>();
        Long id = parameter.getId();
        // Falls back to the bound entity's id, so a form that posted the entity rather than a bare
        // id still names the row.
        if (id == null && parameter.getEntity() != null)
            id = parameter.getEntity().getId();
        Long[] ids = parameter.getIds();
        Class<T> entityClazz = parameter.getEntityClazz();
        // A single id wins over the ids array: when the parameter or its entity carries an id, ids
        // is ignored even if it is filled.
        if (id != null)
            entities.add(this.getGeneralService().getObjectById(entityClazz, id));
        else if (ids != null)
        {
            int num = ids.length;
            for (int i = 0; i < num; i++)
                entities.add(this.getGeneralService().getObjectById(entityClazz, ids[i]));
        }
        // There is nothing to delete when neither an id nor an ids array was given; an empty ids
        // array also ends here with false.
        if (CollectionUtils.isEmpty(entities))
            return false;
        try
        {
            // All loaded entities go to the service in one deleteAll call; for example, ids {3, 7}
            // gives two lookups and one batch delete.
            this.getGeneralService().deleteAll(entities);
            return true;
        }
        catch (DataAccessException e)
        {
            // Only DataAccessException is turned into false; any other runtime exception
            // propagates to the caller.
            e.printStackTrace();
            return false;
        }
    }

    /*
     * （non-Javadoc）
     * 
     * @see com.renvevex.framework.web.service.CommonsDataOperationService#disable(com.renvevex.framework.web.parameter.
     * DataListParameter)
     */
    public boolean disable(E parameter)
    {
        List<BaseEntity> entities = new ArrayList<BaseEntity>();
        Long id = parameter.getId();
        if (id == null && parameter.getEntity() != null)
            id = parameter.getEntity().getId();
        Long[] ids = parameter.getIds();
        Class<T> entityClazz = parameter.getEntityClazz();
        if (id != null)
        {
            BaseEntity entity = this.getGeneralService().getObjectById(entityClazz, id);
            // Disabling sets the enabled property to false on the loaded entity, and the row stays
            // in the table.
            PropertyUtils.setProperty(entity, "enabled", false);
            entities.add(entity);
        }
        else if (ids != null)
        {
            int num = ids.length;
            for (int i = 0; i < num; i++)
            {
                BaseEntity entity = this.getGeneralService().getObjectById(entityClazz, ids[i]);
                PropertyUtils.setProperty(entity, "enabled", false);
                entities.add(entity);
            }
        }
        if (CollectionUtils.isEmpty(entities))
            return false;
        try
        {
            // The entities are written back with mergeAll rather than deleted; the result is true
            // only when the merge raises no DataAccessException.
            this.getGeneralService().mergeAll(entities);
            return true;
        }
        catch (DataAccessException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /*
     * （non-Javadoc）
     * 
     * @see com.renvevex.framework.web.service.CommonsDataOperationService#getList(com.renvevex.framework.web.parameter.
     * DataListParameter, int, int)
     */
    public List<T> getList(E parameter, int dataTotalCount, int currentPieceNum)
    {
        SearchCriteriaBuilder<T> searchCriteriaBuilder = this.getSearchCriteriaBuilder(parameter);
        // The page size comes from the parameter only when getCustomerPage is true; otherwise the
        // inherited default page size applies.
        int perPieceSize = (parameter.getCustomerPage() ? parameter.getPerPieceSize() : this.getPerPieceSize());
        // The inherited getDataOffset derives the offset from the total count, the page number and
        // the chosen page size, and that offset is paired with the same size as the limit.
        searchCriteriaBuilder.addLimitCondition(this.getDataOffset(dataTotalCount, currentPieceNum, perPieceSize), perPieceSize);
        List<T> entities = new ArrayList<T>();
        try
        {
            entities = this.getGeneralService().getObjects(searchCriteriaBuilder.build());
        }
        catch (Exception e)
        {
            // A failing query is logged at debug level and the empty list is kept, so a broken
            // page shows no rows instead of an error.
            LogUtils.debugException(logger, e);
        }
        return entities;
    }

    /*
     * （non-Javadoc）
     * 
     * @see com.renvevex.framework.web.service.CommonsDataOperationService#getList(com.renvevex.framework.web.parameter.
     * DataListParameter, int, int, int)
     */
    public List<T> getList(E parameter, int dataTotalCount, int currentPieceNum, int perPieceSize)
    {
        // Same as the three-argument getList, except that the caller fixes the page size,
        // bypassing both the parameter and the default.
        SearchCriteriaBuilder<T> searchCriteriaBuilder = this.getSearchCriteriaBuilder(parameter);
        searchCriteriaBuilder.addLimitCondition(this.getDataOffset(dataTotalCount, currentPieceNum, perPieceSize),
                perPieceSize);
        List<T> entities = new ArrayList<T>();
        try
        {
            entities = this.getGeneralService().getObjects(searchCriteriaBuilder.build());
        }
        catch (Exception e)
        {
            LogUtils.debugException(logger, e);
        }
        return entities;
    }

    /*
     * （non-Javadoc）
     * 
     * @see com.renvevex.framework.web.service.CommonsDataOperationService#getSearchCriteriaBuilder(com.renvevex.framework.web
     * .parameter.DataListParameter)
     */
    public SearchCriteriaBuilder<T> getSearchCriteriaBuilder(E parameter)
    {
        // Builds a builder with no conditions for the parameter's entity class, so the base list
        // and count cover every row; overriding this method is the single place to add filters
        // that lists and counts share.
        return new SearchCriteriaBuilder<T>(parameter.getEntityClazz());
    }

    /*
     * （non-Javadoc）
     * 
     * @see
     * com.renvevex.framework.web.service.CommonsDataOperationService#getTotalCount(com.renvevex.framework.web.parameter.DataListParameter
     * )
     */
    public int getTotalCount(E parameter)
    {
        int totalCount = parameter.getTotalCount();
        // A nonzero count already set on the parameter is trusted and returned without querying;
        // only zero triggers a count query.
        if (totalCount == 0)
        {
            try
            {
                return this.getGeneralService().getCount(this.getSearchCriteriaBuilder(parameter).build());
            }
            catch (Exception e)
            {
                LogUtils.debugException(logger, e);
            }
            // A failed count yields 0, which callers cannot tell apart from an empty result.
            return 0;
        }
        else
            return totalCount;
    }

    /*
     * （non-Javadoc）
     * 
     * @see
     * com.renvevex.framework.web.service.CommonsDataOperationService#populateParameter(com.renvevex.framework.web
     * .parameter.DataListParameter)
     */
    public void populateParameter(E parameter)
    {
        Object obj = parameter.getEntity();
        if (obj == null)
            obj = parameter;
        // The parameter's own id takes priority; otherwise the id property is read from the bound
        // entity, or from the parameter itself when no entity is bound.
        Long id = (parameter.getId() == null ? (Long) PropertyUtils.getProperty(obj, "id") : parameter.getId());
        if (id != null)
        {
            try
            {
                BaseEntity entity = this.getGeneralService().getObjectById(parameter.getEntityClazz(), id);
                // The loaded entity replaces whatever was bound as the parameter's entity, so
                // later steps see the stored state; a lookup that throws leaves the parameter
                // untouched.
                PropertyUtils.setProperty(parameter, "entity", entity);
            }
            catch (Exception e)
            {
                LogUtils.debugException(logger, e);
            }
        }
    }

    /* ===========================重载方法2：以下方法实现控制器上数据的各项操作====================================== */
    /*
     * （non-Javadoc）
     * 
     * @see com.renvevex.framework.web.service.CommonsDataOperationService#saveOrUpdate(com.renvevex.framework.model.system.
     * User, com.renvevex.framework.web.parameter.DataListParameter)
     */
    public T saveOrUpdate(User user, E parameter)
    {
        /*
         * 一般考虑自动修改时间事宜
         */
        return saveOrUpdate(parameter);
    }

    /*
     * （non-Javadoc）
     * 
     * @see com.renvevex.framework.web.service.CommonsDataOperationService#saveOrUpdate(com.renvevex.framework.model.system.
     * User, com.renvevex.framework.model.BaseEntity)
     */
    public T saveOrUpdate(User user, T entity)
    {
        /*
         * 一般考虑自动修改时间事宜
         */
        return saveOrUpdate(entity);
    }

    /*
     * （non-Javadoc）
     * 
     * @see com.renvevex.framework.web.service.CommonsDataOperationService#saveOrUpdate(com.renvevex.framework.web.parameter.
     * DataListParameter)
     */
    public T saveOrUpdate(E parameter)
    {
        Object source = parameter.getEntity();
        Class<T> entityClazz = parameter.getEntityClazz();
        if (source == null)
            source = parameter;

        // The same id rule as populateParameter applies; for example, no id on the parameter but
        // an entity with id 5 gives id 5, so the update branch loads row 5.
        Long id = (parameter.getId() == null ? (Long) PropertyUtils.getProperty(source, "id") : parameter.getId());

        /*
         * 实体类ID号不存在，实现信息的保存
         */
        if (id == null)
        {
            try
            {
                T entity;
                // A source that is already a BaseEntity is saved directly; any other source, such
                // as the parameter itself, is first copied into a fresh instance.
                if (source instanceof BaseEntity)
                {
                    entity = (T) source;
                }
                else
                {
                    // newInstance needs an accessible no-argument constructor; otherwise the
                    // exception is caught below and null is returned.
                    entity = entityClazz.newInstance();
                    // 对象数据不同时，可以先做一次属性复制
                    BeanUtils.copyProperties(source, entity);
                }
                return saveOrUpdate(entity);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtils.debugException(logger, e);
            }
        }
        /*
         * 实体类ID号存在，实现信息的修改
         */
        else
        {
            try
            {
                // The stored row is loaded and the submitted values are copied onto it, so stored
                // properties that the source lacks, or that getIgnoreProperties lists, keep their
                // values.
                T entity = this.getGeneralService().getObjectById(entityClazz, id);
                /*
                 * 此处应视情况而定，一般情况下User密码处理问题
                 */
                if (parameter.getIgnoreProperties() == null)
                    BeanUtils.copyProperties(source, entity);
                else
                    BeanUtils.copyProperties(source, entity, parameter.getIgnoreProperties());
                // 判断是否是更新，这个其实还是可以判断一下entity是否有更新时间这个属性
                this.getGeneralService().merge(entity);
                // Returns the loaded instance that was passed to merge, not anything merge itself
                // returns.
                return entity;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtils.debugException(logger, e);
            }
        }
        // Reached only when the save or the update threw.
        return null;
    }

    /*
     * （non-Javadoc）
     * 
     * @see com.renvevex.framework.web.service.CommonsDataOperationService#saveOrUpdate(com.renvevex.framework.model.BaseEntity
     * )
     */
    public T saveOrUpdate(T entity)
    {
        try
        {
            // The general service decides between insert and update for this entity; the same
            // instance is returned on success.
            this.getGeneralService().saveOrUpdate(entity);
            return entity;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.debugException(logger, e);
            return null;
        }
    }

    /*
     * （non-Javadoc）
     * 
     * @see com.renvevex.framework.web.service.CommonsDataOperationService#getObjectById(com.renvevex.framework.web.parameter.
     * DataListParameter)
     */
    public T getObjectById(E parameter)
    {
        Object obj = parameter.getEntity();
        if (obj == null)
            obj = parameter;
        // The parameter's id comes first, then the id property of the bound entity or of the
        // parameter; with no id at all, null is returned without a query.
        Long id = (parameter.getId() == null ? (Long) PropertyUtils.getProperty(obj, "id") : parameter.getId());
        if (id != null)
        {
            try
            {
                return this.getGeneralService().getObjectById(parameter.getEntityClazz(), id);
            }
            catch (Exception e)
            {
                LogUtils.debugException(logger, e);
            }
        }
        return null;
    }

    /*
     * （non-Javadoc）
     * 
     * @see com.renvevex.framework.web.service.CommonsDataOperationService#getList(com.renvevex.framework.web.parameter.
     * DataListParameter, int)
     */
    public List<T> getList(E parameter, int maxRow)
    {
        SearchCriteriaBuilder<T> searchCriteriaBuilder = this.getSearchCriteriaBuilder(parameter);
        // A maxRow of 0 means no limit; for example, maxRow 10 adds offset 0 and limit 10,
        // returning at most the first ten rows.
        if (maxRow != 0)
            searchCriteriaBuilder.addLimitCondition(0, maxRow);
        List<T> entities = new ArrayList<T>();
        try
        {
            entities = this.getGeneralService().getObjects(searchCriteriaBuilder.build());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.debugException(logger, e);
        }
        return entities;
    }

    /*
     * （non-Javadoc）
     * 
     * @see com.renvevex.framework.web.service.CommonsDataOperationService#getAllList(com.renvevex.framework.web.parameter
     * .DataListParameter)
     */
    public List<T> getAllList(E parameter)
    {
        // Delegates with maxRow 0, so it runs the base criteria without any limit.
        return getList(parameter, 0);
    }

    /*
     * （non-Javadoc）
     * 
     * @see com.renvevex.framework.web.service.CommonsDataOperationService#populateLazyProperty(java.lang.Class, java.lang.Long,
     * com.renvevex.framework.model.BaseEntity, java.lang.String)
     */
    public void populateLazyProperty(Class<? extends BaseEntity> lazyClazz, Long lazyId, BaseEntity entity,
            String propertyName)
    {
        BaseEntity lazyProperty = null;

        // 加载延迟加载信息,存在则填充
        if (lazyId != null)
        {
            try
            {
                lazyProperty = this.getGeneralService().getObjectById(lazyClazz, lazyId);
            }
            catch (Exception e)
            {
                // A failed lookup is treated the same as a missing one.
                lazyProperty = null;
            }

            // The property is set only when a row was found, so a null id or a miss leaves the
            // entity's current value in place.
            if (lazyProperty != null)
                PropertyUtils.setProperty(entity, propertyName, lazyProperty);
        }
    }
}
