/*
 * Opens the SQLite file "lece.db" at version 1 and builds two tables, one for alarm settings and
 * one for alarm records.
 */
package com.brabefen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String name = "lece.db";
	private static final int version = 1;
	
	public DBOpenHelper(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dropping the tables first means onCreate always leaves them empty, and since onUpgrade
		// calls onCreate, any version change deletes the stored rows.
		db.execSQL("DROP TABLE IF EXISTS t_falarm_set");
		db.execSQL("DROP TABLE IF EXISTS t_falarm_record");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_falarm_set (id varchar(10) primary key , h_fever_record real,l_fever_record real,"
				+ "medintime DATETIME DEFAULT CURRENT_TIMESTAMP,useremail varchar(30))");
		// Here id is assigned by autoincrement, and recordtime is set to the current time when an
		// insert leaves it out.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_falarm_record (id integer primary key autoincrement , h_fever_record real,l_fever_record real,"
				+ "fever_record real, recordtime DATETIME DEFAULT CURRENT_TIMESTAMP,useremail varchar(30))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
