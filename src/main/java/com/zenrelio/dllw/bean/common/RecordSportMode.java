/*
 * Models one sport session record, stored in the record_sport_mode SQLite table and returned in
 * RecordYDModeDto lists. The fields above the divider map to table columns, with actionId stored
 * as act_id. The fields after the divider live only in memory: name, type, file paths, real-time
 * speed, climb height and the two user ids. columns names the columns to read, including id and
 * recordTime, which this class does not declare. Every field goes through plain getters and
 * setters with no validation.
 */
package com.zenrelio.dllw.bean.common;

import com.zenrelio.dllw.bean.BaseDataObject;

public class RecordSportMode extends BaseDataObject {
	/**
	 * 序列化全局变量
	 */
	private static final long serialVersionUID = -2805284943658356093L;
	/**
	 * 运动记录表
	 */
	public static final String  CREATE_YUNDONG_RECORD_TABLE= "CREATE TABLE IF NOT EXISTS record_sport_mode(id INTEGER PRIMARY KEY autoincrement,"
			+ "rankFlag INTEGER,act_id INTEGER,act_type INTEGER,start_time varchar(20),end_time varchar(20),recordTime varchar(20),duration INTEGER,"
			+ "calorie float,distance float)";

	/**
	 * A query that uses this array as its projection gets cursor columns in this order. For
	 * example, start_time comes at index 2 and id at index 8, which differs from the column order
	 * in the CREATE TABLE statement.
	 */
	public static final String[] columns={"rankFlag","act_id","start_time","act_type","end_time","duration","calorie","distance","id","recordTime"};

	private int rankFlag;
	/**
	 * Stored in the act_id column, so the field name and the column name differ.
	 */
	private int actionId;
	private int actType;
	private String startTime;
	private String endTime;
	/**
	 * Held as a double, while the table declares the column as float.
	 */
	private double calorie;// 消耗卡路里
	private float distance;// 里程(m)
	private int duration;// 运动持续时间(分钟)

	//不存数据库
	public int  sortId;
	public int uploadStatus;
	public  int num;
	public String mainKey;
    public int  stepRate;
    public int  stepCount;

	public  int getActType(){
		return actType;
	}

	public  int getActionId(){
		return actionId;
	}

	public double getCalorie(){
		return calorie;
	}

	public float getDistance(){
		return distance;
	}

	public int getDuration(){
		return duration;
	}

	public String getEndTime(){
		return endTime;
	}

	public int getRankFlag(){
		return rankFlag;
	}

	public String getStartTime(){
		return startTime;
	}

	public void setActType(int actType){
		 this.actType=actType;
	}

	public void setActionId(int actionId){
		this.actionId=actionId;
	}

	public void setCalorie(double calorie){
		this.calorie=calorie;
	}

	/**
	 * Accepts whole meters only and widens them to float. For example, a caller holding 1234.7 m
	 * must cast to int first, which truncates the value to 1234.
	 */
	public void setDistance(int distance){
		this.distance=distance;
	}

	public void setDuration(int duration){
		this.duration=duration;
	}

	public void setRankFlag(int rankFlag){
		this.rankFlag=rankFlag;
	}

	public void setStartTime(String startTime){
		this.startTime=startTime;
	}

	/******************** 下面为不存储数据库的字段 ***********************/

	private  String name;

	private int type; // 类型 ，1、有氧课程，2、场景课程, 3、渐进课程, 4:蜜月之旅,5:精彩赛事, 6：景区行,8:鱼宴,10:跑步

	private int subject;// 科目类型 1、有氧散步，2、越障， 3,有氧跑步
	private String filePath;

	private  int winStatu;
	private  int winType;

	/**
	 * Separate from userId below; each has its own getter and setter, and setting one leaves the
	 * other unchanged.
	 */
	private  int  user_id;

	private boolean  showDayFlag;// 是否显示日期

	public boolean isShowDayFlag() {
		return showDayFlag;
	}

	public void setShowDayFlag(boolean showDayFlag) {
		this.showDayFlag = showDayFlag;
	}

	public int getWinStatu() {
		return winStatu;
	}

	public void setWinStatu(int winStatu) {
		this.winStatu = winStatu;
	}

	public int getWinType() {
		return winType;
	}

	public void setWinType(int winType) {
		this.winType = winType;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}



	public double getClimbHeigh() {
		return climbHeigh;
	}

	public void setClimbHeigh(double climbHeigh) {
		this.climbHeigh = climbHeigh;
	}

	private double realSpeed;// 实时速度（公里/小时）
	
	private double climbHeigh;// 新增的爬升高度;
	
	private String actionName;
	private String fileName;// 文件名
	
	private String upload_path;// 上传路径
	private String userStartTime;
	private String userEndTime;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	private int userId;
	
	

	public String getUserStartTime() {
		return userStartTime;
	}

	public void setUserStartTime(String userStartTime) {
		this.userStartTime = userStartTime;
	}

	public String getUserEndTime() {
		return userEndTime;
	}

	public void setUserEndTime(String userEndTime) {
		this.userEndTime = userEndTime;
	}

	public double getRealSpeed() {
		return realSpeed;
	}

	public String getUpload_path() {
		return upload_path;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getFileName() {
		return fileName;
	}

	public int getSubject() {
		return subject;
	}
	
	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}
	
	public void setUpload_path(String upload_path) {
		this.upload_path = upload_path;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRealSpeed(double realSpeed) {
		this.realSpeed = realSpeed;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Labels the record as RecordYDMode and prints only a subset of fields: user_id but not
	 * userId, and no rankFlag, actionId, name or subject.
	 */
	@Override
	public String toString() {
		return "RecordYDMode [user_id=" + user_id + ", actType=" + actType
				+ ", calorie=" + calorie + ", climbHeigh=" + climbHeigh
				+ ", distance=" + distance + ", duration=" + duration
				+ ", endTime=" + endTime + ", fileName=" + fileName
				+ ", filePath=" + filePath + ", upload_path=" + upload_path
				+ ", id=" + id + ", realSpeed=" + realSpeed + ", startTime="
				+ startTime + ", type=" + type + ", winStatu=" + winStatu + "]";
	}


}
