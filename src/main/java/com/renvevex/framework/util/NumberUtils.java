package com.renvevex.framework.util;

import java.text.NumberFormat;
import java.text.ParseException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @className: NumberUtils
 * @description: 对数字进行处理的工具类
 */
public class NumberUtils {

	private static final Log log = LogFactory.getLog(NumberUtils.class);	 				 
	
	private NumberUtils() {
	}

	/**
	 * 对数字进行舍入，参数number指定需要舍入的数字， 参数scale指定截取的精度即要保留的小数点不知
	 * 
	 * @param number
	 *            需要舍入的数字
	 * @param scale
	 *            截取的精度即要保留的小数点不知，要求scale须为正整数或零
	 * @return 处理后的数字
	 * @throws IllegalArgumentException
	 *             如果scale小于0
	 */
	public static String roundStr(Number number, int scale) {
		// A scale of zero is accepted and rounds to a whole number.
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		// Uses the default locale, so separators vary. With default half-even rounding, 1234.5 at
		// scale 2 gives "1,234.50" and 0.125 gives "0.12" in an English locale.
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(scale);
		nf.setMinimumFractionDigits(scale);
		return nf.format(number);
	}

	/**
	 * 对数字进行舍入，参数number指定需要舍入的数字， 参数scale指定截取的精度即要保留的小数点不知
	 * 
	 * @param number
	 *            需要舍入的数字
	 * @param scale
	 *            截取的精度即要保留的小数点不知，要求scale须为正整数或零
	 * @return 处理后的数字
	 * @throws IllegalArgumentException
	 *             如果scale小于0
	 */
	public static Number round(Number number, int scale) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		try {
			// Parses with the same locale format so its grouping separators are accepted. The
			// result is a Long when no fraction remains, otherwise a Double.
			return nf.parse(roundStr(number, scale));
		} catch (ParseException e) {
			LogUtils.debugException(log, e);
			// If parsing fails, the input is returned unrounded.
			return number;
		}
	}
}
