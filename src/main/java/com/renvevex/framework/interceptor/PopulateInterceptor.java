/*
 * Hibernate interceptor that keeps multi-entity properties in step with a stored id string. On
 * load, for each MultipleEntity of a HadMultipleEntity, it reads the column named by the handle
 * name, hands that string to the MultipleEntity and fetches each id through the current session of
 * the injected SessionFactory. Before flush and on save it writes the MultipleEntity's id string
 * back into the handle property, so the persisted column follows the objects held. The session
 * factory must be set before a load reaches an entity with a non-blank id string.
 */
package com.renvevex.framework.interceptor;

import com.renvevex.framework.annotation.LazyInject;
import com.renvevex.framework.model.HadMultipleEntity;
import com.renvevex.framework.model.MultipleEntity;
import com.renvevex.framework.util.PropertyUtils;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.hibernate.EmptyInterceptor;
import org.hibernate.SessionFactory;
import org.hibernate.type.Type;

public class PopulateInterceptor extends EmptyInterceptor {
	private SessionFactory sessionFactory;

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	/**
	 * Set through the LazyInject annotation with bean id sessionFactory; populateMultipleEntity
	 * reads it on each load.
	 */
	@LazyInject(beanId = "sessionFactory")
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	@Override
	public boolean onLoad(Object entity, Serializable id, Object[] state,
			String[] propertyNames, Type[] types) {
		if (entity instanceof HadMultipleEntity) {
			MultipleEntity[] mps = ((HadMultipleEntity) entity)
					.getMultipleProperties();
			int num = mps.length;
			for (int i = 0; i < num; i++) {
				MultipleEntity mp = mps[i];

				int index = this.getIndex(propertyNames, mp.getHandleName());
				// A handle name that is not a mapped property is skipped; the column value is cast
				// to String.
				if (-1 != index) {
					this.populateMultipleEntity(mp, (String) state[index]);
				}
			}
			// Returns true on both branches, telling Hibernate the state may have changed.
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Copies each MultipleEntity's id string into the handle property of every HadMultipleEntity
	 * about to be flushed.
	 */
	public void preFlush(Iterator entities) {
		while (entities.hasNext()) {
			Object entity = entities.next();
			if (entity instanceof HadMultipleEntity) {
				MultipleEntity[] mps = ((HadMultipleEntity) entity)
						.getMultipleProperties();
				int num = mps.length;
				for (int i = 0; i < num; i++) {
					MultipleEntity mp = mps[i];
					PropertyUtils.setProperty(entity, mp.getHandleName(), mp
							.getIdString());
				}
			}
		}
	}

	public boolean onSave(Object entity, Serializable id, Object[] state,
			String[] propertyNames, Type[] types) {
		if (entity instanceof HadMultipleEntity) {
			MultipleEntity[] mps = ((HadMultipleEntity) entity)
					.getMultipleProperties();
			int num = mps.length;
			for (int i = 0; i < num; i++) {
				MultipleEntity mp = mps[i];

				// Each handle name must be a mapped property here; the state array is written
				// because Hibernate saves that array, and the entity field is set to the same
				// value.
				int index = getIndex(propertyNames, mp.getHandleName());
				state[index] = mp.getIdString();
				PropertyUtils.setProperty(entity, mp.getHandleName(),
						state[index]);
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Linear search that returns the first exact, case-sensitive match, or -1.
	 */
	private int getIndex(String[] propertyNames, String propertyName) {
		int num = propertyNames.length;
		for (int i = 0; i < num; i++) {
			if (propertyNames[i].equals(propertyName)) {
				return i;
			}
		}
		return -1;
	}

	private void populateMultipleEntity(MultipleEntity mp, String idStr) {
		// A blank or null id string leaves the MultipleEntity untouched, keeping whatever entities
		// it already held.
		if (StringUtils.isNotBlank(idStr)) {
			mp.setIdString(idStr);
			Serializable[] ids = mp.getIdArray();
			int jNum = ids.length;
			Object[] entitys = new Object[jNum];
			// One session get per id, in id order, so entitys[j] pairs with ids[j]; an id with no
			// row gives null in its slot.
			for (int j = 0; j < jNum; j++) {
				entitys[j] = this.getSessionFactory().getCurrentSession()
						.get(mp.getEntityType(), ids[j]);
			}
			mp.setEntityArray(entitys);
		}
	}
}
