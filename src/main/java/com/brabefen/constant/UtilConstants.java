/*
 * Holds storage paths and app-wide settings kept in static fields, with defaults until other code
 * changes them; initDir makes sure the photo folder exists on external storage.
 */
package com.brabefen.constant;

import android.os.Vibrator;

import com.brabefen.db.DatabaseHelper;
import com.brabefen.model.FeverAlarmSetBean;
import com.brabefen.tools.SharedPreferencesUtil;

import java.io.File;

public class UtilConstants {
	
	/** SD卡保存路径*/
	public static final String SDCARD_ROOT_PATH = "/mnt/sdcard/";
	
	/** 应用程序记录路径，例如图片*/
	public static final String APPLICATION_PATH = "HealthScale/";
	
	public static final String IMAGE_CACHE_PATH = "Photos";
	
	public static final String USER_HEADER_CACHE_PATH = "/sdcard/lece/userheader/";
	
	public static SharedPreferencesUtil su = null;
	
	public static String UDID = "udid";
	
	/**最后一次连接的设备的名称*/
	public static String LAST_CONNECTED_DEVICE = null;
	
	public static DatabaseHelper dbHelper = null;
	
	public static FeverAlarmSetBean alarmBean = null;
	
	public static Vibrator mVibrator = null;
	
	public static String isViber = "N";
	
	public static int volumn = 50;
	
	public static String wakeuptime = "";
	
	public static int DISTANT = 2;
	
	public static String USER_HEAD = "";
	
	public static String TEMP_UNIT = "c";
	
	public static void initDir() {
		
		// The three parts join to "/mnt/sdcard/HealthScale/Photos".
		File dirPhoto = new File(SDCARD_ROOT_PATH + APPLICATION_PATH + IMAGE_CACHE_PATH);
		if (!dirPhoto.exists()) {
			// mkdirs also creates missing parent folders, and its boolean result is not checked
			// here.
			dirPhoto.mkdirs();
		}
	}

	
}
