/*
 * Holds the ORMLite DAO for MakeLoveBean rows keyed by Integer, with no operations besides
 * construction.
 */
package com.brabefen.service;

import com.j256.ormlite.dao.Dao;
import com.brabefen.model.MakeLoveBean;

public class MakeLoveService {

	private Dao<MakeLoveBean,Integer> makeLoveDao;
	
	public MakeLoveService(Dao<MakeLoveBean, Integer> makeLoveDao) {
		super();
		this.makeLoveDao = makeLoveDao;
	}
}
