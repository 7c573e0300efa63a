/*
 * Drives the child-protection screen under Robolectric, reaching it each time from MainActivity
 * through open(). Saved settings go into the "lece" preferences through SharedPreferencesUtil, and
 * stored distances go into the database, before or after opening. Distances arrive as RSSI
 * broadcasts that sendRssi delivers by idling the main looper. The tests check shown texts, stored
 * rows, the vibration pattern, sound pool reuse, the picker round trip and the bytes written to a
 * fake ring.
 */
package com.brabefen.tmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.media.SoundPool;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brabefen.ble.BlEProxHelper;
import com.brabefen.ble.BluetoothConstant;
import com.brabefen.constant.UtilConstants;
import com.brabefen.db.DatabaseHelper;
import com.brabefen.model.ChildProtectBean;
import com.brabefen.tools.DateUtils;
import com.brabefen.tools.SharedPreferencesUtil;
import com.brabefen.tools.StringUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChildProtectActivityTest {

	private static ChildProtectActivity open() {
		MainActivity main = Ring.start(true);
		main.findViewById(R.id.child_p).performClick();
		return Ring.next(main, ChildProtectActivity.class);
	}

	// C1: the saved safe distance (2% by default) and a chart of the last ten minutes, whatever the zone
	@Test
	public void opensWithSafeDistanceAndRecentChart() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Shanghai is eight hours off UTC, the zone DateUtils writes in, so the ten-minute window
		// is checked away from UTC; finally restores the zone for other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			long now = System.currentTimeMillis();
			DatabaseHelper db = new DatabaseHelper(Ring.app());
			// Rows are written before the screen opens: the one 20 minutes old lies outside the
			// window and the one 5 minutes old inside, so only 37 should be charted.
			db.getChildProtectDao().create(new ChildProtectBean(DateUtils.datetimeToString(new Date(now - 20 * 60000)), -50, 18.5f, "", ""));
			db.getChildProtectDao().create(new ChildProtectBean(DateUtils.datetimeToString(new Date(now - 5 * 60000)), -60, 37f, "", ""));
			ChildProtectActivity child = open();

			// Nothing was saved yet, so the default 2 shows.
			assertEquals("2%", ((TextView) child.findViewById(R.id.temp_2)).getText().toString());
			List<Entry> shown = ((LineChart) child.findViewById(R.id.chart1)).getData().getDataSets().get(0).getYVals();
			assertEquals(1, shown.size());
			assertEquals(37f, shown.get(0).getVal(), 0f);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	// C3: the right ring opens the picker (2 to 98%); the choice is saved as "distant" and shown
	@Test
	public void rightRingPicksSafeDistance() {
		ChildProtectActivity child = open();
		child.findViewById(R.id.roundProgressBar2).performClick();
		ChildProtectPicker picker = Ring.next(child, ChildProtectPicker.class);
		NumberPicker np = (NumberPicker) picker.findViewById(R.id.numberPicker);
		assertEquals(2, np.getMinValue());
		assertEquals(98, np.getMaxValue());

		np.setValue(40);
		// setValue does not call the value-change listener, so the test calls it as the picker
		// would.
		picker.onValueChange(np, 2, 40);
		picker.findViewById(R.id.numBtn).performClick();
		// Robolectric does not return results by itself; this hands the picker's result code and
		// intent to the child screen.
		shadowOf(child).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		assertEquals("40%", ((TextView) child.findViewById(R.id.temp_2)).getText().toString());
		// The Integer default makes readbackUp use getInt, so the value must have been saved as an
		// int.
		assertEquals(40, new SharedPreferencesUtil(Ring.app()).readbackUp("lece", "distant", 2));
		child.findViewById(R.id.roundProgressBar2).performClick();
		assertEquals(40, ((NumberPicker) Ring.next(child, ChildProtectPicker.class).findViewById(R.id.numberPicker)).getValue());
	}

	private static void sendRssi(int rssi) {
		Ring.app().sendBroadcast(new Intent(BluetoothConstant.ACTION_CHILD_DISTANT_SUCCESS)
				.putExtra(BluetoothConstant.TEMP_CHILDPROTECT_EXTRA_DATA, rssi));
		ShadowLooper.idleMainLooper();
	}

	private static ChildProtectActivity openAlarming() {
		SharedPreferencesUtil settings = new SharedPreferencesUtil(Ring.app());
		// Settings are saved before open() so the screen reads them when it starts.
		settings.editSharedPreferences("lece", "viber", "Y");
		settings.editSharedPreferences("lece", "distant", 50);
		return open();
	}

	// C2: an RSSI broadcast becomes a distance, stored once and shown; under the safe distance it
	// vibrates and rings, each time through the same sound pool
	@Test
	public void distanceUnderSafeDistanceAlarms() throws Exception {
		ChildProtectActivity child = openAlarming();
		Ring.pauseAndResume(child);

		// -80 becomes 28.2%, under the saved 50%, so this broadcast should alarm.
		sendRssi(-80);
		assertEquals("28.2%", ((TextView) child.findViewById(R.id.temp_1)).getText().toString());
		List<ChildProtectBean> stored = UtilConstants.dbHelper.getChildProtectDao().queryForAll();
		assertEquals(1, stored.size());
		assertEquals(28.2f, stored.get(0).getDistant(), 0f);
		assertArrayEquals(new long[] { 1000, 50, 50, 1000, 50 }, shadowOf(UtilConstants.mVibrator).getPattern());

		Field pool = ChildProtectActivity.class.getDeclaredField("soundpool");
		pool.setAccessible(true);
		// The pool appears off the main thread; this waits up to 40 times 50 ms, two seconds, for
		// it.
		for (int i = 0; i < 40 && pool.get(child) == null; i++) {
			Thread.sleep(50);
		}
		SoundPool first = (SoundPool) pool.get(child);
		sendRssi(-80);
		Thread.sleep(1000);
		// The second alarm must reuse the first pool, and the ring sound must have played twice
		// through it.
		assertSame(first, pool.get(child));
		assertEquals(2, shadowOf(first).getResourcePlaybacks(R.raw.ring).size());
	}

	// C2: a distance that cannot be stored is still shown and still alarms
	@Test
	public void unstoredDistanceStillAlarms() throws Exception {
		ChildProtectActivity child = openAlarming();
		// Dropping the table makes storing fail, to show that display and alarm do not depend on
		// it.
		UtilConstants.dbHelper.getWritableDatabase().execSQL("DROP TABLE t_childprotect");

		sendRssi(-80);
		assertEquals("28.2%", ((TextView) child.findViewById(R.id.temp_1)).getText().toString());
		assertArrayEquals(new long[] { 1000, 50, 50, 1000, 50 }, shadowOf(UtilConstants.mVibrator).getPattern());
	}

	// C4: the pill writes the light command to 0xFFE2 of the 0xFFE0 service; with no link it says so
	@Test
	public void pillSendsLightCommand() {
		ChildProtectActivity child = open();
		child.findViewById(R.id.pill).performClick();
		// With no link yet the screen only reports that it is disconnected.
		assertEquals(child.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());

		// Ten seconds of main-looper time let the screen's scan run before a fake ring is linked.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the screen's own scan
		// The fake ring offers the thermometer service plus a 0xFFE0 service holding a writable
		// light characteristic.
		BluetoothGatt gatt = Ring.link(Ring.thermometer(), Ring.service("0000ffe0-0000-1000-8000-00805f9b34fb",
				new BluetoothGattCharacteristic(BluetoothConstant.HT_MEASUREMENT_SENDLIGHT_UUID,
						BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)));
		child.findViewById(R.id.pill).performClick();

		// Expected bytes are the command's hex string decoded two digits per byte.
		assertArrayEquals(StringUtils.hexStringToByteArray(BlEProxHelper.sentLightCMDToScaleDate()),
				shadowOf(gatt).getLatestWrittenBytes());
		assertEquals(child.getString(R.string.send_getdate2_comment), ShadowToast.getTextOfLatestToast());
	}
}
