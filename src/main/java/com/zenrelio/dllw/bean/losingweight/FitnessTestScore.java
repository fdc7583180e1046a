/*
 * Holds one fitness test result, with each category score kept as text, and the SQLite statement
 * that creates its local table. TABLE_CREATE has a column for each public string field plus the
 * auto-increment id and recordTime; isSelect has no column. compareTo sorts records by creation
 * time, and the nested response carries lists of these records.
 */
package com.zenrelio.dllw.bean.losingweight;

import androidx.annotation.NonNull;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.utils.gymnastics.FieldConstraint;
import com.zenrelio.dllw.utils.DateUtils;

import java.util.List;

/**
 * 体测成绩
 */
public class FitnessTestScore extends BaseDataObject implements Comparable<FitnessTestScore> {
    private static final long serialVersionUID = -2663806429937866089L;
    /**
     * recordTime has a column but no field here, and userId is INTEGER in the table though the
     * field is a String.
     */
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS fitness_test_score(id INTEGER PRIMARY KEY autoincrement," +
            "recordTime varchar(20) ,averageTime  varchar(20),balance varchar,chestBack varchar,comment varchar,flexible varchar," +
            "heartLung varchar,lowerLimb varchar,sportsFrequency varchar,status varchar,totalScore varchar,upperLimb varchar,userId INTEGER," +
            "waist varchar,immunity varchar(10),shareUrl varchar(200),reaction varchar(10),gmtCreate varchar(20),gmtModified varchar(20))";
    public String averageTime;
    // 平衡
    public String balance;
    // 胸背
    public String chestBack;
    // 点评
    public String comment;
    // 柔韧
    public String flexible;
    // 创建时间
    public String gmtCreate;
    // 修改时间
    public String gmtModified;
    // 心肺
    public String heartLung;
    // 免疫力
    public String immunity;
    // 下肢
    public String lowerLimb;
    // 反应时
    public String reaction;
    // 该记录是否被选中
    @FieldConstraint(canOverwrite = false)
    public boolean isSelect;
    // 分享url
    public String shareUrl;
    // 运动频率
    public String sportsFrequency;
    // 状态
    public String status;
    // 总成绩
    public String totalScore;
    // 上肢
    public String upperLimb;
    public String userId;
    // 腰腹
    public String waist;

    /**
     * Orders by gmtCreate ascending; equal times compare as 0. Both gmtCreate values must parse in
     * DATE_TIME_FORMAT.
     */
    @Override
    public int compareTo(@NonNull FitnessTestScore o) {
        // Compares parsed dates rather than the raw strings, so the order follows real time;
        // sorting a list of these puts the oldest record first.
        return DateUtils.parseDate(gmtCreate, DateUtils.DATETIME_FORMAT).compareTo(DateUtils.parseDate(o.gmtCreate, DateUtils.DATETIME_FORMAT));
    }

    /**
     * Both lists hold the same element type and are filled independently of each other.
     */
    public static class FitnessTestScoreResponse extends BaseResponseBean {
        private static final long serialVersionUID = -1903997765465456670L;

        public List<FitnessTestScore> fitnessTests;

        public List<FitnessTestScore> tests;
    }
}
