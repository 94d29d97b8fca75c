package com.zendebex.aide.time.widget;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断文字是否为指定格式的日期
 */
public class JudgeDate {

	/**
	 * @param date 文字
	 * @param pattern 格式，如"yyyy-MM-dd HH:mm:ss"
	 * @return true：按该格式（严格）可以解析
	 */
	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setLenient(false);
		try {
			sdf.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
