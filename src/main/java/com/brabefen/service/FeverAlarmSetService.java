/*
 * Keeps fever alarm settings in one row with id alarm001, reached through the ORMLite DAO.
 * findByid fetches that row, or null if it is absent. Both update methods reuse it to upsert one
 * field at a time.
 */
package com.brabefen.service;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.brabefen.model.FeverAlarmSetBean;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/** 
* 描述：发热报警设置
*/
public class FeverAlarmSetService {

	private Dao<FeverAlarmSetBean,String> falarmSetDao;

	public FeverAlarmSetService(Dao<FeverAlarmSetBean, String> falarmSetDao) {
		super();
		this.falarmSetDao = falarmSetDao;
	}
	
	public FeverAlarmSetBean findByid() throws SQLException {
		FeverAlarmSetBean beans = null;
		QueryBuilder<FeverAlarmSetBean, String> qb = falarmSetDao.queryBuilder();
		qb.where().eq("id", "alarm001");
		qb.limit(1L);
		PreparedQuery<FeverAlarmSetBean> preparedQuery = qb.prepare();
		List<FeverAlarmSetBean> ls = falarmSetDao.query(preparedQuery);
		if(ls != null && ls.size()>0){
			beans = ls.get(0);
		}
		
		return beans;
	}
	
	/**
	 * Updates the existing row, or creates it with only this field set. For example, a first
	 * updateHfeverAlarm(38.5f) creates the row, and a later updateMedianTime leaves the 38.5 value
	 * in place.
	 */
	public void  updateMedianTime(Date time) throws SQLException{
		FeverAlarmSetBean beans = this.findByid();
		if(beans !=null){
			beans.setMedintime(time);
			falarmSetDao.update(beans); 
		}else{
			beans = new FeverAlarmSetBean();
			beans.setId("alarm001");
			beans.setMedintime(time);
			falarmSetDao.create(beans);
		}
	}
	
	public void updateHfeverAlarm(float hfever) throws SQLException {
		FeverAlarmSetBean beans = this.findByid();
		if(beans !=null){
			beans.setH_fever_record(hfever);
			falarmSetDao.update(beans);
		}else{
			beans = new FeverAlarmSetBean();
			beans.setId("alarm001");
			beans.setH_fever_record(hfever);
			falarmSetDao.create(beans);
		}
		
	}
}
