/*
 * Each test opens the database through DatabaseHelper or DBOpenHelper, writes its own rows through
 * a Dao or raw SQL, and checks a service's answer: the alarm setting kept in one row, the latest
 * period and period count, this week's daily averages, and the lece tables' defaults and reset.
 */
package com.brabefen.tmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brabefen.db.DBOpenHelper;
import com.brabefen.db.DatabaseHelper;
import com.brabefen.model.FeverAlarmRecordBean;
import com.brabefen.model.FeverAlarmSetBean;
import com.brabefen.model.MenstruationBean;
import com.brabefen.service.FeverAlarmRecord2Service;
import com.brabefen.service.FeverAlarmSetService;
import com.brabefen.service.MenstruationService;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

// D1: the data services on a real SQLite database
@RunWith(RobolectricTestRunner.class)
public class DataServicesTest {

	@Test
	public void alarmSettingIsUpdatedOrCreatedInOneRow() throws Exception {
		Dao<FeverAlarmSetBean, String> dao = new DatabaseHelper(Ring.app()).getFalarmSetDao();
		FeverAlarmSetService service = new FeverAlarmSetService(dao);
		// On an empty table findByid returns null rather than a default row.
		assertNull(service.findByid());

		service.updateMedianTime(new Date(1000L));
		// Updating the time on an empty table creates the row, with 37 as its high-fever
		// threshold.
		assertEquals(37f, service.findByid().getH_fever_record(), 0f);
		service.updateHfeverAlarm(38.2f);
		service.updateMedianTime(new Date(2000L));

		// Three updates leave a single row holding the latest threshold and time.
		assertEquals(1, dao.queryForAll().size());
		assertEquals(38.2f, service.findByid().getH_fever_record(), 0f);
		assertEquals(2000L, service.findByid().getMedintime().getTime());
	}

	@Test
	public void latestPeriodAndCount() throws Exception {
		Dao<MenstruationBean, String> dao = new DatabaseHelper(Ring.app()).getMenstruationDao();
		MenstruationService service = new MenstruationService(dao);
		assertNull(service.findLastJinQi());
		// An empty table gives null and a count of 0.
		assertEquals(0, service.findJinQiCount());

		dao.create(new MenstruationBean("a", "", "2026-09-01 08:00:00", "", "", "1"));
		dao.create(new MenstruationBean("c", "", "2026-11-01 08:00:00", "", "", "0"));
		dao.create(new MenstruationBean("b", "", "2026-10-01 08:00:00", "", "", "1"));
		// Rows are inserted out of date order; "c" has the latest date though its last field is
		// "0", and all three are counted.
		assertEquals("c", service.findLastJinQi().getUuid());
		assertEquals(3, service.findJinQiCount());
	}

	@Test
	public void dailyAveragesOfThisWeek() throws Exception {
		Dao<FeverAlarmRecordBean, Integer> dao = new DatabaseHelper(Ring.app()).getFalarmRecordDao();
		long now = System.currentTimeMillis();
		dao.create(new FeverAlarmRecordBean(36f, 35f, 36.5f, new Date(now), ""));
		dao.create(new FeverAlarmRecordBean(38f, 35f, 38.5f, new Date(now), ""));
		// Eight days back always lies before the current week's start, so this row is left out.
		dao.create(new FeverAlarmRecordBean(40f, 35f, 39f, new Date(now - 8L * 24 * 3600 * 1000), ""));

		List<FeverAlarmRecordBean> week = new FeverAlarmRecord2Service(Ring.app()).getCurrentWeekAllRecord();
		assertEquals(1, week.size());
		// The two rows from today merge into one daily entry averaging 37.
		assertEquals(37f, week.get(0).getH_fever_record(), 0.001f);
	}

	@Test
	public void leceDatabaseTablesAndReset() {
		DBOpenHelper helper = new DBOpenHelper(Ring.app());
		SQLiteDatabase db = helper.getWritableDatabase();
		// recordtime is not given, so the next check shows the table supplies a value for it.
		db.execSQL("insert into t_falarm_record (fever_record) values (?)", new Object[] { 37.5 });
		Cursor c = db.rawQuery("select recordtime from t_falarm_record", null);
		assertTrue(c.moveToFirst());
		assertFalse(c.isNull(0));
		c.close();

		// Upgrading from version 1 to 2 leaves t_falarm_record empty.
		helper.onUpgrade(db, 1, 2);
		c = db.rawQuery("select count(*) from t_falarm_record", null);
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
	}
}
