/*
 * Unchecked exception for a lookup by type and id that found nothing; the message names the class
 * and the id.
 */
package com.renvevex.framework.exception;

import java.io.Serializable;

public class ObjectNotFoundException extends RuntimeException {

	public ObjectNotFoundException() {}
	
	public ObjectNotFoundException(Class entityClass, Serializable id){
        super("can't get the object with type " + entityClass.getName() + "[id=" + id + "]");
    }
}
