/*
 * Holds one detail of a sport plan item: an order number, a repeat count, a type string, an id and
 * the ordered list of cycle steps under it; it is the middle level between UserAllSportPlanItem
 * and UserAllSportPlanItemDetailCycle.
 */
package com.zenrelio.dllw.bean.outdoorsport;

import java.util.List;

public class UserAllSportPlanItemDetail {
    private String sprotCycleType;
    private Integer orderNum;
    private Integer sportCycleNum;//循环次数

    private Integer itemDetailId;

    /**
     * Starts null and stays null until setDetailCycleList runs; the getter returns this same list,
     * not a copy.
     */
    private List<UserAllSportPlanItemDetailCycle> detailCycleList;

    public List<UserAllSportPlanItemDetailCycle> getDetailCycleList() {
        return detailCycleList;
    }

    public Integer getItemDetailId() {
        return itemDetailId;
    }


    public Integer getOrderNum() {
        return orderNum;
    }

    public Integer getSportCycleNum() {
        return sportCycleNum;
    }

    public String getSprotCycleType() {
        return sprotCycleType;
    }

    /**
     * Stores the given list by reference, so the caller and this detail share one list.
     */
    public void setDetailCycleList(
            List<UserAllSportPlanItemDetailCycle> detailCycleList) {
        this.detailCycleList = detailCycleList;
    }

    public void setItemDetailId(Integer itemDetailId) {
        this.itemDetailId = itemDetailId;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public void setSportCycleNum(Integer sportCycleNum) {
        this.sportCycleNum = sportCycleNum;
    }

    public void setSprotCycleType(String sprotCycleType) {
        this.sprotCycleType = sprotCycleType;
    }


}
