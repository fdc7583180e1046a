/*
 * Login response holding the token set, its lifetime and the user id. AccessBean repeats the token
 * fields as a locally stored record, whose SQLite table CREATE_TABLE defines.
 */
package com.zenrelio.dllw.bean.common;

import com.zenrelio.dllw.bean.BaseDataObject;

public class LoginResponseBean extends BaseResponseBean {
	
	/**
	 * 序列化全局变量
	 */
	private static final long serialVersionUID = -7670015088349884539L;
	public String accessToken;
	/** token有效期 */
	public int expiresIn;
	public String scope;// 授权范围
	/** 刷新用的凭证 */
	public String refreshToken;
	public String tokenType;
	public int userId;

	public static class AccessBean extends BaseDataObject {
		/**
		 * 序列化全局变量
		 */
		private static final long serialVersionUID = -6010225308303547554L;
		/**
		 * The columns mirror the token fields, with expiresIn as INTEGER. The id and recordTime
		 * columns have no field declared in AccessBean itself.
		 */
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS access_bean(id INTEGER PRIMARY KEY autoincrement,"
				+ "accessToken  varchar,expiresIn INTEGER,refreshToken varchar,scope varchar,recordTime varchar(20),tokenType varchar(10))";
		public String accessToken;
		/** token有效期 */
		public int expiresIn;
		public String scope;// 授权范围
		/** 刷新用的凭证 */
		public String refreshToken;
		public String tokenType;
	}
}
