package com.renvevex.framework.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StreamUtils;

public class IOUtils {

	private static final Log logger = LogFactory.getLog(IOUtils.class);

	/**
	 * 输出字节流
	 * @param stream
	 * 				字节输出流对象
	 * @param outputContent
	 * 				输出内容
	 */
	public static void outputByStream(OutputStream stream, byte[] outputContent) {
		// This overload always closes the stream after writing.
		outputByStream(stream, outputContent, true);
	}

	/**
	 * 输出字节流
	 * @param stream
	 * 				字节输出流对象
	 * @param outputContent
	 * 				输出内容
	 * @param closeQuietly
	 * 				是否关闭输出流
	 */
	public static void outputByStream(OutputStream stream, byte[] outputContent, boolean closeQuietly) {
		try {
			// Spring's StreamUtils.copy(byte[], OutputStream) leaves the stream open; only
			// closeQuietly decides whether it is closed.
			StreamUtils.copy(outputContent, stream);
		}catch (IOException e) {
			// A write error only reaches stderr; the caller receives no signal.
			e.printStackTrace();
		}finally {
			if(closeQuietly){
				org.apache.commons.io.IOUtils.closeQuietly(stream);				
			}
		}
	}
	
	/**
	 * 输出字符流
	 * @param writer
	 * 				字符输出流对象
	 * @param outputMessage
	 * 				输出内容
	 */
	public static void outputByWriter(Writer writer, String outputMessage) {
		outputByWriter(writer, outputMessage, true);
	}
	/**
	 * 输出字符流
	 * @param writer
	 * 				字符输出流对象
	 * @param outputMessage
	 * 				输出内容
	 */
	public static void outputByWriter(Writer writer, boolean outputMessage) {
		outputByWriter(writer, outputMessage, true);
	}
	/**
	 * 输出字符流
	 * @param writer
	 * 				字符输出流对象
	 * @param outputMessage
	 * 				输出内容
	 */
	public static void outputByWriter(Writer writer, Number outputMessage) {
		outputByWriter(writer, outputMessage, true);
	}
	
	/**
	 * 输出字符流
	 * @param writer
	 * 				字符输出流对象
	 * @param outputMessage
	 * 				输出内容
	 * @param closeQuietly
	 * 				是否关闭输出流
	 */
	public static void outputByWriter(Writer writer, String outputMessage, boolean closeQuietly) {
		// Null, empty or whitespace-only text writes nothing, and the writer is still closed when
		// closeQuietly is true.
		try {
			if(org.apache.commons.lang.StringUtils.isNotBlank(outputMessage)){
				writer.write(outputMessage);
			}
		} catch (IOException e) {
			// The failure is logged at debug level only and otherwise swallowed.
			LogUtils.debugException(logger, e);
		}finally{
			if(closeQuietly){
				org.apache.commons.io.IOUtils.closeQuietly(writer);			
			}
		}
	}
	
	/**
	 * 输出字符流
	 * @param writer
	 * 				字符输出流对象
	 * @param outputMessage
	 * 				输出内容
	 * @param closeQuietly
	 * 				是否关闭输出流
	 */
	public static void outputByWriter(Writer writer, boolean outputMessage, boolean closeQuietly) {
		// Always writes "true" or "false", which are never blank, so the close request is always
		// honoured.
		outputByWriter(writer, Boolean.toString(outputMessage), closeQuietly);
	}
	
	/**
	 * 输出字符流
	 * @param writer
	 * 				字符输出流对象
	 * @param outputMessage
	 * 				输出内容
	 * @param closeQuietly
	 * 				是否关闭输出流
	 */
	public static void outputByWriter(Writer writer, Number outputMessage, boolean closeQuietly) {
		// A null number writes nothing, as null text does.
		if(outputMessage != null){
			outputByWriter(writer, outputMessage.toString(), closeQuietly);
		}else{
			outputByWriter(writer, (String)null, closeQuietly);
		}
	}

}
