/*
 * Holds one chat group's data as private fields behind getters and setters; per the field notes,
 * some fields serve group creation and some serve fetched groups. Integer setters skip null, so a
 * missing value keeps the previous one, which is 0 by default. String setters assign whatever they
 * get, null included, and so can replace the empty-string defaults. getGroupXQ creates the
 * interest list on first read, so that getter never returns null, while the public interests array
 * stays null until a caller fills it.
 */
package com.zenrelio.dllw.bean.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组接口实体类
 */
public class GroupItem implements Serializable{
	
	/**
	 * 序列化全局变量
	 */
	private static final long serialVersionUID = 5458824936974680559L;
	
	/**
	 * Most fields start at 0 or an empty string, so readers need no null checks until a String
	 * setter stores null.
	 */
	private int group_id=0;//群组ID
	private String third_id="";
	private String group_name="";//群组名称
	private int validate_type=0;//群组通过方式
	private int open_type=0;//群组公开方式
	private String group_address="";//群组地址
	private String zonecode="";//群组县区域码
	private double longitude=0;//经纬度
	private double latitude=0;//经纬度
	private String longitude_scope="";//经度范围
	private String latitude_scope="";//纬度范围
	/**
	 * Unlike the other strings, group_comments and distance have no initializer and read as null
	 * until set.
	 */
	private String group_comments;//群组描述
	private String create_date="";//创建时间
	private int creater=0;//群组创建人
	private int group_owner=0;//群组拥有人
	private int manager_num=0;//群组管理员个数
	private int group_type=0;//群组类型
	private int levels=0;//群组等级
	private int crowd_id=0;
	private int queen_id=0;//群组管理女王ID
	private int max_person=0;//群组最大能容纳多少人
	private int cur_person=0;//群组现有人数
	private int group_status=0;//群组现有状态
	/**
	 * Has no initializer, so it reads 0 until setCheckTag is called.
	 */
	private int checkTag;//是否选中
	private int pic_type=0;//1自定义；2默认
	private String pic_url="";//图标Url
	private String dismiss_date="";//群解散时间
	private String user_id="";
	//创建部分需要
	public int[] interests;//群兴趣爱好
	//Get部分需要
	private String distance;
	private List<GroupInterestItem> xqList;
	
	
	/**
	 * Get
	 */
	public int getGroupId(){
		return group_id;
	}
	
	public String getThirdId(){
		return third_id;
	}
	
	public String getGroupName(){
		return group_name;
	}
	
	public int getValidateType(){
		return validate_type;
	}
	
	public int getOpenType(){
		return open_type;
	}
	
	public String getGroupAddress(){
		return group_address;
	}
	
	public String getZonecode(){
		return zonecode;
	}
	
	public double getLongitude(){
		return longitude;
	}
	
	public double getLatitude(){
		return latitude;
	}
	
	public String getLongitudeScope(){
		return longitude_scope;
	}
	
	public String getLatitudeScope(){
		return latitude_scope;
	}
	
	public String getGroupComments(){
		return group_comments;
	}
	
	public String getCreateDate(){
		return create_date;
	}
	
	public int getCreater(){
		return creater;
	}
	
	public int getGroupOwner(){
		return group_owner;
	}
	
	public int getManagerNum(){
		return manager_num;
	}
	
	public int getGroupType(){
		return group_type;
	}
	
	public int getLevels(){
		return levels;
	}
	
	public int getCrowdId(){
		return crowd_id;
	}
	
	public int getQueenId(){
		return queen_id;
	}
	
	public int getMaxPerson(){
		return max_person;
	}
	
	public int getCurPerson(){
		return cur_person;
	}
	
	public int getGroupStatus(){
		return group_status;
	}
	
	public int getPicType(){
		return pic_type;
	}
	
	public String getPicUrl(){
		return pic_url;
	}
	
	public String getDismissDate(){
		return dismiss_date;
	}
	
	public String getUserId(){
		return user_id;
	}
	
	public String getDistance(){
		return distance;
	}
	
	public List<GroupInterestItem> getGroupXQ(){
		// Creates an empty ArrayList on the first call and returns that same list afterwards, so
		// items a caller adds to the returned list stay in this object.
		if(this.xqList==null){
			this.xqList=new ArrayList<GroupInterestItem>();
		}
		return this.xqList;
	}
	
	public int getCheckTag(){
		return checkTag;
	}
	
	/**
	 * Set
	 */
	public void setGroupId(Integer groupId){
		// A null argument returns early and the prior value stays; for example, setGroupId(5) then
		// setGroupId(null) leaves group_id at 5. Every Integer setter below repeats this check.
		if(groupId==null){
			return;
		}
		this.group_id=groupId;
	}
	
	/**
	 * Has no null check, so setThirdId(null) replaces the "" default with null; the other String
	 * setters behave the same way.
	 */
	public void setThirdId(String thirdId){
		this.third_id=thirdId;
	}
	
	public void setGroupName(String groupName){
		this.group_name=groupName;
	}
	
	public void setValidateType(Integer val){
		if(val==null){
			return;
		}
		this.validate_type=val;
	}
	
	public void setOpenType(Integer val){
		if(val==null){
			return;
		}
		this.open_type=val;
	}
	
	public void setGroupAddress(String address){
		this.group_address=address;
	}
	
	public void setZonecode(String code){
		this.zonecode=code;
	}
	
	/**
	 * Takes a primitive double, which cannot be null, so the coordinate setters need no guard.
	 */
	public void setLongitude(double longitude){
		this.longitude=longitude;
	}
	
	public void setLatitude(double latitude){
		this.latitude=latitude;
	}
	
	public void setLongitudeScope(String scope){
		this.longitude_scope=scope;
	}
	
	public void setLatitudeScope(String scope){
		this.latitude_scope=scope;
	}
	
	public void setGroupComments(String comment){
		this.group_comments=comment;
	}
	
	public void setCreateDate(String date){
		this.create_date=date;
	}
	
	public void setCreater(Integer creater){
		if(creater==null){
			return;
		}
		this.creater=creater;
	}
	
	public void setGroupOwner(Integer owner){
		if(owner==null){
			return;
		}
		this.group_owner=owner;
	}
	
	public void setManagerNum(Integer managerNum){
		if(managerNum==null){
			return;
		}
		this.manager_num=managerNum;
	}
	
	public void setGroupType(Integer type){
		if(type==null){
			return;
		}
		this.group_type=type;
	}
	
	public void setLevels(Integer levels){
		if(levels==null){
			return;
		}
		this.levels=levels;
	}
	
	public void setCrowdId(Integer crowdId){
		if(crowdId==null){
			return;
		}
		this.crowd_id=crowdId;
	}
	
	public void setQueenId(Integer queenId){
		if(queenId==null){
			return;
		}
		this.queen_id=queenId;
	}
	
	public void setMaxPerson(Integer maxPerson){
		if(maxPerson==null){
			return;
		}
		this.max_person=maxPerson;
	}
	
	public void setCurPerson(Integer curPerson){
		if(curPerson==null){
			return;
		}
		this.cur_person=curPerson;
	}
	
	public void setGroupStatus(Integer status){
		if(status==null){
			return;
		}
		this.group_status=status;
	}
	
	public void setPicType(Integer type){
		if(type==null){
			return;
		}
		this.pic_type=type;
	}
	
	public void setPicUrl(String url){
		this.pic_url=url;
	}
	
	public void setDismissDate(String date){
		this.dismiss_date=date;
	}
	
	public void setUserId(String userId){
		this.user_id=userId;
	}
	
	public void setDistance(String dis){
		this.distance=dis;
	}
	
	/**
	 * Stores the caller's list itself rather than a copy. Passing null is allowed, and the next
	 * getGroupXQ call then swaps in a new empty list.
	 */
	public void setGroupXQ(ArrayList<GroupInterestItem> xqList){
		this.xqList=xqList;
	}
	
	public void setCheckTag(int checkTag){
		this.checkTag=checkTag;
	}
}
