package com.brabefen.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	//将时间转换为2017-04-14 11:56:58这样类型的string
	public static String datetimeToString(Date time) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(time);
	}

	// Whole days from begintime to now; 0 when begintime does not parse.
	public static int daysBetween(String begintime) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date begin = sDateFormat.parse(begintime);
			return (int) ((new Date().getTime() - begin.getTime()) / (1000L * 60 * 60 * 24));
		} catch (ParseException e) {
			return 0;
		}
	}
}
