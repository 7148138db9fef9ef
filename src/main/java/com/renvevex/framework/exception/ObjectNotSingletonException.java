/*
 * Unchecked exception with no state beyond an optional message passed to RuntimeException.
 */
package com.renvevex.framework.exception;

public class ObjectNotSingletonException extends RuntimeException {
    public ObjectNotSingletonException() {
    }
    
    public ObjectNotSingletonException(String message){
    	super(message);
    }
}
