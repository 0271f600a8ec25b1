/*
 * Formats the current time in the default time zone as year-month-day and 24-hour hour:minute.
 */
package cn.obtarel.mobile.zht.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 当前时间，精确到分钟，如2016-05-20 09:30
	 */
	public static String getStringDateMin() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
