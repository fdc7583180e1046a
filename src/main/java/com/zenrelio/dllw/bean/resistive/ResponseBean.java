/*
 * Collects the lists that the server returns for indoor plans (system plans, user plans, sounds,
 * motion library entries and unit plan details) together with a string result code. It also holds
 * the nested reply types for the warm-up and relax plans, user and system plan detail, and sport
 * item lists, most of which extend BaseResponseBean. SportItem is the one value type here with
 * constructors, and the item request and reply classes carry lists of it.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;

import java.util.List;

/**
 * 服务端返回消息
 */
public class ResponseBean {
	private List<SysIndoorPlan> sysIndoorPlanList;  //系统默认锻炼方案数据
	private List<UserIndoorPlan> userIndoorPlanList; //用户定制锻炼方案数据
	/**
	 * Kept as a String here, while the carousel and classification replies use an int reqResult.
	 */
	private String reqResult;
	private List<SysSound> sounds;
	private List<SysMotionLibrary> motionInfo;  //运动动画信息
	private List<UserIndoorUnitPlan> indoorUnitPlanDetail;
	/**
	 * A public list of the same element type as the private motionInfo, but a separate field;
	 * setting one does not fill the other.
	 */
	public List<SysMotionLibrary> montionInfos;
	/**
	 * Public, with no getter or setter, unlike the private fields above.
	 */
	public UserIndoorPlan plan;

	public List<UserIndoorUnitPlan> getIndoorUnitPlanDetail() {
		return indoorUnitPlanDetail;
	}


	public List<SysMotionLibrary> getMotionInfo() {
		return motionInfo;
	}



	public String getReqResult() {
		return reqResult;
	}

	public List<SysSound> getSounds() {
		return sounds;
	}

	public List<SysIndoorPlan> getSysIndoorPlanList() {
		return sysIndoorPlanList;
	}

	public List<UserIndoorPlan> getUserIndoorPlanList() {
		return userIndoorPlanList;
	}

	public void setIndoorUnitPlanDetail(List<UserIndoorUnitPlan> indoorUnitPlanDetail) {
		this.indoorUnitPlanDetail = indoorUnitPlanDetail;
	}




	public void setMotionInfo(List<SysMotionLibrary> motionInfo) {
		this.motionInfo = motionInfo;
	}

	public void setReqResult(String reqResult) {
		this.reqResult = reqResult;
	}

	public void setSounds(List<SysSound> sounds) {
		this.sounds = sounds;
	}

	public void setSysIndoorPlanList(List<SysIndoorPlan> sysIndoorPlanList) {
		this.sysIndoorPlanList = sysIndoorPlanList;
	}

	public void setUserIndoorPlanList(List<UserIndoorPlan> userIndoorPlanList) {
		this.userIndoorPlanList = userIndoorPlanList;
	}



	/**
	 * Holds both a warm-up and a relax plan as SysIndoorPlan values, plus a separate id.
	 */
	public static class CommonWarmRelaxResponse extends BaseResponseBean{
		private static final long serialVersionUID = -8756255742105893187L;
		public SysIndoorPlan warm;
		public SysIndoorPlan relax;
		public int id;
	}

	public static class UserPlanDetailResponse extends BaseResponseBean{
		private static final long serialVersionUID = 1603944289763560741L;
		public UserIndoorPlan planDetail;
	}

	/**
	 * planDetail and detail are two independent fields of the same type; code that reads one will
	 * not see a value assigned only to the other.
	 */
	public static class SysPlanDetailResponse extends BaseResponseBean{
		private static final long serialVersionUID = 7096065082762392695L;
		public SysIndoorPlan planDetail;
		public SysIndoorPlan detail;
	}

	/**
	 * The no-argument constructor leaves actType at 0 and every string at null; the three-argument
	 * one sets class, type and user in the order the parameters are listed, and leaves actName
	 * null.
	 */
	public static class SportItem extends BaseDataObject{
		public int actType;
		public String actClass;
		public String actName;
		public int userId;

		public SportItem() {
			super();
		}

		public SportItem(String actClass, int actType, int userId) {
			super();
			this.actClass = actClass;
			this.actType = actType;
			this.userId = userId;
		}
	}

	/**
	 * Extends BaseResponseBean like the reply types and carries one list of items.
	 */
	public static class SportItemsReq extends BaseResponseBean
    {
        public List<SportItem> items;
    }

    /**
     * Keeps system items and user items in separate lists, plus a keyPart string.
     */
    public static class SportItemsRes extends BaseResponseBean
    {
		public List<SportItem> sysItems;
        public List<SportItem> userItems;
        public String keyPart;
    }
}
