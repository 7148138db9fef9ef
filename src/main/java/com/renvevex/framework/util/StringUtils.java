/*
 * Static string helpers: byte-length estimates, MD5 hex digests, regex checks, ${name}
 * substitution from bean properties, splitting and path segments, URL encoding, string-to-type
 * conversion and JSON output. Substitution has two steps: receiveMatchMap maps each captured name
 * to its whole matched text, then parseStringExpression reads that name from the entity and
 * replaces the text. stringToObject and objectToString share the one static BeanWrapper and its
 * stateful editors, so both are static synchronized on the class. The substringFrom methods count
 * tokens from the two-argument split, which drops empty segments first.
 */
package com.renvevex.framework.util;

import java.beans.PropertyEditor;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONObject;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.TypeMismatchException;
import org.springframework.beans.propertyeditors.CustomBooleanEditor;
import org.springframework.beans.propertyeditors.CustomDateEditor;

/**
 * 对带{number}形式的动态文字进行处理
 * <br>{number}表示占位符，具体内容有实例对象提供
 *
 */
public class StringUtils{
	
	private static final Log log = LogFactory.getLog(StringUtils.class);

	/**
	 * 被视为布尔真值的字符串（小写）
	 */
	public final static String[] BOOLEAN_TRUE_ARRAY = { "true", "1", "yes"};

	
	/**
	  * 小写的十六进制字符
	  */
	  public static char[] LOWER_HEX_DIGITS ={'0', '1', '2', '3', '4',
	   '5', '6', '7', '8', '9', 
	   'a', 'b', 'c', 'd', 'e', 'f'}; 
	  /**
	   * 大写的十六进制字符
	   */
	  public static char[] UPPER_HEX_DIGITS ={'0', '1', '2', '3', '4',
	   '5', '6', '7', '8', '9',  
		  'A', 'B', 'C', 'D', 'E','F'};
	  
	  /**
	   * 使用Spring框架的 BeanWrapper和 PropertyEditor（属性编辑器）进行基本类型的字符串转换
	   * <br/>Its editors keep state, so the methods that use it are synchronized.
	   */
	  private static BeanWrapper WRAPPER = new BeanWrapperImpl();
		
	static{
		// Date text must include a time part here, and with allowEmpty set, blank text gives null;
		// stringToObject retries failed Date text with a date-only pattern.
		WRAPPER.registerCustomEditor(Date.class, new CustomDateEditor(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),true));
		// true 表示允许空表示
		WRAPPER.registerCustomEditor(boolean.class, new CustomBooleanEditor("true","false",true));
	}
	
	private StringUtils(){}
	
	/**
	 * Null gives FALSE; otherwise the trimmed, lowercased text must equal an entry of
	 * BOOLEAN_TRUE_ARRAY, so " YES " and "1" give TRUE while "on" gives FALSE. Never returns null.
	 */
	public static Boolean buildBoolean(String str){
		if(str==null){
			return Boolean.FALSE;
		}
		return ArrayUtils.contains(BOOLEAN_TRUE_ARRAY, str.trim().toLowerCase())
				?Boolean.TRUE
				:Boolean.FALSE;
	}
	
	/**
	 * 估算字符串的长度（按字符的UTF-8编码所占字节数计算）
	 * <br/> 字符编码小于等于127的按照1长度计算；
	 * <br/> 字符编码在128到2047之间的按照2长度计算；
	 * <br/> 字符编码在2048到65535之间的按照3长度计算；
	 * @param str
	 * @return
	 */
	public static int charLength(String str){
		int result = 0;
		for (int i = 0, l = str.length(); i < l; i++){
			// A char is at most 0xFFFF, so it lands in exactly one range and adds 1, 2 or 3: "aé中"
			// gives 1 + 2 + 3 = 6. A character outside the Basic Multilingual Plane is two
			// surrogate chars, each counted 3.
			int code = str.charAt(i);
			if (code <= 0x007F)
			{
				++result;
			} else if ((0x0080 <= code) && (code <= 0x07FF))
			{
				result += 2;
			} else if ((0x0800 <= code) && (code <= 0xFFFF))
			{
				result += 3;
			}
		}
		return result;
	}
	
	public static int charLengthForGBK(String str){
		int result = 0;
		for (int i = 0, l = str.length(); i < l; i++){
			// Chars above 0xFF count 2 and the rest 1, so "aé中" gives 1 + 1 + 2 = 4; an empty
			// string gives 0.
			if(0x00ff < str.charAt(i)){
				result += 2;
			}else{
				++result;
			}
		}
		return result;
	}
	
	/**
	 * 返回字符串的md5值（源字符串按照 s.getBytes()转成byte[] ）
	 */
	public final static String md5(String s) {
		return md5(s,LOWER_HEX_DIGITS);
	}
	
	public final static String md5ForUpper(String s) {
		return md5(s,UPPER_HEX_DIGITS);
	}
	
	/**
	 * Hex-encodes the 16-byte digest with the given digit table, giving 32 characters; md5 and
	 * md5ForUpper differ only in the table passed.
	 */
	public final static String md5(String s,char[] hexDigits) {
	  try 
	  {
		   // getBytes() uses the JVM default charset, so non-ASCII text can hash differently where
		   // that default differs.
		   byte[] strTemp = s.getBytes(); 
		   MessageDigest mdTemp = MessageDigest.getInstance("MD5");
		   mdTemp.update(strTemp); 
		   return new String(encodeHex(hexDigits,mdTemp.digest()));
	  }catch(Exception e)
	  {
	   // Any failure, including the NullPointerException from a null s, yields null instead of an
	   // exception.
	   return null;
	  }
	}
	 public final static char[] encodeHex(char[] hexDigits, byte[] data) { 
	  int l = data.length;
	  char out[] = new char[l<<1];
	  int i = 0;
	  for (int j = 0; i < l; i++) {
	    // Two chars per byte, high nibble first; masking after sign extension keeps each index in
	    // 0..15, so byte 0xAB gives indexes 10 and 11, "ab" with the lower table. hexDigits needs
	    // at least 16 entries.
	    out[j++] = hexDigits[(0xF0 & data[i])>>> 4];
	    out[j++] = hexDigits[0x0F & data[i]];
	   }
	  return out;
	}

	
	/**
	 * 从一个字符中查找满足正则表达式的子串。
	 * <br /><br />
	 * 例子：111{111}adf<br />
	 * 表达式为：(?:\{)([\S]*)(?:})<br />
	 * returnsType(key)为：111<br />
	 * returnsType(value)为：{111}<br />
	 * @param sourceString : 要查找字符串
	 * @param regularExpression ： 正则表达式
	 * @param groupIndex ： 要返回regularExpression正则表达式里面的组的序号（第一组为1）
	 * @return returnsType(key)为要返回regularExpression正则表达式序号groupIndex的值； returnsType(value) 为正则表达式完全的子串。
	 */
	public static Map<String, String> receiveMatchMap(String sourceString,String regularExpression, int groupIndex){
		int[] groupIndexs = {groupIndex};
		// A blank expression falls back to group 1; the array overload then swaps in the default
		// ${...} pattern.
		if(org.apache.commons.lang.StringUtils.isBlank(regularExpression)){
			groupIndexs = new int[]{1};
		}
		return receiveMatchMap(sourceString, regularExpression, groupIndexs);
	}
	public static Map<String, String> receiveMatchMap(String sourceString,String regularExpression, int[] groupIndexs){
		if(org.apache.commons.lang.StringUtils.isBlank(regularExpression)){
			// Group 1 is the non-whitespace text between "${" and "}", so "Hi ${user.name}" maps
			// "user.name" to "${user.name}".
			regularExpression = "(?:\\$\\{)([\\S]*)(?:})";
			groupIndexs = new int[]{1};
		}
		Map<String, String> matchMap = new HashMap<String, String>();
		Pattern p = Pattern.compile(regularExpression, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sourceString);
		while (m.find()) {
			for (int i = 0, num = groupIndexs.length; i < num; i++){
				int groupIndex = groupIndexs[i];
				// Every listed group of every match becomes a key holding the whole match; a
				// repeated key keeps the later match, and matching ignores case.
				matchMap.put(m.group(groupIndex), m.group());
			}
		}
		// Resetting to empty input detaches the matcher from sourceString once the map is built.
		m.reset("");
		return matchMap;
	}	
	
	
	/**
	 * 从${标识符}转换成具体内容。
	 * @param sourceString 要转换文字
	 * @param entity 用于提供替换值的实体
	 * @return
	 */
	public static String parseStringExpression(String sourceString, Object entity){
		return parseStringExpression(sourceString, entity,"");
	}
	
	public static String parseStringExpression(String sourceString, Object entity, String regularExpression){
		return parseStringExpression(sourceString, entity,regularExpression,1);
	}
	
	public static String parseStringExpression(String sourceString, Object entity, String regularExpression, int groupIndex){
		// Each distinct name is read once and every occurrence of its matched text is replaced in
		// one pass.
		Map<String, String> matchMap = receiveMatchMap(sourceString,regularExpression,groupIndex);
		String targetString = sourceString;
		Iterator<Map.Entry<String, String>> it = matchMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> matchEntry = it.next();
			String replacement = "";
			try {
				// BeanUtils.getProperty returns the value as a String and follows nested paths
				// such as "site.id"; a null entity gives "" for every placeholder, and a failed
				// lookup is logged at debug level and leaves "".
				replacement = entity == null? "": BeanUtils.getProperty(entity, matchEntry.getKey());
				// For site.id "1", "/${site.id}/news" becomes "//news"; for "5" it becomes
				// "/5/news".
				if(matchEntry.getKey().equals("site.id")&&replacement.equals("1")){
					replacement = "";/* 主站的子站属性为空*/
				}
			} catch (Exception e) {
				LogUtils.debugException(log, e);
			}
			// A null property value leaves the placeholder unchanged, since commons-lang replace
			// returns the text as is for a null replacement.
			targetString = org.apache.commons.lang.StringUtils.replace(targetString, matchEntry.getValue(), replacement);
		}
		return targetString;
	}
	
	/**
	 * 判断字符串是否和正则表达式匹配
	 * @param validateStr 要判断的字符串
	 * @param patternStr 正则表达式
	 * @return 匹配返回真,否则返回false
	 */
	public static boolean regExp(String validateStr, String patternStr) {
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(validateStr);
		return matcher.matches();
	}

	/** 字符串校验 
	 * @param validateStr
	 * @param sort 分为date（日期），url(网址)，number（数字）三种
	 * @return
	 */
	public static boolean strValidate(String validateStr,String sort){
		/** 日期效验 */
		String patternStr = "";
		if("date".equalsIgnoreCase(sort)){
			// Checks shape only: four digits, dash, one or two digits, dash, one or two digits;
			// the values themselves are not range-checked.
			patternStr = "[0-9]{4}[-]{1}[0-9]{1,2}[-]{1}[0-9]{1,2}";
		}
		/** url效验*/
		else if("url".equalsIgnoreCase(sort)){
			patternStr = "^[ ]*(http|mms|rtsp|pnm|ftp|mmst|mmsu:\\/\\/)([\\w?&.\\/%-=]*?)[ ]*$";
		}
		/** 数字效验*/
		else if("number".equalsIgnoreCase(sort)){
			// An optional single dot must be followed by a digit: "12", ".5" and "3.14" pass, "5."
			// and "-1" fail.
			patternStr = "[0-9]*[.]?[0-9]+";
		}
		// An unrecognised or null sort leaves patternStr empty, which matches only the empty
		// string.
		return regExp(validateStr,patternStr);
	}
	
	/**
	 * 将某个字符串按照某个符号为标志分隔成一个字符串数组
	 * @param input 要进行分隔的字符串
	 * @param separateChars 用于分隔input的符号（可以是一个字符，也可以是多个字符）
	 * @param preserveAllTokens   是否要返回分割字符串中的空串（当有两个或以上相邻的分割符）
	 * @param trimTokens 是否要对分割后的字符串进行trim（去掉两端的空格）
	 * @return
	 */
	public static String[] split(String input, String separateChars, boolean preserveAllTokens,  boolean trimTokens){
		String[] result = null;
		if(input == null) return null;
		if(preserveAllTokens){
			// Each character of separateChars is a separator (null means whitespace); here "a,,b"
			// on "," gives ["a", "", "b"], while the other branch gives ["a", "b"].
			result = org.apache.commons.lang.StringUtils.splitPreserveAllTokens(input, separateChars);
		}else{
			result = org.apache.commons.lang.StringUtils.split(input, separateChars);
		}
		if(trimTokens){
			for (int index = 0; index < result.length; index ++){
				// Trimming is in place and keeps tokens that become empty: " , a" on "," without
				// preserving gives ["", "a"].
				result[index] = result[index].trim();
			}
		}
		return result;
	}

	/**
	 * 将某个字符串按照某个符号为标志分隔成一个字符串数组（忽略空串，并对分割后的字符串进行trim）
	 * @param input 要进行分隔的字符串
	 * @param separateChars 用于分隔input的符号（可以是一个字符，也可以是多个字符）
	 * @return
	 */
	public static String[] split(String input, String separateChars){
		return split(input, separateChars, false, true);
	}
	
	/**
	 * 将字符串的内容转变为clazz所代表的基本数据类型
	 * @param input 要转变的字符串
	 * @param clazz 需要返回基本数据类型或者实体类（如果是实体类，需要该类有id值属性）
	 * @return
	 * @throws UnsupportedOperationException
	 */
	public static synchronized Object stringToObject(String input, Class clazz) throws UnsupportedOperationException {
		LogUtils.debugMessages(log, new String[]{
				"input => " + input, 
				"clazz => " + clazz});
		// Blank input returns null for every target class before any editor is touched.
		if (org.apache.commons.lang.StringUtils.isBlank(input)) return null;
		String trimmedInput = input.trim();
		// Custom editors are registered for Date and primitive boolean; other classes go to
		// convertIfNecessary.
		PropertyEditor pe = WRAPPER.findCustomEditor(clazz, null);
		if (pe != null){
			// Text the editor rejects gives null, not the value of an earlier call.
			pe.setValue(null);
			try {
				pe.setAsText(trimmedInput);
			} catch (IllegalArgumentException e){
				/* 处理出入参数是Date的情况 */
				try {
					// Text without a time part fails the full pattern and is parsed again
					// date-only; the fresh editor starts with a null value, so a second failure
					// also yields null.
					if (Date.class.isAssignableFrom(clazz)) {
						pe = new CustomDateEditor(new SimpleDateFormat("yyyy-MM-dd"), true);
						pe.setAsText(trimmedInput);
					}
				} catch (IllegalArgumentException illegalE) {
					LogUtils.debugException(log, illegalE);
				}
			}
			return pe.getValue();
		} else {
			try {
				return WRAPPER.convertIfNecessary(trimmedInput, clazz);
			} catch (TypeMismatchException e){
				if (! ReflectionUtils.isSimple(clazz)){
					LogUtils.debugMessage(log, "!ReflectionUtils.isSimple(clazz) => " + !ReflectionUtils.isSimple(clazz));
					try {
						// For a class ReflectionUtils.isSimple rejects, the input is taken as an
						// id: the class is built with its no-argument constructor and the text
						// converted recursively to its id property's type, so "42" with a Long id
						// gives a new instance with id 42. Re-entering this synchronized method is
						// allowed because Java monitors are reentrant.
						Object entity = clazz.newInstance();
						Object propertyValue = stringToObject(input, PropertyUtils.getPropertyType(clazz, "id"));
						PropertyUtils.setProperty(entity, "id", propertyValue);
						return entity;
					} catch (Exception e1) {
						LogUtils.debugException(log, e1);
					}
				}
			 	// Reached when a simple type fails conversion or when building the id-only
			 	// instance fails.
			 	throw new UnsupportedOperationException("未支持基本类型与字符串转换的操作。clazz: " + clazz + "| input: " + input);
			}
		}
	}
	
	/**
	 * 将某个基本数据类型的内容转变成字符串
	 * @param object 要转变的对象
	 * @return
	 * @throws UnsupportedOperationException
	 */
	public static synchronized String objectToString(Object object) throws UnsupportedOperationException {
		if (object == null){
			return null;
		}
		// Lookup uses the runtime class; holding the lock keeps another thread from changing the
		// shared editor's value between setValue and getAsText.
		PropertyEditor pe = WRAPPER.findCustomEditor(object.getClass(), null);
		if (pe != null){
			pe.setValue(object);
			return pe.getAsText();
		} else {
			try{
				// Converting to the object's own class needs no change, so the result is its
				// toString().
				return WRAPPER.convertIfNecessary(object, object.getClass()).toString();
			} catch (TypeMismatchException e){
				throw new UnsupportedOperationException("未支持基本类型与字符串转换的操作");
			}
		}
	}
	
	/**
	 * 获取某个层级结构的尾部路径（最后 tokenNumber 段，以 separateChars 连接）。
	 * 例如：该路径为/a/b/c, tokenNumber 为 2 时返回 b/c
	 * @param input
	 * @param separateChars
	 * @param tokenNumber
	 * @return
	 */
	public static String substringFromEnd(String input, String separateChars, int tokenNumber){
		// "/a/b/c" on "/" gives [a, b, c]; tokens are trimmed and empty segments dropped.
		String[] tokens = split(input, separateChars);
		// A tokenNumber above the segment count takes all segments; zero or a negative count takes
		// none and gives "".
		int acceptedTokenNumber = tokens.length > tokenNumber ? tokenNumber : tokens.length;
		/* 当 tokenNumber 大于路径段数时，取全部路径段 */
		StringBuffer result = new StringBuffer();
		for (int index = tokens.length - acceptedTokenNumber; index < tokens.length; index ++){
			// Each taken segment is prefixed by separateChars and the first character is cut
			// afterwards: tokenNumber 2 builds "/b/c" and returns "b/c".
			result.append(separateChars).append(tokens[index]);
		}
		String subString = result.toString();
		// An empty buffer is returned as is, since substring(1) on "" would throw.
		if (org.apache.commons.lang.StringUtils.isBlank(subString)) return subString;
		return subString.substring(1);
	}
	
	/**
	 * 获取某个层级结构的尾巴部分路径，例如：该路径为/a/b/c, 该函数返回 c
	 * @param input
	 * @param separateChars
	 * @return
	 */
	public static String substringFromEnd(String input, String separateChars){
		return substringFromEnd(input, separateChars, 1);
	}

	/**
	 * 获取某个层级结构的头部路径（最前 tokenNumber 段，以 separateChars 连接）。
	 * 例如：该路径为/a/b/c, tokenNumber 为 2 时返回 a/b
	 * @param input
	 * @param separateChars
	 * @param tokenNumber
	 * @return
	 */
	public static String substringFromStart(String input, String separateChars, int tokenNumber){
		String[] tokens = split(input, separateChars);
		int acceptedTokenNumber = tokens.length > tokenNumber ? tokenNumber : tokens.length;
		/* 当 tokenNumber 大于路径段数时，取全部路径段 */
		StringBuffer result = new StringBuffer();
		// From the front: "/a/b/c" with tokenNumber 2 builds "/a/b" and returns "a/b".
		for (int index = 0; index < acceptedTokenNumber; index ++){
			result.append(separateChars).append(tokens[index]);
		}
		String subString = result.toString();
		if (org.apache.commons.lang.StringUtils.isBlank(subString)) return subString;
		return subString.substring(1);
	}
	
	/**
	 * 获取某个层级结构的头部部分路径，例如：该路径为/a/b/c, 该函数返回 a
	 * @param input
	 * @param separateChars
	 * @return
	 */
	public static String substringFromStart(String input, String separateChars){
		return substringFromStart(input, separateChars, 1);
	}
	
	/**
	 * 使用给定的encoding对URL进行编码
	 * @param text 要编码的url
	 * @param enc encoding 编码
	 * @return
	 */
	public static String URLEncode(String text,String enc) {
	    try {
	      // URLEncoder gives form encoding, so "a b" with UTF-8 becomes "a+b".
	      return URLEncoder.encode(text,enc);
	    } catch(UnsupportedEncodingException e) {
	    	LogUtils.debugException(log, e);
	    }
	    // An unsupported encoding name returns the text unencoded.
	    return text;
	  }

	/**
	 * 
	 * 格式化一个resource的属性值为json格式
	 * @param resource : resource
	 * @param propertyNames： 需要进行格式化的属性
	 */
	public static String formatToJSON(Object resource, String[] propertyNames) {
		JSONObject json = new JSONObject();
		for (String propertyName: propertyNames) {
			// Each name becomes a key holding what PropertyUtils.getProperty reads from resource;
			// a repeated name keeps the last value.
			json.put(propertyName, PropertyUtils.getProperty(resource, propertyName));
		}
		return json.toString();
	}

}
