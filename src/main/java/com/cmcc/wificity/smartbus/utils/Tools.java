/*
 * Shared helpers for the bus screens: server URL settings and current coordinates, a timestamp and
 * DES-encrypted device string used as a request key, simple regex checks, and converters that
 * render digit strings as images. getDataView draws one bus icon per '1' character. addSpans and
 * addWhiteSpans overlay each digit of a string with a red or white digit drawable taken from NUM
 * or NUM_WHITE, leaving other characters as text.
 */
package com.cmcc.wificity.smartbus.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cmcc.wificity.WicityApplication;
import com.cmcc.wificity.smartbus.R;
import com.cmcc.wificity.smartbus.utils.des.Des;
import com.cylalix.wicity.core.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
	
	/**
	 * Base server address, taken from the smartbus.server system property when set, otherwise the
	 * built-in default. SMART_BUS_URL is derived from it once at class load, so later changes to
	 * this field do not update it.
	 */
	public static String SMART_BUS_IP = System.getProperty("smartbus.server", "http://203.0.113.10:9991/");
	public static String SMART_BUS_URL = SMART_BUS_IP + "index.php?c=bus&";
	
	public static double currLatitude = 0.0;
	public static double currLongitude = 0.0;
	
	public static final int AUTO_REFRESH_TIME = 10; // 自动刷新的时间
	public static final int REFRESH_LIMIT = 5; 		// 刷新次数
	
	/**
	 * 获取系统当前时间
	 * @return 返回时间格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String createdDate() {
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
	    Date curDate = new Date();
	    String time = formatter.format(curDate);
	    return time;
	}
	
	/**
	 * 用DES加密设备信息和当前时间，生成请求用的key
	 * @return key，出错时返回空串
	 */
	public static String getEcryptKey() {
		String s = "";
		try {
			String key = "YOUR_KEY";
			// The plain text joins platform, current timestamp, device IMEI, model and OS release
			// with commas and ends with a comma; any exception is printed and the initial value is
			// returned.
			String time = "Android," + createdDate()+ "," + WicityApplication.IMEI_ID + "," + Build.MODEL + ",android"+
			Build.VERSION.RELEASE + ",";
			s = Des.encryptDES(time, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * 给定正则表达式，验证指定的输入内容是否合法
	 * @param Str 输入的内容
	 * @param regex 正则表达式
	 * @return 合法返回true，否则返回false
	 */
	public static boolean regex(String Str, String regex) {  
		Pattern p = Pattern.compile(regex);  
	    Matcher m = p.matcher(Str);  
	    // find() matches anywhere in the input, so patterns without ^ and $ accept substrings; a
	    // null input makes matcher throw NullPointerException.
	    return m.find();  
	} 
	
	/**
	 * 是否为数字
	 * @param Str 输入的内容
	 * @return 合法返回true，否则返回false
	 */
	public static boolean isNumeric(String Str){  
		// Requires a leading 1-9, so "0" and "007" are rejected while "70" passes.
		return regex(Str, "^[1-9]\\d*$");
	}
	
	/**
	 * Each index equals the digit it draws, because addSpans looks images up by the digit's
	 * numeric value.
	 */
	static int[] NUM = new int[]{R.drawable.smart_bus_red_0,R.drawable.smart_bus_red_1,R.drawable.smart_bus_red_2,
		R.drawable.smart_bus_red_3,R.drawable.smart_bus_red_4,R.drawable.smart_bus_red_5,R.drawable.smart_bus_red_6,
		R.drawable.smart_bus_red_7,R.drawable.smart_bus_red_8,R.drawable.smart_bus_red_9};
	
	/**
	 * 将获取到的数据转换为指定的View形式
	 * @param context 上下文对象
	 * @param data 要显示的数据
	 * @param type 显示类型
	 * @return LinearLayout对象
	 */
	public static LinearLayout getDataView(Context context, String data, int type){
		// Null becomes empty, and empty data then fails isPositiveInteger below and is shown as an
		// empty TextView.
		if(StringUtil.isNullOrEmpty(data))data = "";
		
		LinearLayout l_layout = new LinearLayout(context);
		l_layout.setGravity(Gravity.CENTER);
		l_layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		
		// Anything that is not all digits with at least one nonzero digit, such as "3 min", is
		// shown as black 18sp text.
		if(!RegexUtils.isPositiveInteger(data)){
			TextView name = new TextView(context);
			name.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			name.setText(data);
			name.setTextSize(18f);
			name.setTextColor(Color.BLACK);
			name.setGravity(Gravity.CENTER);
			l_layout.addView(name,p);
		}else{
			if(data.length() == 0){
				return l_layout;
			}
			
			// Only characters equal to '1' add a bus image, whatever the type, so "1021" yields
			// two images and no text.
			for (int i = 0; i < data.length(); i++) {
				ImageView img = new ImageView(context);
				img.setScaleType(ImageView.ScaleType.CENTER);
				if(type == 0){
					if(data.charAt(i) == '1'){
						img.setImageResource(R.drawable.bus_red1);
						l_layout.addView(img,p);
					}
				}else{
					if(data.charAt(i) == '1'){
						img.setImageResource(R.drawable.bus_red1);
						l_layout.addView(img,p);
					}
				}
			}
		}
		
		return l_layout;
	}
	
	/**
	 * 将纯数字的字符串变成图片显示（纯数字）
	 * @param context 上下文对象
	 * @param time 时间格式为 xx:xx
	 * @return CharSequence 可以加载到SpannableTextView中
	 */
	public static CharSequence addSpans(final Context context, String time) {
		SpannableStringBuilder builder = new SpannableStringBuilder(time == null ? "" : time);

        if (time != null){
        	String pat = "[0-9]";//正则:匹配数字
        	for (int i = 0; i < time.length(); i++) {
        		String tmp = String.valueOf(time.charAt(i));
        		// For "08:35" spans cover indexes 0, 1, 3 and 4, and the colon stays plain text.
        		// Each span replaces exactly one character, so string positions and spans stay
        		// aligned.
        		if (tmp.matches(pat) ) {
	                // parseInt on a single matched digit yields 0-9, always a valid NUM index.
	                final int resid = NUM[Integer.parseInt(tmp)];
	                ImageSpan span = new ImageSpan(context,resid);
	                builder.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            }
	        }
        }else{
        	return builder;
        }
        return builder;
	}
	
	/**
	 * Same digit-to-index order as NUM, in white, for addWhiteSpans.
	 */
	static int[] NUM_WHITE = new int[]{R.drawable.smart_bus_white_0,R.drawable.smart_bus_white_1,R.drawable.smart_bus_white_2,
		R.drawable.smart_bus_white_3,R.drawable.smart_bus_white_4,R.drawable.smart_bus_white_5,R.drawable.smart_bus_white_6,
		R.drawable.smart_bus_white_7,R.drawable.smart_bus_white_8,R.drawable.smart_bus_white_9};
	
	/**
	 * 将纯数字的字符串变成白色图片显示（纯数字）
	 * @param context 上下文对象
	 * @param time 时间格式为 xx:xx
	 * @return CharSequence 可以加载到SpannableTextView中
	 */
	public static CharSequence addWhiteSpans(final Context context, String time) {
		// Same algorithm as addSpans but drawing from NUM_WHITE; null input returns an empty
		// builder.
		SpannableStringBuilder builder = new SpannableStringBuilder(time == null ? "" : time);

        if (time != null){
        	String pat = "[0-9]";//正则:匹配数字
        	for (int i = 0; i < time.length(); i++) {
        		String tmp = String.valueOf(time.charAt(i));
        		if (tmp.matches(pat) ) {
	                final int resid = NUM_WHITE[Integer.parseInt(tmp)];
	                ImageSpan span = new ImageSpan(context,resid);
	                builder.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            }
	        }
        }else{
        	return builder;
        }
        return builder;
	}
}
