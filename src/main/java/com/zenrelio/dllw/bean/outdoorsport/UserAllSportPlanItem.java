/*
 * Holds one scheduled plan item for a user: when and how it was run (date, status, time strings,
 * actual time), its user and system ids, and a list of UserAllSportPlanItemDetail entries that
 * each hold their own list of UserAllSportPlanItemDetailCycle steps, giving a three-level tree of
 * item, detail and cycle. It is a plain mutable bean with no logic. Getters hand back the stored
 * objects themselves, so the Date and the detail list are shared with whoever set them, and a
 * change made through one reference shows up in the other.
 */
package com.zenrelio.dllw.bean.outdoorsport;

import java.util.Date;
import java.util.List;

public class UserAllSportPlanItem {
    /**
     * Public field with no getter or setter, unlike every other field here, so code reads and
     * writes it directly; as a primitive int it starts at 0 rather than null.
     */
    public int actType; // 0 : 动作 1：有氧
    private String cycleNum;
    /**
     * The execution day is a Date, while the begin, end and remind times below are plain strings,
     * so any parsing or comparison of those times is up to the caller.
     */
    private Date exeDate;
    private String exeStatus;
    private Integer cycleOrder;
    private String itemCom;
    private String remindTime;
    private String beginTime;
    private String endTime;
    /**
     * Boxed types here and below start as null, so code that unboxes them into int or short must
     * check for null first or it will throw.
     */
    private Integer actualTime;

    private Integer userSportPlanItemId;
    private Integer sysSportPlanItemId;
    private Short planSortNum;

    private List<UserAllSportPlanItemDetail> itemDetailList;

    public Integer getActualTime() {
        return actualTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getCycleNum() {
        return cycleNum;
    }

    public Integer getCycleOrder() {
        return cycleOrder;
    }

    public String getEndTime() {
        return endTime;
    }

    public Date getExeDate() {
        return exeDate;
    }

    public String getExeStatus() {
        return exeStatus;
    }

    public String getItemCom() {
        return itemCom;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null if no list was set.
     */
    public List<UserAllSportPlanItemDetail> getItemDetailList() {
        return itemDetailList;
    }

    public Short getPlanSortNum() {
        return planSortNum;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public Integer getSysSportPlanItemId() {
        return sysSportPlanItemId;
    }

    public Integer getUserSportPlanItemId() {
        return userSportPlanItemId;
    }

    public void setActualTime(Integer actualTime) {
        this.actualTime = actualTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCycleNum(String cycleNum) {
        this.cycleNum = cycleNum;
    }

    public void setCycleOrder(Integer cycleOrder) {
        this.cycleOrder = cycleOrder;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExeDate(Date exeDate) {
        this.exeDate = exeDate;
    }

    public void setExeStatus(String exeStatus) {
        this.exeStatus = exeStatus;
    }

    public void setItemCom(String itemCom) {
        this.itemCom = itemCom;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list change this item too.
     */
    public void setItemDetailList(List<UserAllSportPlanItemDetail> itemDetailList) {
        this.itemDetailList = itemDetailList;
    }

    public void setPlanSortNum(Short planSortNum) {
        this.planSortNum = planSortNum;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public void setSysSportPlanItemId(Integer sysSportPlanItemId) {
        this.sysSportPlanItemId = sysSportPlanItemId;
    }

    public void setUserSportPlanItemId(Integer userSportPlanItemId) {
        this.userSportPlanItemId = userSportPlanItemId;
    }


}
