/*
 * Builds daily averages of h_fever_record from t_frecord for the current week, as
 * FeverAlarmRecordBean objects. Each call opens and closes its own readable database. closeDB
 * nulls the helper, so no query may follow it.
 */
package com.brabefen.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brabefen.db.DatabaseHelper;
import com.brabefen.model.FeverAlarmRecordBean;
import com.brabefen.tools.UtilTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeverAlarmRecord2Service {

	private SQLiteDatabase dbs;
	
	public  void  closeDB(){
		if(dbHelper !=null){
			dbHelper.close();
			dbHelper =null;
		}
	}
    
    private DatabaseHelper dbHelper;
    
    public FeverAlarmRecord2Service(Context context) {
    	dbHelper = new DatabaseHelper(context);
    }
	
    public List<FeverAlarmRecordBean> getCurrentWeekAllRecord() throws Exception{
    	dbs = dbHelper.getReadableDatabase();
		// The window runs from Sunday to the end of Saturday of the week that holds SQLite's
		// 'now'. On a Wednesday, %w is 3, so the start steps back three days. dtime comes from one
		// row of each day's group.
		String sql = "select avg(h_fever_record) hf,datetime(recordtime,'localtime') dtime from (select * from t_frecord where recordtime between datetime(date(datetime('now',strftime('-%w day','now'))),'+1 second') and datetime(date(datetime('now',(6 - strftime('%w day','now'))||' day','1 day')),'-1 second') ) group by date(recordtime) order  by  date(recordtime) asc";
		Cursor  cursor = dbs.rawQuery(sql, null);
		List<FeverAlarmRecordBean>  pes = new ArrayList<FeverAlarmRecordBean>();
		while (cursor.moveToNext()) {
			String recordtime = cursor.getString(cursor.getColumnIndex("dtime"));
			float hfever = cursor.getFloat(cursor.getColumnIndex("hf"));
			// Days whose time is null, empty or unparseable are skipped.
			if(recordtime !=null && !"".equals(recordtime)){
				Date dt = UtilTools.stringToTime(recordtime);
				if(dt !=null){
					pes.add(new FeverAlarmRecordBean(hfever,dt));
				}
			}
		}
		cursor.close();
		dbs.close();
    	return pes;
    }
	
}
