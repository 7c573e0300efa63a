/*
 * Finds a BLE device whose name contains BluetoothConstant.DEVICE_NAME, connects to it through the
 * bound BluetoothLeService, and shows each distance value it reports as a percentage.
 * mGattUpdateReceiver tracks the connection, reconnects after a drop, and picks the write
 * characteristic that enableTemp sends commands to. tempDataReceiver stores each reading, updates
 * the text, has charthandler redraw this week's chart, and raises alarms below
 * UtilConstants.DISTANT. That threshold comes from shared preferences and is rewritten by the
 * picker result. Scan polling runs between onResume and onPause, and closeActvty releases
 * receivers, binding and sound pool on destroy.
 */
package com.brabefen.tmp;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.j256.ormlite.dao.Dao;
import com.brabefen.ble.BlEProxHelper;
import com.brabefen.ble.BluetoothConstant;
import com.brabefen.ble.BluetoothLeService;
import com.brabefen.constant.UtilConstants;
import com.brabefen.model.ChildProtectBean;
import com.brabefen.service.ChildProtectService;
import com.brabefen.tools.DateUtils;
import com.brabefen.tools.SharedPreferencesUtil;
import com.brabefen.tools.StringUtils;
import com.brabefen.tools.UtilTools;
import com.brabefen.view.MyMarkerView;
import com.brabefen.view.RoundProgressBar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChildProtectActivity extends Activity implements View.OnClickListener {
	private static final String TAG = ChildProtectPicker.class.getSimpleName();
	private ImageButton infoImageButton;
	private ImageButton feveralertImageButton;
	private RelativeLayout feveralert_p;
	private RelativeLayout child_p;
	private RelativeLayout info_p;
	private RelativeLayout pregnancy_p;
	private ImageButton pregnancyImageButton;
	private RoundProgressBar mRoundProgressBar1; // 滚轮1
	private RoundProgressBar mRoundProgressBar2; // 滚轮2
	private TextView juliTx;// 距离值显示
	private TextView safeJuliTx;// 安全距离值显示
	private ImageView julibg; // 该层是盖在image上面的一层，所以有实现点击事件的时候基本都是在这一层上处理的。
	private SoundPool soundpool; // 声音提醒
	/**
	 * Sound id returned by SoundPool.load in playSound and passed back to play; only meaningful
	 * once soundpool is non-null.
	 */
	private int sourceid;
	private ImageButton pill; // 测量图标
	private ImageButton setting; // 设置图标
	private LineChart mCharts = null; // 数据图形展示
	/**
	 * Fetched lazily from UtilConstants.dbHelper on the first reading, then reused for every
	 * insert.
	 */
	private Dao<ChildProtectBean, Integer> childProtectDao;
	private ChildProtectService childService = null;
	private boolean mScanning; // 扫描标示
	private Handler mHandler;
	private String mDeviceName;
	private String mDeviceAddress;
	private boolean mConnected = false;// 连接状态
	private Handler delateHandler; // 延时操作
	/**
	 * Polling loop: it rescans only while not connected, but it always reposts itself 20 s later.
	 * It therefore keeps running until onPause or closeActvty removes it. With onResume's 10 s
	 * first delay, checks fall at 10 s, 30 s, 50 s and so on.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_childprotect);
		initView();
		doAniamtions();
		setDefaultValue();
		initCahrt();
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		// Registered once, until closeActvty: distances keep coming while SlideProtectActivity covers
		// this screen.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		registerReceiver(tempDataReceiver, makeTempUpdateIntentFilter());
	}

	/**
	 * 扫描设备
	 */
	private void scanLeDevice(final boolean enable) {
		// The guard keeps a second scan from starting while one is running. Calls made during a
		// running scan are ignored.
		if (!mScanning) {
			if (enable) {
				// Schedules the automatic stop after SCAN_PERIOD, so each enable call yields one
				// bounded scan window. The stop clears mScanning so the next poll can scan again.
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
				BluetoothConstant.mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	}

	/**
	 * 第一个扫描设备
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// Scan results arrive off the main thread; hopping to the UI thread keeps the writes
			// to mDeviceName and mDeviceAddress on one thread with the receivers that read them.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e(TAG, "get device name:=" + device.getName());
					// Devices with no advertised name are skipped. Otherwise the match is a
					// case-insensitive substring test, so any name containing DEVICE_NAME in any
					// case qualifies.
					if (device.getName() != null
							&& !"".equals(device.getName())) {
						if (device
								.getName()
								.toLowerCase()
								.contains(
										BluetoothConstant.DEVICE_NAME
												.toLowerCase())) {
							mDeviceName = device.getName();
							mDeviceAddress = device.getAddress();
							// Also published globally so other parts that read
							// BluetoothConstant.mDeviceAddress see the same device.
							BluetoothConstant.mDeviceAddress = device
									.getAddress();
							Log.e(TAG, "get device address:=" + mDeviceAddress);
							// A connect is only possible once onServiceConnected has set the
							// service. A match found before that is kept in mDeviceAddress and
							// connected there.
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
	 * 绑定service
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The service instance is stored in a shared static field, so enableTemp and the
			// receivers reach it from there rather than from this connection.
			BluetoothConstant.mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!BluetoothConstant.mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			// Covers the case where a scan already found the device before the binding completed.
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
	 * 连接状态处理
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// mConnected gates the polling runnable and the disconnect calls in onPause and
			// closeActvty.
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				mConnected = true;
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED
					.equals(action)) {
				// An immediate reconnect is requested to the last known address. The polling
				// runnable also rescans while the flag stays false.
				mConnected = false;
				if (mDeviceAddress != null && !"".equals(mDeviceAddress)
						&& BluetoothConstant.mBluetoothLeService != null) {
					boolean result = BluetoothConstant.mBluetoothLeService
							.connect(mDeviceAddress);
					Log.e(TAG, "Connect request result=" + result);
				}
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED
					.equals(action)) {
				// Only after service discovery does the write characteristic exist. Until this
				// runs, enableTemp reports disconnected.
				displayGattServices(BluetoothConstant.mBluetoothLeService
						.getSupportedGattServices());
			}
		}
	};

	/***
	 * 获取ble编号
	 * 
	 * @param gattServices
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;
		String uuid = null;
		// Takes the first service whose UUID string starts with the HT_SENDLIGHT prefix and stops
		// there. If none matches, selectCharacteristic keeps whatever value it had before.
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			Log.e(TAG, "BluetoothGattService uuid.=" + uuid);
			if (uuid.startsWith(BluetoothConstant.HT_SENDLIGHT)) {
				Log.e(TAG, "Selcet BluetoothGattService uuid is.=" + uuid);
				// getCharacteristic returns null when the service lacks that UUID. enableTemp then
				// treats it as disconnected.
				BluetoothConstant.selectCharacteristic = gattService
						.getCharacteristic(BluetoothConstant.HT_MEASUREMENT_SENDLIGHT_UUID);
				return;
			}
		}
	}

	/**
	 * 下发指令获取数据
	 */
	public void enableTemp() {
		// Both the service and the characteristic must be ready. Otherwise only a toast is shown
		// and nothing is written.
		if (BluetoothConstant.mBluetoothLeService == null
				|| BluetoothConstant.selectCharacteristic == null) {
			Toast.makeText(ChildProtectActivity.this, getText(R.string.disconnected),
					Toast.LENGTH_SHORT).show();
			return;
		}
		Log.e(TAG, "");
		// The command is built as a hex string and converted to raw bytes before being set as the
		// characteristic value. The data it asks for comes back later as an
		// ACTION_CHILD_DISTANT_SUCCESS broadcast.
		String cmds = BlEProxHelper.sentLightCMDToScaleDate();
		Log.e(TAG, "下发获取第2条测量数据指令::" + cmds);
		byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
		BluetoothConstant.selectCharacteristic.setValue(dataArray);
		BluetoothConstant.mBluetoothLeService
				.writeCharacteristic(BluetoothConstant.selectCharacteristic);
		Toast.makeText(ChildProtectActivity.this, getText(R.string.send_getdate2_comment),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 组件初始化
	 */
	public void initView() {
		// Both handlers are created here on the main thread, so their runnables (scan stop,
		// polling) run on the main thread too.
		mHandler = new Handler();
		delateHandler = new Handler();
		childService = new ChildProtectService(this);
		mRoundProgressBar1 = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
		mRoundProgressBar2 = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		julibg = (ImageView) findViewById(R.id.mid_blue);
		juliTx = (TextView) findViewById(R.id.temp_1);
		safeJuliTx = (TextView) findViewById(R.id.temp_2);
		pill = (ImageButton) findViewById(R.id.pill);
		setting = (ImageButton) findViewById(R.id.setting);
		feveralert_p = (RelativeLayout) findViewById(R.id.fever);
		child_p = (RelativeLayout) findViewById(R.id.child);
		info_p = (RelativeLayout) findViewById(R.id.info);
		pregnancy_p = (RelativeLayout) findViewById(R.id.pregnancy);
		feveralertImageButton = (ImageButton) findViewById(R.id.feveralert_p);
		infoImageButton = (ImageButton) findViewById(R.id.info_p);
		pregnancyImageButton = (ImageButton) findViewById(R.id.pregnancy_p);
		mCharts = (LineChart) findViewById(R.id.chart1);
		feveralertImageButton.setOnClickListener(this);
		infoImageButton.setOnClickListener(this);
		pregnancyImageButton.setOnClickListener(this);
		feveralert_p.setOnClickListener(this);
		pregnancy_p.setOnClickListener(this);
		info_p.setOnClickListener(this);
		pill.setOnClickListener(this);
		julibg.setOnClickListener(this);
		setting.setOnClickListener(this);
		mRoundProgressBar1.setOnClickListener(this);
		mRoundProgressBar2.setOnClickListener(this);
	}

	/**
	 * 设置默认值
	 */
	public void setDefaultValue() {
		// A missing preference yields the default 2, and any stored value below 2 is raised to 2.
		// For example, a saved 0 from the picker shows as "2%" on the next launch.
		UtilConstants.DISTANT = (Integer) UtilConstants.su.readbackUp("lece",
				"distant", 2);
		if (UtilConstants.DISTANT < 2) {
			UtilConstants.DISTANT = 2;
		}
		safeJuliTx.setText(UtilConstants.DISTANT + "%");
	}

	/**
	 * 滚轮动画
	 */
	private void doAniamtions() {
		// Steps both progress wheels by 3 every 100 ms on a background thread. A full sweep takes
		// about 35 steps, roughly 3.5 s. It is started from both onCreate and onResume.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int progress = 0;// 进度: each run counts on its own, so runs neither race nor end early
				while (progress <= 100) {
					progress += 3;
					mRoundProgressBar1.setProgress(progress);
					mRoundProgressBar2.setProgress(progress);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 播放警报
	 */
	public void playSound() {
		if (soundpool == null) { // one pool for every alarm, released in closeActvty
			// The pool is created and the ring sample loaded only on the first alarm; later alarms
			// reuse sourceid.
			soundpool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			sourceid = soundpool.load(ChildProtectActivity.this, R.raw.ring, 0);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Volume is the music stream's current level over its maximum, e.g. 7 of 15 gives
				// about 0.47 for both channels. It is sampled when each alarm fires.
				float streamVolume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC)
						/ am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				try {
					// The half-second pause gives the first SoundPool.load time to finish before
					// play is called with its id.
					Thread.sleep(500);
				} catch (Exception e) {
				}
				soundpool.play(sourceid, streamVolume, streamVolume, 1, 0, 1);
			}
		}).start();
	}

	/**
	 * 数据显示处理
	 * 
	 * @param temp
	 */
	private void updateUI(final float temp) {
		// Receivers run on the main thread already, so this mainly guards calls from other
		// threads. The text size is reset to 25 on each update.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				juliTx.setTextSize(25);
				juliTx.setText(temp + "%");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		doAniamtions();
		if (delateHandler != null) {
			// Polling starts 10 s after each resume; onPause removes it so it never runs while the
			// screen is hidden.
			delateHandler.postDelayed(runnable, 10000);
		}
	}

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		// DATA_AVAILABLE and RSSI_READ are also subscribed, but mGattUpdateReceiver has no branch
		// for them, so they are ignored here.
		intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_RSSI_READ);
		return intentFilter;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Same teardown as closeActvty minus the receivers and binding, which stay registered
		// across pauses.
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeActvty();
	}

	/**
	 * 距离数据广播返回
	 */
	private final BroadcastReceiver tempDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Only the distance-success action is handled. A missing extra reads as 0 and still
			// passes through countRssi, storage and the alarm check.
			if (BluetoothConstant.ACTION_CHILD_DISTANT_SUCCESS.equals(action)) {
				int data = intent
						.getIntExtra(BluetoothConstant.TEMP_CHILDPROTECT_EXTRA_DATA, 0);
				Log.e(TAG, "" + data);
				float distant = UtilTools.countRssi(data);
				try {
					if (childProtectDao == null) {
						childProtectDao = UtilConstants.dbHelper
								.getChildProtectDao();
					}
					// Each reading becomes a new row holding the current timestamp, the raw value
					// and the converted distance. A failed insert is only logged, and the UI,
					// chart and alarm steps below still run.
					childProtectBean = new ChildProtectBean(
							DateUtils.datetimeToString(new Date()), data,distant,"","");
					childProtectDao.create(childProtectBean);
				} catch (SQLException e) {
					Log.e(TAG, "");
				}
				Log.e(TAG, "" + distant);
				updateUI(distant);
				// The chart refresh reuses the shared ms field. charthandler reloads the whole
				// current week from the database, so the new row appears only if the insert
				// succeeded.
				ms = new Message();
				ms.what = 1;
				charthandler.sendMessage(ms);
				// The alarm fires on every reading below the threshold, not once per crossing. For
				// example, with DISTANT 2, readings 1.5 then 1.8 trigger two alarms.
				if (distant < UtilConstants.DISTANT) {
					// Vibration is opt-in through the "Y" flag; the sound plays regardless of it.
					if (UtilConstants.isViber != null
							&& "Y".equalsIgnoreCase(UtilConstants.isViber)) {
						if (null == UtilConstants.mVibrator) {
							UtilConstants.mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						}
						// The pattern starts with a 1000 ms wait, then vibrates 50 ms, pauses 50
						// ms, vibrates 1000 ms and pauses 50 ms.
						UtilConstants.mVibrator.vibrate(new long[] { 1000, 50, 50, 1000, 50 },-1);// 这里-1是不重复，非-1从pattern的指定下标开始重复
						// The what=1 message posted 30 s later is the one viberhandler handles by
						// cancelling the shared vibrator.
						Message message = viberhandler.obtainMessage(1);
						viberhandler.sendMessageDelayed(message, 30000); // 30000毫秒之后发送
					}
					playSound();
				}
			}
		}
	};

	/**
	 * Cancels the vibrator stored in UtilConstants, so a cancel queued by one alarm also stops a
	 * later alarm's vibration if it is still running.
	 */
	final Handler viberhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (null != UtilConstants.mVibrator) {
					UtilConstants.mVibrator.cancel();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private static IntentFilter makeTempUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothConstant.ACTION_CHILD_DISTANT_SUCCESS);
		return intentFilter;
	}

	private void initCahrt() {
		// Draws the chart once at startup from the stored records, before any new reading arrives.
		Message ms = new Message();
		ms.what = 1;
		charthandler.sendMessage(ms);
	}

	Message ms = null;

	private ChildProtectBean childProtectBean = null;

	/**
	 * Created as a field during activity construction on the main thread, so chart work runs on
	 * the UI thread. An empty or null week leaves the previous chart untouched. Any exception is
	 * logged and the chart is left as it was.
	 */
	final Handler charthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					List<ChildProtectBean> ls = childService
							.getCurrentWeekAllRecord();
					if (null != ls && ls.size() > 0) {
						LineData ld = getData(ls);
						setupChart(mCharts, ld, Color.rgb(137, 230, 81));
					}
				} catch (SQLException e) {
					Log.e(TAG, "find all FeverAlarmRecordBean failed.");
				}catch (Exception e) {
					Log.e(TAG, "find all FeverAlarmRecordBean failed.");
				}
				break;
			}
			super.handleMessage(msg);
		};

	};

    /**
     * 数据封装
     * @param ls
     * @return
     */
	private LineData getData(List<ChildProtectBean> ls) {

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		// i counts only records that have a begin time, so skipped records leave no gaps. For
		// example, three records with the middle one lacking a time give x indexes 0 and 1.
		int i = 0;
		for (ChildProtectBean e : ls) {
			if (null != e.getBegintime()) {
				xVals.add(UtilTools.timeToString(e.getBegintime()));
				yVals.add(new Entry(e.getDistant(), i));
				i++;
			}
		}

		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(yVals, "");

		set1.setLineWidth(1.75f);
		set1.setCircleSize(3f);
		set1.setColor(Color.rgb(89, 199, 250));
		set1.setCircleColor(Color.rgb(137, 230, 81));
		set1.setHighLightColor(Color.rgb(137, 230, 81));

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);

		return data;
	}


	private void setupChart(LineChart chart, LineData data, int color) {
		// if enabled, the chart will always start at zero on the y-axis
		chart.setStartAtZero(true);
		chart.setDrawYValues(false);
		chart.setDrawBorder(true);
		// no description text
		chart.setDescription("");
		chart.setNoDataTextDescription("You need to provide data for the chart.");

		// enable / disable grid lines
		chart.setDrawVerticalGrid(false);

		// enable / disable grid background
		chart.setDrawGridBackground(false);
		chart.setGridColor(0x70CCCCCC);
		chart.setGridWidth(1.25f);

		// enable touch gestures
		chart.setTouchEnabled(true);

		// enable scaling and dragging
		chart.setDragScaleEnabled(true);
		chart.setPinchZoom(false);
		chart.setBackgroundColor(this.getResources().getColor(R.color.white));
		MyMarkerView mv = new MyMarkerView(this,
				R.layout.custom_marker_view);

		// define an offset to change the original position of the marker
		// (optional)
		mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());

		// set the marker to the chart
		chart.setMarkerView(mv);

		// add data
		chart.setData(data);

		Legend l = chart.getLegend();
		l.setForm(Legend.LegendForm.CIRCLE);
		l.setFormSize(6f);
		l.setTextColor(Color.rgb(89, 199, 250));

		YLabels y = chart.getYLabels();
		y.setTextColor(Color.DKGRAY);

		XLabels x = chart.getXLabels();
		x.setPosition(XLabels.XLabelPosition.BOTTOM);
		x.setTextColor(Color.DKGRAY);

		chart.animateX(2500);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Settings and the slide view are opened on top of this screen, which stays alive and
		// keeps receiving readings.
		case R.id.setting:
			Intent intent2 = new Intent();
			intent2.setClass(ChildProtectActivity.this, ProtectSetActivity.class);
			startActivity(intent2);
			break;
		case R.id.mid_blue:
			Intent intent3 = new Intent();
			intent3.setClass(ChildProtectActivity.this, SlideProtectActivity.class);
			startActivity(intent3);
			break;
		case R.id.pill:
			enableTemp();
			break;
		// The picker is started with request code 6, and onActivityResult checks for result code 6
		// rather than the request code.
		case R.id.roundProgressBar2:
			Intent intent = new Intent(ChildProtectActivity.this,
					ChildProtectPicker.class);
			startActivityForResult(intent, 6);
			break;
		// Both fever entries close this screen, returning to whatever was beneath it.
		case R.id.fever:
			this.finish();
			break;
		case R.id.feveralert_p:
			this.finish();
			break;
		// Moving to the pregnancy or personal sections replaces this screen: finish leads to
		// onDestroy and closeActvty.
		case R.id.pregnancy:
			Intent intent4 = new Intent();
			intent4.setClass(ChildProtectActivity.this, PregnantOddsActivity.class);
			startActivity(intent4);
			finish();
			break;
		case R.id.pregnancy_p:
			Intent intent5 = new Intent();
			intent5.setClass(ChildProtectActivity.this, PregnantOddsActivity.class);
			startActivity(intent5);
			finish();
			break;
		case R.id.info:
			Intent intent6 = new Intent();
			intent6.setClass(ChildProtectActivity.this, PersonalSetActivity.class);
			startActivity(intent6);
			finish();
			break;
		case R.id.info_p:
			Intent intent7 = new Intent();
			intent7.setClass(ChildProtectActivity.this, PersonalSetActivity.class);
			startActivity(intent7);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked value is saved under "lece"/"distant", the key setDefaultValue reads. It is
		// applied to UtilConstants.DISTANT at once without the minimum of 2; the clamp happens
		// only on the next onCreate. A missing extra saves 0.
		if (resultCode == 6) {
			try {
				int status = data.getIntExtra("distant", 0);
				// The preferences helper is created here if nothing has set it yet, since the
				// write below needs it.
				if (null == UtilConstants.su) {
					UtilConstants.su = new SharedPreferencesUtil(this);
				}
				UtilConstants.su.editSharedPreferences("lece", "distant", status);
				UtilConstants.DISTANT = status;
				safeJuliTx.setText(status + "%");
				Toast.makeText(ChildProtectActivity.this, getText(R.string.distane_setting_success),
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Log.e(TAG, "");
				e.printStackTrace();
			}
		}
	}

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
		// Receivers and the service binding are undone only here, matching the single registration
		// in onCreate. This is why readings keep flowing between onPause and destroy.
		unregisterReceiver(mGattUpdateReceiver);
		unregisterReceiver(tempDataReceiver);
		unbindService(mServiceConnection);
		// The pool is released here; a later alarm thread from this instance would find a released
		// pool.
		if (soundpool != null) {
			soundpool.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the screen; auto-repeat events from a held key fall
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
