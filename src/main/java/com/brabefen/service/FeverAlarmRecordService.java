/*
 * Holds an ORMLite DAO for FeverAlarmRecordBean rows keyed by Integer, and defines no operations
 * beyond construction.
 */
package com.brabefen.service;

import com.j256.ormlite.dao.Dao;
import com.brabefen.model.FeverAlarmRecordBean;

public class FeverAlarmRecordService {

	private Dao<FeverAlarmRecordBean,Integer> falarmRecordDao;
	
	public FeverAlarmRecordService(Dao<FeverAlarmRecordBean, Integer> falarmRecordDao) {
		super();
		this.falarmRecordDao = falarmRecordDao;
	}
}
