/*
 * Defines a locally stored motion_version row holding updateFlag and verNum, plus the server
 * response shapes around it. MotionsResponse carries the same updateFlag and verNum pair together
 * with the motion list and its muscle, apparatus, part, sound and phase lookup lists. PlanPhase is
 * one phase entry with its own plan_phase table, and TestPlanResponse carries indoor plan details.
 */
package com.zenrelio.dllw.bean.common;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.resistive.SysApparatus;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.SysMotionLibrary;
import com.zenrelio.dllw.bean.resistive.SysMuscle;
import com.zenrelio.dllw.bean.resistive.SysPart;
import com.zenrelio.dllw.bean.resistive.SysSound;

import java.util.List;

public class MotionVersion extends BaseDataObject {

	/**
	 * The columns match the updateFlag and verNum fields; SQLite does not enforce the varchar
	 * lengths.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS motion_version(id INTEGER PRIMARY KEY autoincrement,"
			+ "updateFlag varchar(2),verNum INTEGER,recordTime varchar(20))";
	/**
	 * 序列化全局变量
	 */
	private static final long serialVersionUID = -2973186073377633949L;
	public String updateFlag;
	public int verNum;

	/**
	 * 与服务器交互的一些bean定义
	 */

	public static class PlanPhase extends BaseDataObject {
		/**
		 * 序列化全局变量
		 */
		private static final long serialVersionUID = -6765713300759963437L;
		/**
		 * Besides the autoincrement id, plan_phase stores only name and recordTime.
		 */
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS plan_phase(id INTEGER PRIMARY KEY autoincrement,"
				+ "recordTime           varchar(20) ,name varchar(20))";
		public String name;
	}
	public static class MotionsResponse extends BaseResponseBean {

		/**
		 * 序列化全局变量
		 */
		private static final long serialVersionUID = 394557409260326950L;
		/**
		 * These are the same pair of values as the outer class, so a response's updateFlag and
		 * verNum can be copied straight into a MotionVersion row.
		 */
		public String updateFlag;
		public int verNum;
		public List<SysMotionLibrary> motions;
		public List<SysMuscle> muscleLib;
		public List<SysApparatus> apparatusLib;
		public List<SysPart> partLib;
		public List<SysSound> soundLib;
		public List<PlanPhase> phaseLib;
	}
	public static class TestPlanResponse extends BaseResponseBean {

		/**
		 * 序列化全局变量
		 */
		private static final long serialVersionUID = 8839051453277784582L;
		public List<SysIndoorPlan> details;

	}

}
