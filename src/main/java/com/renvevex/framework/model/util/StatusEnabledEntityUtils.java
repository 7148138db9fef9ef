package com.renvevex.framework.model.util;

import com.renvevex.framework.model.StatusEnabled;

/**
 * Helpers that switch an entity's enabled flag between the StatusEnabled constants and test
 * whether a class supports that flag.
 */
public class StatusEnabledEntityUtils {
	/**
	 * Build active status object.
	 * @param statusEnabledEntity The status enabled object.
	 */
	public static void buildActiveObject(StatusEnabled statusEnabledEntity) {
		// A null entity throws NullPointerException here.
		statusEnabledEntity.setEnabled(StatusEnabled.STATUS_ACTIVE);
	}
	
	/**
	 * Build inactive status entity.
	 * @param statusEnabledEntity The status enabled entity.
	 */
	public static void buildInactiveObject(StatusEnabled statusEnabledEntity) {
		 statusEnabledEntity.setEnabled(StatusEnabled.STATUS_INACTIVE);
	}
	
	/**
	 * Check if the entity class implements the StatusEnabled
	 * @param clazz The entity class.
	 * @return true if the entity implements StatusEnabled interface 
	 */
	public static boolean isStatusEnabled(Class clazz) {
		// isAssignableFrom is true for StatusEnabled itself and for any subclass or implementing
		// class; a null class throws NullPointerException.
		if(StatusEnabled.class.isAssignableFrom(clazz)) {
			return true;
		} else {
			return false;
		}
	}
}
