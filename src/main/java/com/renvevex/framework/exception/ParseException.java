package com.renvevex.framework.exception;

/**
 * Unchecked, so callers that parse text need no throws clause.
 */
public class ParseException extends RuntimeException {
    public ParseException() {
    }
    
    /**
     * Thrown where a text cannot be parsed.
     */
    public ParseException(String message){
    	super(message);
    }
}
