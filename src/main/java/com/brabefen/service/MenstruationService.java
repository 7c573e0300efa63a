/*
 * Queries MenstruationBean records through an ORMLite DAO for two things: the row with the latest
 * begintime, and the total row count.
 */
package com.brabefen.service;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.brabefen.model.MenstruationBean;

import java.sql.SQLException;
import java.util.List;

public class MenstruationService {
	
	private Dao<MenstruationBean ,String> menstruationDao;
	
	public MenstruationService(Dao<MenstruationBean, String> menstruationDao) {
		super();
		this.menstruationDao = menstruationDao;
	}

	public MenstruationBean findLastJinQi() throws SQLException {
		MenstruationBean beans = null;
		QueryBuilder<MenstruationBean, String> qb = menstruationDao.queryBuilder();
		// Sorting by begintime in descending order with a limit of one gives the newest record. An
		// empty table gives null.
		qb.orderBy("begintime", false);
		qb.limit(1L);
		PreparedQuery<MenstruationBean> preparedQuery = qb.prepare();
		List<MenstruationBean> ls = menstruationDao.query(preparedQuery);
		if(ls != null && ls.size()>0){
			beans = ls.get(0);
		}
		return beans;
	}

	public int findJinQiCount() throws SQLException {
		int count = 0;
		// Counts by loading every row into memory. An empty or null result gives zero.
		List<MenstruationBean> ls = menstruationDao.queryForAll();
		if(ls !=null && ls.size()>0){
			count = ls.size();
		}
		return count;
	}

	
}
