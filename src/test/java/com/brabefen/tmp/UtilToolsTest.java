/*
 * Plain JUnit checks, run without Robolectric, of the UtilTools conversions: Celsius to
 * Fahrenheit, signal strength to a 2 to 98 scale, float formatting and date-time strings.
 */
package com.brabefen.tmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brabefen.tools.UtilTools;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

// D2: conversions and time strings
public class UtilToolsTest {

	@Test
	public void temperatureAndDistanceConversions() {
		// 36.6 °C is 97.88 °F; the expected 97.8 keeps one decimal without rounding up.
		assertEquals(97.8f, UtilTools.TempToHuashe(36.6f), 0f);
		// -96 and -39 lie beyond the ends of the range and are held at 2 and 98. -60 is 35 dB
		// above -95, so 2 + 35 × 96 / 55 ≈ 63.1.
		assertEquals(2f, UtilTools.countRssi(-96), 0f);
		assertEquals(98f, UtilTools.countRssi(-39), 0f);
		// a stronger signal is nearer: up from 2 at -95 to 98 at -40
		assertEquals(63.1f, UtilTools.countRssi(-60), 0f);
		assertEquals(98f, UtilTools.countRssi(-40), 0f);
		assertEquals("1.5", UtilTools.float2String(1.5f));
		assertEquals("37.46", UtilTools.float2String(37.456f));
	}

	@Test
	public void timeStrings() throws Exception {
		// A null value or a string with no time part gives "00:00:00", and a one-digit month still
		// parses.
		assertEquals("00:00:00", UtilTools.timeToString((Date) null));
		assertEquals("11:56:58", UtilTools.timeToString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2017-04-14 11:56:58")));
		assertEquals("11:56:58", UtilTools.timeToString("2017-4-14 11:56:58"));
		assertEquals("00:00:00", UtilTools.timeToString("2017-4-14"));
		assertEquals("00:00:00", UtilTools.timeToString((String) null));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2017-04-14"), UtilTools.stringToTime("2017-04-14 11:56:58"));
		assertNull(UtilTools.stringToTime("14.04.2017"));
	}
}
