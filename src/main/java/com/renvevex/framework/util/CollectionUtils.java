/*
 * Null-safe emptiness checks for collections, plus joining a collection's items into one string
 * with a separator between them.
 */
package com.renvevex.framework.util;

import java.util.Collection;
import java.util.Iterator;

public class CollectionUtils {
	
	private CollectionUtils(){}

    public static boolean isEmpty(Collection coll) {
        return null == coll || 0 == coll.size();
    }
    
    public static boolean isNotEmpty(Collection coll) {
    	return !isEmpty(coll);
    }
    
    public static String toString(Collection coll, String separateChars){
    	// Null or empty input gives null, not an empty string. Each item goes through
    	// String.valueOf, so a null item becomes "null", and [1, 2] with ", " gives "1, 2".
    	if(isEmpty(coll))
    		return null;
    	StringBuffer result = new StringBuffer("");
    	Iterator collIt = coll.iterator();
    	while(collIt.hasNext()) {
    		Object item = collIt.next();
    		result.append(String.valueOf(item));
    		if(collIt.hasNext()) {
    			result.append(separateChars);
    		}
    	}
    	return result.toString();
    }
}
