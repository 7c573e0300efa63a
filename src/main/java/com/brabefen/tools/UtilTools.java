/*
 * Helpers that turn raw values into display values: a Fahrenheit temperature, a signal strength
 * mapped onto a 2 to 98 scale, rounded floats and clock strings.
 */
package com.brabefen.tools;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilTools {

	public static float TempToHuashe(float temp){
		double huasheTemp = 32 +temp*1.8;
		BigDecimal bd = new BigDecimal(huasheTemp);
		// ROUND_DOWN cuts toward zero to one decimal, so 0 gives 32.0 and a fraction is never
		// rounded up.
		float  f1 = bd.setScale(1, BigDecimal.ROUND_DOWN).floatValue();

		return f1;

	}
	public static float countRssi(int rssi){
		float result = 0;
		if(rssi < -95){
			result =2;
		}else if(rssi > -40){
			result  =98;
		}else{
			// nearer as the signal grows: 2 at -95 up to 98 at -40, meeting both bounds
			result  = rssi + 95;
			result  = result  / (55f);
			result  =  result  * 96f + 2;
			BigDecimal bd = new BigDecimal(result);
			// Example: -67 gives 28 / 55 * 96 + 2, about 50.87, which rounds half-up to 50.9.
			result = bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

		}
		return result;
	}


	public static String float2String(float templb){
		BigDecimal bd = new BigDecimal(templb);
		float  f1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

		// String.valueOf drops trailing zeros, so 1.5 yields "1.5", not "1.50".
		return String.valueOf(f1);

	}

	public static String  timeToString(Date time){
		if(time == null)
			return "00:00:00";

		SimpleDateFormat sDateFormat=new SimpleDateFormat("HH:mm:ss");
		return sDateFormat.format(time);

	}

	//将2017-4-14 11:56:58这样类型的时间转换为时间的string
	public static String  timeToString(String time){
		if(time == null)
			return "00:00:00";
		SimpleDateFormat pDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = pDateFormat.parse(time);



		} catch (ParseException e) {
			// An unparsable string yields the same placeholder as null, so callers can't tell the
			// two apart.
			return "00:00:00";
		}

		SimpleDateFormat sDateFormat=new SimpleDateFormat("HH:mm:ss");
		return sDateFormat.format(date);

	}

	public static Date stringToTime(String time){
		SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sDateFormat.parse(time);

		} catch (ParseException e) {

		}
		// Only the date part is read, and a parse failure returns null.
		return date;
	}

}
