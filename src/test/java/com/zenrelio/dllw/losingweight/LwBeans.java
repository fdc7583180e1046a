package com.zenrelio.dllw.losingweight;

import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;

/** Beans of the weight-loss camp as the app loads them from its server replies and tables. */
public final class LwBeans {

    /** One weighing report of a body-fat scale. */
    public static LosingWeightBean.LosingWeightDailyBean daily(int reportId, String recordTime, float weight, float bodyFat) {
        LosingWeightBean.LosingWeightDailyBean bean = new LosingWeightBean.LosingWeightDailyBean();
        bean.reportId = reportId;
        bean.userId = "1001";
        bean.classId = 7;
        bean.recordTime = recordTime;
        bean.weight = weight;
        bean.bodyFat = bodyFat;
        bean.bmi = weight / (1.7f * 1.7f);
        bean.viscusFat = 9;
        bean.moisture = 52.4f;
        bean.muscle = 38.6f;
        bean.bone = 2.9f;
        bean.protein = 17.2f;
        bean.bmr = 1580;
        bean.standardWeight = 63.6f;
        bean.aimWeight = 70f;
        bean.resonable = 1;
        return bean;
    }

    /** A diary entry with its photo, as picked in the diary album. */
    public static LosingWeightBean.LosingWeightDiaryBean diary(int diaryId, String diaryDate, float weight) {
        LosingWeightBean.LosingWeightDiaryBean bean = new LosingWeightBean.LosingWeightDiaryBean();
        bean.diaryId = diaryId;
        bean.userId = "1001";
        bean.classId = 7;
        bean.diaryDate = diaryDate;
        bean.weight = weight;
        return bean;
    }

    /** The weekly report the list shows for the first camp week. */
    public static LosingWeightBean.LosingWeightWeeklyReportBean weekly() {
        LosingWeightBean.LosingWeightWeeklyReportBean bean = new LosingWeightBean.LosingWeightWeeklyReportBean();
        bean.reportId = 31;
        bean.userId = "1001";
        bean.classId = 7;
        bean.yearNumber = 2026;
        bean.weekNumber = 49;
        bean.weekOrder = 1;
        bean.startDay = "2026-12-01";
        bean.endDay = "2026-12-07";
        bean.weight = 79.2f;
        bean.weekLastWeight = 78.4f;
        bean.weekRealReduce = 1.6f;
        bean.aimReduce = 1.0f;
        bean.aimWeight = 70f;
        bean.awayAimWeight = 8.4f;
        bean.score = 86;
        return bean;
    }

    private LwBeans() {
    }
}
