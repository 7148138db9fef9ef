package com.renvevex.framework.util;

import com.renvevex.framework.exception.ParseException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {
	/** 一天的秒数 */
	public static final int SECOND_OF_ONE_DAY = 60 * 60 * 24;
	/** 一星期的秒数 */
	public static final int SECOND_OF_WEEK = SECOND_OF_ONE_DAY * 7;
	/** 预定义的日期格式 **/
	public static final String DEFAULT_DATE_FORMAT_PATTERN = "yyyy-MM-dd";
    /** 预定义的日期时间格式 **/
    public static final String DEFAULT_DATETIME_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/** 默认中国时区 **/
	public static final String DEFAULT_TIMEZONE = "GMT+8";
	
	private DateUtils() {}
	
	/**
	 * 获取某个月的最后一天
	 * @param year
	 * @param month
	 * @return
	 */
	public static int lastDayForMonth(int year, int month){
		// The month argument is 1-based and GregorianCalendar is 0-based, hence month - 1.
		// February gives 29 in a leap year and 28 otherwise.
		return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	/**
	 * 将日期型数据转换为符合要求的字符换型数据
	 * 
	 * @param date
	 *            需要转换的日期型数据
	 * @param pattern
	 *            需要转换的格式
	 * @param timeZone
	 *            指定时区
	 * @return 指定格式的字符串型数据
	 */
	public static String formatDate(Date date, String pattern, String timeZone) {
		// A null date or pattern yields an empty string instead of an exception.
		if (date == null || pattern == null) {
			return "";
		}
		// A new SimpleDateFormat is built on every call because that class is not thread-safe and
		// this method is static.
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		// TimeZone.getTimeZone falls back to GMT for an unknown ID, so a misspelt zone formats in
		// GMT instead of failing.
		df.setTimeZone(TimeZone.getTimeZone(timeZone));
		return df.format(date);
	}

	/**
	 * 将日期型数据转换为符合要求的字符换型数据
	 * 
	 * @param date
	 *            需要转换的日期型数据
	 * @param pattern
	 *            需要转换的格式
	 * @return 指定格式的字符串型数据
	 */
	public static String formatDate(Date date, String pattern) {
		// Uses the fixed GMT+8 zone, not the JVM default zone.
		return formatDate(date, pattern, DEFAULT_TIMEZONE);
	}
	
	/**
	 * 将日期型数据转换为符合要求的字符换型数据
	 * 
	 * @param date
	 *            需要转换的日期型数据
	 * @return 指定格式的字符串型数据
	 */
	public static String formatDate(Date date) {
		return formatDate(date, DEFAULT_DATE_FORMAT_PATTERN);
	}
	
	/**
	 * 将日期时间型数据转换为符合要求的字符换型数据
	 * 
	 * @param date
	 *            需要转换的日期时间型数据
	 * @return 指定格式的字符串型数据
	 */
	public static String formatDateTime(Date date) {
		return formatDate(date, DEFAULT_DATETIME_FORMAT_PATTERN);
	}
	
	/**
	 * 取得当前日期
	 * 
	 * @return 符合预订格式的当前日期
	 */
	public static String currentDate() {
		// The current instant is rendered in GMT+8 whatever the server's own zone is.
		Calendar c = Calendar.getInstance();
		return formatDate(c.getTime(), DEFAULT_DATE_FORMAT_PATTERN);
	}
	
	/**
	 * 取得当前日期时间
	 * 
	 * @return 符合预订格式的当前日期时间
	 */
	public static String currentDateTime() {
		Calendar c = Calendar.getInstance();
		return formatDate(c.getTime(), DEFAULT_DATETIME_FORMAT_PATTERN);
	}
	
	/**
	 * 返回指定日期的偏移日期
	 * @param date
	 *            指定日期
	 * @param interval
	 *            偏移量
	 * @param field	
	 *            偏移字段
	 * @return 偏移后日期
	 */
	public static Date offsetDate(Date date, int interval, int field){
		// The date must not be null. Calendar.add carries into larger fields and clamps the day,
		// so adding one MONTH to the 31st lands on the last day of the next month.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(field, interval);
		return calendar.getTime();
	}
	
	/**
	 * 将字符串转为Date类型
	 * 
	 * @param date
	 *            需要转换的字符串
	 * @param pattern
	 *            字符串的格式
	 * @return date类型的数据
	 * @throws ParseException
	 *             如果解析失败，则抛出此异常
	 */
	public static Date parseDate(String date, String pattern)
			throws ParseException {
		try {
			// The checked java.text.ParseException is wrapped in the framework ParseException.
			// Callers such as str2Date compile without a throws clause, so that type is unchecked.
			return org.apache.commons.lang.time.DateUtils.parseDate(date,
					new String[] { pattern });
		} catch (java.text.ParseException e) {
			throw new ParseException("Cannot parse Date string:" + date
					+ " with pattern " + pattern);
		}
	}
	
	/**
	 * 将字符串类型日期转换为date类型
	 * 
	 * @param date
	 *            需要转换的字符串,格式为"yyyy-MM-dd"
	 * @return date类型的数据
	 * @throws ParseException
	 *             如果解析失败，则抛出此异常
	 */
	public static Date parseDate(String date) throws ParseException {
		return parseDate(date, DEFAULT_DATE_FORMAT_PATTERN);
	}
	
	/**
	 * 将日期格式为"yyyy-MM-dd"的字符串转换为Date型数据
	 * 
	 * @param str
	 *            日期格式为"yyyy-MM-dd"的字符串
	 * @return Date型数据
	 */
	public static Date str2Date(String str) {
		// A string not in yyyy-MM-dd form surfaces as the unchecked framework ParseException at
		// runtime.
		return parseDate(str);
	}
	
	/**
	 * 将时间格式为"yyyy-MM-dd HH:mm:ss"的字符串转换为Date型数据
	 * 
	 * @param str
	 *            时间格式为"yyyy-MM-dd HH:mm:ss"的字符串
	 * @return Date型数据
	 */
	public static Date str2Time(String str) {
		return parseDate(str, DEFAULT_DATETIME_FORMAT_PATTERN);
	}
	
	/**
	 * 比较两个日期的相差年份
	 * @param compareDate1
	 * @param compareDate2
	 * @return
	 */
	public static int getYearMargin(String compareDate1, String compareDate2) {
		return getDateMargin(parseDate(compareDate1), parseDate(compareDate2), Calendar.YEAR);
	}
	
	/**
	 * 比较两个日期的相差年份
	 * @param compareDate1
	 * @param compareDate2
	 * @return
	 */
	public static int getYearMargin(Date compareDate1, Date compareDate2) {
		return getDateMargin(compareDate1, compareDate2, Calendar.YEAR);
	}
	
	/**
	 * 比较两个日期的相差月份
	 * @param compareDate1
	 * @param compareDate2
	 * @return
	 */
	public static int getMonthMargin(String compareDate1, String compareDate2) {
	    return getDateMargin(parseDate(compareDate1), parseDate(compareDate2), Calendar.MONTH);
	}
	
	/**
	 * 比较两个日期的相差月份
	 * @param compareDate1
	 * @param compareDate2
	 * @return
	 */
	public static int getMonthMargin(Date compareDate1, Date compareDate2) {
		return getDateMargin(compareDate1, compareDate2, Calendar.MONTH);
	}
	
	/**
	 * 计算两个日期的相差天数
	 * @param compareDate1
	 * @param compareDate2
	 * @return
	 */
	public static int getDayOfMonthMargin(String compareDate1, String compareDate2){
		return getDateMargin(parseDate(compareDate1), parseDate(compareDate2), Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 计算两个日期的相差天数
	 * @param compareDate1
	 * @param compareDate2
	 * @return
	 */
	public static int getDayOfMonthMargin(Date compareDate1, Date compareDate2){
		return getDateMargin(compareDate1, compareDate2, Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 计算两个日期的相差时间
	 * @param compareDate1
	 * @param compareDate2
	 * @param marginType	
	 *            相差的时间类型,1为年份,2为月份,5为天数
	 * @return
	 */
	public static int getDateMargin(String compareDate1, String compareDate2, int marginType) {
		// marginType takes Calendar field constants (YEAR is 1, MONTH is 2, DAY_OF_MONTH is 5).
		// Any other value returns 0.
		return getDateMargin(parseDate(compareDate1), parseDate(compareDate2), marginType);
	}

	/**
	 * @param compareDate1
	 * @param compareDate2
	 * @param marginType
	 * @return
	 */
	public static int getDateMargin(Date compareDate1, Date compareDate2,
			int marginType) {
		Date beginDate, endDate;
		// Puts the earlier date in beginDate, so argument order does not matter.
		if (1 == compareDate1.compareTo(compareDate2)) {
			beginDate = compareDate2;
			endDate = compareDate1;
		} else {
			beginDate = compareDate1;
			endDate = compareDate2;
		}
		Calendar beginC = Calendar.getInstance();
		beginC.setTime(beginDate);
		Calendar endC = Calendar.getInstance();
		endC.setTime(endDate);
		int margin = 0;
		
		if (Calendar.DAY_OF_MONTH == marginType) {
			// Counts whole elapsed days, truncated: dates 47 hours apart give 1.
			margin = (int) ((endC.getTimeInMillis() - beginC.getTimeInMillis()) / (SECOND_OF_ONE_DAY * 1000));
		} else {
			// yearNum is endYear - beginYear. monthNum and dayNum are begin minus end, so a
			// positive value means the end date has not reached the begin date's month or day.
			int yearNum = -(beginC.get(Calendar.YEAR) - endC.get(Calendar.YEAR));
			int monthNum = beginC.get(Calendar.MONTH) + 1 - (endC.get(Calendar.MONTH) + 1);
			int dayNum = beginC.get(Calendar.DAY_OF_MONTH)
					- endC.get(Calendar.DAY_OF_MONTH);
			if (Calendar.YEAR == marginType) {
				// Counts only completed years: yearNum 3 with the same month and dayNum 1 gives 2.
				if (monthNum > 0) {
					margin = yearNum - 1;
				} else if (monthNum == 0) {
					if (dayNum > 0)
						margin = yearNum - 1;
					else
						margin = yearNum;
				} else
					margin = yearNum;
			} else if (Calendar.MONTH == marginType) {
				if (monthNum == 0) {
					if (dayNum > 0)
						margin = yearNum * 12 + (monthNum - 1);
					else
						margin = yearNum * 12 + monthNum;
				} else {
					margin = yearNum * 12 + (-monthNum);
				}
			}
		}
		
		return margin;
	}
	
	/**
	 * Mutates the caller's calendar to day 1 of its month before formatting it.
	 */
	public static String getMonthFirstDay(Calendar calendar) {
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		return DateUtils.formatDate(calendar.getTime(), DEFAULT_DATE_FORMAT_PATTERN);
	}
	
	/**
	 * Mutates the caller's calendar to the last day of its month, for example 28, 29, 30 or 31.
	 */
	public static String getMonthLastDay(Calendar calendar) {
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return DateUtils.formatDate(calendar.getTime(), DEFAULT_DATE_FORMAT_PATTERN);
	}
	
}
