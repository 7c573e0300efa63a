/*
 * Checks the info screen end to end. The home screen's Bluetooth button opens the scan screen, and
 * Ring.link answers with a ring offering the thermometer plus the standard Device Information and
 * Battery services. The info tab then shows the serial number, firmware, software revision and
 * battery level read from them.
 */
package com.brabefen.tmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalSetActivityTest {

	// O1: the info tab shows what the service read from the ring; back closes the page
	@Test
	public void infoTabShowsRingInformation() {
		MainActivity main = Ring.start(true);
		main.findViewById(R.id.mid_blue).performClick();
		Ring.next(main, SlideActivity.class);
		Ring.link(Ring.thermometer(),
				Ring.service("0000180a-0000-1000-8000-00805f9b34fb",
						Ring.readable("00002a25-0000-1000-8000-00805f9b34fb", "SN1234".getBytes()),
						Ring.readable("00002a26-0000-1000-8000-00805f9b34fb", "FW2.1".getBytes()),
						Ring.readable("00002a28-0000-1000-8000-00805f9b34fb", "SW3.0".getBytes())),
				Ring.service("0000180f-0000-1000-8000-00805f9b34fb",
						Ring.readable("00002a19-0000-1000-8000-00805f9b34fb", new byte[] { 85 })));

		main.findViewById(R.id.info_p).performClick();
		PersonalSetActivity info = Ring.next(main, PersonalSetActivity.class);

		assertEquals("SN1234", ((TextView) info.findViewById(R.id.divesnumvolue)).getText().toString());
		assertEquals("FW2.1", ((TextView) info.findViewById(R.id.gujianvolue)).getText().toString());
		assertEquals("SW3.0", ((TextView) info.findViewById(R.id.softvolue)).getText().toString());
		// The Battery Level characteristic holds the single byte 85, which the screen shows as a
		// percentage.
		assertEquals("85 %", ((TextView) info.findViewById(R.id.percent)).getText().toString());
		info.findViewById(R.id.back).performClick();
		assertTrue(info.isFinishing());
	}
}
