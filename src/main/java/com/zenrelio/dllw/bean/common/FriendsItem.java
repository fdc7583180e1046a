/*
 * Holds one friend or nearby user as public fields that callers fill directly. Identity rests on
 * fUserId alone, so two items for the same user match in lists, sets and map keys even when every
 * other field differs.
 */
package com.zenrelio.dllw.bean.common;

import android.graphics.drawable.Drawable;

/**
 * 好友实体类
 */
public class FriendsItem {
	
	/**
	 * 序列化全局变量
	 */
	private static final long serialVersionUID = -2209919343131921517L;
	public int ID;
	public int dl_money;// 大力币
	public int purpose;//健康目标
	public int messageCount = 0;
	public boolean isChecked;
	public int dateFlag;// 1热美食；2热运动；3热赛事
	public String distance = "";
	public String duration = "";
	public int addStatue = 0;// 1已存在；2请求好友；3待审核；4审核未通过；0参加
	public String head_url;
	public String username;// 用户名称
	public int age = 0;
	public String height;// 身高
	public String weight;// 体重
	public String signature;// 个性签名
	public double lat = 0;// 纬度，负数是南半球，正数是北半球
	public double lng = 0;// 经度，负数是西半球，正数是东半球
	public double dis;// 距离，当前用户和获得数据用户之间的距离
	public String address;
	public int sex;
	public String birthday;// 生日
	public int level;
	public String userDisplayId;
	public String userId;
	public String interests;//兴趣爱好
	public String remark;//备注
	public String sport_frequency;//每周参加运动频率
	/**
	 * Starts as an empty string so equals and hashCode work before it is set; if it is assigned
	 * null, both methods throw NullPointerException.
	 */
	public String fUserId = "";
	public String nickname;
	
	public Drawable drawable; // 头像
	public String addTime;//添加好友时间 
	public String lastMessage=""; //最近的一条聊天记录
	/**
	 * 重写equals，按fUserId比较
	 */
	@Override
	public boolean equals(Object obj){
		if(obj==null){
		return false;}
		else if(obj==this){
		return true;}
		else if(this.getClass()!=obj.getClass()){
		return false;}
		else{
			FriendsItem temp=(FriendsItem)obj;
		// Compares only fUserId and ignores ID, username and the rest. For example, two items with
		// fUserId "7" and different usernames are equal.
		if(this.fUserId.equals(temp.fUserId)){
		return true;}else{
		return false;}
		} 
		}
	/**
	 * 重写hashcode
	 */
	@Override
	public int hashCode(){
		// Uses the same field as equals, so equal items always hash alike; multiplying by 39 may
		// overflow, and int arithmetic simply wraps.
		return this.fUserId.hashCode()*39;
	}

}
