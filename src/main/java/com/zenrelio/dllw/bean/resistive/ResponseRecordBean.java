/*
 * Carries the server's reply about an indoor training record: two record fields, the per-motion
 * details and a string result code. The nested MotionDetail and MotionRes types describe a motion
 * and its resource files, MotionIgnore pairs a motion with a user, and MotionIgnoreRes wraps a
 * list of those pairs in a BaseResponseBean reply.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;

import java.util.List;

public class ResponseRecordBean {
	/**
	 * Public, with no accessor, while indoorRecord below has a getter but no setter; the two are
	 * separate fields even though they share a type.
	 */
	public UserIndoorRecord recordDetail;
	public UserIndoorRecord indoorRecord;
	public List<UserIndoorRecordMotion> motionDetails;
    private String reqResult;
	public UserIndoorRecord getIndoorRecord() {
		return indoorRecord;
	}
    public String getReqResult() {
        return reqResult;
    }

    public void setReqResult(String reqResult) {
        this.reqResult = reqResult;
    }

	public static class MotionDetail{
		public SysMotionLibrary motion;
		public String motionName;
		public int motionId;
		public int unitSort;
		public float calorie;
		public int duration;
		public int suites;
		public int numbers;
		/**
		 * Lists the resource files of this motion as MotionRes entries; the field starts null.
		 */
		public List<MotionRes> sourceDetai;
	}

	public static class MotionRes{
		public int resourceType;
		public String resourcePath;
		public String resourceName;
		public int tag;
		public int resourceSize;
		public int flag;
	}

	public static class MotionIgnore extends BaseDataObject{
		public int userId;
		public int motionId;

		/**
		 * Leaves both ids at 0.
		 */
		public MotionIgnore() {
			super();
		}

		/**
		 * Takes the motion id first and the user id second, the reverse of the field order, so
		 * swapping the two arguments compiles without error but stores the values the wrong way
		 * round.
		 */
		public MotionIgnore(int motionId, int userId) {
			super();
			this.motionId = motionId;
			this.userId = userId;
		}
	}

	public static class MotionIgnoreRes extends BaseResponseBean
    {
		public List<MotionIgnore> ignores;
    }
}
