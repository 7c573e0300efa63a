/*
 * Runs the main screen of a Bluetooth LE thermometer app. onCreate checks for Bluetooth LE support
 * and an adapter, loads settings from preferences into static UtilConstants fields, wires the
 * views, loads or creates the high-fever threshold, and asks charthandler to draw every stored
 * reading. A receiver registered in onResume takes each temperature broadcast, shows it, saves it
 * as a record, vibrates and rings when it is above the high threshold, and then redraws the chart.
 * Threshold changes update UtilConstants.alarmBean at once and reach the database through
 * temphandler one second later. A tap on the first round progress bar starts or stops a stopwatch
 * whose Timer ticks through timeHandler.
 */
package com.brabefen.tmp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.j256.ormlite.dao.Dao;
import com.brabefen.ble.BluetoothConstant;
import com.brabefen.constant.UtilConstants;
import com.brabefen.db.DatabaseHelper;
import com.brabefen.model.FeverAlarmRecordBean;
import com.brabefen.model.FeverAlarmSetBean;
import com.brabefen.service.FeverAlarmSetService;
import com.brabefen.tools.SharedPreferencesUtil;
import com.brabefen.tools.UtilTools;
import com.brabefen.view.MyMarkerView;
import com.brabefen.view.RoundProgressBar;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One onClick method serves every button and panel on this screen except the first round progress
 * bar, which uses startPauseListener to drive the stopwatch.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private final static String TAG = MainActivity.class.getSimpleName();

	public static final String EXTRA_DEVICE = "extra_device";
	/**
	 * Fetched from UtilConstants.dbHelper the first time a chart redraw or an incoming reading
	 * needs it, and reused after that.
	 */
	private Dao<FeverAlarmRecordBean, Integer> falarmRecordDao;
	private SoundPool soundpool;
	/**
	 * The alarm-setting service and the DAO it wraps are created lazily by whichever method needs
	 * them first; each such path checks both for null before use.
	 */
	private FeverAlarmSetService flarmsetService = null;
	private Dao<FeverAlarmSetBean, String> falarmSetDao = null;
	private LineChart mCharts = null;
	/**
	 * Sample id returned by soundpool.load; it is only meaningful for the SoundPool instance that
	 * produced it.
	 */
	private int sourceid;
	/**
	 * Set only when onResume registers the receiver, so onDestroy unregisters only a receiver that
	 * was actually registered.
	 */
	private boolean receiverRegistered = false;

	TextView temp_1;
	TextView tmp_waring_tv;
	TextView temp_zero1;
	/**
	 * Static, so all instances share one countdown state; -1 means not set, and handler counts
	 * both down to 0:00.
	 */
	static int minute = -1, second = -1;
	TextView medin_time;
	private ImageView mid_blue;
	private RelativeLayout feveralert_p;
	private RelativeLayout child_p;
	private RelativeLayout info_p;
	private RelativeLayout pregnancy_p;
	private ImageButton setImageButton;
	private ImageButton rLayoutinfop;
	private ImageButton childImageButton;
	private ImageButton pregnancyImageButton;
	private ImageButton shareImageButton;
	private ImageButton temp_up;
	private ImageButton temp_down;

	/*************************************************/
	private RoundProgressBar mRoundProgressBar1;
	private RoundProgressBar mRoundProgressBar2;
	/*************************************************/
	/* 计时器 相关变量 */
	private static final String MYTIMER_TAG = "MYTIMER_LOG";

	/**
	 * Number of ticks since the stopwatch started; elapsed time is mlCount * mlTimerUnit
	 * milliseconds.
	 */
	private long mlCount = 0; // 计时器用到的时间计数
	/**
	 * Replaced in findView by the "time_unit" preference, so ticks may come at any stored period,
	 * not only every second.
	 */
	private long mlTimerUnit = 1000L;// 计时器定时单位，单位为ms
	private TimerTask task = null;
	private Handler timeHandler = null;
	/**
	 * Holds the last message sent by the stopwatch task; each tick sends a new Message, because a
	 * sent Message belongs to the queue until it is handled.
	 */
	private Message msg = null;

	/**
	 * True between a start click and the next stop; startPauseListener uses it to choose between
	 * starting and resetting.
	 */
	private boolean bIsRunningFlg = false; // 定时器正在运行标志

	/**
	 * Shared by the stopwatch listeners and the countdown handler; each of them cancels it and
	 * sets it to null, so a new one is created on the next start.
	 */
	Timer timer;// 任务调度类
	TimerTask timerTask;// 任务类
	// 计时器 定时单位设置项
	private static final int SETTING_TIMER_UNIT_ID = Menu.FIRST;
	private static final int SETTING_SECOND_ID = 102;
	private static final int SETTING_100MILLISECOND_ID = 103;
	/**
	 * Selects how timeHandler formats elapsed time; findView sets it to the 100 ms format whatever
	 * was set before.
	 */
	private int settingTimerUnitFlg = SETTING_100MILLISECOND_ID; // 定时单位设置标志
	// 退出
	private static final int EXIT_ID = Menu.FIRST + 2;
	// 关于
	private static final int ABOUT_ID = Menu.FIRST + 1;

	// 计时器开始暂停按钮事件监听
	View.OnClickListener startPauseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 设置定时任务
			Log.i(MYTIMER_TAG, "Start/Pause is clicked.");
			// A Timer is created only when none exists, so a click while running schedules no
			// second task and only goes on to the reset branch.
			if (timer == null) {
				if (task == null) {
					task = new TimerTask() {
						@Override
						public void run() {
							if (msg == null) {
								msg = new Message();
							} else {
								msg = Message.obtain();
							}
							msg.what = 1;
							timeHandler.sendMessage(msg);
						}
					};
				}
				// A daemon timer, so its thread does not keep the process alive; the first tick
				// comes one unit after the click and then every unit.
				timer = new Timer(true);
				timer.schedule(task, mlTimerUnit, mlTimerUnit);
			}

			// 按钮事件处理
			if (!bIsRunningFlg) { // 原来是停止状态
				bIsRunningFlg = true; // 设置当前状态为计时进行状态
			} else { // 原来是计时进行状态
				try {
					Log.i(MYTIMER_TAG, "Stop is clicked.");// 取消定时任务
					if (timer != null) {
						task.cancel();
						task = null;

						timer.cancel();
						timer.purge();
						timer = null;

						// Removing queued what=1 messages stops a tick that was already posted
						// from moving the display after the reset.
						timeHandler.removeMessages(1);// 清空Handler发送的任务队列
					}
					mlCount = 0;
					bIsRunningFlg = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	// 停止按钮事件监听
	View.OnClickListener stopListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i(MYTIMER_TAG, "Stop is clicked.");
			// 取消定时任务
			if (timer != null) {
				// Same teardown as the stop branch of startPauseListener; task is non-null here
				// because the task and the timer are always set to null together.
				task.cancel();
				task = null;

				timer.cancel();
				timer.purge();
				timer = null;

				timeHandler.removeMessages(1);// 清空Handler发送的任务队列
			}

			mlCount = 0;// 清零
			bIsRunningFlg = false;// 计数器在运行标志清零
		}
	};

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);// 设置顶部滚动条
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.activity_main);
		// 检查是否支持蓝牙
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
			// finish() here does not return, so setup continues; only a missing adapter below
			// returns early.
			finish();
		}
		final BluetoothManager mBtManager = (BluetoothManager) this
				.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothConstant.mBluetoothAdapter = mBtManager.getAdapter();

		if (BluetoothConstant.mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		} else {
			// The database helper is created once for the process and shared through UtilConstants
			// with the other screens.
			if (UtilConstants.dbHelper == null) {
				UtilConstants.dbHelper = new DatabaseHelper(
						this.getApplicationContext());
			}
			setImageButton = (ImageButton) this.findViewById(R.id.setting);
			rLayoutinfop = (ImageButton) this.findViewById(R.id.info_p);
			pregnancyImageButton = (ImageButton) this
					.findViewById(R.id.pregnancy_p);
			childImageButton = (ImageButton) this.findViewById(R.id.child_p);
			shareImageButton = (ImageButton) this.findViewById(R.id.share);
			temp_down = (ImageButton) this.findViewById(R.id.temp_down);
			temp_up = (ImageButton) this.findViewById(R.id.temp_up);

			tmp_waring_tv = (TextView) this.findViewById(R.id.temp_2);
			temp_zero1 = (TextView) this.findViewById(R.id.temp_zero1);

			setImageButton.setOnClickListener(this);
			rLayoutinfop.setOnClickListener(this);
			pregnancyImageButton.setOnClickListener(this);
			childImageButton.setOnClickListener(this);
			shareImageButton.setOnClickListener(this);
			temp_down.setOnClickListener(this);
			temp_up.setOnClickListener(this);

			if (UtilConstants.su == null) {
				UtilConstants.su = new SharedPreferencesUtil(this);
			}
			// All settings are read from the "lece" preference store: the last device id, the
			// vibration flag ("Y" turns vibration on in the receiver), the volume (default 1) and
			// the temperature unit (default "c").
			UtilConstants.LAST_CONNECTED_DEVICE = (String) UtilConstants.su
					.readbackUp("lece", UtilConstants.UDID, "");

			UtilConstants.isViber = (String) UtilConstants.su.readbackUp(
					"lece", "viber", "");

			UtilConstants.volumn = (Integer) UtilConstants.su.readbackUp(
					"lece", "volumn", new Integer(1));
			UtilConstants.TEMP_UNIT = (String) UtilConstants.su.readbackUp(
					"lece", "tempunit", "c");
			findView();
			initView();
			doAniamtions();
			initTempWaring();

			initCahrt();
		}
	}

	/**
	 * Builds up to 20 sample records with random temperatures from 36 to 45 on days 1 to 30 before
	 * now; a record is kept only if its date is earlier than the moment the method started.
	 */
	private List<FeverAlarmRecordBean> toDataVales() {
		Random random = new Random();
		long currentT = System.currentTimeMillis();
		Date dateNow = new Date(currentT);
		List<FeverAlarmRecordBean> ls = new ArrayList<FeverAlarmRecordBean>();
		for (int i = 0; i < 20; i++) {
			// Each pass moves the base time one minute later, so a record dated one day back after
			// many minutes could pass dateNow; the before() check drops such records.
			currentT += 60 * 1000;
			Date dat = new Date(currentT - (1000L * 60 * 60 * 24)
					* (random.nextInt(30) + 1));
			if (dat.before(dateNow)) {// 排除主动填入的干扰数据
				FeverAlarmRecordBean pe = new FeverAlarmRecordBean(i, 38F, 35.5F,
						random.nextInt(10) + 36, dat, "user@mail.example");
				ls.add(pe);
			}

		}
		return ls;

	}

	private void initCahrt() {
		mCharts = (LineChart) this.findViewById(R.id.chart1);
		// Drawing is posted as a message, so it runs on the main thread after onCreate returns,
		// through the same path as redraws that follow each reading.
		Message ms = new Message();
		ms.what = 1;
		charthandler.sendMessage(ms);

	}

	/**
	 * Reloads every stored reading on each what=1 message. An empty list leaves the chart as it
	 * is, while a query failure draws an empty data set so that the chart is still set up.
	 */
	final Handler charthandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					if (falarmRecordDao == null) {
						falarmRecordDao = UtilConstants.dbHelper
								.getFalarmRecordDao();
					}
					List<FeverAlarmRecordBean> ls = falarmRecordDao
							.queryForAll();
					if (ls != null && ls.size() > 0) {
						LineData data = MainActivity.this.getData(ls);
						MainActivity.this.setupChart(MainActivity.this.mCharts,
								data, Color.rgb(137, 230, 81));
					}
				} catch (SQLException e) {
					Log.e(TAG, "find all FeverAlarmRecordBean failed.");
					// 初始化体温图表
					LineData data = MainActivity.this
							.getData(new ArrayList<FeverAlarmRecordBean>());
					MainActivity.this.setupChart(MainActivity.this.mCharts,
							data, Color.rgb(137, 230, 81));
				}

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private LineData getData(List<FeverAlarmRecordBean> ls) {
		// X labels and entry indices are built together, so entry i always matches label i.
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		int i = 0;
		for (FeverAlarmRecordBean bean : ls) {
			// Records without a time are skipped, and i grows only for kept records, so indices
			// stay contiguous: times A, none, C give labels [A, C] at indices 0 and 1.
			if (bean.getRecordtime() != null) {
				xVals.add(UtilTools.timeToString(bean.getRecordtime()));
				yVals.add(new Entry(bean.getFever_record(), i));
				i++;

			}

		}

		// An empty label; the legend is configured later in setupChart, but this set has no name
		// to show.
		LineDataSet set1 = new LineDataSet(yVals, "");
		set1.setLineWidth(1.75f);
		set1.setCircleSize(3f);
		set1.setColor(Color.rgb(89, 199, 250));
		set1.setCircleColor(Color.rgb(137, 230, 81));
		set1.setHighLightColor(Color.rgb(137, 230, 81));

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1);

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);

		return data;
	}

	private void setupChart(LineChart chart, LineData data, int color) {

		// The y axis starts at zero, so readings around 36 to 40 sit near the top of a 0-based
		// scale.
		chart.setStartAtZero(true);
		chart.setDrawYValues(false);
		chart.setDrawBorder(true);

		// no description text
		chart.setDescription("");
		chart.setNoDataTextDescription("You need to provide data for the chart.");

		chart.setDrawVerticalGrid(false);
		chart.setDrawGridBackground(false);
		chart.setGridColor(0x70CCCCCC);
		chart.setGridWidth(1.25f);

		// enable touch gestures
		chart.setTouchEnabled(true);

		// enable scaling and dragging
		chart.setDragScaleEnabled(true);

		// if disabled, scaling can be done on x- and y-axis separately
		chart.setPinchZoom(false);

		chart.setBackgroundColor(getResources().getColor(R.color.white));

		MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
		// Offsets place the marker above the touched point, centred horizontally, by shifting it
		// half its width left and its full height up.
		mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
		chart.setMarkerView(mv);

		// set data
		chart.setData(data);

		// get the legend (only possible after setting data)
		Legend l = chart.getLegend();
		l.setForm(Legend.LegendForm.CIRCLE);
		l.setFormSize(6f);
		l.setTextColor(Color.rgb(89, 199, 250));

		YLabels y = chart.getYLabels();
		y.setTextColor(Color.DKGRAY);

		XLabels x = chart.getXLabels();
		x.setPosition(XLabels.XLabelPosition.BOTTOM);
		x.setTextColor(Color.DKGRAY);

		// animate calls invalidate()...
		chart.animateX(2500);
	}

	private void findView() {

		temp_1 = (TextView) this.findViewById(R.id.temp_1);
		medin_time = (TextView) this.findViewById(R.id.time);
		mid_blue = (ImageView) this.findViewById(R.id.mid_blue);
		// 计时控件初始化
		SharedPreferences sharedPreferences = getSharedPreferences(
				"mytimer_unit", 0);
		// The tick period comes from the "mytimer_unit" preferences, 1000 ms if none is stored;
		// startPauseListener schedules the Timer with it.
		mlTimerUnit = sharedPreferences.getLong("time_unit", 1000L); // ms
		Log.i(MYTIMER_TAG, "mlTimerUnit = " + mlTimerUnit);

		mRoundProgressBar1 = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
		mRoundProgressBar2 = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		// 显示方式：秒或百毫秒
		settingTimerUnitFlg = SETTING_100MILLISECOND_ID;

		medin_time.setText(R.string.init_time_100millisecond);

		// Created here, on the main thread, so ticks sent from the Timer thread update medin_time
		// on the UI thread.
		timeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					mlCount++; // 计时器变量自增
					int iSecond = 0; // 秒
					int iMilSecond = 0; // 毫秒
					int iMin; // 分钟
					// In the seconds format each tick counts as one second, whatever the period;
					// in the 100 ms format time is derived from the period.
					if (SETTING_SECOND_ID == settingTimerUnitFlg) {
						iSecond = (int) mlCount;
					} else if (SETTING_100MILLISECOND_ID == settingTimerUnitFlg) {
						// Example with a 1000 ms period and mlCount 125: 125 s and (125000 / 100)
						// % 10 = 0 tenths, shown as 02:05:0; with a 100 ms period the same count
						// gives 12 s and 5 tenths, shown as 00:12:5.
						iSecond = (int) (mlCount * mlTimerUnit / 1000);
						iMilSecond = (int) (mlCount * mlTimerUnit / 100 % 10);
					}
					iMin = iSecond / 60;
					iSecond = iSecond % 60;
					// 根据计时单位确定界面显示格式
					try {
						if (SETTING_SECOND_ID == settingTimerUnitFlg) // 秒
						{
							medin_time.setText(String.format("%1$02d:%2$02d",
									iMin, iSecond));
						} else if (SETTING_100MILLISECOND_ID == settingTimerUnitFlg) // 百毫秒
						{
							medin_time.setText(String.format("%1$02d:%2$02d:%3$d",
									iMin, iSecond, iMilSecond));
						}
					} catch (Exception e) {
						medin_time
								.setText("" + iMin + ":" + iSecond + ":" + iMilSecond);
						e.printStackTrace();
						Log.e("MyTimer onCreate", "Format string error.");
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		feveralert_p = (RelativeLayout) this.findViewById(R.id.fever);
		child_p = (RelativeLayout) this.findViewById(R.id.child);
		info_p = (RelativeLayout) this.findViewById(R.id.info);
		pregnancy_p = (RelativeLayout) this.findViewById(R.id.pregnancy);
		child_p.setOnClickListener(this);
		info_p.setOnClickListener(this);
		pregnancy_p.setOnClickListener(this);

		// Only the first progress bar drives the stopwatch; the second one goes through onClick to
		// the threshold picker.
		mRoundProgressBar1.setOnClickListener(startPauseListener);
		mid_blue.setOnClickListener(this);

		mRoundProgressBar2.setOnClickListener(this);

	}

	private void doAniamtions() {

		// Runs off the UI thread and sleeps 100 ms between steps: progress goes 3, 6, ... 99, 102,
		// so both bars reach 102 after 34 steps, about 3.4 s.
		new Thread(new Runnable() {

			public void run() {
				int progress = 0; // each run counts on its own, so runs neither race nor end early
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
	 * Splits milliseconds into two-digit hours, minutes and seconds: 3723000 gives 1 h, 2 min and
	 * 3 s, shown as "01:02:03".
	 */
	public String showTimeCount(long time) {

		// 360000000 ms is 100 hours, which would need three hour digits, so such values return
		// zeros instead of a cut-off hour.
		if (time >= 360000000) {
			return "00:00:00";
		}
		String timeCount = "";
		long hourc = time / 3600000;
		String hour = "0" + hourc;
		// Prefixing "0" and keeping the last two characters pads the value: 5 becomes "05" and 12
		// stays "12".
		hour = hour.substring(hour.length() - 2, hour.length());

		long minuec = (time - hourc * 3600000) / (60000);
		String minue = "0" + minuec;
		minue = minue.substring(minue.length() - 2, minue.length());

		long secc = (time - hourc * 3600000 - minuec * 60000) / 1000;
		String sec = "0" + secc;
		sec = sec.substring(sec.length() - 2, sec.length());

		timeCount = hour + ":" + minue + ":" + sec;

		return timeCount;
	}

	// 设置体温信息
	private void updateTempState(final float temp) {
		// Wrapped in runOnUiThread so the views can be updated from any calling thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// new BigDecimal(float) holds the exact binary value, then rounds half up to two
				// places: 36.456 becomes 36.46.
				BigDecimal bb = new BigDecimal(temp);
				float transt = bb.setScale(2, BigDecimal.ROUND_HALF_UP)
						.floatValue();
				Log.e(TAG, "get temp is:" + temp + "  and transt is:" + transt);
				// The reading is shown at size 30, in place of the size-14 prompt that initView
				// sets, and the unit view that initView hid is shown again.
				temp_1.setTextSize(30);
				temp_1.setText(String.valueOf(transt));
				temp_zero1.setVisibility(View.VISIBLE);

			}

		});

	}

	public void playSound() {
		if (soundpool == null) { // one pool for every alarm, released in onDestroy
			soundpool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			sourceid = soundpool.load(MainActivity.this, R.raw.ring, 0);
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Volume is the music stream level as a fraction of its maximum: level 5 of 15
				// plays at about 0.33 on both channels.
				AudioManager am = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
				float streamVolume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC)
						/ am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				try {
					// SoundPool.load is asynchronous, and play runs only after this 500 ms pause,
					// which follows the load started on the first call.
					Thread.sleep(500);
				} catch (Exception e) {

				}
				// Priority 1, no loop (0), normal rate 1f.
				soundpool.play(sourceid, streamVolume, streamVolume, 1, 0, 1f);
			}
		}).start();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only TIME_DIALOG builds a dialog, a 12-hour time picker starting at mHour:mMinute (0:00
		// until a time is set); any other id returns null.
		Dialog dialog = null;

		switch (id) {
		case TIME_DIALOG:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, false);
			break;
		}
		return dialog;
	}

	/**
	 * Callback received when the user "picks" a time in the dialog
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateDisplay();
		}
	};
	private int mHour;
	private int mMinute;

	static final int TIME_DIALOG = 0;

	/**
	 * Shows the picked time padded, so 9:05 displays as "09:05", and then makes sure the
	 * alarm-setting DAO and service exist.
	 */
	private void updateDisplay() {
		Toast.makeText(this, new StringBuilder().append(pad(mHour)).append(":")
				.append(pad(mMinute)), Toast.LENGTH_LONG).show();
		try {
			if (falarmSetDao == null) {
				falarmSetDao = UtilConstants.dbHelper.getFalarmSetDao();
			}
			if (flarmsetService == null) {
				flarmsetService = new FeverAlarmSetService(falarmSetDao);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pads to two digits for numbers from 0 to 9; a negative number would get a "0" prefix before
	 * its minus sign.
	 */
	private String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Needs dbHelper and tmp_waring_tv, so onCreate calls it after both are set. It loads the
	 * alarm setting if none is cached and shows its high threshold.
	 */
	public void initTempWaring() {
		if (UtilConstants.alarmBean == null) {
			try {
				if (falarmSetDao == null) {
					falarmSetDao = UtilConstants.dbHelper.getFalarmSetDao();
				}
				if (flarmsetService == null) {
					flarmsetService = new FeverAlarmSetService(falarmSetDao);
				}
				UtilConstants.alarmBean = flarmsetService.findByid();

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (UtilConstants.alarmBean != null) {
			tmp_waring_tv.setText(UtilTools.float2String(UtilConstants.alarmBean
					.getH_fever_record()));

		} else {
			// 设置一个默认值
			try {
				if (falarmSetDao == null) {
					falarmSetDao = UtilConstants.dbHelper.getFalarmSetDao();
				}
				if (flarmsetService == null) {
					flarmsetService = new FeverAlarmSetService(falarmSetDao);
				}
				flarmsetService.updateHfeverAlarm(37);
				UtilConstants.alarmBean = flarmsetService.findByid();

				tmp_waring_tv.setText(UtilTools.float2String(37));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	private void initView() {
		// The small prompt and the hidden unit view stay until the first reading reaches
		// updateTempState.
		temp_1.setTextSize(14);
		temp_1.setText(this.getText(R.string.clickwaring));
		temp_zero1.setVisibility(View.GONE);
	}

	private final BroadcastReceiver tempDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Broadcasts with any other action are ignored; a missing extra reads as 0.
			if (BluetoothConstant.ACTION_TEMPGET_SUCCESS.equals(action)) {
				float fdata = intent.getFloatExtra(
						BluetoothConstant.TEMP_EXTRA_DATA, 0);
				try {
					updateTempState(fdata);
					if (falarmRecordDao == null) {
						falarmRecordDao = UtilConstants.dbHelper
								.getFalarmRecordDao();
					}
					// A new default setting is used when none is cached, so the record can still
					// be created and the threshold check below can run.
					if (UtilConstants.alarmBean == null) {
						UtilConstants.alarmBean = new FeverAlarmSetBean();
					}
					// Each record keeps the thresholds in force when it was taken, along with the
					// reading, the current time and the setting's email.
					fbean = new FeverAlarmRecordBean(
							UtilConstants.alarmBean.getH_fever_record(),
							UtilConstants.alarmBean.getL_fever_record(), fdata,
							new Date(), UtilConstants.alarmBean.getUseremail());
					falarmRecordDao.create(fbean);
				} catch (SQLException e) {
					Log.e(TAG, "接收到温度保存至数据库失败");
				}

				// 如果上报的数据大于设定的高报值，则发出震动和声音告警；如果小于低报值则不告警。
				if (fdata > UtilConstants.alarmBean.getH_fever_record()) {
					if (UtilConstants.isViber != null
							&& "Y".equalsIgnoreCase(UtilConstants.isViber)) {
						if (UtilConstants.mVibrator == null) {
							UtilConstants.mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						}
						// With repeat index -1 the pattern plays once: wait 1000 ms, buzz 50,
						// pause 50, buzz 1000, pause 50.
						long[] pattern = { 1000, 50, 50, 1000, 50 }; // OFF/ON/OFF/ON...
						UtilConstants.mVibrator.vibrate(pattern, -1);
						// The cancel message 30 s later stops the vibration even if the pattern
						// were still running.
						Message message = viberhandler.obtainMessage(1);
						viberhandler.sendMessageDelayed(message, 30 * 1000);
					}
					playSound();
				}
				// The chart is redrawn after every reading, alarm or not, by reloading all
				// records.
				ms = new Message();
				ms.what = 1;
				charthandler.sendMessage(ms);

			}
		}
	};

	Message ms = null;

	/* 震动 handler */
	final Handler viberhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (UtilConstants.mVibrator != null) {
					UtilConstants.mVibrator.cancel();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Counts down the static minute and second by one per message and writes m:ss; at 0:00 it
	 * shows "Time out !" and stops the shared timer.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			System.out.println("handle!");
			if (minute == 0) {
				if (second == 0) {
					medin_time.setText("Time out !");

					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (timerTask != null) {
						timerTask = null;
					}

				} else {
					// Example: 0:05 becomes 0:04, shown as "00:04".
					second--;

					if (second >= 10) {
						// 分钟小于10时前面补零
						medin_time.setText("0" + minute + ":" + second);
					} else {
						// 分钟小于10时前面补零
						medin_time.setText("0" + minute + ":0" + second);
					}
				}

			} else {
				// Going below zero seconds borrows a minute: 1:00 becomes 0:59, shown as "00:59".
				if (second == 0) {
					second = 59;
					minute--;

					if (minute >= 10) {
						medin_time.setText(minute + ":" + second);

					} else {
						// 分钟小于10时前面补零
						medin_time.setText("0" + minute + ":" + second);
					}
				} else {
					second--;

					if (second >= 10) {
						if (minute >= 10) {
							medin_time.setText(minute + ":" + second);
						} else {
							// 分钟小于10时前面补零
							medin_time.setText("0" + minute + ":" + second);
						}
					} else {
						if (minute >= 10) {
							medin_time.setText(minute + ":0" + second);
						} else {
							// 分钟小于10时前面补零
							medin_time.setText("0" + minute + ":0" + second);
						}
					}
				}
			}
		}
	};

	/**
	 * Matches only the temperature-success action, so the receiver gets nothing else.
	 */
	private static IntentFilter makeTempUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothConstant.ACTION_TEMPGET_SUCCESS);
		return intentFilter;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册温度数据上报监听: once, as readings also come while SlideActivity covers this screen
		if (!receiverRegistered) {
			registerReceiver(tempDataReceiver, makeTempUpdateIntentFilter());
			receiverRegistered = true;
		}
		// The progress animation starts again on every resume.
		doAniamtions();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) { // a start that finishes in onCreate never resumes
			unregisterReceiver(tempDataReceiver); // 取消注册温度数据上报监听
		}
		// Releasing frees the samples; soundpool stays non-null after this, but the activity is
		// being destroyed.
		if (soundpool != null) {
			soundpool.release();
		}
	}

	private FeverAlarmRecordBean fbean = null;

	/**
	 * Moves the high threshold by tep and rounds to one decimal so that repeated float steps do
	 * not drift: 37.0 + 0.1 gives round(371.0) = 371, which is 37.1.
	 */
	public void setTempWaring(float tep) {
		if (UtilConstants.alarmBean == null) {
			try {
				if (falarmSetDao == null) {
					falarmSetDao = UtilConstants.dbHelper.getFalarmSetDao();
				}
				if (flarmsetService == null) {
					flarmsetService = new FeverAlarmSetService(falarmSetDao);
				}
				UtilConstants.alarmBean = flarmsetService.findByid();

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (UtilConstants.alarmBean != null) {
			UtilConstants.alarmBean.setH_fever_record(Math.round((UtilConstants.alarmBean
					.getH_fever_record() + tep) * 10) / 10f);
			tmp_waring_tv.setText(UtilTools.float2String(UtilConstants.alarmBean
					.getH_fever_record()));
			// The message is obtained before removeMessages runs, and it is not queued yet, so the
			// removal drops only earlier pending saves; a burst of taps within 1 s leads to one
			// database write with the last value.
			Message message = temphandler.obtainMessage(1);
			temphandler.removeMessages(1);
			temphandler.sendMessageDelayed(message, 1000);
		}

	}

	/* 更新高温记录监听handler */
	final Handler temphandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (UtilConstants.alarmBean != null) {
					try {
						if (falarmSetDao == null) {
							falarmSetDao = UtilConstants.dbHelper
									.getFalarmSetDao();
						}

						if (flarmsetService == null) {
							flarmsetService = new FeverAlarmSetService(
									falarmSetDao);
						}

						flarmsetService.updateHfeverAlarm(UtilConstants.alarmBean
								.getH_fever_record());

						Log.e(TAG,"更新高温报警完成$$$$$$$$$$$$$$");

					} catch (SQLException e) {
						e.printStackTrace();
					}
					break;
				}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting:
			Intent intentalarm = new Intent();
			intentalarm.setClass(this, LostSetActivity.class);
			// Request codes 5 and 6 start the activities whose results onActivityResult reads;
			// that method branches on the result code, not on these.
			startActivityForResult(intentalarm, 5);
			break;
		case R.id.share:
			showShare();
			break;
		case R.id.temp_up:
			setTempWaring(0.1f);
			break;
		case R.id.temp_down:
			setTempWaring(-0.1f);
			break;
		case R.id.mid_blue:
			Intent intentb = new Intent();
			intentb.setClass(this, SlideActivity.class);
			startActivity(intentb);
			break;
		case R.id.roundProgressBar2:
			Intent intenth = new Intent(this, HTempPicker.class);
			startActivityForResult(intenth, 6);
			break;

		// Each feature has two views, a panel and an image button, that open the same screen.
		case R.id.pregnancy:
			Intent intent3 = new Intent();
			intent3.setClass(this, PregnantOddsActivity.class);
			startActivity(intent3);
			break;
		case R.id.pregnancy_p:
			Intent intentpre = new Intent();
			intentpre.setClass(this, PregnantOddsActivity.class);
			startActivity(intentpre);
			break;
		case R.id.child:
			Intent intentbaby = new Intent();
			intentbaby.setClass(this, ChildProtectActivity.class);
			startActivity(intentbaby);
			break;
		case R.id.child_p:
			Intent intentbaby3 = new Intent();
			intentbaby3.setClass(this, ChildProtectActivity.class);
			startActivity(intentbaby3);
			break;
		case R.id.info:
			Intent intentinfo = new Intent();
			intentinfo.setClass(this, PersonalSetActivity.class);
			startActivity(intentinfo);
			break;

		case R.id.info_p:
			Intent intentinfo2 = new Intent();
			intentinfo2.setClass(this, PersonalSetActivity.class);
			startActivity(intentinfo2);
			break;
		}
	}

	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("智能体温贴,当前温度");
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 5 reloads the vibration and volume settings, because the settings screen may
		// have changed them in preferences.
		if (resultCode == 5) {
			if (UtilConstants.su == null) {
				UtilConstants.su = new SharedPreferencesUtil(this);
			}

			UtilConstants.isViber = (String) UtilConstants.su.readbackUp(
					"lece", "viber", "");

			UtilConstants.volumn = (Integer) UtilConstants.su.readbackUp(
					"lece", "volumn", new Integer(1));
		}

		// Result code 6 carries the threshold in tenths as an int "height" extra: 385 becomes
		// 38.5. A missing extra gives 0, and a null Intent is caught below.
		if (resultCode == 6) {
			try {
				int height = data.getIntExtra("height", 0);
				setHTempWaring(height / 10f);
			} catch (Exception e) {
				Log.e(TAG,"选择高温报警设置失败.");
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * Sets the high threshold to tep without rounding, shows it at once and saves it through the
	 * same one-second debounce as setTempWaring.
	 */
	public void setHTempWaring(float tep) {
		if (UtilConstants.alarmBean == null) {
			try {
				if (falarmSetDao == null) {
					falarmSetDao = UtilConstants.dbHelper.getFalarmSetDao();
				}
				if (flarmsetService == null) {
					flarmsetService = new FeverAlarmSetService(falarmSetDao);
				}
				UtilConstants.alarmBean = flarmsetService.findByid();

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (UtilConstants.alarmBean != null) {
			UtilConstants.alarmBean.setH_fever_record(tep);
			tmp_waring_tv.setText(UtilTools.float2String(UtilConstants.alarmBean
					.getH_fever_record()));
			Message message = temphandler.obtainMessage(1);
			temphandler.removeMessages(1);
			temphandler.sendMessageDelayed(message, 1000);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {


		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;
		}
	}

	// 设置返回键做什么动作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back is consumed here, so the activity is not finished; leaving goes only through
			// the confirm dialog.
			case KeyEvent.KEYCODE_BACK:
				showTips();
				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 定义tips提示
	private void showTips() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(getText(R.string.warning))
				.setMessage(getText(R.string.sureexit))
				.setPositiveButton(getText(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								// Pending countdown messages are dropped before leaving, so none
								// are handled while the process is being killed.
								if(handler != null){
									handler.removeCallbacksAndMessages(null);
								}

								// Brings the home screen forward, then ends the whole process,
								// which stops this screen and its timers and threads too.
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_HOME);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);

								android.os.Process
										.killProcess(android.os.Process
												.myPid());
							}
						})
				.setNegativeButton(getText(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {

							}
						}).create();
		alertDialog.show();

	}

}
