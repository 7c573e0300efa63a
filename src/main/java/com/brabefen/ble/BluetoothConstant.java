/*
 * Holds the Bluetooth LE names shared across the app: broadcast action strings, intent extra keys,
 * eight-digit UUID heads for services and characteristics, and full UUIDs for the thermometer
 * service, measurement characteristic, config descriptor and send characteristic. It also keeps
 * mutable static state (adapter, service, device address, selected characteristic, device info
 * strings) that is null or empty until other code assigns it, and that every caller in the process
 * sees.
 */
package com.brabefen.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Shared BLE names, UUIDs and global state. com.brabefen.constant.BluetoothConstant declares many of
 * the same names with different service and characteristic heads, so the import decides which
 * device layout is matched.
 */
public class BluetoothConstant {
	
	public static final String ACTION_CHILD_DISTANT_SUCCESS = "com.brabefen.child.protect.success";
	public static final String ACTION_MENSE_TEMPGET_SUCCESS = "com.brabefen.mensetemp.get.success";
	public static final String ACTION_TEMPGET_SUCCESS = "com.brabefen.temp.get.success";
	public static final String ACTION_USERBIND_SUCCESS = "com.health.user.bind.success";
	public static final String ACTION_USERUPDATE_SUCCESS = "com.health.user.update.success";
	public static final String ACTION_USERDELETE_SUCCESS ="com.health.user.delete.success";
	public static final int REQUEST_ENABLE_BT = 1;
	/**
	 * Each head is the first eight hex digits of a 128-bit UUID, in lowercase, so it can be
	 * compared with the start of UUID.toString(), which java.util.UUID always prints in lowercase.
	 */
	public static final String BLESERVICE_ADDRESS_HEAD = "0000ffe0";
	
	public static final String BLESERVICE_DEVICEINFO_HEAD = "0000180a";
	public static final String BLESERVICE_BATTERY_HEAD = "0000180f";
	public static final String BLCHARACTERISTIC_RECEIVE_ADDRESS_HEAD = "0000ffe1";
	public static final String BLCHARACTERISTIC_SEND_ADDRESS_HEAD = "0000ffe2";
	
	public static final String BLCHARACTERISTIC_BATTERY_ADDRESS_HEAD = "00002a19";
	
	public static final String BLESERVICE_DEVICEINFO_SERIAL = "00002a25";
	public static final String BLESERVICE_DEVICEINFO_HARDWARE = "00002a26";
	public static final String BLESERVICE_DEVICEINFO_SOFTWARE = "00002a28";
	//扫描时间
	public static final long SCAN_PERIOD = 10000;
	public static final long WARING_PERIOD = 10000;
	/**
	 * Static and null until assigned, so code that reads it before a connection is set up gets
	 * null.
	 */
	public static BluetoothAdapter mBluetoothAdapter;
	/**
	 * These two are instance fields, not static, so they can only be read through an instance of
	 * this class.
	 */
	public final String LIST_NAME = "NAME";
	public final String LIST_UUID = "UUID";
	public static BluetoothLeService mBluetoothLeService;

	public static String mDeviceAddress = null;

	public static final String TEMP_EXTRA_DATA = "com.brabefen.temp.EXTRA_DATA";
	public static final String TEMP_HUAIYUN_EXTRA_DATA = "com.brabefen.temp.EXTRA_HUAIYUN_DATA";
	
	public static final String TEMP_CHILDPROTECT_EXTRA_DATA = "com.brabefen.temp.childprotect";
	
	public static BluetoothGattCharacteristic selectCharacteristic = null;
	
	public final static UUID HT_SERVICE_UUID = UUID
			.fromString("00001809-0000-1000-8000-00805f9b34fb");

	/**
	 * fromString accepts "00002A1C" in either case, and toString gives "00002a1c-0000-...", so the
	 * value still starts with HT_MEASUREMENT_CHARACTERISTIC.
	 */
	public static final UUID HT_MEASUREMENT_CHARACTERISTIC_UUID = UUID
			.fromString("00002A1C-0000-1000-8000-00805f9b34fb");
	
	public static final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public final static String HT_SERVICE = "00001809";

	public static final String HT_MEASUREMENT_CHARACTERISTIC = "00002a1c";

	/**
	 * Holds the same value as BLESERVICE_ADDRESS_HEAD, so both names match the same service.
	 */
	public static final String HT_SENDLIGHT = "0000ffe0";;

	public static final String CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR = "00002902";
	
	/**
	 * Its head "0000ffe2" equals BLCHARACTERISTIC_SEND_ADDRESS_HEAD.
	 */
	public static final UUID HT_MEASUREMENT_SENDLIGHT_UUID = UUID
			.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
	
	public static final String DEVICE_NAME = "ilece Ring";
	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";  
    public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
    
    public final static String EXTRA_DATA =
            "com.health.bluetooth.le.EXTRA_DATA";
    
    /**
     * Each starts as an empty string, so a reader cannot tell an unread value from one read as
     * empty.
     */
    public static String DEVICEINFO_SERIAL = "";
	public static String DEVICEINFO_HARDWARE = "";
	public static String DEVICEINFO_SOFTWARE = "";
	public static String DEVICEINFO_BATTERY = "";
}
