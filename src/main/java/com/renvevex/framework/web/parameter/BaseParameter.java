/*
 * Carries the inputs of an interface call for one entity type: the entity, its class, an id, a
 * menu id, an operation-log id and property names to ignore. Every field is a plain getter/setter
 * pair except the entity class, which is filled lazily from the entity.
 */
package com.renvevex.framework.web.parameter;

import com.renvevex.framework.model.BaseEntity;

/**
 * 接口参数封装基类
 * 
 * @param <T> <T extends BaseEntity>，实体应为 BaseEntity 的子类
 */
public class BaseParameter<T extends BaseEntity> {
	
	/**
	 * 记录 logs 的id值
	 */
	public static String OPERATION_LOG_ID = "operationLogId";
	private T entity = null;
	private Class<T> entityClazz = null;
	private Long id = null;
	private Long operationLogId;
	private String[] ignoreProperties = null;
	
	/**菜单的id */
	private Long menuId;
	
	public BaseParameter(){
	}
	
	public BaseParameter(Long operationLogId){
		this.operationLogId = operationLogId;
	}
	
	public T getEntity() {
		return entity;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}

	@SuppressWarnings("unchecked")
	public Class<T> getEntityClazz(){
		// With no class set, the class is taken from the entity's runtime type the first time an
		// entity is present and then kept, so a later setEntity with another type does not change
		// it.
		if (entityClazz == null && getEntity() != null){
			entityClazz = (Class<T>)getEntity().getClass();
		}
		return entityClazz;
	}

	public void setEntityClazz(Class<T> entityClass) {
		this.entityClazz = entityClass;
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	
	public Long getOperationLogId() {
		return operationLogId;
	}

	public void setOperationLogId(Long operationLogId) {
		this.operationLogId = operationLogId;
	}

	public String[] getIgnoreProperties() {
		return ignoreProperties;
	}

	public void setIgnoreProperties(String[] ignoreProperties) {
		this.ignoreProperties = ignoreProperties;
	}

	public Long getMenuId() {
		return menuId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}
	
	
}
