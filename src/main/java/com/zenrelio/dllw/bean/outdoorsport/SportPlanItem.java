package com.zenrelio.dllw.bean.outdoorsport;

import com.zenrelio.dllw.bean.BaseDataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 描述：运动计划
 */
public class SportPlanItem  extends BaseDataObject{
	private static final long serialVersionUID = 5350798499862814419L;

	/** 运动类型*/
	private int actType;
	/** 开始时间*/
	private String begin_time;
	/** 结束时间*/
	private String end_time;

	/** U任务执行日期*/
	private String exeDate;
	/** U任务执行状态*/
	private String exeStatus;

	/** 任务主键ID*/
	private Integer userSportPlanId;
	/** 项目id*/
	private String projectId;
	/** 项目名称*/
	private String projectName;

	/** 任务循环序列*/
	private int sortNum;
	/** 运动名称*/
    private String sportName;
	/** 用户id*/
	private String userId;

	/** 设定运动任务的星期*/
	private String week_days = "";
	/** 设定运动任务的日期*/
	private String week_str;
	/**运动 计划   包含了 任务项  和 具体项目 */
	private  List<UserAllSportPlanItemDetailCycle> planList = new ArrayList<UserAllSportPlanItemDetailCycle>();
	/**
	 * Source list for planList. Assigning it through setAllSportPlanItemDetails sorts it and
	 * expands it into planList.
	 */
	private List<UserAllSportPlanItemDetail> allSportPlanItemDetails;//运动计划详情 包含任务详情

		public int getActType() {
			return actType;
		}

		public List<UserAllSportPlanItemDetail> getAllSportPlanItemDetails() {
			return allSportPlanItemDetails;
		}

		public String getBegin_time() {
			return begin_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public String getExeDate() {
			return exeDate;
		}

		public String getExeStatus() {
			return exeStatus;
		}

		public List<UserAllSportPlanItemDetailCycle> getPlanList() {
			return planList;
		}

		public String getProjectId() {
			return projectId;
		}

		public String getProjectName() {
			return projectName;
		}

		public  int getSortNum() {
			return sortNum;
		}

		public String getSportName() {
			return sportName;
		}

		/**
		 * @return the userId
		 */
		public String getUserId() {
			return userId;
		}

	    public Integer getUserSportPlanId() {
			return userSportPlanId;
		}


		public String getWeek_days() {
			return week_days;
		}

		/**
		 * @return the week_str
		 */
		public String getWeek_str() {
			return week_str;
		}

		/**
		 * @param actType the actType to set
		 */
		public void setActType(int actType) {
			this.actType = actType;
		}

		/**
		 * Sorts the given list in place by orderNum. It then appends each detail's cycle list,
		 * sorted by cycleOrderNum, to planList, repeated sportCycleNum times. A count of 0 or 1
		 * still appends the list once. For example, count 3 with 2 cycles adds 6 entries. The call
		 * appends to planList without clearing it, so calling it twice duplicates entries. A null
		 * argument throws.
		 */
		public void setAllSportPlanItemDetails(
				List<UserAllSportPlanItemDetail> allSportPlanItemDetails) {
			this.allSportPlanItemDetails = allSportPlanItemDetails;
			//sort 数据集合
			Collections.sort(this.allSportPlanItemDetails, new SportPlanItemDetailComparable());
			int num ;//表示次数
			if(this.allSportPlanItemDetails.size()>0){

				for (int i = 0; i < this.allSportPlanItemDetails.size(); i++) {
					List<UserAllSportPlanItemDetailCycle> list = this.allSportPlanItemDetails.get(i).getDetailCycleList();
					//sort 内部集合
					Collections.sort(list, new SportPlanDetailsComparable());

					num = this.allSportPlanItemDetails.get(i).getSportCycleNum();
					if(num > 1)
					{
						for (int j = 0; j < num; j++) {
							// Adds the same entry objects again on each pass, so repeats share
							// instances and are not copies.
							planList.addAll(list);
						}
					}
					else{
						planList.addAll(list);
					}
				}

			}

		}

		/**
		 * @param begin_time the begin_time to set
		 */
		public void setBegin_time(String begin_time) {
			this.begin_time = begin_time;
		}

		/**
		 * @param end_time the end_time to set
		 */
		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		/**
		 * @param exeDate the exeDate to set
		 */
		public void setExeDate(String exeDate) {
			this.exeDate = exeDate;
		}

		/**
		 * @param exeStatus the exeStatus to set
		 */
		public void setExeStatus(String exeStatus) {
			this.exeStatus = exeStatus;
		}

		/**
		 * @param planList the planList to set
		 */
		public void setPlanList(List<UserAllSportPlanItemDetailCycle> planList) {
			this.planList = planList;
		}

		/**
		 * @param projectId the projectId to set
		 */
		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}

		/**
		 * @param projectName the projectName to set
		 */
		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}

		/**
		 * @param sortNum the sortNum to set
		 */
		public void setSortNum(int sortNum) {
			this.sortNum = sortNum;
		}

		/**
		 * @param sportName the sportName to set
		 */
		public void setSportName(String sportName) {
			this.sportName = sportName;
		}

		/**
		 * @param userId the userId to set
		 */
		public void setUserId(String userId) {
			this.userId = userId;
		}

		/**
		 * @param userSportPlanId the userSportPlanId to set
		 */
		public void setUserSportPlanId(Integer userSportPlanId) {
			this.userSportPlanId = userSportPlanId;
		}

		/**
		 * @param week_days the week_days to set
		 */
		public void setWeek_days(String week_days) {
			this.week_days = week_days;
		}

		/**
		 * @param week_str the week_str to set
		 */
		public void setWeek_str(String week_str) {
			this.week_str = week_str;
		}

		/**
		 * sportPlan 任务内部排序
		 */
		public class SportPlanDetailsComparable implements Comparator<UserAllSportPlanItemDetailCycle>{
		    @Override
		    public int compare(UserAllSportPlanItemDetailCycle lhs, UserAllSportPlanItemDetailCycle rhs) {
		    	if(lhs.getCycleOrderNum().intValue() > rhs.getCycleOrderNum().intValue())
					return 1;
				else if(lhs.getCycleOrderNum().intValue() < rhs.getCycleOrderNum().intValue())
					return -1;
				else return 0;
		    }
		}
		/**
		 * sportPlan 任务排序
		 */
		public class SportPlanItemDetailComparable implements Comparator<UserAllSportPlanItemDetail>{
		    @Override
		    public int compare(UserAllSportPlanItemDetail lhs, UserAllSportPlanItemDetail rhs) {
		    	if(lhs.getOrderNum().intValue() > rhs.getOrderNum().intValue())
					return 1;
				else if(lhs.getOrderNum().intValue() < rhs.getOrderNum().intValue())
					return -1;
				else return 0;
		    }
		}
}
