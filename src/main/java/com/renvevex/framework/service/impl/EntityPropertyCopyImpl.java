/*
 * Copies named property values from a source object onto a target entity through PropertyUtils,
 * using the ORM metadata service to find identifier property names, mapped property lists and
 * associated entity classes. The instance-based four-argument copy does all the work: the
 * two-argument form passes true for allowInsteadByNull, and the class-based forms create the
 * target with its no-argument constructor and copy every mapped property. Collection properties of
 * a target that has an identifier are merged in place rather than replaced.
 * fetchEntityAndTableInfoWithORM must be set before copying collections, copying by class, or
 * copying onto a target that is not a BaseEntity.
 */
package com.renvevex.framework.service.impl;

import com.renvevex.framework.model.BaseEntity;
import com.renvevex.framework.service.EntityPropertyCopy;
import com.renvevex.framework.service.FetchEntityAndTableInfoWithORM;
import com.renvevex.framework.service.GeneralService;
import com.renvevex.framework.util.LogUtils;
import com.renvevex.framework.util.PropertyUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Copy attribute values from one entity object to another, based the target entity class
 * For attributes of collection type, whether the association entity class is the current class, if yes, then set the target entity object itself.
 * 
 */
public class EntityPropertyCopyImpl implements EntityPropertyCopy {
	/**
	 * Logger
	 */
	private static final Log log = LogFactory.getLog(EntityPropertyCopy.class);

	/**
	 * 
	 * Building some information through parsing the hibernateORM file
	 *
	 */
	private FetchEntityAndTableInfoWithORM fetchEntityAndTableInfoWithORM;
	
	/**
	 * @return the fetchEntityAndTableInfoWithORM
	 */
	public FetchEntityAndTableInfoWithORM getFetchEntityAndTableInfoWithORM() {
		return fetchEntityAndTableInfoWithORM;
	}

	/**
	 * @param fetchEntityAndTableInfoWithORM the fetchEntityAndTableInfoWithORM to set
	 */
	public void setFetchEntityAndTableInfoWithORM(
			FetchEntityAndTableInfoWithORM fetchEntityAndTableInfoWithORM) {
		this.fetchEntityAndTableInfoWithORM = fetchEntityAndTableInfoWithORM;
	}

	/**
	 * Query entity objects from the database by the persistence framework through this interface.
	 *
	 */
	private GeneralService generalService;

	/**
	 * @return the generalService
	 */
	public GeneralService getGeneralService() {
		return generalService;
	}

	/**
	 * @param generalService the generalService to set
	 */
	public void setGeneralService(GeneralService generalService) {
		this.generalService = generalService;
	}

	/* (non-Javadoc)
	 * @see com.renvevex.framework.service.EntityPropertyCopy#copy(java.lang.Object, java.lang.Object, java.util.List)
	 */
	public void copy(Object targetEntity, Object sourceObj,
			List propertyNames) {
		this.copy(targetEntity, sourceObj, propertyNames, true);
	}

	/* (non-Javadoc)
	 * @see com.renvevex.framework.service.EntityPropertyCopy#copy(java.lang.Object, java.lang.Object, java.util.List, boolean)
	 */
	public void copy(Object targetEntity, Object sourceObj,
			List propertyNames, boolean allowInsteadByNull) {
		// The identifier decides whether collection properties are merged. A BaseEntity supplies
		// it through getId; any other target reads the identifier property named by the ORM
		// metadata.
		Object id = null;
		Class targetClazz = targetEntity.getClass();
		
		if(targetEntity instanceof BaseEntity) {
			id = ((BaseEntity)targetEntity).getId();
		} else {
			id = PropertyUtils.getProperty(targetEntity, this.getFetchEntityAndTableInfoWithORM().getIdentifierPropertyName(targetClazz));
		}
		
		int num = propertyNames.size();
		for (int i = 0; i < num; i++) {
			// Null entries in the name list are skipped. Each other name must be readable on the
			// source and writable on the target.
			String propertyName = (String) propertyNames.get(i);
			if(propertyName != null) {
				Object value = PropertyUtils.getProperty(sourceObj, propertyName);
				// With allowInsteadByNull false, a null or empty-collection source value leaves
				// the target property unchanged. With true, such values overwrite it.
				if(allowInsteadByNull || !(value == null || (value != null && value instanceof Collection && ((Collection)value).isEmpty()))) {
					Class propertyType = PropertyUtils.getPropertyType(targetEntity, propertyName);
					//如果属性类型是Collection, 则判断属性的目标类型是否符合要求
					if(propertyType != null && Collection.class.isAssignableFrom(propertyType)) {
						if(id == null) {
							// On a target with no identifier, collection properties are neither
							// merged nor set, because continue also bypasses the final
							// setProperty.
							continue;
						} else {
							Class associatedEntityClazz = this.getFetchEntityAndTableInfoWithORM().getReferenceEntityClass(targetClazz, propertyName);
							// With no associated entity class, the source value is set directly,
							// replacing the target's collection.
							if(associatedEntityClazz != null) {
								Collection sourceValues = (Collection)value;
								// A null or empty source collection skips the merge and reaches
								// setProperty unchanged, so with allowInsteadByNull true it
								// replaces the target collection.
								if(sourceValues != null && !sourceValues.isEmpty()) {
									// The target's collection is used in place, so it must already
									// be non-null here.
									Collection targetValues = (Collection)PropertyUtils.getProperty(targetEntity, propertyName);
									Iterator it = sourceValues.iterator();
									while(it.hasNext()) {
										Object associatedEntity = it.next();
										//获得关联实体对象的属性名称, 如果该属性的目标值类型和目标属性类型相同, 且属性类型不为Collection
										List associatedEntityPropertyNames = this.getFetchEntityAndTableInfoWithORM().getPropertyNames(associatedEntityClazz);
										for(int j=0, jNum=associatedEntityPropertyNames.size(); j<jNum; j++) {
											String associatedEntityPropertyName = (String)associatedEntityPropertyNames.get(j);
											Class associatedEntityPropertyClazz = this.getFetchEntityAndTableInfoWithORM().getReferenceEntityClass(associatedEntityClazz, associatedEntityPropertyName);
											//对与该属性为目标类, 则将copy的源此属性自己设置进去
											if(targetEntity.getClass() == associatedEntityPropertyClazz && !Collection.class.isAssignableFrom(PropertyUtils.getPropertyType(associatedEntity, associatedEntityPropertyName))) {
												if(log.isDebugEnabled()) {
													log.debug("associatedEntity => " + associatedEntity);
													log.debug("associatedEntityPropertyName => " + associatedEntityPropertyName);
													log.debug("targetEntity => " + targetEntity);
												}
												try {
													PropertyUtils.setProperty(associatedEntity, associatedEntityPropertyName, targetEntity);
												} catch(Exception e) {
													// A failed back-reference write is only logged at
													// debug level, and the copy carries on.
													LogUtils.debugException(log, e);
												} 
											}
										}
										//当合并后的集合不包含此属性时, 则添加
										if(!targetValues.contains(associatedEntity)) {
											targetValues.add(associatedEntity);
										}
									}
									//多出值的处理
									Object[] objs = targetValues.toArray();
									for(int x=0, y=objs.length; x<y; x++) {
										Object targetAssociatedEntity = objs[x];
										if(!sourceValues.contains(targetAssociatedEntity)) {
											targetValues.remove(targetAssociatedEntity);
										}
									}
									// The same collection instance is written back, so the target
									// keeps its own collection object, now holding the source's
									// elements.
									value = targetValues;
								}
							}
						}
					} 
					PropertyUtils.setProperty(targetEntity, propertyName, value);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.renvevex.framework.service.EntityPropertyCopy#copy(java.lang.Class, java.lang.Object)
	 */
	public Object copy(Class targetEntityClazz, Object sourceObj)
			throws InstantiationException, IllegalAccessException {
		return this.copy(targetEntityClazz, sourceObj, true);
	}

	/* (non-Javadoc)
	 * @see com.renvevex.framework.service.EntityPropertyCopy#copy(java.lang.Class, java.lang.Object, boolean)
	 */
	public Object copy(Class targetEntityClazz, Object sourceObj,
			boolean allowInsteadByNull) throws InstantiationException,
			IllegalAccessException {
		List propertyNames = this.getFetchEntityAndTableInfoWithORM().getPropertyNames(targetEntityClazz);
		// This needs an accessible no-argument constructor; reflection failures propagate to the
		// caller as the declared exceptions.
		Object target = targetEntityClazz.newInstance();
		this.copy(target, sourceObj, propertyNames, allowInsteadByNull);
		return target;
	}
	
}
