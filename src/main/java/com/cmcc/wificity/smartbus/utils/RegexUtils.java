package com.cmcc.wificity.smartbus.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式工具类
 */
public class RegexUtils {
		
	/**
	 * 根据指定的正则表达式，校验指定的输入内容
	 * @param Str 输入的内容
	 * @param regex 正则表达式
	 * @return 符合正则表达式返回true，否则返回false
	 */
	public static boolean regex(String Str, String regex) {  
		boolean flag = false;
		// Null or empty input always returns false, and the pattern is not compiled.
		if(!TextUtils.isEmpty(Str)){  
			Pattern p = Pattern.compile(regex);  
		    Matcher m = p.matcher(Str);  
		    // Uses find(), not matches(). Patterns without ^ and $ match anywhere in the input.
		    flag = m.find();
		}
		return flag;  
	} 
	
	/**
	 * 判断是否是纯数字
	 * @param Str 输入的内容
	 * @return 是纯数字返回true，否则返回false
	 */
	public static boolean isNumeric(String Str){  
		// The first digit must be 1-9, so "0" and "007" are both rejected.
		return regex(Str, "^[1-9]\\d*$");
	}
	
	/**
	 * 判断是否是11位的手机号码
	 * @param Str 输入的内容
	 * @return 是11位的手机号码返回true，否则返回false
	 */
	public static boolean isNumeric(String Str,int length){
		// Always checks for exactly 11 digits, whatever length is passed.
		return regex(Str, "^\\d{11}$");
	}
	
	/**
	 * 判断是否是邮箱格式
	 * @param Str 输入的内容
	 * @return 是合法的邮箱格式返回true，否则返回false
	 */
	public static boolean isEmail(String Str){
		return regex(Str, "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$");
	}
	
	/**
	 * 判断是否是正整数
	 * @param Str 输入的内容
	 * @return 是正整数返回true，否则返回false
	 */
	public static boolean isPositiveInteger(String Str){
		// Leading zeros are allowed ("007" passes), but at least one digit must be non-zero ("000"
		// fails).
		return regex(Str, "^[0-9]*[1-9][0-9]*$");
	}
	
	/**
	 * 判断是浮点数
	 * @param Str 输入的内容
	 * @return 是浮点数返回true，否则返回false
	 */
	public static boolean isFloat(String Str){
		// No sign is allowed, and there must be digits on both sides of a dot. "1." and ".5" are
		// rejected.
		return regex(Str, "^\\d+(\\.\\d+)?$");
	}
	
	/**
	 * 判断是字母
	 * @param Str 输入的内容
	 * @return 是字母返回true，否则返回false
	 */
	public static boolean isLetters(String Str){
		return regex(Str, "^[A-Za-z]+$");
	}
	
	/**
	 * 判断是大写字母
	 * @param Str 输入的内容
	 * @return 是大写字母返回true，否则返回false
	 */
	public static boolean isCapitalLetters(String Str){
		return regex(Str, "^[A-Z]+$");
	}
	
	/**
	 * 判断是否使用了特殊字符
	 * @param Str 输入的内容
	 * @return 只含字母、数字、下划线返回true，否则返回false
	 */
	public static boolean isAccount(String Str){
		return regex(Str, "^\\w+$");
	}
	
	/**
	 * 判断是否符合http://**等样式
	 * @param Str 输入的内容
	 * @return 可以使用返回true，否则返回false
	 */
	public static boolean isUrl(String Str){
		return regex(Str, "^[a-zA-z]+://(\\w+(-\\w+)*)(\\.(\\w+(-\\w+)*))*(:\\d+)?(/\\S*)?(\\?\\S*)?$");
	}
	
	/**
	 * 符合ip地址
	 * @param Str 输入的内容
	 * @return 可以使用返回true，否则返回false
	 */
	public static boolean isIp(String Str){
		// Each octet must be 0-255. The \d{1,2} branch also accepts "01".
		return regex(Str, "^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$");
	}
	
	/**
	 * 是否含有中文
	 * @param Str 输入的内容
	 * @return 含有中文返回true，否则返回false
	 */
	public static boolean isChinese(String Str) {
		// Not anchored, so one character in this range anywhere makes it true.
		return regex(Str, "[\u4E00-\u9FA5]");
	}
	
	/**
	 * 检查是否是手机号
	 * @param Str 输入的内容
	 * @return 可以使用返回true，否则返回false
	 */
	public static boolean isPhoneOrMobile(String Str){
		return regex(Str, "^[1][3-9]\\d{9}$");
	}
	
	/**
	 * 检查手机号
	 * @param Str 输入的内容
	 * @return 可以使用返回true，否则返回false
	 */
	public static boolean isMobileNumber(String Str){
		return regex(Str, "^1(34|35|36|37|38|39|47|50|51|52|57|58|59|82|83|87|88)[0-9]{8}$");
	}
	
	/**
	 * 判断是否6-16位的字母和数字混合的密码
	 * @param str 输入的内容
	 * @return 是，则返回true，否则返回false
	 */
	public static boolean isMixPwd(String str){
		// The lookaheads reject input that is all letters or all digits. Length must be 6-16.
		return regex(str, "^(?![A-Za-z]+$)(?!\\d+$)[a-zA-Z\\d]{6,16}$");
	}
	
	/**
	 * 判断是否同时含有字母和数字
	 * @param str 输入的内容
	 * @return 是，则返回true，否则返回false
	 */
	public static boolean isDigitalAndCharPwd(String str){
		// True when a run of letters and digits has a letter followed later by a digit, or a digit
		// followed later by a letter.
		return regex(str, "^.*?((?=[a-zA-Z][a-zA-Z0-9]*[0-9])|(?=[0-9][a-zA-Z0-9]*[a-zA-Z])).*$");
	}
	
//	^.*? 匹配任意字符
//	(?=[a-zA-Z][a-zA-Z0-9]*[0-9])  即字母在前，数字在后
//	(?=[0-9][a-zA-Z0-9]*[a-zA-Z])  即数字在前，字母在后
	
	/**
	 * 判断是否是温度：25℃
	 * @param Str 输入的内容
	 * @return 是温度，则返回true，否则返回false
	 */
	public static boolean isTemperature(String Str){
		// Not anchored, so "it is 25℃ now" also matches.
		return regex(Str, "(\\d+)℃");
	}
}
