/*
 * Reads the last ten minutes of t_childprotect rows into ChildProtectBean objects through a
 * DatabaseHelper made per instance. Each query opens a readable database and closes both cursor
 * and database itself. closeDB nulls the helper, so no query may follow it.
 */
package com.brabefen.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brabefen.db.DatabaseHelper;
import com.brabefen.model.ChildProtectBean;

import java.util.ArrayList;
import java.util.List;

public class ChildProtectService {

	private SQLiteDatabase dbs;
	
	public  void  closeDB(){
		if(dbHelper !=null){
			dbHelper.close();
			dbHelper =null;
		}
	}
    
    private DatabaseHelper dbHelper;
    
    public ChildProtectService(Context context) {
    	dbHelper = new DatabaseHelper(context);
    }
	
    public List<ChildProtectBean> getCurrentWeekAllRecord() throws Exception{
    	dbs = dbHelper.getReadableDatabase();
		// The cutoff is SQLite's current time minus ten minutes, and begintime is returned in
		// local time. Ordering by day alone leaves rows from the same day in no set order.
		String sql = "select id ,datetime(begintime,'localtime') dtime,rssi,distant,mac,ucode from t_childprotect where begintime>=datetime('now','+0 hour','-10 minute') order  by  date(begintime) asc";
		Cursor  cursor = dbs.rawQuery(sql, null);
		List<ChildProtectBean>  pes = new ArrayList<ChildProtectBean>();
		while (cursor.moveToNext()) {
			String recordtime = cursor.getString(cursor.getColumnIndex("dtime"));
			float distant = cursor.getFloat(cursor.getColumnIndex("distant"));
			int rssi = cursor.getInt(cursor.getColumnIndex("rssi"));
			String mac = cursor.getString(cursor.getColumnIndex("mac"));
			String ucode = cursor.getString(cursor.getColumnIndex("ucode"));
			pes.add(new ChildProtectBean(recordtime,rssi,distant,mac,ucode));
		}
		cursor.close();
		dbs.close();
    	return pes;
    }
}
