// Stand-in for the chat SDK date helper: "HH:mm" for a time today, otherwise
// "yyyy-MM-dd HH:mm" (device time zone).
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间显示
 */
public class DateUtils {

	/**
	 * 今天的时间显示 "HH:mm"，其他显示 "yyyy-MM-dd HH:mm"
	 */
	public static String getTimestampString(Date date) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (day.equals(today)) {
			return new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
}
