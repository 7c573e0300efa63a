package com.brabefen.tmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brabefen.constant.UtilConstants;
import com.brabefen.db.DatabaseHelper;
import com.brabefen.model.FeverAlarmRecordBean;
import com.brabefen.service.FeverAlarmSetService;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// F1: hint, the default alarm of 37 saved on first start, and the chart of stored records
	@Test
	public void startShowsHintAlarmAndChart() throws Exception {
		new DatabaseHelper(Ring.app()).getFalarmRecordDao()
				.create(new FeverAlarmRecordBean(37f, 35f, 36.5f, new Date(), ""));
		MainActivity main = Ring.start(true);

		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.clickwaring), ((TextView) main.findViewById(R.id.temp_1)).getText().toString());
		assertEquals("37.0", ((TextView) main.findViewById(R.id.temp_2)).getText().toString());
		assertEquals(37f, new FeverAlarmSetService(UtilConstants.dbHelper.getFalarmSetDao()).findByid().getH_fever_record(), 0f);
		LineChart chart = (LineChart) main.findViewById(R.id.chart1);
		assertEquals(36.5f, chart.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0f);
	}

	// F4: the up and down buttons step the alarm by 0.1, shown at once and saved a second later
	@Test
	public void alarmButtonsStepAndSave() throws Exception {
		MainActivity main = Ring.start(true);
		main.findViewById(R.id.temp_up).performClick();
		main.findViewById(R.id.temp_up).performClick();
		main.findViewById(R.id.temp_down).performClick();

		assertEquals("37.1", ((TextView) main.findViewById(R.id.temp_2)).getText().toString());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(37.1f, new FeverAlarmSetService(UtilConstants.dbHelper.getFalarmSetDao()).findByid().getH_fever_record(), 0.001f);
	}

	// F1: without Bluetooth LE it toasts and finishes
	@Test
	public void startWithoutBluetoothLeFinishes() {
		MainActivity main = Ring.start(false);

		assertTrue(main.isFinishing());
		assertEquals(main.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
	}
}
