/*
 * Keeps a Bluetooth LE thermometer connected in a half-transparent full-screen window and
 * rebroadcasts each temperature reading it sends. onCreate binds BluetoothLeService, registers a
 * receiver for GATT events and starts a scan; the scan callback connects to the first device whose
 * name contains BluetoothConstant.DEVICE_NAME. After service discovery, the measurement
 * characteristic is stored in BluetoothConstant.selectCharacteristic and indications are switched
 * on. Each packet is decoded from a 24-bit mantissa and signed exponent into Celsius and broadcast
 * rounded to two decimals. Two handlers repeat: every 20 s the clock is compared with the saved
 * wake-up time, and every 10 min the activity rescans or re-enables indications; onDestroy undoes
 * the scan, connection, callbacks, receiver and binding.
 */
package com.brabefen.tmp;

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
import android.os.Build;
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
import com.brabefen.constant.UtilConstants;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * SlideBar calls onTrigger through the OnTriggerListener interface once the bar is slid, which
 * disconnects and closes the window.
 */
public class SlideOddsActivity extends Activity implements SlideBar.OnTriggerListener {
	private static final String TAG = SlideOddsActivity.class.getSimpleName();

	/**
	 * Bit 0 of the flag byte (data[0]); when set, decodeTemperature treats the value as Fahrenheit
	 * and converts it.
	 */
	private static final int FIRST_BIT_MASK = 0x01;
	public static final UUID ACC_MEASUREMENT_CHARAC = UUID
			.fromString("F000AA51-0451-4000-B000-000000000000");
	public static final UUID ACC_MEASUREMENT_CHARAC2 = UUID
			.fromString("F000AA52-0451-4000-B000-000000000000");

	private boolean mScanning; // 是否正在进行蓝牙搜索设备
	private Handler mHandler;// 停止搜索的Handler

	// 设备名称
	private String mDeviceName;
	// 设备地址
	private String mDeviceAddress;

	// 文字显示控件
	private TextView mConnectionState = null;

	// 解锁按钮
	private SlideBar slideToUnLock = null;

	// 蓝牙连接状态
	private boolean mConnected = false;

	// 通知特征
	private BluetoothGattCharacteristic mNotifyCharacteristic;

	/**
	 * 允许自动连接，是为了判断页面重新打开时，是否需要连接设备
	 */
	private boolean autoConnted = false;

	/**
	 * Keeps the low 24 bits, the width of the mantissa assembled in decodeTemperature.
	 */
	private final int HIDE_MSB_8BITS_OUT_OF_32BITS = 0x00FFFFFF;
	/**
	 * Gives the unsigned value of a negative byte, e.g. -1 (0xFF) becomes 255.
	 */
	private final int HIDE_MSB_8BITS_OUT_OF_16BITS = 0x00FF;
	private final int SHIFT_LEFT_8BITS = 8;
	private final int SHIFT_LEFT_16BITS = 16;
	/**
	 * Bit 23, the sign bit of the 24-bit mantissa.
	 */
	private final int GET_BIT24 = 0x00800000;

	/**
	 * Re-posts itself every 20 s on timeHandler; the repost runs even when comparTime has just
	 * called finish, and closeActivty removes it.
	 */
	Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			Log.e(TAG, "检测起床时间是否到了");
			comparTime();
			timeHandler.postDelayed(timeRunnable, 20000L);
		}
	};

	/**
	 * Runnable每10分钟跑一次开启体温值采集
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			comparTime();
			// 长时间定时完成蓝牙的连接
			if (!mConnected) {
				// While disconnected, a new bounded scan lets mLeScanCallback find the device and
				// connect again.
				scanLeDevice(true);
			} else {
				// While connected, the indication enable is sent again; enableTemp returns at once
				// until a characteristic has been discovered.
				enableTemp();
			}
			// Reschedules every 600000 ms (10 minutes) until closeActivty removes it.
			delateHandler.postDelayed(this, 600000L);
		}
	};
	/**
	 * 广播接收器
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		// Receives only the four actions added in makeGattUpdateIntentFilter and handles each of
		// them separately.
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				mConnected = true;
				// 说明连接成功
				updateConnectionState(R.string.connected);
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED
					.equals(action)) {
				// 蓝牙断开
				mConnected = false;
				// 说明蓝牙断开连接
				updateConnectionState(R.string.disconnected);
				// 重新连接，把连接改成自动重新连接
				if (mDeviceAddress != null && !"".equals(mDeviceAddress)
						&& BluetoothConstant.mBluetoothLeService != null) {
					// Reconnects to the last found address; this is skipped when no device was
					// found yet or the service is unbound.
					boolean result = BluetoothConstant.mBluetoothLeService
							.connect(mDeviceAddress);
					Log.e(TAG, "Connect request result=" + result);
				}
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED
					.equals(action)) {
				// 显示蓝牙的服务
				displayGattServices(BluetoothConstant.mBluetoothLeService
						.getSupportedGattServices());
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				SlideOddsActivity.this.getString(R.string.no_data);
				String dataUUID = intent
						.getStringExtra(BluetoothLeService.EXTRA_UUID_CHAR);
				byte[] packet = intent
						.getByteArrayExtra(BluetoothLeService.EXTRA_DATA);
				// Empty or absent payloads are dropped before decoding.
				if (packet == null || packet.length == 0) {
					return;
				}
				Log.e(TAG,
						"接收到的数据3333*****************:"
								+ packet.toString());

				// 2a1c为温度测量特征
				if (dataUUID.startsWith(BluetoothConstant.HT_MEASUREMENT_CHARACTERISTIC)) {
					try {
						// decodeTemperature reads data[0] to data[4], so a packet shorter than 5
						// bytes throws and is swallowed by the catch below.
						double tempValue = decodeTemperature(packet);
						Log.e(TAG, "接收到的温度数据===:" + tempValue);
						temperature = new BigDecimal(tempValue);
						// HALF_UP at scale 2, e.g. 36.625 becomes 36.63, then narrowed to float
						// for the extra.
						float roundedTemp = temperature.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
						// Other components listening for ACTION_MENSE_TEMPGET_SUCCESS get the
						// rounded Celsius value under TEMP_HUAIYUN_EXTRA_DATA.
						Intent tempintent = new Intent(BluetoothConstant.ACTION_MENSE_TEMPGET_SUCCESS);// 温度
						tempintent.putExtra(BluetoothConstant.TEMP_HUAIYUN_EXTRA_DATA,
								roundedTemp);
						sendBroadcast(tempintent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	Handler delateHandler;// 每10分钟执行一次的Handler
	Handler timeHandler;// 每20秒比较一次起床时间的Handler

	/**
	 * Last decoded reading; written only by the receiver.
	 */
	BigDecimal temperature = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.slide_activty);
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		// Binding is asynchronous, so the static service may still be null when the scan below
		// finds the device; onServiceConnected then connects using mDeviceAddress.
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		// Registered once, until closeActivty: the night's readings keep coming while the screen is
		// off. RECEIVER_NOT_EXPORTED exists from API 33 and limits delivery to broadcasts from this
		// app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		}
		// Saved wake-up time as "H:MM"; the empty default makes comparTime skip its check.
		UtilConstants.wakeuptime = (String) UtilConstants.su.readbackUp("lece",
				"waketime", "");
		// Must run before scanLeDevice and the postDelayed calls, because it creates mHandler,
		// delateHandler and timeHandler.
		initView();
		// 判断是否已经连接，如果已经连接无需开启服务
		if (!mConnected) {
			// 扫描设备，扫描到后自动连接
			scanLeDevice(true);
		}
		// The first ticks run 10 minutes and 20 seconds after creation, not immediately.
		delateHandler.postDelayed(runnable, 600000L);
		timeHandler.postDelayed(timeRunnable, 20000L);
	}

	/**
	 * 将当前时间和起床时间进行比较，如果相差不到20分钟，关闭此页面
	 */
	private void comparTime() {
		// The colon must be past index 0; a non-numeric hour or minute makes parseInt throw.
		if (UtilConstants.wakeuptime != null
				&& !"".equalsIgnoreCase(UtilConstants.wakeuptime)
				&& UtilConstants.wakeuptime.indexOf(":") > 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			int hour_home = Integer.parseInt(UtilConstants.wakeuptime
					.substring(0, UtilConstants.wakeuptime.indexOf(":")));
			int minute_home = Integer.parseInt(UtilConstants.wakeuptime
					.substring(UtilConstants.wakeuptime.indexOf(":") + 1));
			Log.e(TAG, "当前时间:" + calendar.get(Calendar.HOUR_OF_DAY) + ":"
					+ calendar.get(Calendar.MINUTE));
			// 比较时间
			if (Math.abs(hour_home * 60 + minute_home
					- (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE))) < 20) {
				// 结束此页面
				finish();
			}
		}
	}

	/**
	 * Full-width, full-height attributes with alpha 0.5 make the whole window half-transparent
	 * over what lies behind it.
	 */
	private void initView() {
		//设置弹出框背景半透明
		Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        lp.alpha = 0.5f;
        window.setAttributes(lp);
        
		// Handlers are created on the main thread, so every posted runnable runs on the UI thread.
		delateHandler = new Handler();
		mHandler = new Handler();
		timeHandler = new Handler();
		slideToUnLock = (SlideBar) findViewById(R.id.slideBar);
		slideToUnLock.setOnTriggerListener(this);
		mConnectionState = (TextView) findViewById(R.id.title_tv);
	}

	@Override
	public void onTrigger() {
		// 断开蓝牙
		autoConnted = true;// 主动断开蓝牙之后，再次打开此页面会主动连接蓝牙
		scanLeDevice(false);
		if (mConnected && BluetoothConstant.mBluetoothLeService != null) {
			BluetoothConstant.mBluetoothLeService.disconnect();
		}
		finish();
	}

	/**
	 * 搜索设备，10秒后自动停止
	 * 
	 * @param enable
	 *            是否开始搜索
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					BluetoothConstant.mBluetoothAdapter
							.stopLeScan(mLeScanCallback);
				}
			}, BluetoothConstant.SCAN_PERIOD);

			Log.e(TAG, "BEGIN scane devices scanLeDevice:=");
			mScanning = true;
			BluetoothConstant.mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			// 未找到设备地址时显示扫描结束
			if (mDeviceAddress == null || "".equals(mDeviceAddress)) {
				updateConnectionState(R.string.scaneover);
			}
			BluetoothConstant.mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * Work moves to the UI thread so the address fields and connect call are handled on the same
	 * thread as the handlers.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.e(TAG, "get device name:=" + device.getName());
					if (device.getName() != null
							&& !"".equals(device.getName())) {

						// Case-insensitive substring match on the advertised name; every matching
						// advertisement during the scan issues another connect.
						if (device
								.getName()
								.toLowerCase()
								.contains(
										BluetoothConstant.DEVICE_NAME
												.toLowerCase())) {
							mDeviceName = device.getName();
							mDeviceAddress = device.getAddress();
							// Also published statically for other users of BluetoothConstant.
							BluetoothConstant.mDeviceAddress = device
									.getAddress();
							Log.e(TAG, "get device address:=" + mDeviceAddress);
							// 使用获取的地址进行设备的连接
							if (BluetoothConstant.mBluetoothLeService != null) {
								boolean result = BluetoothConstant.mBluetoothLeService
										.connect(mDeviceAddress);
								Log.e(TAG, "Connect request result=" + result);
							}
						}
					}
				}
			});
		}
	};

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// Stores the service statically; everything else in this class reaches it through
			// BluetoothConstant.
			BluetoothConstant.mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!BluetoothConstant.mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			// Covers the case where the scan found the device before binding completed, when the
			// scan callback skipped its connect.
			if (mDeviceAddress != null && !"".equals(mDeviceAddress)) {
				// Automatically connects to the device upon successful start-up
				// initialization.
				BluetoothConstant.mBluetoothLeService.connect(mDeviceAddress);

			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {

			// Callers that null-check the service skip their call until it is bound again.
			BluetoothConstant.mBluetoothLeService = null;

		}
	};

	/**
	 * 更新蓝牙连接状态
	 * 
	 * @param resourceId
	 *            状态id
	 */
	private void updateConnectionState(final int resourceId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				int colourId;
				switch (resourceId) {
				case R.string.connected:
					colourId = android.R.color.white;
					break;
				case R.string.disconnected:
					colourId = android.R.color.white;
					break;
				default:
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
	 * 进行温度数据读写操作
	 */
	public void enableTemp() {
		if (BluetoothConstant.mBluetoothLeService == null
				|| BluetoothConstant.selectCharacteristic == null) {
			return;
		}
		Log.e(TAG, "2alc 进行使能操作******************");
		// Enables local delivery of changes, and writing ENABLE_INDICATION_VALUE to the client
		// configuration descriptor asks the device to send indications.
		BluetoothConstant.mBluetoothLeService.setCharacteristicNotification(
				BluetoothConstant.selectCharacteristic, true);
		final BluetoothGattDescriptor descriptor = BluetoothConstant.selectCharacteristic
				.getDescriptor(BluetoothConstant.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
		if (descriptor != null) {
			descriptor
					.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
			BluetoothConstant.mBluetoothLeService.writeDescriptor(descriptor);
		}
	}

	/**
	 * Example: bytes 0x00, 0x6E, 0x0E, 0x00, 0xFE give mantissa 0x000E6E = 3694 and exponent -2,
	 * so 36.94; with flag bit 0 set, 98.6 becomes (98.6 - 32) * 5 / 9 = 37.0.
	 */
	private double decodeTemperature(byte[] data) throws Exception {
		double temperatureValue = 0.0D;

		// Temperature measurement value (Mandatory) :4
		// [Octets]/IEEE-11073 32-bit FLOAT, FLAG (Temperature Measurement
		// Value (Compound Variable)
		byte flagByte = data[0];
		// Exponent (signed)
		byte exponential = data[4];
		// [0:3]Mantissa /
		byte firstOctet = data[1];
		byte secondOctet = data[2];
		byte thirdOctet = data[3];

		// Java bytes are signed; without this the sign extension would set the upper bits when
		// shifting.
		short firstOctetPositive = convertNegativeByteToPositiveShort(firstOctet);
		short secondOctetPositive = convertNegativeByteToPositiveShort(secondOctet);
		short thirdOctetPositive = convertNegativeByteToPositiveShort(thirdOctet);
		// Mantissa is 24 bit
		int mantissa = ((thirdOctetPositive << SHIFT_LEFT_16BITS)
				| (secondOctetPositive << SHIFT_LEFT_8BITS) | (firstOctetPositive << 0))
				& HIDE_MSB_8BITS_OUT_OF_32BITS;
		// 对24位做补码运算
		mantissa = getTwosComplimentOfNegativeMantissa(mantissa);

		// exponential is a signed byte, so 0xFE (-2) divides by 100.
		temperatureValue = mantissa * Math.pow(10, exponential);

		// 根据Temperature Unit 做摄氏度和华氏温度的转换
		if ((flagByte & FIRST_BIT_MASK) != 0) {
			// Fahrenheit,华氏转摄氏
			temperatureValue = (float) ((temperatureValue - 32) * (5.0 / 9.0));
		}
		return temperatureValue;
	}

	/**
	 * Example: (byte) 0x9C is -100 and becomes 156.
	 */
	private short convertNegativeByteToPositiveShort(byte octet) {
		if (octet < 0) {
			return (short) (octet & HIDE_MSB_8BITS_OUT_OF_16BITS);
		} else {
			return octet;
		}
	}

	/**
	 * Values with bit 23 clear are returned unchanged as positive.
	 */
	private int getTwosComplimentOfNegativeMantissa(int mantissa) {
		if ((mantissa & GET_BIT24) != 0) {

			return ((~mantissa & HIDE_MSB_8BITS_OUT_OF_32BITS) + 1)
					* (-1);
		} else {
			return mantissa;
		}
	}

	/**
	 * A null list leaves the characteristic as it was and skips enableTemp.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {

		if (gattServices == null)
			return;
		String uuid = null;

		// Loops through available GATT Services.
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			Log.e(TAG, "BluetoothGattService uuid.=" + uuid);
			// Stops at the first service whose UUID string starts with HT_SERVICE; if none
			// matches, selectCharacteristic keeps its earlier value.
			if (uuid.startsWith(BluetoothConstant.HT_SERVICE)) {
				Log.e(TAG, "Selcet BluetoothGattService uuid is.=" + uuid);
				// 获取对应的特征进行显示
				BluetoothConstant.selectCharacteristic = gattService
						.getCharacteristic(BluetoothConstant.HT_MEASUREMENT_CHARACTERISTIC_UUID);
				break;
			}
		}
		// 使能采集；
		enableTemp();

	}

	/**
	 * The actions here must match the branches in mGattUpdateReceiver.onReceive.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentFilter
				.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		return intentFilter;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// BluetoothAdapter.enable returns before the radio is on, so a scan started right after
		// may fail.
		if (!BluetoothConstant.mBluetoothAdapter.isEnabled()) {
			BluetoothConstant.mBluetoothAdapter.enable();
		}
		// Reconnects only when the user slid to close earlier (autoConnted) and the service is
		// bound.
		if (!mConnected && autoConnted
				&& BluetoothConstant.mBluetoothLeService != null) {
			updateConnectionState(R.string.reconnected);
			boolean result = BluetoothConstant.mBluetoothLeService
					.connect(mDeviceAddress);
			Log.e(TAG, "Connect request result=" + result);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeActivty();
	}

	/**
	 * 关闭此Activity
	 */
	private void closeActivty() {
		if (mScanning == true) {
			scanLeDevice(false);
		}
		if (mConnected && BluetoothConstant.mBluetoothLeService != null) {
			BluetoothConstant.mBluetoothLeService.disconnect();
		}
		if (delateHandler != null) {
			delateHandler.removeCallbacks(runnable);
		}
		if (timeHandler != null) {
			timeHandler.removeCallbacks(timeRunnable);
		}
		// These pair with the registerReceiver and the bindService in onCreate.
		unregisterReceiver(mGattUpdateReceiver);
		unbindService(mServiceConnection);
	}

	/**
	 * Only the initial Back press (repeat count 0) closes the window; repeats and other keys go to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode,// 继承了Activity的onKeyDown方法
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
