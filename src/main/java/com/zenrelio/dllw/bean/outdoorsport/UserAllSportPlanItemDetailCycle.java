/*
 * Describes one step inside a detail's cycle list: a time, a speed, an action id, name and extra
 * text, a sport id, an order number within the cycle and a count. It is Serializable and has two
 * constructors, one that leaves every field null and one that fills five of the eight fields.
 */
package com.zenrelio.dllw.bean.outdoorsport;

import java.io.Serializable;
import java.math.BigDecimal;

public class UserAllSportPlanItemDetailCycle implements Serializable {
    private Integer doTime;
    /**
     * BigDecimal keeps the speed as an exact decimal, with none of the rounding a float or double
     * would add.
     */
    private BigDecimal doSpeed;
    private Integer actionId;
    private String actionName;
    private String actionCom;
    private Integer sportId;
    private Integer cycleOrderNum;
    private Integer doNumber;

    /**
     * A fixed serialVersionUID lets Java serialization read back stored objects as long as the
     * fields stay compatible, instead of relying on an ID computed from the class shape.
     */
    private static final long serialVersionUID = -1637742268808522776L;

    /**
     * Creates an empty step whose fields are all null, to be filled in later through the setters.
     */
    public UserAllSportPlanItemDetailCycle() {
        super();
    }


    public String getActionCom() {
        return actionCom;
    }

    public Integer getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public Integer getCycleOrderNum() {
        return cycleOrderNum;
    }

    public Integer getDoNumber() {
        return doNumber;
    }

    public BigDecimal getDoSpeed() {
        return doSpeed;
    }

    public Integer getDoTime() {
        return doTime;
    }

    public Integer getSportId() {
        return sportId;
    }

    public void setActionCom(String actionCom) {
        this.actionCom = actionCom;
    }

    public void setActionId(Integer actionId) {
        this.actionId = actionId;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setCycleOrderNum(Integer cycleOrderNum) {
        this.cycleOrderNum = cycleOrderNum;
    }

    public void setDoNumber(Integer doNumber) {
        this.doNumber = doNumber;
    }

    public void setDoSpeed(BigDecimal doSpeed) {
        this.doSpeed = doSpeed;
    }

    public void setDoTime(Integer doTime) {
        this.doTime = doTime;
    }

    public void setSportId(Integer sportId) {
        this.sportId = sportId;
    }

    /**
     * Sets time, speed, action id, action name and sport id; actionCom, cycleOrderNum and doNumber
     * stay null until their setters are called.
     */
    public UserAllSportPlanItemDetailCycle(Integer doTime, BigDecimal doSpeed, Integer actionId, String actionName, Integer sportId) {
        this.doTime = doTime;
        this.doSpeed = doSpeed;
        this.actionId = actionId;
        this.actionName = actionName;
        this.sportId = sportId;
    }

}
