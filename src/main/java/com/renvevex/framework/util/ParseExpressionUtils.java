package com.renvevex.framework.util;

import com.renvevex.framework.model.dictionary.Dictionary;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ParseExpressionUtils {
    
	private static final Log log = LogFactory.getLog(ParseExpressionUtils.class);
	
	public static final String COMPARE_TOKEN_EQ = "eq";
	public static final String COMPARE_TOKEN_NE = "ne";
	public static final String COMPARE_TOKEN_GT = "gt";
	public static final String COMPARE_TOKEN_GE = "ge";
	public static final String COMPARE_TOKEN_LT = "lt";
	public static final String COMPARE_TOKEN_LE = "le";
	
	public static final String COMPARE_TOKEN_IS_NULL = "is_null";
	public static final String COMPARE_TOKEN_IS_NOT_NULL = "is_not_null";

	/**
	 * Parse Simple Filter Expression.
	 *
	 * @param entity Entity 
	 * @param expression Filter Expression
	 * @return are the fileds of the entity satisfied with the filter expression? ;<br/>
	 * 		true for passing, false for rejecting.
	 */
	public static boolean parseSimple(Object entity, String expression){
		// Don't filter the entities when there is no filter expression. 
		if(org.apache.commons.lang.StringUtils.isBlank(expression)) {
			return true;
		}
		// The simple form is comma-separated "property:value" pairs, each compared with eq.
		String[] expressionArray = StringUtils.split(expression, ",");
		for(String singleExp: expressionArray){
			String[] restrictionArray = StringUtils.split(singleExp, ":");
			// Every pair must match; the first mismatch rejects the entity.
			if(!compare((Comparable) getProperty(entity, restrictionArray[0]), COMPARE_TOKEN_EQ, restrictionArray[1])) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Parse Filter Expression.
	 * Expression Example: department eq 'xxx';division ne null.<br/>
	 * "." is allowed for simple expression. Array, list and
	 * map are also allowed for nested bean property, such as:<br/>
	 * nestedProperty1[0].nestedProperty2('key').deeplyNestedProperty.
	 *
	 * @param entity Entity 
	 * @param expression Filter Expression
	 * @return Are the fileds of the entity satisfied with the filter expression?;<br/>
	 * 		true for passing, false for rejecting.
	 */
	public static boolean parse(Object entity, String expression){
		boolean isMatch = false;
		// Don't filter the entities when there is no filter expression. 
		if(org.apache.commons.lang.StringUtils.isBlank(expression)) {
			return true;
		}
		// The full form is ';'-separated clauses of "property operator [value]" joined by AND.
		// Evaluation stops at the first failing clause.
		String[] expressions = StringUtils.split(expression, ";");
		for(int j=0, jNum=expressions.length; j<jNum; j++){
			String expressionPart = expressions[j];
			String[] expressionPartArray = StringUtils.split(expressionPart, " ");
			String propertyName = expressionPartArray[0];
			String compareOperator = expressionPartArray[1];
			Object property = getProperty(entity, propertyName);
			// A two-token clause such as "division is_null" passes an empty string, which compare
			// leaves unconverted.
			String propertyValue = (3 == expressionPartArray.length ? expressionPartArray[2] : "");
			if(!compare((Comparable)property,compareOperator,propertyValue)) {
				isMatch = false;
				break;
			} else {
				isMatch = true;
			}
		}
		return isMatch;
	}
	
	/**
	 * Lookup failures are logged at debug level and yield null.
	 */
	private static Object getProperty(Object entity, String propertyName) {
		Object property = null;
		try {
			property = PropertyUtils.getProperty(entity, propertyName);
		} catch (Exception e) {
			LogUtils.debugException(log, e);
		}
		// A Dictionary value is replaced by its id, so expressions must name the id and not the
		// object.
		if(property instanceof Dictionary){
			try {
				property = PropertyUtils.getProperty(property, "id");
			} catch (Exception e) {
				LogUtils.debugException(log,e);
			}
		}
		return property;
	}
	
	/**
	 * Comparator Method
	 *
	 * @param variableA
	 * @param compareOperator
	 * @param variableB
	 * @return Comparison result
	 */
	public static boolean compare( @SuppressWarnings("rawtypes") Comparable variableA, String compareOperator, @SuppressWarnings("rawtypes") Comparable variableB){
		
		// When both sides are null the result is false for every operator, including is_null.
		if(variableB == null){
			if(variableA == null){
				return false;
			}
		}else if(variableA == null){
			// A null property matches only is_null.
			return COMPARE_TOKEN_IS_NULL.equalsIgnoreCase(compareOperator);
		}else if(org.apache.commons.lang.StringUtils.isNotBlank(variableB.toString())){
			try{
				variableB = (Comparable) StringUtils.stringToObject(variableB.toString(), variableA.getClass());
			}catch(UnsupportedOperationException e){
				LogUtils.debugException(log, e);
			}
		}
		
		// Operators match case-insensitively; an unrecognised operator returns false.
		if(COMPARE_TOKEN_EQ.equalsIgnoreCase(compareOperator)){
			return variableA.equals(variableB)?true:false;
		}else if(COMPARE_TOKEN_NE.equalsIgnoreCase(compareOperator)){
			return variableA.equals(variableB)?false:true;
		}else if(COMPARE_TOKEN_GT.equalsIgnoreCase(compareOperator)){
			return variableA.compareTo(variableB) > 0 ? true : false;
		}else if(COMPARE_TOKEN_GE.equalsIgnoreCase(compareOperator)){
			return variableA.compareTo(variableB) >= 0 ? true : false;
		}else if(COMPARE_TOKEN_LT.equalsIgnoreCase(compareOperator)){
			return variableA.compareTo(variableB) < 0 ? true : false;
		}else if(COMPARE_TOKEN_LE.equalsIgnoreCase(compareOperator)){
			return variableA.compareTo(variableB) <= 0 ? true : false;
		}else if(COMPARE_TOKEN_IS_NULL.equalsIgnoreCase(compareOperator)){
			return variableA == null ? true : false;
		}else if(COMPARE_TOKEN_IS_NOT_NULL.equalsIgnoreCase(compareOperator)){
			return variableA != null ? true : false;
		}
		return false;
	}
}
