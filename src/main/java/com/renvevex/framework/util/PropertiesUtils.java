/*
 * Loads properties through Spring's PropertiesLoaderUtils.loadAllProperties, which merges every
 * classpath resource with the given name. On IOException the error is debug-logged and an empty
 * Properties is returned.
 */
package com.renvevex.framework.util;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.support.PropertiesLoaderUtils;

public class PropertiesUtils {

	private static final Log logger = LogFactory.getLog(PropertiesUtils.class);
	
	public static final Properties loadProperties(String propertiesFileName){
		Properties properties = new Properties();
		try {
			properties = PropertiesLoaderUtils.loadAllProperties(propertiesFileName);
		} catch (IOException e) {
			LogUtils.debugException(logger, e);
		}
		return properties;
	}
}
