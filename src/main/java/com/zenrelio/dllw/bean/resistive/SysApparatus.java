package com.zenrelio.dllw.bean.resistive;

/**
 * 表名：sys_apparatus
 * （系统器械参数表）SysApparatus.java
 */
public class SysApparatus {
	public int apparatus;  // 器械编号
	public String apparatusName;  // 器械名称
}
