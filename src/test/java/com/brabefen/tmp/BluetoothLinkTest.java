package com.brabefen.tmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brabefen.constant.UtilConstants;
import com.brabefen.model.FeverAlarmRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {

	private static BluetoothGatt linkThermometer(MainActivity main) {
		main.findViewById(R.id.mid_blue).performClick();
		Ring.next(main, SlideActivity.class);
		return Ring.link(Ring.thermometer());
	}

	private static void slide(SlideBar bar, float distance) {
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + distance, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10 + distance, 10, 0));
	}

	// F10: the centre links the ring; an indication of 36.93 °C reaches the home screen and its
	// records once, after the link screen was paused and resumed; a short slide springs back, a long
	// one closes the link
	@Test
	public void thermometerReadingReachesHomeScreen() throws Exception {
		MainActivity main = Ring.start(true);
		main.findViewById(R.id.mid_blue).performClick();
		SlideActivity link = Ring.next(main, SlideActivity.class);
		Ring.pauseAndResume(link);
		BluetoothGatt gatt = Ring.link(Ring.thermometer());

		Ring.indicate(gatt, (byte) 0x00, (byte) 0x6D, (byte) 0x0E, (byte) 0x00, (byte) 0xFE);

		assertEquals("36.93", ((TextView) main.findViewById(R.id.temp_1)).getText().toString());
		List<FeverAlarmRecordBean> records = UtilConstants.dbHelper.getFalarmRecordDao().queryForAll();
		assertEquals(1, records.size());
		assertEquals(36.93f, records.get(0).getFever_record(), 0.001f);

		SlideBar bar = (SlideBar) link.findViewById(R.id.slideBar);
		slide(bar, bar.getWidth() / 4f);
		assertFalse(link.isFinishing());
		slide(bar, bar.getWidth() * 0.8f);
		assertTrue(link.isFinishing());
		assertFalse(shadowOf(gatt).isConnected());
	}

	// F10: IEEE-11073 floats in Fahrenheit and with a negative mantissa
	@Test
	public void temperatureDecodingHandlesUnitAndSign() {
		MainActivity main = Ring.start(true);
		BluetoothGatt gatt = linkThermometer(main);
		TextView shown = (TextView) main.findViewById(R.id.temp_1);

		// flags bit 0: 986 * 10^-1 °F is 37 °C
		Ring.indicate(gatt, (byte) 0x01, (byte) 0xDA, (byte) 0x03, (byte) 0x00, (byte) 0xFF);
		assertEquals("37.0", shown.getText().toString());
		// 0xFFFF9C is -100 in 24-bit two's complement
		Ring.indicate(gatt, (byte) 0x00, (byte) 0x9C, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF);
		assertEquals("-10.0", shown.getText().toString());
	}

	// C6: the anti-lost link reads the RSSI every 30 s and the child screen shows it as a distance
	@Test
	public void rssiReachesChildScreen() {
		MainActivity main = Ring.start(true);
		main.findViewById(R.id.child_p).performClick();
		ChildProtectActivity child = Ring.next(main, ChildProtectActivity.class);
		child.findViewById(R.id.mid_blue).performClick();
		Ring.next(child, SlideProtectActivity.class);
		BluetoothGatt gatt = Ring.link();
		shadowOf(gatt).setRssi(-60);

		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);

		assertEquals("63.1%", ((TextView) child.findViewById(R.id.temp_1)).getText().toString());
	}
}
