/*
 * Holds the SQL that creates the SportInstantData table and the matching row object. The table
 * columns line up with SportInstantData's fields plus the id and recordTime inherited from
 * BaseDataObject.
 */
package com.zenrelio.dllw.bean.common;

import com.zenrelio.dllw.bean.BaseDataObject;

/**
 * CommonSportData 健步走
 *
 */
public class CommonSportData {
    // 创建表
    public static final String CREATE_CURVE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "SportInstantData(id INTEGER PRIMARY KEY autoincrement,startTime varchar(20),count INTEGER, time INTEGER, timeTotal INTEGER, bpm INTEGER,recordTime varchar(20))";

    /**
     * @description: 运动数据对象
     */
    public static class SportInstantData extends BaseDataObject {
        public String startTime;// varchar(20),
        public int count;//INTEGER,  //用于记录起始点
        public int time;//INTEGER,  //用于记录终点(步数或时间等)
        public int timeTotal;//健走专用

        public int bpm;//INTEGER,  心率


        public SportInstantData() {

        }

        /**
         * Sets only timeTotal and bpm, leaving startTime null and count and time at 0.
         */
        public SportInstantData(int timeTotal, int bpm) {
            this.timeTotal = timeTotal;
            this.bpm = bpm;
        }
    }

}
