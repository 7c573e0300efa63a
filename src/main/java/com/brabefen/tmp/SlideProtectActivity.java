/*
 * Keeps a Bluetooth LE link to a thermometer device while a half-transparent lock screen is shown,
 * and alarms when that link is lost. It binds BluetoothLeService, scans for a device whose name
 * contains BluetoothConstant.DEVICE_NAME and connects to it. It then enables indications on the
 * health-thermometer measurement characteristic. Service events arrive through
 * mGattUpdateReceiver, which decodes temperatures and RSSI readings and re-broadcasts them to
 * other screens. The service, adapter, device address and selected characteristic are shared
 * through static BluetoothConstant fields, so other screens see what this one sets. Three handler
 * loops run alongside: a 20 s rescan while disconnected, a 30 s RSSI poll, and a one-shot alarm 20
 * s after a disconnect.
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
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brabefen.ble.BluetoothConstant;
import com.brabefen.ble.BluetoothLeService;
import com.brabefen.constant.UtilConstants;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

/**
 * Sliding the bar to its end (onTrigger) or pressing back closes the screen; onDestroy then
 * releases everything through closeActvty.
 */
public class SlideProtectActivity extends Activity implements SlideBar.OnTriggerListener {
	private static final int FIRST_BIT_MASK = 1;
	private static final String TAG = SlideProtectActivity.class.getSimpleName();

	public static final UUID ACC_MEASUREMENT_CHARAC = UUID
			.fromString("F000AA51-0451-4000-B000-000000000000");
	public static final UUID ACC_MEASUREMENT_CHARAC2 = UUID
			.fromString("F000AA52-0451-4000-B000-000000000000");

	// ---------------------private params----------------------------
	private Handler delateHandler; // 如果连接不上了 20秒进行重新扫描
	private String mDeviceName;
	private String mDeviceAddress;
	private Handler mHandler;
	private boolean mScanning;
	private TextView mConnectionState = null;
	private SlideBar slideToUnLock = null;

	/**
	 * Set and cleared only by the GATT connect/disconnect broadcasts; the rescan loop, RSSI
	 * forwarding and loss alarm all read it.
	 */
	private boolean mConnected = false;
	// 进程活着 但是断开了连接
	private boolean autoConnted = false;

	private BluetoothGattCharacteristic mNotifyCharacteristic;
	private SoundPool soundpool;
	private int sourceid;
	private int lostconnteNum = 0;
	
	/***
	 * 上报rssi值的线程
	 */
	private Handler readRssiHandler= new Handler();
	/**
	 * Polls every 30 s and reschedules itself even when the service is not bound yet. The reading
	 * comes back asynchronously as ACTION_GATT_RSSI_READ.
	 */
	Runnable readRssirunnable = new Runnable() {
		public void run() {
			if (BluetoothConstant.mBluetoothLeService != null) {
				// 调用读取rssi模块的方法
				Log.e(TAG, "读取rssi循环线程:");
				BluetoothConstant.mBluetoothLeService.readRemoteRssi();
			}
			readRssiHandler.postDelayed(this, 1*30*1000);
		}
	};
	
	
	/***
	 * lostConnrunnable 如果连接断了 20秒没有连接声音马上报警
	 * 
	 */
	boolean haslast30 = true;
	private Handler lostConnHandler = new Handler();
	/**
	 * Armed 20 s after each disconnect; if no connect broadcast has set mConnected by then, it
	 * vibrates (only when UtilConstants.isViber is "Y") and plays the ring sound.
	 */
	Runnable lostConnrunnable = new Runnable() {
		public void run() {
			if (!mConnected ) {
				Log.e(TAG, "连接断开超时报警..");
					if(UtilConstants.isViber!=null && "Y".equalsIgnoreCase(UtilConstants.isViber)){
						if(UtilConstants.mVibrator ==null){
							UtilConstants.mVibrator =(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
						}
						// Android patterns alternate off/on from the start: 1000 ms off, 50 on, 50
						// off, 1000 on, 50 off; repeat index -1 plays it once.
						UtilConstants.mVibrator.vibrate(new long[] { 1000, 50,50, 1000,50 }, -1);
						Message m = viberhandler.obtainMessage(1);
						// Cancels the vibration 30 s later through viberhandler's message 1.
						viberhandler.sendMessageDelayed(m, 30000);
					}
					playSound();
				
			}
		}
	};
	final Handler viberhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (UtilConstants.mVibrator != null) {
					UtilConstants.mVibrator.cancel();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Initial state: bind the service, register the receiver, scan, then start the 20 s rescan
	 * loop and the 30 s RSSI poll.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_activty);
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);// Activity和 Service绑定
		// Registered once, until closeActvty: the link is watched while the screen is off. The
		// exported flag exists from Android 13; not exported keeps other apps' broadcasts out of
		// this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		}
		UtilConstants.wakeuptime = (String)UtilConstants.su.readbackUp("lece", "waketime","");
		// Must run before scanLeDevice and the postDelayed call below, because it creates mHandler
		// and delateHandler.
		initView();
		scanLeDevice(true);
		delateHandler.postDelayed(runnable, 20000);
		readRssiHandler.postDelayed(readRssirunnable, 1*30*1000);
	}

	// 扫描蓝牙设备封装好的方法
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			if (!mScanning) {
				// 调用sdk的开始扫描方法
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
			}
		} else {
			mScanning = false;
			if (mDeviceAddress == null || "".equals(mDeviceAddress)) {
				updateConnectionState(R.string.scaneover);
			}
			BluetoothConstant.mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/***
	 * 初始化界面组件 & 给控件添加事件
	 */
	private void initView() {
		Window win = getWindow();
		WindowManager.LayoutParams win_params = win
				.getAttributes();
		win_params.width = WindowManager.LayoutParams.MATCH_PARENT;
		win_params.height = WindowManager.LayoutParams.MATCH_PARENT;
		// Makes the whole window 50% transparent over the full screen.
		win_params.alpha = 0.5f;
		win.setAttributes(win_params);
		delateHandler = new Handler();
		mHandler = new Handler();
		slideToUnLock = (SlideBar) findViewById(R.id.slideBar);
		slideToUnLock.setOnTriggerListener(this);
		mConnectionState = (TextView) findViewById(R.id.title_tv);
	}

	@Override
	public void onTrigger() {
		// Marks the disconnect as user-initiated so onResume will try to reconnect to the stored
		// address.
		autoConnted = true;
		this.finish();
	}

	/**
	 * Creates the sound pool and loads the sample on the first alarm only; later alarms reuse
	 * them. Playback runs on a new thread.
	 */
	public void playSound() {
		if (soundpool == null) { // one pool for every alarm, released in closeActvty
			soundpool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			sourceid = soundpool.load(SlideProtectActivity.this, R.raw.ring, 0);
		}
		new Thread(new Runnable() {
			public void run() {
				AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Volume is the music stream's share of its maximum, e.g. level 7 of 15 gives
				// about 0.47 for both channels.
				float streamVolumeCurrent = mgr
						.getStreamVolume(AudioManager.STREAM_MUSIC)
						/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				try {
					// SoundPool.load is asynchronous; play comes half a second after it.
					Thread.sleep(500);
				} catch (Exception e) {
				}
				soundpool.play(sourceid, streamVolumeCurrent,
						streamVolumeCurrent, 1, 0, 1f);

			}
		}).start();
	}

	/**
	 * Posts to the UI thread because callers include the broadcast receiver and scan paths. All
	 * three cases currently pick white.
	 */
	private void updateConnectionState(final int resourceId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int connectedIds = 0;
				switch (resourceId) {
				case R.string.connected:
					connectedIds = android.R.color.white;
					break;
				case R.string.disconnected:
					connectedIds = android.R.color.white;
					break;
				default:
					connectedIds = android.R.color.white;
					break;
				}
				mConnectionState.setText(resourceId);
				mConnectionState.setTextColor(getResources().getColor(
						connectedIds));
			}
		});
	}

	// Handles various events fired by the Service.
	// ACTION_GATT_CONNECTED: connected to a GATT server.
	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	// ACTION_DATA_AVAILABLE: received data from the device.
	// This can be a result of read or notification operations.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				mConnected = true;
				updateConnectionState(R.string.connected);
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED
					.equals(action)) {
				mConnected = false;
				updateConnectionState(R.string.disconnected);
				// Asks the service to reconnect to the last scanned address at once; the alarm
				// still fires 20 s later if that has not succeeded.
				if (mDeviceAddress != null && !"".equals(mDeviceAddress)) {
					if (BluetoothConstant.mBluetoothLeService != null) {
						boolean result = BluetoothConstant.mBluetoothLeService
								.connect(mDeviceAddress);
						Log.e(TAG, "Connect request result=" + result);
					}
				}
				lostConnHandler.postDelayed(lostConnrunnable, 20000);
			}else if(BluetoothLeService.ACTION_GATT_RSSI_READ.equals(action)){
			    	int rssir = intent.getIntExtra("rssi", 0);
			    	// Readings are forwarded as ACTION_CHILD_DISTANT_SUCCESS only while connected;
			    	// a default of 0 is sent if the extra is missing.
			    	if (mConnected) {
						
					Intent rssiIntent = new Intent(
								BluetoothConstant.ACTION_CHILD_DISTANT_SUCCESS);
					rssiIntent.putExtra(BluetoothConstant.TEMP_CHILDPROTECT_EXTRA_DATA, rssir);
					sendBroadcast(rssiIntent);
					Log.e(TAG, "獲取rssi成功:" + rssir);
				}
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED
					.equals(action)) {
				// Show all the supported services and characteristics on the
				// user interface.
				displayGattServices(BluetoothConstant.mBluetoothLeService
						.getSupportedGattServices());
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				getString(R.string.no_data);
				String dataUUID = intent
						.getStringExtra(BluetoothLeService.EXTRA_UUID_CHAR);
				byte[] packet = intent
						.getByteArrayExtra(BluetoothLeService.EXTRA_DATA);
				// Null or empty payloads are dropped before any decoding.
				if (packet == null || packet.length == 0) {
					return;
				}
				Log.e(TAG, "接收到的数据3333*****************:"+packet.toString());
				// Matched by UUID prefix. A packet shorter than five bytes makes decodeTemperature
				// throw; the catch below logs it and sends nothing.
				if (dataUUID.startsWith(BluetoothConstant.HT_MEASUREMENT_CHARACTERISTIC)) {
					try {
						double value = decodeTemperature(packet);
						Log.e(TAG, "接收到的温度数据===:" + value);
						temperatureDecimal = new BigDecimal(value);
						// Rounds half up to two decimals, e.g. 36.9267 becomes 36.93, before
						// broadcasting as a float.
						float roundedTemp = temperatureDecimal.setScale(2,
								BigDecimal.ROUND_HALF_UP).floatValue();
						Intent tempintent = new Intent(
								BluetoothConstant.ACTION_MENSE_TEMPGET_SUCCESS);
						tempintent.putExtra(BluetoothConstant.TEMP_HUAIYUN_EXTRA_DATA, roundedTemp);
						sendBroadcast(tempintent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	};
	BigDecimal temperatureDecimal = null;

	/***
	 * 打开温度的通知，相当于把通知的接口打开才能接收到数据
	 */
	public void enableTemp() {
		if (BluetoothConstant.mBluetoothLeService != null
				&& BluetoothConstant.selectCharacteristic != null) {
			Log.e(TAG, "2alc 进行使能操作******************");
			BluetoothConstant.mBluetoothLeService.setCharacteristicNotification(
					BluetoothConstant.selectCharacteristic, true);
			BluetoothGattDescriptor descript = BluetoothConstant.selectCharacteristic
					.getDescriptor(BluetoothConstant.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
			descript.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
			BluetoothConstant.mBluetoothLeService.writeDescriptor(descript);
		}

	}

	// Flags in byte 0, 24-bit mantissa in bytes 1-3 (little endian), exponent in byte 4
	private double decodeTemperature(byte[] data) throws Exception {

		final byte tFlag = data[0];

		int mantissa;
		int exponential;

		exponential = data[4];

		int lowerMantissa = convertNegativeByteToPositiveShort(data[1]);
		int middleMantissa = convertNegativeByteToPositiveShort(data[2]);
		int upperMantissa = convertNegativeByteToPositiveShort(data[3]);

		mantissa = upperMantissa;
		mantissa = (mantissa << SHIFT_LEFT_8BITS) | middleMantissa;
		mantissa = (mantissa << SHIFT_LEFT_8BITS) | lowerMantissa;
		// Keeps only the 24 mantissa bits assembled from bytes 1–3.
		mantissa = mantissa & HIDE_MSB_8BITS_OUT_OF_32BITS;
		mantissa = getTwosComplimentOfNegativeMantissa(mantissa);
		double temperatureValue = mantissa * Math.pow(10, exponential);
		final boolean fahrenheit = (tFlag & FIRST_BIT_MASK) > 0;
		if (fahrenheit) {
			temperatureValue = (float) ((temperatureValue - 32) * 0.5555555555555556);
		}
		return temperatureValue;
	}

	/**
	 * Masks and shift width used by the temperature decoder.
	 */
	private final int HIDE_MSB_8BITS_OUT_OF_32BITS = 0x00FFFFFF;
	private final int HIDE_MSB_8BITS_OUT_OF_16BITS = 0x000000FF;
	private final int SHIFT_LEFT_8BITS = 8;
	private final int SHIFT_LEFT_16BITS = 16;

	/**
	 * Reads a byte as unsigned, e.g. -1 (0xFF) becomes 255.
	 */
	private short convertNegativeByteToPositiveShort(byte octet) {
		if (octet < 0) {
			return (short) (octet & HIDE_MSB_8BITS_OUT_OF_16BITS);
		} else {
			return octet;
		}
	}

	private final int GET_BIT24 = 0x00800000;

	/**
	 * Treats bit 23 as the sign of the 24-bit mantissa. Example: 0xFFFFFE inverts to 1 within 24
	 * bits, plus 1 gives 2, negated gives -2.
	 */
	private int getTwosComplimentOfNegativeMantissa(int mantissa) {
		if ((mantissa & GET_BIT24) != 0) {
			return ((((~mantissa) & HIDE_MSB_8BITS_OUT_OF_32BITS) + 1) * -1);
		} else {
			return mantissa;
		}
	}

	// Picks the temperature measurement characteristic of the health
	// thermometer service and enables its indications.
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// A null list returns without enabling anything.
		if (gattServices == null)
			return;
		String uuid = null;
		// 循环获取发现的服务
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			Log.e(TAG, "BluetoothGattService uuid.=" + uuid);
			// 如果当前服务的uuid是以00001809开头的说明是体温计服务
			if (uuid.startsWith(BluetoothConstant.HT_SERVICE)) {
				Log.e(TAG, "Selcet BluetoothGattService uuid is.=" + uuid);
				BluetoothConstant.selectCharacteristic = gattService
						.getCharacteristic(BluetoothConstant.HT_MEASUREMENT_CHARACTERISTIC_UUID);
				break;
			}
		}
		enableTemp();
	}

	/**
	 * Filters exactly the five service actions that onReceive handles.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentFilter
				.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_RSSI_READ);
		return intentFilter;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Switches the adapter on without asking the user if it is off.
		if (!BluetoothConstant.mBluetoothAdapter.isEnabled()) {
			BluetoothConstant.mBluetoothAdapter.enable();
		}
		// Reconnects only after a slide-to-close, and only if the link is down and the service is
		// bound.
		if (!mConnected && autoConnted) {
			if (BluetoothConstant.mBluetoothLeService != null) {
				updateConnectionState(R.string.reconnected);
				boolean result = BluetoothConstant.mBluetoothLeService
						.connect(mDeviceAddress);
				Log.e(TAG, "Connect request result=" + result);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeActvty();
	}

	/**
	 * Reschedules itself every 20 s for the activity's life; it rescans only while disconnected.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (!mConnected) {
				// 是否没有连接上
				scanLeDevice(true);
			}
			delateHandler.postDelayed(this, 20000);
		}
	};

	// Device scan callback.
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			// Switches to the UI thread before reading and storing device fields. Each matching
			// advertisement stores the address locally and in BluetoothConstant, then asks the
			// service to connect.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e(TAG, "get device name:=" + device.getName());
					// 如果当前取到的设备不是空并且不是""并且包含iLece
					if (device.getName() != null && !"".equals(device.getName())) {
						if (device.getName().toLowerCase()
								.contains(BluetoothConstant.DEVICE_NAME.toLowerCase())) {
							if (device.getName() != null
									&& !"".equals(device.getName())) {
								mDeviceName = device.getName();
							}
							mDeviceAddress = device.getAddress();
							BluetoothConstant.mDeviceAddress = device
									.getAddress();
							Log.e(TAG, "get device address:=" + mDeviceAddress + "  rssi:"+rssi);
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

	/**
	 * Publishes the bound service to the shared BluetoothConstant field. It finishes the screen if
	 * Bluetooth cannot be initialised, and connects at once if a scan found the device before
	 * binding completed.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			BluetoothConstant.mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!BluetoothConstant.mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			if (mDeviceAddress != null && !"".equals(mDeviceAddress)) {
				BluetoothConstant.mBluetoothLeService.connect(mDeviceAddress);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			BluetoothConstant.mBluetoothLeService = null;
		}
	};

	/**
	 * Undoes everything onCreate and the alarms started: scan, connection, the three handler
	 * loops, receiver, binding and sound pool.
	 */
	private void closeActvty() {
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
		if (readRssiHandler != null) {
			readRssiHandler.removeCallbacks(readRssirunnable);
		}
		lostConnHandler.removeCallbacks(lostConnrunnable);
		unregisterReceiver(mGattUpdateReceiver);
		unbindService(mServiceConnection);
		if (soundpool != null) {
			soundpool.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the screen; auto-repeat events go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
