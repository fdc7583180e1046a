/*
 * Holds six integer values for one pace entry in private fields. They are read and written only
 * through paired getters and setters, which do no checking and derive nothing. A new instance has
 * every value at zero. RecordPaceList uses this class as the element type of its paceSpeeds list.
 */
package com.zenrelio.dllw.bean.dto;

public class RecordPaceItem {
    private int distance;
    private int duration;
    private int paceId;
    private int paceSpeed;
    private int planSpeed;
    private int runId;

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public int getPaceId() {
        return paceId;
    }

    public int getPaceSpeed() {
        return paceSpeed;
    }

    public int getPlanSpeed() {
        return planSpeed;
    }

    public int getRunId() {
        return runId;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPaceId(int paceId) {
        this.paceId = paceId;
    }

    public void setPaceSpeed(int paceSpeed) {
        this.paceSpeed = paceSpeed;
    }

    public void setPlanSpeed(int planSpeed) {
        this.planSpeed = planSpeed;
    }

    public void setRunId(int runId) {
        this.runId = runId;
    }
}
