package com.brabefen.tmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.widget.TextView;

import com.brabefen.ble.BlEProxHelper;
import com.brabefen.ble.BluetoothConstant;
import com.brabefen.constant.UtilConstants;
import com.brabefen.tools.SharedPreferencesUtil;
import com.brabefen.tools.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChildProtectActivityTest {

	private ChildProtectActivity open() {
		MainActivity main = Ring.start(true);
		main.findViewById(R.id.child_p).performClick();
		return Ring.next(main, ChildProtectActivity.class);
	}

	// C2: an RSSI broadcast becomes a distance, stored and shown; under the safe distance it vibrates
	@Test
	public void distanceUnderSafeDistanceAlarms() throws Exception {
		SharedPreferencesUtil settings = new SharedPreferencesUtil(Ring.app());
		settings.editSharedPreferences("lece", "viber", "Y");
		settings.editSharedPreferences("lece", "distant", 50);
		ChildProtectActivity child = open();

		Ring.app().sendBroadcast(new Intent(BluetoothConstant.ACTION_CHILD_DISTANT_SUCCESS)
				.putExtra(BluetoothConstant.TEMP_CHILDPROTECT_EXTRA_DATA, -60));
		ShadowLooper.idleMainLooper();

		assertEquals("37.0%", ((TextView) child.findViewById(R.id.temp_1)).getText().toString());
		assertEquals(37.0f, UtilConstants.dbHelper.getChildProtectDao().queryForAll().get(0).getDistant(), 0f);
		assertArrayEquals(new long[] { 1000, 50, 50, 1000, 50 }, shadowOf(UtilConstants.mVibrator).getPattern());
	}

	// C4: the pill writes the light command to 0xFFE2 of the 0xFFE0 service; with no link it says so
	@Test
	public void pillSendsLightCommand() {
		ChildProtectActivity child = open();
		child.findViewById(R.id.pill).performClick();
		assertEquals(child.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());

		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the screen's own scan
		BluetoothGatt gatt = Ring.link(Ring.thermometer(), Ring.service("0000ffe0-0000-1000-8000-00805f9b34fb",
				new BluetoothGattCharacteristic(BluetoothConstant.HT_MEASUREMENT_SENDLIGHT_UUID,
						BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)));
		child.findViewById(R.id.pill).performClick();

		assertArrayEquals(StringUtils.hexStringToByteArray(BlEProxHelper.sentLightCMDToScaleDate()),
				shadowOf(gatt).getLatestWrittenBytes());
		assertEquals(child.getString(R.string.send_getdate2_comment), ShadowToast.getTextOfLatestToast());
	}
}
