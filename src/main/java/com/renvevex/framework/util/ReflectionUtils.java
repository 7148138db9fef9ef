/*
 * Sorts Class objects into groups: integer-like, decimal, number, date, file-like, primitive or
 * wrapper, simple, collection and boolean. It also loads classes by name, removing a "$$" proxy
 * suffix first. The predicates build on each other: isNumber is isInteger or isDecimal, and
 * isSimple combines isPrimitive, isNumber, String and isDate.
 */
package com.renvevex.framework.util;

import java.io.File;
import java.sql.Blob;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReflectionUtils {

	private static final Log log = LogFactory.getLog(ReflectionUtils.class);
	private ReflectionUtils(){}
	
	public static boolean isInteger(Class clazz){
		// Checks are by exact identity, so char and Character count as integers, while BigInteger
		// and other Number types do not.
		if(clazz == byte.class
				||clazz == Byte.class
				||clazz == char.class
				||clazz == Character.class
				||clazz == short.class
				||clazz == Short.class
				||clazz == int.class
				||clazz == Integer.class
				||clazz == long.class
				||clazz == Long.class)
			return true;
		else 
			return false;
	}
	
	/**
	 * BigDecimal is not matched, because only the float and double types are listed.
	 */
	public static boolean isDecimal(Class clazz){
		if(clazz == float.class
				||clazz == Float.class
				||clazz == double.class
				||clazz == Double.class)
			return true;
		else 
			return false;
	}
	
	public static boolean isNumber(Class clazz){
		if(ReflectionUtils.isInteger(clazz) || ReflectionUtils.isDecimal(clazz))
			return true;
		else 
			return false;
	}
	
	/**
	 * Only exact matches count, so java.sql.Timestamp, a subclass of java.util.Date, returns
	 * false.
	 */
	public static boolean isDate(Class clazz){
		if(clazz == Date.class
				|| clazz == java.sql.Date.class)
			return true;
		else 
			return false;
	}
	
	public static boolean isFile(Class entityClass){
		// A byte[] class is assignable only from byte[]. Blob and File, by contrast, also accept
		// their subtypes.
		Class byteArrayClass =(new byte[0]).getClass(); 
		if(Blob.class.isAssignableFrom(entityClass)
			|| byteArrayClass.isAssignableFrom(entityClass)
			|| File.class.isAssignableFrom(entityClass)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 判断是否基本类型
	 * @param clazz
	 * @return
	 */
	public static boolean isPrimitive(Class clazz){
		// Number.class.isAssignableFrom makes any Number subclass, such as BigDecimal, count.
		// Class.isPrimitive is also true for void.class.
		if(clazz.isPrimitive()
				|| Number.class.isAssignableFrom(clazz)
				|| Boolean.class == clazz
				|| Character.class == clazz)
			return true;
		else 
			return false;
	}
	
	public static boolean isSimple(Class clazz){
		if(ReflectionUtils.isPrimitive(clazz)
				|| ReflectionUtils.isNumber(clazz)
				|| clazz == String.class
				|| ReflectionUtils.isDate(clazz))
			return true;
		else 
			return false;
	}
	
	/**
	 * 判断是否集合类型或Map类型
	 * @param clazz
	 * @return
	 */
	public static boolean isCollection(Class clazz){
		// Map types count as collections here, although Map is not a Collection.
		if(Collection.class.isAssignableFrom(clazz)
				|| Map.class.isAssignableFrom(clazz))
			return true;
		else 
			return false;
	}
	
	public static boolean isBoolean(Class clazz){
		if(clazz == boolean.class
				||clazz == Boolean.class)
			return true;
		else 
			return false;
	}
	
	/**
	 * 根据类名获取类类型
	 * @param className
	 * @return
	 */
	public static Class getClazz(String className){
		try {
			// Class.forName uses the caller's class loader and initializes the class. When the
			// class is missing, the result is null.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			LogUtils.debugException(log, e);
			return null;
		}
	}
	
	/**
	 * 获取指定类型（去掉"$$"代理后缀）的实际类型
	 * @param clazz
	 * @return
	 */
	public static Class getActualClazz(Class clazz){
		String clazzName = clazz.getName();
		// Splitting on "$$" drops a proxy suffix, for example "Foo$$Enhancer..." and the
		// javassist form "Foo_$$_jvst..." both become "Foo".
		String[] clazzNameArray = clazzName.split("_\\$\\$_|\\$\\$");
		// When the name has no "$$", split returns the whole name, so it loads unchanged.
		return getClazz(clazzNameArray[0]);
	}
}
