/*
 * Keeps a BLE link to a temperature device while a half-transparent slide-to-unlock screen is
 * shown. onCreate binds BluetoothLeService, registers mGattUpdateReceiver and scans, and a
 * runnable rescans every 20 s while disconnected. Any scan result whose name contains
 * BluetoothConstant.DEVICE_NAME is connected through the service. Service discovery selects the
 * measurement characteristic and turns on indications. Each indication is decoded, rounded to two
 * places and rebroadcast as ACTION_TEMPGET_SUCCESS. The service, adapter, address and chosen
 * characteristic are shared through BluetoothConstant statics. Finishing the slide stops scanning,
 * disconnects and closes the screen.
 */
package com.brabefen.tmp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brabefen.ble.BluetoothConstant;
import com.brabefen.ble.BluetoothLeService;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

public class SlideActivity extends Activity implements
		SlideBar.OnTriggerListener {
	private final static String TAG = SlideActivity.class.getSimpleName();

	public static final UUID ACC_MEASUREMENT_CHARAC = UUID
			.fromString("F000AA51-0451-4000-B000-000000000000");


	/**
	 * Drives the 20 s rescan loop in runnable, while mHandler separately schedules the end of each
	 * scan.
	 */
	private Handler delateHandler;


	public static final UUID ACC_MEASUREMENT_CHARAC2 = UUID
			.fromString("F000AA52-0451-4000-B000-000000000000");

	private TextView mConnectionState = null;

	private SlideBar slideToUnLock = null;

	private String mDeviceName;
	private String mDeviceAddress;

	private BluetoothGattCharacteristic mNotifyCharacteristic;
	private boolean mConnected = false;

	private boolean mScanning;
	private Handler mHandler;
	private boolean autoConnted = false;

	/**
	 * Reposts itself every time, so it runs every 20 s until closeActivty removes it. With
	 * SCAN_PERIOD, each disconnected cycle scans for 10 s and idles for 10 s.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (!mConnected) {
				scanLeDevice(true);
			}
			delateHandler.postDelayed(this, 20000);
		}
	};
	/**
	 * 蓝牙扫描回掉
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// Moves to the UI thread so the device fields and connect calls are only touched from
			// the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					/**
					 * 扫描到的蓝牙设备
					 */
					Log.e(TAG, "get device name:=" + device.getName());
					if (device.getName() == null || "".equals(device.getName())) {

					} else {
						// Matching is a case-insensitive substring test, so any name that contains
						// DEVICE_NAME qualifies. Every matching result, including repeats of the
						// same device during a scan, issues a connect request.
						if (device.getName().toLowerCase()
								.contains(BluetoothConstant.DEVICE_NAME.toLowerCase())) {
							mDeviceName = device.getName();
							mDeviceAddress = device.getAddress();
							// The address is also kept in BluetoothConstant so other code can
							// reach the same device.
							BluetoothConstant.mDeviceAddress = device.getAddress();
							Log.e(TAG, "get device address:="
									+ mDeviceAddress);
							if (BluetoothConstant.mBluetoothLeService != null) {
								final boolean result = BluetoothConstant.mBluetoothLeService
										.connect(mDeviceAddress);
								Log.e(TAG, "Connect request result=" + result);
							}
						}
					}
				}
			});
		}
	};

	/**
	 * 初始化那个服务类
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// Publishes the bound service globally; onServiceDisconnected clears it, which is why
			// callers check it for null.
			BluetoothConstant.mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!BluetoothConstant.mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			// Handles a device found before the binding completed, when the scan callback skipped
			// connect because the service was still null.
			if (mDeviceAddress != null && !"".equals(mDeviceAddress)) {
				BluetoothConstant.mBluetoothLeService.connect(mDeviceAddress);			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			BluetoothConstant.mBluetoothLeService = null;
		}
	};

	/**
	 * 蓝牙服务等回掉到这里处理
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				// mConnected gates the periodic rescan in runnable and the disconnect in onTrigger
				// and closeActivty.
				mConnected = true;
				updateConnectionState(R.string.connected);
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED
					.equals(action)) {
				/**
				 * 蓝牙连接断开后重连
				 */
				mConnected = false;
				updateConnectionState(R.string.disconnected);
				// Reconnects to the last matched address; when no device has been matched yet, the
				// periodic scan handles recovery.
				if (mDeviceAddress != null && !"".equals(mDeviceAddress)) {
					if(BluetoothConstant.mBluetoothLeService != null){
						final boolean result = BluetoothConstant.mBluetoothLeService
								.connect(mDeviceAddress);
						Log.e(TAG, "Connect request result=" + result);
					}
				}
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED
					.equals(action)) {
				/**
				 * 服务显示到这里
				 */
				displayGattServices(BluetoothConstant.mBluetoothLeService
						.getSupportedGattServices());
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				getString(R.string.no_data);
				/**
				 * 测量单个uuid和数据
				 */
				final String caracteristic = intent
						.getStringExtra(BluetoothLeService.EXTRA_UUID_CHAR);
				final byte[] dataArr = intent
						.getByteArrayExtra(BluetoothLeService.EXTRA_DATA);
				// Null or empty payloads are dropped before any decoding.
				if (dataArr != null) {
					if (dataArr.length != 0) {
						Log.e(TAG, "接收到的数据3333*****************:"
								+ dataArr.toString());
						// 00002a1c: 温度测量特征
						if (caracteristic.startsWith(BluetoothConstant.HT_MEASUREMENT_CHARACTERISTIC)) {
							// A payload shorter than five bytes makes decodeTemperature throw
							// ArrayIndexOutOfBoundsException. This catch logs it, so one bad
							// packet does not break later deliveries.
							try {
								double tempValue = decodeTemperature(dataArr);
								Log.e(TAG, "接收到的温度数据===:" + tempValue);

								// new BigDecimal(double) keeps the exact binary value, and
								// setScale(2, HALF_UP) then rounds it. For example, 36.4567
								// becomes 36.46 before it is narrowed to float.
								temperature = new BigDecimal(tempValue);
								float roundedTemp = temperature.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();//四舍五入

								Intent tempintent = new Intent(BluetoothConstant.ACTION_TEMPGET_SUCCESS);
								tempintent.putExtra(BluetoothConstant.TEMP_EXTRA_DATA, roundedTemp);
								sendBroadcast(tempintent);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
			}
		}
	};
	BigDecimal temperature = null;

	/**
	 * Masks and shifts for decodeTemperature: the 24-bit mask keeps the mantissa, GET_BIT24 is its
	 * sign bit, and the 16-bit mask maps a negative byte to 0..255.
	 */
	private final int HIDE_MSB_8BITS_OUT_OF_32BITS = 0x00ffffff;
	private final int HIDE_MSB_8BITS_OUT_OF_16BITS = 0x00ff;
	private final int SHIFT_LEFT_8BITS = 8;
	private final int SHIFT_LEFT_16BITS = 16;
	private final int GET_BIT24 = 0x00800000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_activty);

		/**
		 * 绑定蓝牙服务
		 */
		Intent gattServiceIntent = new Intent(SlideActivity.this,
				BluetoothLeService.class);
		// Binding is asynchronous, so mBluetoothLeService may still be null when the first scan
		// results arrive, and the scan callback checks for that.
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		// Registered once, until closeActivty: the ring's data keeps coming while the screen is paused
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

		// initView creates delateHandler and mHandler, so it must run before scanLeDevice and the
		// postDelayed call below, which use them.
		initView();
		if (!mConnected) {
			scanLeDevice(true);
		}
		// The first periodic check comes 20 s after creation; the immediate scan above covers the
		// start.
		delateHandler.postDelayed(runnable, 20000);
	}

	private void initView() {
		Window win = this.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		// Alpha 0.5 makes the whole window half transparent over whatever is behind it.
		lp.alpha = 0.5f;
		win.setAttributes(lp);
		delateHandler = new Handler();
		mHandler = new Handler();
		slideToUnLock = (SlideBar) findViewById(R.id.slideBar);
		slideToUnLock.setOnTriggerListener(this);
		mConnectionState = (TextView) findViewById(R.id.title_tv);
	}

	@Override
	public void onTrigger() {
		// Set before finish; onResume reconnects only when this is true and no link is up.
		autoConnted = true;
		scanLeDevice(false);
		if (mConnected) {
			if (BluetoothConstant.mBluetoothLeService != null) {
				BluetoothConstant.mBluetoothLeService.disconnect();
			}
		}
		finish();
	}

	@SuppressLint("NewApi")
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					mScanning = false;
					BluetoothConstant.mBluetoothAdapter.stopLeScan(mLeScanCallback);

				}
			}, SCAN_PERIOD);
			Log.e(TAG, "BEGIN scane devices scanLeDevice:=");
			/**
			 * 调用蓝牙类扫描设备
			 */
			mScanning = true;
			BluetoothConstant.mBluetoothAdapter.startLeScan(mLeScanCallback);

		} else {
			mScanning = false;
			if (mDeviceAddress == null || "".equals(mDeviceAddress)) {
				updateConnectionState(R.string.scaneover);
			}
			BluetoothConstant.mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	private void updateConnectionState(final int resourceId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every case resolves to white, so only the text differs between states.
				int colourId = android.R.color.white;
				switch (resourceId) {
				case R.string.connected:
					colourId = android.R.color.white;
					break;
				case R.string.disconnected:
					colourId = android.R.color.white;
					break;
				}
				mConnectionState.setText(resourceId);
				mConnectionState.setTextColor(getResources().getColor(
						colourId));
			}
		});
	}

	/**
	 * 开启温度的监听
	 */
	public void enableTemp() {
		if (BluetoothConstant.mBluetoothLeService != null
				&& BluetoothConstant.selectCharacteristic != null) {
			Log.e(TAG, "2alc 进行使能操作******************");
			// Turns on local delivery in the service, then writes the client configuration
			// descriptor with ENABLE_INDICATION_VALUE. Under GATT rules, the peer only sends
			// indications after that write.
			BluetoothConstant.mBluetoothLeService.setCharacteristicNotification(
					BluetoothConstant.selectCharacteristic, true);
			BluetoothGattDescriptor descriptor = BluetoothConstant.selectCharacteristic
					.getDescriptor(BluetoothConstant.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
			if (descriptor != null) {
				descriptor
						.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
				BluetoothConstant.mBluetoothLeService
						.writeDescriptor(descriptor);
			}
		}
	}

	/**
	 * 转换数据为度
	 *
	 * @param data
	 * @return
	 * @throws Exception
	 */
	private double decodeTemperature(byte[] data) throws Exception {
		double temperatureCelsiusOrFahrenheit;

		// Byte 0 holds flags, bytes 1..3 a little-endian signed 24-bit mantissa, and byte 4 a
		// signed base-10 exponent. Trace: bytes 00 72 0E 00 FE give mantissa 0x000E72 = 3698 and
		// exponent -2. That makes 3698 * 10^-2 = 36.98, and flag bit 0 is clear, so it stays as
		// is.
		final byte flags = data[0];
		final byte exponential = data[4];
		// mantissa is 24 bit
		short firstOctet = convertNegativeByteToPositiveShort(data[1]);
		short secondOctet = convertNegativeByteToPositiveShort(data[2]);
		short thridOctet = convertNegativeByteToPositiveShort(data[3]);
		// The mask keeps only the low 24 bits; the next call restores the sign.
		int mantissa = ((thridOctet << SHIFT_LEFT_16BITS)
				| (secondOctet << SHIFT_LEFT_8BITS) | (firstOctet))
				& HIDE_MSB_8BITS_OUT_OF_32BITS;
		mantissa = getTwosComplimentOfNegativeMantissa(mantissa);
		temperatureCelsiusOrFahrenheit = mantissa * Math.pow(10, exponential);

		// if bit0 of the flags field is set then unit is in Fahrenheit
		if ((flags & FIRST_BIT_MASK) != 0) {
			// Converts Fahrenheit to Celsius as (F - 32) * 5/9, so 98.6 gives 37.0. The float cast
			// drops precision before the value widens back to double.
			temperatureCelsiusOrFahrenheit = (float) ((temperatureCelsiusOrFahrenheit - 32) * 0.5555555555555556);
		}

		return temperatureCelsiusOrFahrenheit;
	}

	private short convertNegativeByteToPositiveShort(byte octet) {
		// Java bytes are signed, so 0xF0 arrives as -16, and masking with 0xFF yields 240.
		if (octet < 0) {
			return (short) (octet & HIDE_MSB_8BITS_OUT_OF_16BITS);
		} else {
			return octet;
		}
	}

	private int getTwosComplimentOfNegativeMantissa(int mantissa) {
		// Bit 23 is the sign of the 24-bit value. Trace: 0xFFFFFE inverts to 0x000001 within 24
		// bits, adding one gives 2, and negating gives -2.
		if ((mantissa & GET_BIT24) != 0) {
			return ((((~mantissa) & HIDE_MSB_8BITS_OUT_OF_32BITS) + 1) * (-1));
		} else {
			return mantissa;
		}
	}

	/**
	 * 服务可以了就直接选择。
	 *
	 * @param gattServices
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// When no service list is available, nothing is selected and enableTemp is not reached.
		if (gattServices == null)
			return;
		for (BluetoothGattService gattService : gattServices) {
			// Services are matched by UUID string prefix. The first match wins, and its
			// measurement characteristic, which may be null, replaces the shared
			// selectCharacteristic.
			String tmpuuid = gattService.getUuid().toString();
			Log.e(TAG, "BluetoothGattService uuid.=" + tmpuuid);
			// 00001809: 体温计服务
			if (tmpuuid.startsWith(BluetoothConstant.HT_SERVICE)) {

				Log.e(TAG, "Selcet BluetoothGattService uuid is.=" + tmpuuid);
				BluetoothConstant.selectCharacteristic = gattService.getCharacteristic(BluetoothConstant.HT_MEASUREMENT_CHARACTERISTIC_UUID);
				break;
			}
		}
		// Runs even when no service matched; selectCharacteristic then keeps its earlier value,
		// and enableTemp does nothing only if that value is null.
		enableTemp();
	}

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentFilter
				.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		return intentFilter;
	}

	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();

		/**
		 * 蓝牙没有开启回去打开
		 */
		if (!BluetoothConstant.mBluetoothAdapter.isEnabled()) {
			// enable() switches the adapter on without a user prompt and returns before the
			// adapter is ready.
			BluetoothConstant.mBluetoothAdapter.enable();
		}
		if (!mConnected && autoConnted) {
			if (BluetoothConstant.mBluetoothLeService != null) {
				updateConnectionState(R.string.reconnected);
				final boolean result = BluetoothConstant.mBluetoothLeService
						.connect(mDeviceAddress);
				Log.e(TAG, "Connect request result=" + result);
			}
		}
	}

	private void closeActivty() {
		// Stops an active scan first, so the scan callback no longer fires after the receiver and
		// binding are released.
		if (mScanning) {
			scanLeDevice(false);
		}
		if (mConnected) {
			if (BluetoothConstant.mBluetoothLeService != null) {
				BluetoothConstant.mBluetoothLeService.disconnect();
			}

		}
		if (delateHandler != null) {
			delateHandler.removeCallbacks(runnable);
		}

		// Releases the receiver and binding made in onCreate; closeActivty is called once, from
		// onDestroy.
		unregisterReceiver(mGattUpdateReceiver);
		unbindService(mServiceConnection);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeActivty();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Only the first press finishes the screen; repeat events from a held key go to the
			// default handling.
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Bit 0 of the flags byte selects the Fahrenheit branch in decodeTemperature.
	 */
	private static final int FIRST_BIT_MASK = 0x01;

	// Scan period in milliseconds
	private static final long SCAN_PERIOD = 10000;

}
