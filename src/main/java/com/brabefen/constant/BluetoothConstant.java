package com.brabefen.constant;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;

import com.brabefen.ble.BluetoothLeService;

/**
 * Same names as com.brabefen.ble.BluetoothConstant, but the service, receive and send heads differ:
 * here they are 00001809, 00002a1c and 0000ffe3.
 */
public class BluetoothConstant {
	
	/**
	 * These values equal those in com.brabefen.ble.BluetoothConstant, so either import yields the same
	 * action strings.
	 */
	public static final String ACTION_USERBIND_SUCCESS = "com.health.user.bind.success";
	public static final String ACTION_USERUPDATE_SUCCESS = "com.health.user.update.success";
	public static final String ACTION_USERDELETE_SUCCESS ="com.health.user.delete.success";
	public static final int REQUEST_ENABLE_BT = 1;
	public static final String BLESERVICE_ADDRESS_HEAD = "00001809";
	
	public static final String BLESERVICE_DEVICEINFO_HEAD = "0000180a";
	public static final String BLESERVICE_BATTERY_HEAD = "0000180f";
	public static final String BLCHARACTERISTIC_RECEIVE_ADDRESS_HEAD = "00002a1c";
	public static final String BLCHARACTERISTIC_SEND_ADDRESS_HEAD = "0000ffe3";
	
	public static final String BLCHARACTERISTIC_BATTERY_ADDRESS_HEAD = "00002a19";
	
	public static final String BLESERVICE_DEVICEINFO_SERIAL = "00002a25";
	public static final String BLESERVICE_DEVICEINFO_HARDWARE = "00002a26";
	public static final String BLESERVICE_DEVICEINFO_SOFTWARE = "00002a28";
	//扫描时间
	public static final long SCAN_PERIOD = 10000;
	
	public static BluetoothAdapter mBluetoothAdapter;
	/**
	 * These are instance fields, so reading them needs an object.
	 */
	public final String LIST_NAME = "NAME";
	public final String LIST_UUID = "UUID";
	/**
	 * Static and null until assigned. It holds a separate value from the same-named field in the
	 * com.brabefen.ble class.
	 */
	public static BluetoothLeService mBluetoothLeService;

	public static String mDeviceAddress = null;
	
	public static BluetoothGattCharacteristic selectCharacteristic = null;
	
	public static final String DEVICE_NAME = "ilece Ring";
	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";  
    public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
    
    public final static String EXTRA_DATA =
            "com.health.bluetooth.le.EXTRA_DATA";
    
    public static String DEVICEINFO_SERIAL = "";
	public static String DEVICEINFO_HARDWARE = "";
	public static String DEVICEINFO_SOFTWARE = "";
	public static String DEVICEINFO_BATTERY = "";
}
