/*
 * Evaluates a Spring Expression Language expression with an entity as its root object and converts
 * the result to a requested type. A caller-supplied default is returned when parsing, evaluation
 * or conversion throws. Each call creates its own parser and context, so no state is shared
 * between calls.
 */
package com.renvevex.framework.util;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class SpELUtils {

	private static final Log logger = LogFactory.getLog(SpELUtils.class);
	
	/**
	 * If the expression evaluates to null, unboxing into the double throws inside the try, so the
	 * default is returned.
	 */
	public static double parsePropertyValue(Object entity, String expression, double defaultDoubleNumber){
		ExpressionParser parser = new SpelExpressionParser();
		StandardEvaluationContext context = new StandardEvaluationContext(entity);
		double doubleNumber = defaultDoubleNumber;
		try{
			// The entity is the root object of the expression. The result is converted to a
			// double; any failure returns the default.
			doubleNumber = parser.parseExpression(expression).getValue(context, Double.class);
		}catch (Exception e) {
			LogUtils.debugException(logger, e);
		}
		return doubleNumber;
	}
	
	/**
	 * Here a null evaluation result replaces the default and is returned. For example, "price *
	 * quantity" with Double.class on an entity returning 2.5 and 4 gives 10.0.
	 */
	public static <E extends Serializable> E parsePropertyValue(Object entity, String expression, Class<E> resultClazz, E defaultResult){
		ExpressionParser parser = new SpelExpressionParser();
		StandardEvaluationContext context = new StandardEvaluationContext(entity);
		E result = defaultResult;
		try{
			result = parser.parseExpression(expression).getValue(context, resultClazz);
		}catch (Exception e) {
			// Prints the stack trace to standard error as well as debug-logging it.
			e.printStackTrace();
			LogUtils.debugException(logger, e);
		}
		return result;
	}
}
