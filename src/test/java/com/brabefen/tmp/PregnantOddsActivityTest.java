/*
 * Tests the pregnancy screen, opened from a freshly started home screen through its pregnancy
 * icon. It covers periods and intercourse records in the database, and menstrual temperatures
 * arriving by broadcast or from a linked ring. It also covers the wake-up time kept under
 * "waketime" in the "lece" preferences, which decides when the night measurement screen closes.
 * Rows that must exist before opening are written with a separate DatabaseHelper; later checks use
 * UtilConstants.dbHelper, which is set during start.
 */
package com.brabefen.tmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brabefen.ble.BluetoothConstant;
import com.brabefen.constant.UtilConstants;
import com.brabefen.db.DatabaseHelper;
import com.brabefen.model.MensesTempBean;
import com.brabefen.model.MenstruationBean;
import com.brabefen.tools.SharedPreferencesUtil;
import com.brabefen.view.RoundProgressBar;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PregnantOddsActivityTest {

	private static PregnantOddsActivity open() {
		MainActivity main = Ring.start(true);
		main.findViewById(R.id.pregnancy_p).performClick();
		return Ring.next(main, PregnantOddsActivity.class);
	}

	private static String text(PregnantOddsActivity odds, int id) {
		return ((TextView) odds.findViewById(id)).getText().toString();
	}

	/**
	 * RoundProgressBar has no getter for its ring colour, so reflection reads the left ring's
	 * colour: the tests expect light green while a period runs and light grey otherwise.
	 */
	private static int periodColour(PregnantOddsActivity odds) throws Exception {
		Field colour = RoundProgressBar.class.getDeclaredField("roundProgressColor");
		colour.setAccessible(true);
		return (Integer) colour.get(odds.findViewById(R.id.roundProgressBar1));
	}

	private static List<MenstruationBean> periods() throws Exception {
		return UtilConstants.dbHelper.getMenstruationDao().queryForAll();
	}

	// P1: the count of periods, the state of the latest one and the temperature chart
	@Test
	public void opensWithPeriodsAndChart() throws Exception {
		DatabaseHelper db = new DatabaseHelper(Ring.app());
		// The later-starting period has status "0" and no end, so it counts as running. The
		// earlier one has an end time and status "1", the state the period test sees after ending
		// a period.
		db.getMenstruationDao().create(new MenstruationBean("b", "", "2026-11-20 08:00:00", "", "", "0"));
		db.getMenstruationDao().create(new MenstruationBean("a", "", "2026-10-20 08:00:00", "2026-10-25 08:00:00", "", "1"));
		db.getMensesTempDao().create(new MensesTempBean("", "2026-11-21 06:00:00", 36.4f, ""));
		PregnantOddsActivity odds = open();

		// Here time holds the number of stored periods, two.
		assertEquals("2", text(odds, R.id.time));
		assertEquals(odds.getString(R.string.jingqicperioding), text(odds, R.id.jingqicperiod));
		assertEquals(odds.getColor(R.color.lightgreen), periodColour(odds));
		LineChart chart = (LineChart) odds.findViewById(R.id.chart1);
		assertEquals(36.4f, chart.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0f);
	}

	// P2: the period button starts a period, the left ring ends it, the button starts the next
	@Test
	public void periodButtonStartsAndEndsPeriods() throws Exception {
		PregnantOddsActivity odds = open();
		assertEquals(odds.getString(R.string.jingqicperiod), text(odds, R.id.jingqicperiod));
		// With an empty database no period runs, so the ring is grey and the label is the idle
		// one.
		assertEquals(Color.LTGRAY, periodColour(odds));

		odds.findViewById(R.id.jinqi).performClick();
		assertEquals("1", text(odds, R.id.time));
		assertEquals(odds.getString(R.string.jingqicperioding), text(odds, R.id.jingqicperiod));
		assertEquals(odds.getColor(R.color.lightgreen), periodColour(odds));

		odds.findViewById(R.id.roundProgressBar1).performClick();
		assertEquals(Color.LTGRAY, periodColour(odds));
		// Ending the period keeps its row, now with status "1" and an end time, instead of
		// deleting it.
		assertEquals("1", periods().get(0).getStatue());
		assertFalse(periods().get(0).getEndtime().isEmpty());

		odds.findViewById(R.id.jinqi).performClick();
		assertEquals("2", text(odds, R.id.time));
		assertEquals(2, periods().size());
	}

	// P3: the intercourse button and the right ring store a record and toast
	@Test
	public void intercourseIsRecorded() throws Exception {
		PregnantOddsActivity odds = open();
		odds.findViewById(R.id.tongfang).performClick();
		// Each of the two controls stores its own record, so two taps give two rows.
		odds.findViewById(R.id.roundProgressBar2).performClick();

		assertEquals(odds.getString(R.string.tongfang_success), ShadowToast.getTextOfLatestToast());
		assertEquals(2, UtilConstants.dbHelper.getMakeLoveDao().queryForAll().size());
	}

	// P4: a menstrual temperature broadcast is shown, stored once and charted, also after a pause
	@Test
	public void temperatureIsShownStoredAndCharted() throws Exception {
		PregnantOddsActivity odds = open();
		// The pause and resume come before the broadcast, so a doubled receiver would show up as a
		// second row and a second chart entry.
		Ring.pauseAndResume(odds);
		Ring.app().sendBroadcast(new Intent(BluetoothConstant.ACTION_MENSE_TEMPGET_SUCCESS)
				.putExtra(BluetoothConstant.TEMP_HUAIYUN_EXTRA_DATA, 36.42f));
		ShadowLooper.idleMainLooper();

		// The screen keeps two decimals, so 36.42 is not cut to 36.4.
		assertEquals("36.42", text(odds, R.id.temp_1));
		assertEquals(36.42f, UtilConstants.dbHelper.getMensesTempDao().queryForAll().get(0).getMusertemp(), 0f);
		assertEquals(1, ((LineChart) odds.findViewById(R.id.chart1)).getData().getDataSets().get(0).getYVals().size());
	}

	// P5: the wake-up time is saved under "waketime" and shown again on reopening
	@Test
	public void wakeUpTimeIsSavedAndRestored() {
		PregnantOddsActivity odds = open();
		odds.findViewById(R.id.setting).performClick();
		OddsSetActivity set = Ring.next(odds, OddsSetActivity.class);
		TimePicker picker = (TimePicker) set.findViewById(R.id.timePicker1);
		// The setters feed the picker directly; the back button is what saves, joining hour and
		// minute with a colon and no zero padding, so 6 and 30 give "6:30".
		picker.setCurrentHour(6);
		picker.setCurrentMinute(30);
		set.findViewById(R.id.back).performClick();

		assertEquals("6:30", new SharedPreferencesUtil(Ring.app()).readbackUp("lece", "waketime", ""));
		odds.findViewById(R.id.setting).performClick();
		picker = (TimePicker) Ring.next(odds, OddsSetActivity.class).findViewById(R.id.timePicker1);
		assertEquals(6, (int) picker.getCurrentHour());
		assertEquals(30, (int) picker.getCurrentMinute());
	}

	// P5: confirming without turning the picker saves the hour and minute that it shows
	@Test
	public void savingWithoutTurningStoresShownTime() {
		PregnantOddsActivity odds = open();
		odds.findViewById(R.id.setting).performClick();
		OddsSetActivity set = Ring.next(odds, OddsSetActivity.class);
		TimePicker picker = (TimePicker) set.findViewById(R.id.timePicker1);
		set.findViewById(R.id.back).performClick();
		// Whatever time the picker opens with, the saved string must be that hour and minute
		// joined the same way.
		assertEquals(picker.getCurrentHour() + ":" + picker.getCurrentMinute(),
				new SharedPreferencesUtil(Ring.app()).readbackUp("lece", "waketime", ""));
	}

	// P6: the night measurement sends each reading once to this screen, also after a pause, and
	// re-enables them every 10 minutes
	@Test
	public void nightMeasurementSendsReadings() throws Exception {
		// The wake-up time is set three hours ahead so the night screen does not close during the
		// test. Calendar fields are not padded, so a clock at 22:05 writes "1:5".
		Calendar later = Calendar.getInstance();
		later.add(Calendar.HOUR_OF_DAY, 3);
		new SharedPreferencesUtil(Ring.app()).editSharedPreferences("lece", "waketime",
				later.get(Calendar.HOUR_OF_DAY) + ":" + later.get(Calendar.MINUTE));
		PregnantOddsActivity odds = open();
		odds.findViewById(R.id.circlered).performClick();
		SlideOddsActivity night = Ring.next(odds, SlideOddsActivity.class);
		Ring.pauseAndResume(night);
		// Ring.link answers the scans running at this point and returns the newest connection to
		// the ring, used below to send a measurement.
		BluetoothGatt gatt = Ring.link(Ring.thermometer());

		// One indication of the thermometer measurement. The pregnancy screen behind the night
		// screen must show it as 36.94 and store exactly one row, so the pause and resume did not
		// double delivery.
		Ring.indicate(gatt, (byte) 0x00, (byte) 0x6E, (byte) 0x0E, (byte) 0x00, (byte) 0xFE);
		assertEquals("36.94", text(odds, R.id.temp_1));
		assertEquals(1, UtilConstants.dbHelper.getMensesTempDao().queryForAll().size());

		BluetoothGattDescriptor indication = BluetoothConstant.selectCharacteristic
				.getDescriptor(BluetoothConstant.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
		// The descriptor is switched off by hand; after ten minutes of looper time it must hold
		// the enable-indication value again, showing that the periodic re-enabling ran.
		indication.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, indication.getValue());
		assertFalse(night.isFinishing());
	}

	// P6: less than 20 minutes before the wake-up time, on the hour before it, the night measurement closes itself
	@Test
	public void nightMeasurementClosesAtWakeUp() {
		// The default zone is kept so the finally block can restore it for later tests.
		TimeZone zone = TimeZone.getDefault();
		// a zone whose clock reads 10:50 now
		long offset = Math.floorMod(10 * 60 + 50 - System.currentTimeMillis() / 60000 % 1440, 1440);
		// currentTimeMillis / 60000 % 1440 is the UTC minute of the day, and floorMod keeps the
		// offset in 0..1439. For example, at 14:00 UTC, 650 − 840 = −190 becomes 1250, giving
		// GMT+20:50.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
		try {
			// 11:05 is 15 minutes after the faked 10:50, inside the 20-minute window. The screen
			// must still be open at first and closed after 20 seconds of looper time.
			new SharedPreferencesUtil(Ring.app()).editSharedPreferences("lece", "waketime", "11:05");
			PregnantOddsActivity odds = open();
			odds.findViewById(R.id.circlered).performClick();
			SlideOddsActivity night = Ring.next(odds, SlideOddsActivity.class);
			assertFalse(night.isFinishing());

			ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
			assertTrue(night.isFinishing());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
