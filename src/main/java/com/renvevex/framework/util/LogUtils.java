/*
 * Builds multi-line debug log entries from an exception's stack trace and its direct cause, or
 * from a list of messages. Each part goes on its own line, indented by two tabs. When the logger's
 * debug level is off, nothing is built or logged.
 */
package com.renvevex.framework.util;

import org.apache.commons.logging.Log;

public class LogUtils {

	/**
	 * 记录错误信息日志
	 * @param logger
	 * @param e
	 * 			产生异常
	 */
	public static void debugException(Log logger, Exception e){
		// Checking the level first avoids walking stack traces and building the string when the
		// entry would be dropped.
		if(logger.isDebugEnabled()){
			StringBuilder builder = new StringBuilder();
			builder.append(System.getProperty("line.separator"))
				.append("\t\t").append(e).append(e.getMessage());
			StackTraceElement[] elements = e.getStackTrace();
			for(int i=0, num=elements.length; i<num; i++){
				builder.append(System.getProperty("line.separator"))
					.append("\t\t").append(elements[i]);
			}
			// Only one level of cause is written; the cause's own cause is not followed.
			Throwable throwable = e.getCause();
			if(throwable != null){
				builder.append(System.getProperty("line.separator"))
					.append("Caused By").append("\t\t").append(throwable)
					.append("\t").append(throwable.getLocalizedMessage());
				elements = throwable.getStackTrace();
				for(int i=0, num=elements.length; i<num; i++){
					builder.append(System.getProperty("line.separator"))
						.append("\t\t").append(elements[i]);
				}
			}
			logger.debug(builder);
		}
	}
	
	/**
	 * 记录错误信息日志
	 * @param logger
	 * @param message
	 * 			错误信息
	 */
	public static void debugMessage(Log logger, String message){
		// Wrapping the single message in a one-element array gives it the same layout as
		// debugMessages.
		String[] messages = {message};
		debugMessages(logger, messages);
	}
	
	/**
	 * 记录错误信息日志
	 * @param logger
	 * @param messages
	 * 			错误信息数组
	 */
	public static void debugMessages(Log logger, String[] messages){
		if(logger.isDebugEnabled()){
			StringBuilder builder = new StringBuilder();
			// The messages array must be non-null when debug is on. A null element is appended as
			// the text "null".
			for(int i=0, num=messages.length; i<num; i++){
				builder.append(System.getProperty("line.separator")).append("\t\t").append(messages[i]);
			}
			logger.debug(builder);
		}
	}
}
