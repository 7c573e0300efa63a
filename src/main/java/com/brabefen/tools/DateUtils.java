package com.brabefen.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Time strings as SQLite keeps them: "yyyy-MM-dd HH:mm:ss" in UTC, the zone of datetime('now').
 */
public class DateUtils {

	private static SimpleDateFormat utcFormat() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sDateFormat;
	}

	public static String datetimeToString(Date time) {
		return utcFormat().format(time);
	}

	// Whole days from begintime to now; 0 when begintime does not parse.
	public static int daysBetween(String begintime) {
		try {
			Date begin = utcFormat().parse(begintime);
			return (int) ((new Date().getTime() - begin.getTime()) / (1000L * 60 * 60 * 24));
		} catch (ParseException e) {
			return 0;
		}
	}
}
