package com.zenrelio.dllw.bean.common;

/**
 * 班级bean
 *
 */
public class ClassResBean extends BaseResponseBean{
	/**
	 * 班级数据
	 */
	public UserClassInfo clazz;
	
	
	/**
	 * UserClassInfo 班级数据
	 *
	 */
	public static class UserClassInfo{
		/**
		 * 班级名
		 */
		public String name;
		
		/**
		 * 班级类型
		 */
		public String classType;
		
		/**
		 * 班级人数
		 */
		public int adminNum;
		
	}
}
