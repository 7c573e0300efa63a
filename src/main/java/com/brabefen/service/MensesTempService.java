/*
 * Holds the ORMLite DAO for MensesTempBean rows keyed by Integer, with no operations besides
 * construction.
 */
package com.brabefen.service;

import com.j256.ormlite.dao.Dao;
import com.brabefen.model.MensesTempBean;

public class MensesTempService {

	private Dao<MensesTempBean,Integer> mensesTempDao;
	
	public MensesTempService(Dao<MensesTempBean, Integer> mensesTempDao) {
		super();
		this.mensesTempDao = mensesTempDao;
	}
}
