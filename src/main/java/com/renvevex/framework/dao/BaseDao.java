package com.renvevex.framework.dao;

import com.renvevex.framework.exception.ObjectNotFoundException;
import com.renvevex.framework.model.BaseEntity;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.hibernate.SessionFactory;

/**
 * <p/>
 * 基础数据操作接口
 */
public interface BaseDao {

	/**
	 * 获取实体类可持久化属性名称
	 *
	 * @param clazz 实体类
	 * @return 实体类可持久化属性名称
	 */
	public String[] getPersistPropertyNames(Class<? extends BaseEntity> clazz);

	/**
	 * 持久化对象.
	 *
	 * @param obj 持久化的实体
	 */
	public void persist(BaseEntity obj);

	/**
	 * 修改对象，状态为detach临时态时使用.
	 *
	 * @param obj 进行更改的实体
	 */
	public void merge(BaseEntity obj);

	/**
	 * 更新对象，更新状态为临时态DETACH的对象
	 *
	 * @param obj 进行更改的实体
	 */
	public void update(BaseEntity obj);

	/**
	 * 更新或持久化操作 <br>
	 * 判断对象状态
	 * <ul>
	 * <li>TRANSIENT - 如果是新对象,persist</li>
	 * <li>PERSISTENT - 更新</li>
	 * <li>DETACHED - 更新</li>
	 * </ul>
	 *
	 * @param obj 对象
	 */
	public void saveOrUpdate(BaseEntity obj);

	/**
	 * 批量更新或持久化对象 <br>
	 *
	 * @param objs 对象集合
	 */
	public void saveOrUpdateAll(Collection<? extends BaseEntity> objs);

	/**
	 * 根据关键字取得单个DTO.
	 *
	 * @param clazz 获取的实体
	 * @param id    主键ID
	 * @return 对应id的实体
	 * @throws ObjectNotFoundException 实体不存在异常
	 */
	public <E extends BaseEntity> E getObjectById(Class<? extends BaseEntity> clazz, Serializable id)
			throws ObjectNotFoundException;

	/**
	 * 使用hql 语句进行查询
	 *
	 * @param hql，hql语句
	 * @param params，参数
	 * @return 符合条件的对象
	 */
	public Object getObjectByNamedQuery(String hql, HashMap<String, Object> params);

	/**
	 * 使用hql 语句进行查询
	 *
	 * @param hql，hql语句
	 * @return 符合条件的对象
	 */
	public Object getObjectByNamedQuery(String hql);

	/**
	 * 根据关键字主键ID和包含List集合的属性名称来加载带List集合延迟加载对象.
	 *
	 * @param clazz 持久化对象类
	 * @param id    主键id
	 * @return 持久化对象
	 * @throws ObjectNotFoundException 实体不存在对象异常
	 */
	public <E extends BaseEntity> E getObjectWithDetailById(Class<? extends BaseEntity> clazz, Serializable id)
			throws ObjectNotFoundException;

	/**
	 * 取得指定类型所有的对象
	 *
	 * @param clazz 实体类
	 * @return 对应实体所有的记录
	 */
	public <E extends BaseEntity> List<E> getAllObjects(Class<? extends BaseEntity> clazz);

	/**
	 * 取得指定类型所有的对象
	 *
	 * @param clazz       实体类
	 * @param initialized 是否带List集合延迟加载对象(基本类型不进行该操作)
	 * @return 对应实体所有的记录
	 * @throws UnsupportedOperationException 操作不支持异常
	 */
	public <E extends BaseEntity> List<E> getAllObjects(Class<? extends BaseEntity> clazz, Boolean initialized)
			throws UnsupportedOperationException;

	/**
	 * 删除单个实体
	 *
	 * @param obj 将要删除的实体
	 */
	public void delete(BaseEntity obj);

	/**
	 * 删除集合中所有的实体.
	 *
	 * @param collection 将要被删除的实体集合
	 */
	public void deleteAll(Collection<? extends BaseEntity> collection);

	/**
	 * 根据查询条件获取对象列表
	 *
	 * @param searchCriteria 查询条件
	 * @return 满足条件的信息
	 */
	public <E extends BaseEntity> List<E> getObjects(SearchCriteria<? extends BaseEntity> searchCriteria);

	/**
	 * 使用hql 语句进行查询
	 *
	 * @param hql，hql语句
	 * @param params，参数
	 * @return 符合条件的对象
	 */
	public List getObjectsByNamedQuery(String hql, HashMap<String, Object> params);

	/**
	 * 使用hql 语句进行查询
	 *
	 * @param hql，hql语句
	 * @return 符合条件的对象
	 */
	public List getObjectsByNamedQuery(String hql);

	/**
	 * 根据查询条件动态查询数量.
	 *
	 * @param searchCriteria 查询类
	 * @return 数量
	 */
	public int getCount(SearchCriteria<? extends BaseEntity> searchCriteria);

	/**
	 * 根据查询条件,返回字段的最大值,字段必须是Number的
	 *
	 * @param searchCriteria 查询条件
	 * @param propertyName   将要查询最大值的属性
	 * @return 当前propertyName，数值最大的值所在的选项
	 */
	public Number getMax(SearchCriteria<? extends BaseEntity> searchCriteria, String propertyName);

	/**
	 * 根据查询条件,返回字段的最大值,字段必须是Number的
	 *
	 * @param searchCriteria 查询条件
	 * @param propertyNames  将要查询最大值的属性
	 * @return 当前propertyName，数值最大的值所在的选项
	 */
	public Object[] getMax(SearchCriteria<? extends BaseEntity> searchCriteria, List<String> propertyNames);

	/**
	 * 根据查询条件,返回字段的合计值
	 *
	 * @param searchCriteria 查询条件
	 * @param propertyName   将要查询的属性
	 * @return propertyName属性总和
	 */
	public Number getSum(SearchCriteria<? extends BaseEntity> searchCriteria, String propertyName);

	/**
	 * 根据查询条件,返回字段的合计值
	 *
	 * @param searchCriteria 查询条件
	 * @param propertyNames  将要查询的属性
	 * @return propertyName属性总和
	 */
	public Object[] getSum(SearchCriteria<? extends BaseEntity> searchCriteria, List<String> propertyNames);

	/**
	 * 加载指定的延迟加载对象(多为只包含指向多方关系BaseDomain集合对象)
	 *
	 * @param base         已经获得的实体信息
	 * @param propertyName 需要延迟加载的属性
	 */
	public void fetchLazyProperty(BaseEntity base, String propertyName);

	/**
	 * 清除任何缓存
	 */
	public void clear();

	/**
	 * 批量更新
	 *
	 * @param hql hql查询语句
	 * @return 影响记录数
	 */
	public int batchUpdate(String hql, String[] propertyName, Object[] objarr);

	/**
	 * Same update as the three-argument batchUpdate, but values are given without property names;
	 * returns the number of affected records.
	 */
	public int batchUpdate(String hql, Object[] objarr);

	/**
	 * Runs the statement with no values supplied, so the hql must carry every value itself;
	 * returns the affected record count like the other overloads.
	 */
	public int batchUpdate(String hql);

	/**
	 * Collection form of merge, meant, as merge is, for entities in the detached state; nothing
	 * reports how many were merged.
	 */
	public void mergeAll(Collection<? extends BaseEntity> objs);

	/**
	 * 获取SessionFactory对象.
	 *
	 * @return the session factory
	 */
	public SessionFactory getSessionFactory();
}
