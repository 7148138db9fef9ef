package com.renvevex.framework.web.service;

import com.renvevex.framework.dao.SearchCriteriaBuilder;
import com.renvevex.framework.model.BaseEntity;
import com.renvevex.framework.model.system.User;
import com.renvevex.framework.service.DataListService;
import com.renvevex.framework.web.parameter.DataListParameter;

import java.util.List;

/**
 * 控制器上数据的操作处理接口
 * @param <T> - 实体类
 * @param <E> - 详细信息页面上使用的参数
 *
 */
public interface CommonsDataOperationService<T extends BaseEntity, E extends DataListParameter<T>> extends
        DataListService
{
    /* ===========================以下方法实现控制器上数据的各项操作====================================== */

    // 删除操作：实现控制器上列表数据对象的删除，删除后不在列表页面上显示
    public boolean delete(E parameter);

    /**
     * 实现控制器上列表数据对象的禁用，禁用后在页面上不显示
     * 
     * @return 操作是否成功
     */
    public boolean disable(E parameter);

    // 查询操作1：实现控制器上列表数据对象的多条件查询，返回符合符合条件的数据列表
    public List<T> getList(E parameter, int dataTotalCount, int currentPieceNum);

    // 查询操作2：实现控制器上列表数据对象的多条件查询，返回符合符合条件的数据列表
    public List<T> getList(E parameter, int dataTotalCount, int currentPieceNum, int perPieceSize);

    // 查询操作3：获取实体类的查询条件构造器，以便于实现复杂查询
    public SearchCriteriaBuilder<T> getSearchCriteriaBuilder(E parameter);

    // 查询操作4：实现控制器上列表数据对象的多条件查询，返回数据库表中符合条件的数据条数
    public int getTotalCount(E parameter);

    // 已对象信息填充出发的操作，需要实现从外部传入的参数中填充操作需要的对象
    public void populateParameter(E parameter);

    // 修改或新增操作1：将当前登录用户和页面上传递过来的参数，实现实体类对象的新增或修改
    public T saveOrUpdate(User user, E parameter);

    // 修改或新增操作2：将当前登录用户和页面上传递过来的参数，实现实体类对象的新增或修改
    public T saveOrUpdate(User user, T entity);

    // 修改或新增操作3：将从界面上传递过来的参数，实现实体类对象的新增或修改
    public T saveOrUpdate(E parameter);

    // 修改或新增操作4：将实体类对象参数，实现实体类对象的新增或修改
    public T saveOrUpdate(T entity);

    /**
     * 根据实体类ID号，获取实体类数据
     * 
     * @return 信息存在则返回相关对象信息，否则返回null
     */
    public T getObjectById(E parameter);

    /**
     * 根据参数实现实体类对象的列表查询，并按照给定条数获取数据库表中符合条件的数据对象列表
     * 
     * @param parameter
     * @param maxRow
     * @return - maxRow等于0：查询所有
     *         - maxRow不等于0：查询出给定条数
     */
    public List<T> getList(E parameter, int maxRow);

    /* ===================辅助方法，实现处理数据过程需要使用到的其他方法================================== */

    /**
     * 查询所有的数据
     * 
     * @param parameter
     * @return - 返回数据库表中所有的数据对象列表
     */
    public List<T> getAllList(E parameter);

    /**
     * 实现延迟加载实体类对象属性的填充
     * @param lazyClazz
     * @param lazyId
     * @param entity
     * @param propertyName
     */
    public void populateLazyProperty(Class<? extends BaseEntity> lazyClazz, Long lazyId, BaseEntity entity,
            String propertyName);

}
