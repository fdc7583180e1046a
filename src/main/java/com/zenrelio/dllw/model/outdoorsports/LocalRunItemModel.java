/*
 * Looks up one locally stored run record for a user by start time; each loadRunItem call builds a
 * new DAO and queries the database again.
 */
package com.zenrelio.dllw.model.outdoorsports;

import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.model.ModelBase;

import app.dao.sport.PaoBuDao;

/**
 * 运动记录的本地跑步纪录数据
 */
public class LocalRunItemModel extends ModelBase {

	public String startTime;
	public String userId;

	public LocalRunItemModel(String startTime, String userId) {
		this.userId = userId;
		this.startTime = startTime;
	}

	public PaoBuItem loadRunItem() {
		PaoBuDao dbHelper = new PaoBuDao();
		return dbHelper.findByStartTime(startTime, userId, HnjcDbHelper.acquireWritableDb());
	}
}
