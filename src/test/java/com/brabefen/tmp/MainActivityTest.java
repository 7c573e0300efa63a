/*
 * Drives the home screen through Robolectric. Each test starts it with Ring.start, which clears
 * the app's static singletons and binds the Bluetooth service. The test then acts on views,
 * broadcasts or the main looper, and checks the shown text, the stored rows and side effects such
 * as vibration, sound, toasts, dialogs and started activities. Broadcasts go through the
 * application context, so ShadowLooper.idleMainLooper must run before their effect is checked.
 * Delayed saves are checked by idling the looper for a second.
 */
package com.brabefen.tmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brabefen.ble.BluetoothConstant;
import com.brabefen.constant.UtilConstants;
import com.brabefen.db.DatabaseHelper;
import com.brabefen.model.FeverAlarmRecordBean;
import com.brabefen.service.FeverAlarmSetService;
import com.brabefen.tools.SharedPreferencesUtil;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the alarm threshold back from the database through the app's own service, using the
	 * helper left in UtilConstants.dbHelper, so call it only after Ring.start; it gives what was
	 * saved, not what the screen shows.
	 */
	private static float savedAlarm() throws Exception {
		return new FeverAlarmSetService(UtilConstants.dbHelper.getFalarmSetDao()).findByid().getH_fever_record();
	}

	// F1: hint, the default alarm of 37 saved on first start, and the chart of stored records
	@Test
	public void startShowsHintAlarmAndChart() throws Exception {
		// The record is written with a separate helper before start, so the activity finds it when
		// it loads the chart, which is expected to plot 36.5 from it.
		new DatabaseHelper(Ring.app()).getFalarmRecordDao()
				.create(new FeverAlarmRecordBean(37f, 35f, 36.5f, new Date(), ""));
		MainActivity main = Ring.start(true);

		assertFalse(main.isFinishing());
		// Until a reading arrives, temp_1 holds the hint and temp_2 holds the alarm.
		assertEquals(main.getString(R.string.clickwaring), text(main, R.id.temp_1));
		assertEquals("37.0", text(main, R.id.temp_2));
		assertEquals(37f, savedAlarm(), 0f);
		LineChart chart = (LineChart) main.findViewById(R.id.chart1);
		assertEquals(36.5f, chart.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0f);
		// With one entry the LineChart shown here places it at the centre whatever the view's
		// width, and the nearest entry is chosen by x alone, so this touch picks it even before
		// layout.
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, chart.getWidth() / 2f, chart.getHeight() / 2f, 0));
		// The chart offers no getter for its marker, so reflection reads the view that the
		// activity set and the touch refreshed.
		Field marker = LineChart.class.getDeclaredField("markerView");
		marker.setAccessible(true);
		assertEquals("36.5", ((TextView) ((View) marker.get(chart)).findViewById(R.id.tvContent)).getText().toString());
	}

	// F1: without Bluetooth LE it toasts and finishes
	@Test
	public void startWithoutBluetoothLeFinishes() {
		MainActivity main = Ring.start(false);

		assertTrue(main.isFinishing());
		assertEquals(main.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
		// Android destroys a screen that finishes in onCreate without resuming it
		Robolectric.buildActivity(MainActivity.class).create().destroy();
	}

	// F2: a reading is shown, stored once (also after a pause) and charted; only above the alarm it
	// vibrates and rings
	@Test
	public void readingIsStoredAndAlarmsAboveTheAlarm() throws Exception {
		// Vibration is switched on in the "lece" preferences before start, so the activity can see
		// it when it loads.
		new SharedPreferencesUtil(Ring.app()).editSharedPreferences("lece", "viber", "Y");
		MainActivity main = Ring.start(true);
		// Pausing and resuming before any broadcast checks that each reading is handled once; a
		// second receiver would store each reading twice instead of the two rows asserted below.
		Ring.pauseAndResume(main);

		Ring.app().sendBroadcast(new Intent(BluetoothConstant.ACTION_TEMPGET_SUCCESS)
				.putExtra(BluetoothConstant.TEMP_EXTRA_DATA, 36.5f));
		ShadowLooper.idleMainLooper();
		// 36.5 is under the default alarm of 37, and Ring.start cleared this field, so it stays
		// null unless the alarm path sets it.
		assertNull(UtilConstants.mVibrator);

		Ring.app().sendBroadcast(new Intent(BluetoothConstant.ACTION_TEMPGET_SUCCESS)
				.putExtra(BluetoothConstant.TEMP_EXTRA_DATA, 38.5f));
		ShadowLooper.idleMainLooper();

		assertEquals("38.5", text(main, R.id.temp_1));
		List<FeverAlarmRecordBean> records = UtilConstants.dbHelper.getFalarmRecordDao().queryForAll();
		assertEquals(2, records.size());
		assertEquals(38.5f, records.get(1).getFever_record(), 0f);
		assertEquals(2, ((LineChart) main.findViewById(R.id.chart1)).getData().getDataSets().get(0).getYVals().size());
		// Android vibration patterns alternate off and on durations in milliseconds, starting with
		// the wait before the first buzz.
		assertArrayEquals(new long[] { 1000, 50, 50, 1000, 50 }, shadowOf(UtilConstants.mVibrator).getPattern());
		Field pool = MainActivity.class.getDeclaredField("soundpool");
		pool.setAccessible(true);
		// The sound pool field is filled some time after the broadcast, so the loop polls it for
		// up to 40 × 50 ms = 2 s, and the test then waits another 0.7 s before asking the shadow
		// whether the ring sound was played.
		for (int i = 0; i < 40 && pool.get(main) == null; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(700);
		assertTrue(shadowOf((SoundPool) pool.get(main)).wasResourcePlayed(R.raw.ring));
	}

	// F2: a reading that cannot be stored is still shown and still alarms
	@Test
	public void unstoredReadingStillAlarms() throws Exception {
		new SharedPreferencesUtil(Ring.app()).editSharedPreferences("lece", "viber", "Y");
		MainActivity main = Ring.start(true);
		// Dropping the record table makes storing the next reading fail, so the rest shows that
		// display and alarm do not depend on that insert.
		UtilConstants.dbHelper.getWritableDatabase().execSQL("DROP TABLE t_frecord");

		Ring.app().sendBroadcast(new Intent(BluetoothConstant.ACTION_TEMPGET_SUCCESS)
				.putExtra(BluetoothConstant.TEMP_EXTRA_DATA, 38.5f));
		ShadowLooper.idleMainLooper();

		assertEquals("38.5", text(main, R.id.temp_1));
		assertArrayEquals(new long[] { 1000, 50, 50, 1000, 50 }, shadowOf(UtilConstants.mVibrator).getPattern());
	}

	// F3: the right ring opens the picker (34.0 to 45.0); the choice is shown at once and saved a second later
	@Test
	public void rightRingPicksAlarm() throws Exception {
		MainActivity main = Ring.start(true);
		main.findViewById(R.id.roundProgressBar2).performClick();
		HTempPicker picker = Ring.next(main, HTempPicker.class);
		NumberPicker np = (NumberPicker) picker.findViewById(R.id.numberPicker);
		// The picker works in tenths of a degree: 340 to 450 is 34.0 to 45.0, and 370 is the
		// current alarm of 37.0.
		assertEquals(340, np.getMinValue());
		assertEquals(450, np.getMaxValue());
		assertEquals(370, np.getValue());

		np.setValue(385);
		// NumberPicker.setValue does not call the change listener, so the test calls it with old
		// 370 and new 385, as a user's turn would.
		picker.onValueChange(np, 370, 385);
		picker.findViewById(R.id.numBtn).performClick();
		assertTrue(picker.isFinishing());
		// Hands the finished picker's result code and intent to the home screen's
		// onActivityResult, which Robolectric does not do on its own.
		shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		assertEquals("38.5", text(main, R.id.temp_2));
		// Right after the result the screen shows 38.5 but the database still holds 37; only a
		// second of looper time runs the delayed save.
		assertEquals(37f, savedAlarm(), 0f);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(38.5f, savedAlarm(), 0f);
	}

	// F4: the up and down buttons step the alarm by 0.1, shown at once and saved a second later;
	// the right ring's picker opens at the value shown
	@Test
	public void alarmButtonsStepAndSave() throws Exception {
		MainActivity main = Ring.start(true);
		// Two steps up take the alarm from 37.0 to 37.2, so the picker must open at 372 tenths;
		// one step down then leaves 37.1.
		main.findViewById(R.id.temp_up).performClick();
		main.findViewById(R.id.temp_up).performClick();
		main.findViewById(R.id.roundProgressBar2).performClick();
		assertEquals(372, ((NumberPicker) Ring.next(main, HTempPicker.class).findViewById(R.id.numberPicker)).getValue());
		main.findViewById(R.id.temp_down).performClick();

		assertEquals("37.1", text(main, R.id.temp_2));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The tolerance of 0.001 allows for float error in steps of 0.1.
		assertEquals(37.1f, savedAlarm(), 0.001f);
	}

	// F5: the left ring starts the medication count-up (minutes, seconds, tenths); a second tap stops it,
	// even before the first tick
	@Test
	public void leftRingTimesMedication() throws Exception {
		MainActivity main = Ring.start(true);
		// Three taps mean start, stop before any tick, start again. The count runs on real time,
		// hence Thread.sleep, and idleMainLooper then lets the screen's posted updates run.
		main.findViewById(R.id.roundProgressBar1).performClick();
		main.findViewById(R.id.roundProgressBar1).performClick();
		main.findViewById(R.id.roundProgressBar1).performClick();
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		String counted = text(main, R.id.time);
		// After about 2.5 s the display is expected to read zero minutes, two seconds and zero
		// tenths.
		assertEquals("00:02:0", counted);

		main.findViewById(R.id.roundProgressBar1).performClick();
		// The fourth tap stops the count; 1.3 s more would move the seconds on if it still ran, so
		// unchanged text shows it stopped.
		Thread.sleep(1300);
		ShadowLooper.idleMainLooper();
		assertEquals(counted, text(main, R.id.time));
	}

	// F7: share hands the app's title and text to Android's share chooser
	@Test
	public void shareOpensChooser() {
		MainActivity main = Ring.start(true);
		main.findViewById(R.id.share).performClick();

		// The share stub wraps an ACTION_SEND intent in a chooser and starts it, and the shadow
		// records that start here.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals(main.getString(R.string.share), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share stub appends the url to the text, so only the end of the text is compared.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://sharesdk.cn"));
	}

	// F8: back asks before exiting; cancel keeps the app
	@Test
	public void backAsksBeforeExit() {
		MainActivity main = Ring.start(true);
		// Both the down and the up of the back key are sent, so the screen sees a full press
		// whichever of the two it acts on.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertFalse(main.isFinishing());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.sureexit), shadowOf(dialog).getMessage().toString());
		// The negative button is the cancel choice; after it the dialog is gone and the screen
		// stays open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}

	// F9: the tabs and their icons open the pregnancy, child and info screens
	@Test
	public void tabsOpenScreens() {
		MainActivity main = Ring.start(true);
		// views and screens are parallel arrays: each tab and its icon, at neighbouring positions,
		// must open the same activity.
		int[] views = { R.id.pregnancy, R.id.pregnancy_p, R.id.child, R.id.child_p, R.id.info, R.id.info_p };
		Class<?>[] screens = { PregnantOddsActivity.class, PregnantOddsActivity.class, ChildProtectActivity.class,
				ChildProtectActivity.class, PersonalSetActivity.class, PersonalSetActivity.class };
		for (int i = 0; i < views.length; i++) {
			main.findViewById(views[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass reads the start
			// caused by its own click; a click that starts nothing fails with a null intent.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
