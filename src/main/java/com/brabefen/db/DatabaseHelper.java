/*
 * An ORMLite helper for the separate file "scale.db" that makes one table for each of six bean
 * classes and hands out a DAO for each. Tables are created when the database is first made and
 * checked again on upgrade. Each getter fetches its DAO through getDao once and keeps it in a
 * field, so later calls return the same object.
 */
package com.brabefen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.brabefen.model.ChildProtectBean;
import com.brabefen.model.FeverAlarmRecordBean;
import com.brabefen.model.FeverAlarmSetBean;
import com.brabefen.model.MakeLoveBean;
import com.brabefen.model.MensesTempBean;
import com.brabefen.model.MenstruationBean;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	
	private static final String DATABASE_NAME = "scale.db";
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Each DAO is null until its getter first runs; the second type is the key type, String for
	 * the set and menstruation beans and Integer for the rest.
	 */
	private Dao<FeverAlarmSetBean, String> falarmSetDao = null;
	private Dao<FeverAlarmRecordBean, Integer> falarmRecordDao = null;
	private Dao<MenstruationBean, String> menstruationDao = null;
	private Dao<MakeLoveBean, Integer> makeLoveDao = null;
	private Dao<MensesTempBean, Integer> mensesTempDao = null;
	private Dao<ChildProtectBean, Integer> childProtectDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
		try {
			// If one call throws, the tables before it stay created and the ones after it are
			// skipped, because the exception is only logged, not passed on.
			TableUtils.createTableIfNotExists(connectionSource, FeverAlarmSetBean.class);
			TableUtils.createTableIfNotExists(connectionSource, FeverAlarmRecordBean.class);
			TableUtils.createTableIfNotExists(connectionSource, MenstruationBean.class);
			TableUtils.createTableIfNotExists(connectionSource, MakeLoveBean.class);
			TableUtils.createTableIfNotExists(connectionSource, MensesTempBean.class);
			TableUtils.createTableIfNotExists(connectionSource, ChildProtectBean.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
		// Upgrade only adds tables that are missing and leaves existing ones as they are, so
		// column changes in a bean are not applied to an existing table.
		try {
			TableUtils.createTableIfNotExists(connectionSource, FeverAlarmSetBean.class);
			TableUtils.createTableIfNotExists(connectionSource, FeverAlarmRecordBean.class);
			TableUtils.createTableIfNotExists(connectionSource, MenstruationBean.class);
			TableUtils.createTableIfNotExists(connectionSource, MakeLoveBean.class);
			TableUtils.createTableIfNotExists(connectionSource, MensesTempBean.class);
			TableUtils.createTableIfNotExists(connectionSource, ChildProtectBean.class);
			// Runs the same six creation calls a second time; createTableIfNotExists skips tables
			// that already exist, so nothing changes.
			onCreate(sqliteDatabase, connectionSource);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Unable to upgrade database from version " + oldVer + " to new " + newVer, e);
		}
	}

	/**
	 * A failure from getDao is passed to the caller as SQLException, and the field stays null, so
	 * the next call tries again.
	 */
	public Dao<FeverAlarmSetBean, String> getFalarmSetDao() throws SQLException {
		if (falarmSetDao == null) {
			falarmSetDao = getDao(FeverAlarmSetBean.class);
		}
		return falarmSetDao;
	}
	
	public Dao<FeverAlarmRecordBean, Integer> getFalarmRecordDao() throws SQLException {
		if (falarmRecordDao == null) {
			falarmRecordDao = getDao(FeverAlarmRecordBean.class);
		}
		return falarmRecordDao;
	}
	
	public Dao<MenstruationBean, String> getMenstruationDao() throws SQLException {
		if (menstruationDao == null) {
			menstruationDao = getDao(MenstruationBean.class);
		}
		return menstruationDao;
	}
	
	public Dao<MakeLoveBean, Integer> getMakeLoveDao() throws SQLException {
		if (makeLoveDao == null) {
			makeLoveDao = getDao(MakeLoveBean.class);
		}
		return makeLoveDao;
	}
	
	public Dao<MensesTempBean, Integer> getMensesTempDao() throws SQLException {
		if (mensesTempDao == null) {
			mensesTempDao = getDao(MensesTempBean.class);
		}
		return mensesTempDao;
	}
	
	public Dao<ChildProtectBean, Integer> getChildProtectDao() throws SQLException {
		if (childProtectDao == null) {
			childProtectDao = getDao(ChildProtectBean.class);
		}
		return childProtectDao;
	}
}
