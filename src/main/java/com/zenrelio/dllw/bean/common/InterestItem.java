/*
 * Holds one interest entry; every field starts non-null, as 0, an empty string or false.
 */
package com.zenrelio.dllw.bean.common;

/**
 * 兴趣扩展实体
 */
public class InterestItem {
	
	public int id = 0;
	public String content = "";
	public int state = 0;
	public String sportId = "";
	public String userId = "";
	public boolean isUpdate = false;

}
