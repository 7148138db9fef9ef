/*
 * Public static prefixes of Hibernate dialect class names for DB2, Oracle and MySQL.
 */
package com.renvevex.framework.dao;

/**
 * 数据库方言,用来区分各方言下SearchCriteria的拼装区别
 */
public class Constants {

	public static String DB2_DIALECT = "org.hibernate.dialect.DB2";
	public static String ORACLE_DIALECT = "org.hibernate.dialect.Oracle";
	public static String MYSQL_DIALECT = "org.hibernate.dialect.MySQL";
}
