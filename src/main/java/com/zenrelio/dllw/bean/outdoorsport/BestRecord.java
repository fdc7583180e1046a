/*
 * Personal-best records. Each metric is an int value paired with a date string, both kept private
 * behind getters and setters. Run ids are public fields with no accessors. toString joins a subset
 * of the values for logging. The class has no logic linking values, dates and ids, so callers must
 * keep each value and its date consistent themselves.
 */
package com.zenrelio.dllw.bean.outdoorsport;

import com.zenrelio.dllw.bean.BaseDataObject;

/**
 * 类BestRecord.java的实现描述：最好的成绩记录（公里，距离，热量等）
 */
public class BestRecord extends BaseDataObject {
    private static final long serialVersionUID = -3068765059879310345L;
    /**
     * All values are ints and default to 0, so an unset best cannot be told apart from a recorded
     * 0 by the value alone.
     */
    private int km1;
    private int km2;
    private int km3;
    private int km5;
    private int km10;
    private int marathonh;
    private int marathona;
    private int calorie;
    private int duration;
    private int distance;
    private int dayDuration; // 日累计步数时间

    /**
     * Dates are plain strings, null until set, and are never parsed or checked here.
     */
    private String km1Date;
    private String km2Date;
    private String km3Date;
    private String km5Date;
    private String km10Date;
    private String marathonhDate;
    private String marathonaDate;
    private String calorieDate;
    private String durationDate;
    private String distanceDate;
    private String dayDurationDate;

    /**
     * Unlike the values and dates, the run ids are public fields with no getters or setters, so
     * code that reads this object only through its accessors never sees them.
     */
    public int runIda;

    public int runIdh;

    public int runId5;

    public int runId10;

    public int runId3;

    public int runIdCal;

    public int runIdDur;

    public int runIdDayDur;

    public int runIdDis;

    public int runId1;

    public int runId2;

    /**
     * Each getter returns its field unchanged: an unset value reads as 0 and an unset date as
     * null.
     */
    public int getCalorie() {
        return calorie;
    }

    public String getCalorieDate() {
        return calorieDate;
    }

    public int getDayDuration() {
        return dayDuration;
    }

    public String getDayDurationDate() {
        return dayDurationDate;
    }

    public int getDistance() {
        return distance;
    }

    public String getDistanceDate() {
        return distanceDate;
    }

    public int getDuration() {
        return duration;
    }

    public String getDurationDate() {
        return durationDate;
    }

    public int getKm1() {
        return km1;
    }

    public int getKm10() {
        return km10;
    }

    public String getKm10Date() {
        return km10Date;
    }

    public String getKm1Date() {
        return km1Date;
    }

    public int getKm2() {
        return km2;
    }

    public String getKm2Date() {
        return km2Date;
    }

    public int getKm3() {
        return km3;
    }

    public String getKm3Date() {
        return km3Date;
    }

    public int getKm5() {
        return km5;
    }

    public String getKm5Date() {
        return km5Date;
    }

    public int getMarathona() {
        return marathona;
    }

    public String getMarathonaDate() {
        return marathonaDate;
    }

    public int getMarathonh() {
        return marathonh;
    }

    public String getMarathonhDate() {
        return marathonhDate;
    }

    /**
     * Each setter stores the argument as given with no range or null check, so a negative value or
     * a null date is kept as is.
     */
    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setCalorieDate(String calorieDate) {
        this.calorieDate = calorieDate;
    }

    public void setDayDuration(int dayDuration) {
        this.dayDuration = dayDuration;
    }

    public void setDayDurationDate(String dayDurationDate) {
        this.dayDurationDate = dayDurationDate;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDistanceDate(String distanceDate) {
        this.distanceDate = distanceDate;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDurationDate(String durationDate) {
        this.durationDate = durationDate;
    }

    public void setKm1(int km1) {
        this.km1 = km1;
    }

    public void setKm10(int km10) {
        this.km10 = km10;
    }

    public void setKm10Date(String km10Date) {
        this.km10Date = km10Date;
    }

    public void setKm1Date(String km1Date) {
        this.km1Date = km1Date;
    }

    public void setKm2(int km2) {
        this.km2 = km2;
    }

    public void setKm2Date(String km2Date) {
        this.km2Date = km2Date;
    }

    public void setKm3(int km3) {
        this.km3 = km3;
    }

    public void setKm3Date(String km3Date) {
        this.km3Date = km3Date;
    }

    public void setKm5(int km5) {
        this.km5 = km5;
    }

    public void setKm5Date(String km5Date) {
        this.km5Date = km5Date;
    }

    public void setMarathona(int marathona) {
        this.marathona = marathona;
    }

    public void setMarathonaDate(String marathonaDate) {
        this.marathonaDate = marathonaDate;
    }

    public void setMarathonh(int marathonh) {
        this.marathonh = marathonh;
    }

    public void setMarathonhDate(String marathonhDate) {
        this.marathonhDate = marathonhDate;
    }

    public String toString() {

        // Only km1, km3, km5, km10 and the two marathon values carry labels; calorie, duration and
        // distance follow as unlabeled value,date pairs, and km2, dayDuration and the run ids are
        // left out.
        return "km1=" + km1 + "," + km1Date + ",km3=" + km3 + "," + km3Date + ", km5=" + km5 + "," + km5Date + ", km10=" + km10 + "," + km10Date + ", kmh=" + marathonh
                + "," + marathonhDate + ", marathona=" + marathona + "," + marathonaDate + "," + calorie + "," + calorieDate + "," + duration + "," + durationDate + ","
                + distance + "," + distanceDate;
    }

}
