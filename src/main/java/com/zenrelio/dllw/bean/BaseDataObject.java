/*
 * A serializable base for stored data objects, giving each a record time, an int id with
 * accessors, and a reqResult field tagged with FieldConstraint.
 */
package com.zenrelio.dllw.bean;

import com.zenrelio.dllw.utils.gymnastics.FieldConstraint;

import java.io.Serializable;

/**
 * 基础数据对象(无特殊需求，建议使用)
 *
 */
public class BaseDataObject implements Serializable {

	private static final long serialVersionUID = 2161266935106376079L;

	public String recordTime;
	protected int id;
	
	@FieldConstraint(canOverwrite = false)
	public String reqResult;
	
	/** 获取id */
	public int getId() {
		return id;
	}

	/** 设置id */
	public void setId(int id) {
		this.id = id;
	}
}
