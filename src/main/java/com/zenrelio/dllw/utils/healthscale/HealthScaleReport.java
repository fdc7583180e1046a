/*
 * Turns body-scale readings into stored daily records, per-metric status items and Chinese report
 * text. A reading enters through buildRecord (a resistance string plus the weighed kilograms) or
 * parseScaleData (a fixed-layout hex packet). Both build a fresh LosingWeightDailyBean in
 * currentRecord, set the static weightGrade, score it with calcScore, set a diet status, then call
 * buildComments or buildDailyAdvice for its text. Every build...State method reads currentRecord,
 * so one of those two, setCurrentRecord or applyDailyRecord must run first; each sorts one metric
 * into a band that indexes paired string and image resource arrays. loadWeeklyReport queries a
 * week of daily records with resonable=1, builds and saves a weekly report from them, and stores
 * the cycle info in preferences.
 */
package com.zenrelio.dllw.utils.healthscale;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.losingweight.CalcResult;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.jni.ScaleCalc;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.CalendarUtil;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import app.cache.RecordDao;
import app.diary.model.LosingWeightManager;
import app.dao.sport.SportRecordDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 体脂秤测量结果分析与报告生成。
 */
public class HealthScaleReport {

    /**
     * Filled lazily by getInstance and never reset in this class, so it keeps the Context given on
     * the first call.
     */
    private static HealthScaleReport instance;
    /**
     * Indexed by getWeightLevel() minus one, so the six names line up with levels 1 to 6;
     * getBodyTypeInfo and getBodyTypeName depend on this order.
     */
    public static final String[] bodyTypeNames = {"超瘦", "偏瘦", "标准", "偏胖", "肥胖", "超胖"};
    /**
     * buildBodyFatState creates its state, stores it here first and then fills the fields through
     * this reference, so this field and that method's return value are the same object.
     */
    private HealthBean.HealthItemState lastState;
    private Context context;
    /**
     * The build...State methods read indices 0 through 19 from this array for their titles, so
     * R.array.healthscale_item_type needs at least twenty entries.
     */
    private String[] itemTitles;
    /**
     * Rounded resistance from the latest parseRawWeight call that was not "FFFF", taken before any
     * base-resistance substitution; read only by buildRecord.
     */
    private float lastRawValue;

    public int statusFlag;
    /**
     * Read by every build...State method and by buildComments, buildDailyAdvice and
     * buildNoDataComments. It is replaced by setCurrentRecord, applyDailyRecord, parseScaleData
     * and buildRecord, and stays null until one of them runs, so calling a reader first throws
     * NullPointerException.
     */
    private LosingWeightBean.LosingWeightDailyBean currentRecord;
    /**
     * Set through setIdealWeight; buildIdealWeightState returns an empty state while this is still
     * 0.
     */
    private float idealWeight;//理想体重
    public float waist;//腰围
    public int sampleCount;

    /**
     * Copied onto each record that parseScaleData and buildRecord create; empty until
     * setReportName is called.
     */
    private String reportName = "";
    public int mode;
    public int dataType;
    /**
     * Static, so all instances share it, and it holds whatever the latest applyDailyRecord,
     * parseScaleData or buildRecord computed with ScaleUtils.calcPercent. buildComments compares
     * it against 109 and 91, so it must be refreshed for the current record before comments are
     * built.
     */
    public static int weightGrade;//体重占标准体重的百分比

    public HealthScaleReport(Context context) {
        this.context = context;
        // Titles are loaded once here, so the context must already have resources; the same
        // Context is used later for every string and typed-array lookup.
        itemTitles = context.getResources().getStringArray(R.array.healthscale_item_type);
    }

    public static String describeRisk(float v) {
        // Seven bands whose edges mix strict and inclusive tests: 50 and 60 both give the middle
        // label, 80 gives "风险高", 89.9 gives "风险较高" and 90 or more the top label. Negative scores,
        // which the risk formulas can produce for low BMI or age, fall into the lowest band.
        if (v < 40) {
            return "风险很低";
        } else if (v < 50) {
            return "风险低";
        } else if (v <= 60) {
            return "风险中等";
        } else if (v <= 70) {
            return "风险偏高";
        } else if (v <= 80) {
            return "风险高";
        } else if (v < 90) {
            return "风险较高";
        } else {
            return "风险很高";
        }
    }

    /**
     * 计算标准体重，保留一位小数。计算公式： 女性标准体重（kg）=(身高cm-100)×0.9-2.5 男性标准体重（kg）=(身高cm-100)×0.9
     *
     * @return
     */
    public static float calcStandardWeight() {
        // 得到当前的身高
        float height = App.getInstance().getUserInfo().height;
        // Example at 170 cm: (170 − 100) × 0.9 = 63.0, so a male profile gets 63.0 and any other
        // sex value gets 60.5. Rounding to tenths happens before the 2.5 is subtracted, and height
        // is read again from App on each call, so the result tracks the current profile.
        float standard = 0;
        if (UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex)) {
            standard = Math.round(((height - 100) * 0.90) * 10) / 10f;
        } else {
            standard = Math.round(((height - 100) * 0.90) * 10) / 10f - 2.5f;
        }
        return standard;
    }

    public static String[] getBodyTypeInfo(float weight) {
        // getWeightLevel returns 1 to 6, so the lookup at level minus one stays inside the six
        // names; rv[1] carries the level as text, which buildHealthAdvice and buildComments parse
        // back with Integer.valueOf.
        String[] rv = new String[2];
        int percent = getWeightLevel(weight);
        rv[0] = bodyTypeNames[percent - 1];
        rv[1] = "" + percent;
        return rv;
    }

    /**
     * Copies cycle start, end and order from the current user info into the "report" preference
     * group. loadWeeklyReport calls this when its dates are blank, when a report for the start day
     * already exists, and after a new report is saved.
     */
    private void saveCycleInfo() {
        SpUtils.put(App.getAppContext(), "report", "cycleStart",
                App.getInstance().getUserInfo().cycleStart);
        SpUtils.put(App.getAppContext(), "report", "cycleEnd",
                App.getInstance().getUserInfo().cycleEnd);
        SpUtils.put(App.getAppContext(), "report", "cycleOrder",
                App.getInstance().getUserInfo().cycleOrder);
    }

    /**
     * 获得2个日期之间的周数
     *
     * @param startDate 开始日期
     * @param now       结束日期所在的日历
     * @return 周数
     */
    public static int weeksBetween(String startDate, Calendar now) {

        // A blank start date returns 0 before the now Calendar is touched; past this point now is
        // changed in place by the set call, so callers see their Calendar moved to Sunday.
        if (StringDateUtils.isBlank(startDate)) {
            return 0;
        }
        // Both dates are moved to the Sunday of their own week and then to that day's start, so
        // the difference counts whole weeks; the day count uses integer division by 86,400,000 ms,
        // which fits in an int.
        try {
            // 移到本周的周日
            now.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            // 获得本周日的0:00,的日历类
            Calendar endThisWeek = ScaleUtils.setToDayStart(now);

            Date sdate = DateUtils.parseDate(startDate, "yyyy-MM-dd HH:mm:ss");
            Calendar calSD = Calendar.getInstance();

            calSD.setTime(sdate);
            // 移到开始日期所在周的周日
            calSD.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            // 获得开始日期周日的0:00,的日历类
            Calendar beWeek = ScaleUtils.setToDayStart(calSD);

            long diff = endThisWeek.getTimeInMillis()
                    - beWeek.getTimeInMillis();
            if (diff == 0) {
                return 0;
            }
            // Example: Sundays 21 days apart give 21 days and 3 weeks. A start date in a later
            // week than now makes diff negative, and weeks ≤ 0 then returns 0.
            long days = diff / (1000 * 60 * 60 * 24);

            long weeks = days / 7;
            if (weeks <= 0)
                return 0;
            return (int) weeks;
        } catch (Exception e) {
            // Any exception during parsing or calendar work is printed and turned into 0 weeks.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns a weight, not a BMI: height in metres squared times 21 for male or 18.5 otherwise,
     * plus 0.1 per year over 30, rounded to one decimal. Example male, 170 cm, 40 years: 1.7² × 21
     * = 60.69, plus 1.0 gives 61.69, stored as 61.7.
     */
    public static float calcBmiIdealWeight() {
        int age = DateUtils.getAge(App.getInstance().getUserInfo().birthYear, App.getInstance().getUserInfo()
                .birthMonth, App.getInstance().getUserInfo().birthDay);
        float h = (float) App.getInstance().getUserInfo().height / 100f;
        // Ages below 30 are raised to 30, so the age term never lowers the result.
        if (age < 30) {
            age = 30;
        }
        float bmi = 0.0f;
        if (UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex)) {// 男
            bmi = h * h * 21f + (age - 30) * 0.1f;
            bmi = (float) (Math.round(bmi * 10)) / 10;
        } else {
            bmi = (float) (Math.round((h * h * 18.5 + (age - 30) * 0.1f) * 10)) / 10;
        }
        return bmi;
    }

    public static String getBodyTypeName(float weight) {
        int percent = getWeightLevel(weight);
        return bodyTypeNames[percent - 1];
    }


    /**
     * The lowest band ends at 21 for any sex value other than female (compared case-insensitively)
     * and at 18.5 for female, so a BMI of 20 is level 0 for a man and level 1 for a woman. Levels
     * 2 to 5 start at 24, 28, 35 and 40.
     */
    public static int getBmiLevel(float bmi) {
        float BMI = 21f;
        if (UserLosingweightInfo.Gender.female.equalsIgnoreCase(App.getInstance().getUserInfo().sex)) {
            BMI = 18.5f;
        } else {
            BMI = 21f;
        }
        if (bmi < BMI) {
            return 0;
        } else if (bmi >= BMI && bmi < 24) {
            return 1;
        } else if (bmi >= 24 && bmi < 28) {
            return 2;
        } else if (bmi >= 28 && bmi < 35) {
            return 3;
        } else if (bmi >= 35 && bmi < 40) {
            return 4;
        } else if (bmi >= 40) {
            return 5;
        }
        // Reached only when bmi is NaN, because every comparison with NaN is false.
        return 1;
    }

    /**
     * 1 超瘦 2 偏瘦 3 标准 4 偏胖 5 肥胖 6 超胖
     *
     * @param weight
     * @return
     */
    public static int getWeightLevel(float weight) {
        // avg is 10% of the standard weight. Lighter bands are tested first, then the heaviest
        // band before the 30% band, so each weight hits exactly one level. Example with standard
        // 63 (avg 6.3): weight 50 (−13) → 1, 58 (−5) → 3, 70 (+7) → 4, 85 (+22 > 18.9) → 5, 105
        // (+42 > 37.8) → 6.
        float sw = calcStandardWeight();

        float avg = sw * 0.1f;
        if (weight - sw <= -2 * avg)
            return 1;
        if (weight - sw <= -1 * avg)
            return 2;
        if (weight - sw <= avg)
            return 3;
        if (weight - sw > 6 * avg)
            return 6;
        if (weight - sw > 3 * avg)
            return 5;
        return 4;
    }

    /**
     * Static counterpart of the advice half of buildComments: it takes age and the record as
     * arguments instead of reading currentRecord, though the body type still goes through
     * calcStandardWeight and the App profile. It returns sentences followed by the numeric info
     * tail.
     */
    public static String buildHealthAdvice(int age, LosingWeightBean.LosingWeightDailyBean scale) {
        StringBuilder sb = new StringBuilder();

        // 1. 计算生理年龄
		/*
		 * 生理年龄=实际年龄+(得分*-0.17+11)*(0.035*实际年龄+0.065)
		 */
        long paNL = Math.round(age
                + (-0.17 * scale.score + 11) * (0.035 * age + 0.065));
        // Example age 40, score 80: (−0.17 × 80 + 11) = −2.6 and (0.035 × 40 + 0.065) = 1.465, so
        // 40 − 3.81 rounds to 36. Any score above about 64.7 makes the physiological age lower
        // than the real age.
        sb.append("您的生理年龄为 ").append(paNL).append("岁，体型属于");
        // info collects the numbers in the form "__age,level,r1,r2,r3,r4,r5" and is appended after
        // all the sentences.
        String info = "__" + paNL;
        // 2. 体型
        String[] bodyTypeInfo = getBodyTypeInfo(scale.weight);
        // Parses back the 1–6 level that getBodyTypeInfo placed in its second element.
        int bType = Integer.valueOf(bodyTypeInfo[1]);
        sb.append(bodyTypeInfo[0]).append("。");
        info += "," + bType;
        // 3. 危险指数
        float gaoXZhi = 0.013f * age + 0.466f;
        gaoXZhi = gaoXZhi * (2.5f * scale.bmi - 9);
        float tangNBing = 0.04f * age - 0.47f;
        tangNBing = tangNBing * (3 * scale.bmi - 10);
        float gaoXYa = 0.019f * age + 0.258f;
        gaoXYa = gaoXYa * (2 * scale.bmi);
        float guanXBing = 0.035f * age - 0.33f;
        guanXBing = guanXBing * (2.5f * scale.bmi - 19);
        float naoMBing = 0.032f * age - 0.276f;
        naoMBing = naoMBing * (2 * scale.bmi - 10);
        // The int cast truncates toward zero, so 52.75 is stored as 52 and −3.7 as −3, while
        // describeRisk sees the unrounded floats.
        info += "," + (int) gaoXZhi;
        info += "," + (int) tangNBing;
        info += "," + (int) gaoXYa;
        info += "," + (int) guanXBing;
        info += "," + (int) naoMBing;
        sb.append("您的高血脂").append(describeRisk(gaoXZhi));
        sb.append("，糖尿病").append(describeRisk(tangNBing));
        sb.append("，高血压").append(describeRisk(gaoXYa));
        sb.append("，冠心病").append(describeRisk(guanXBing));
        sb.append("，心梗脑梗").append(describeRisk(naoMBing));
        sb.append("。");
        // The cardiovascular sentence appears only for ages 30 to 54 with a BMI strictly above 28.
        if (age > 29 && age < 55) {
            // 4. 30~54岁且bmi大于28时提示心血管疾病风险
            if (scale.bmi > 28)
                sb.append("随着年龄增长，患心血管疾病风险不断增加。");
        }
        // 高血压危险值达到60，建议定期体检。
        if (gaoXYa >= 60) {
            // Added when the blood-pressure score reaches 60; at age 40 the factor is 1.018, so
            // this needs 2 × BMI × 1.018 ≥ 60, i.e. a BMI of about 29.5 or more.
            sb.append("建议您定期进行体验。");
        }
        // One of eight fixed texts is chosen by BMI band and by age below 35. Values matching
        // neither middle test, such as 24.05 or NaN, take the final heaviest-band texts.
        if (scale.bmi < 18.5) {
            if (age < 35) {
                sb.append("\u591a\u8fdb\u884c\u6297\u963b\u7b49\u529b\u91cf\u6027\u8fd0\u52a8\uff0c\u9002\u5f53\u505a\u4e00\u4e9b\u6709\u6c27\u8fd0\u52a8\uff0c\u5c06\u6709\u52a9\u6714\u9020\u5065\u7f8e\u8eab\u6750\u3002\u6ce8\u610f\u5e73\u8861\u81b3\u98df\uff0c\u4e0d\u8981\u504f\u98df\uff0c\u9002\u5f53\u591a\u5403\u86cb\u3001\u9c7c\u3001\u725b\u8089\u548c\u79bd\u7c7b\u7b49\u9ad8\u86cb\u767d\u98df\u7269\u3002");

            } else {
                sb.append("\u591a\u8fdb\u884c\u8dd1\u6b65\u3001\u9a91\u884c\u3001\u767b\u5c71\u7b49\u6709\u6c27\u8fd0\u52a8\u548c\u6297\u963b\u7b49\u529b\u91cf\u6027\u8fd0\u52a8\uff0c\u5f62\u6210\u5065\u8eab\u4e60\u60ef\u3002\u6ce8\u610f\u5e73\u8861\u81b3\u98df\uff0c\u4e0d\u8981\u504f\u98df\uff0c\u9002\u5f53\u591a\u5403\u86cb\u3001\u9c7c\u3001\u8c46\u5236\u54c1\u7b49\u4f18\u8d28\u86cb\u767d\u98df\u7269\u3002");
            }
        } else if (scale.bmi >= 18.5 && scale.bmi <= 24.0) {
            if (age < 35) {
                sb.append("\u591a\u8fdb\u884c\u8dd1\u6b65\u3001\u9a91\u884c\u3001\u5065\u8eab\u64cd\u7b49\u6709\u6c27\u8fd0\u52a8\u548c\u6297\u963b\u7b49\u529b\u91cf\u6027\u8fd0\u52a8\uff0c\u5f62\u6210\u8fd0\u52a8\u5065\u8eab\u4e60\u60ef\uff0c\u5c06\u6709\u52a9\u4fdd\u6301\u8eab\u5fc3\u5065\u5eb7\u548c\u826f\u597d\u4f53\u578b\u3002\u4e0d\u5fc5\u523b\u610f\u63a7\u5236\u996e\u98df\uff0c\u4f46\u4e5f\u4e0d\u8981\u7ecf\u5e38\u66b4\u996e\u66b4\u98df\u3002");
            } else {
                sb.append("\u591a\u8fdb\u884c\u8dd1\u6b65\u3001\u9a91\u884c\u3001\u5065\u8eab\u64cd\u7b49\u6709\u6c27\u8fd0\u52a8\uff0c\u9002\u5f53\u505a\u4e00\u4e9b\u6297\u963b\u7b49\u529b\u91cf\u6027\u8fd0\u52a8\uff0c\u5f62\u6210\u8fd0\u52a8\u5065\u8eab\u4e60\u60ef\uff0c\u5c06\u6709\u52a9\u4fdd\u6301\u8eab\u5fc3\u5065\u5eb7\u548c\u826f\u597d\u4f53\u578b\u3002\u6ce8\u610f\u5e73\u8861\u81b3\u98df\uff0c\u4e0d\u8981\u66b4\u996e\u66b4\u98df\u3002");
            }
        } else if (scale.bmi >= 24.1 && scale.bmi <= 28.0) {
            if (age < 35) {
                sb.append("\u591a\u8fdb\u884c\u8dd1\u6b65\u3001\u81ea\u884c\u8f66\u3001\u6e38\u6cf3\u7b49\u6709\u6c27\u8fd0\u52a8\uff0c\u5c06\u6709\u52a9\u4e8e\u51cf\u5c11\u8102\u80aa\uff0c\u9632\u6b62\u5fc3\u8840\u7ba1\u75be\u75c5\u98ce\u9669\u589e\u52a0\u3002\u6ce8\u610f\u63a7\u5236\u996e\u98df\uff0c\u591a\u5403\u6c34\u679c\u852c\u83dc\uff0c\u5c11\u5403\u9ad8\u8102\u80aa\u3001\u9ad8\u7cd6\u7c7b\u98df\u7269\u3002");
            } else {
                sb.append("\u591a\u8fdb\u884c\u6162\u8dd1\u3001\u5f92\u6b65\u3001\u9a91\u884c\u3001\u6e38\u6cf3\u7b49\u6709\u6c27\u8fd0\u52a8\uff0c\u5f62\u6210\u8fd0\u52a8\u5065\u8eab\u4e60\u60ef\uff0c\u63d0\u9ad8\u5fc3\u80ba\u529f\u80fd\uff0c\u51cf\u5c11\u8102\u80aa\u5806\u79ef\uff0c\u5c06\u6709\u52a9\u964d\u4f4e\u5fc3\u8840\u7ba1\u75be\u75c5\u98ce\u9669\u3002\u6ce8\u610f\u63a7\u5236\u996e\u98df\uff0c\u5c11\u6cb9\u5c11\u76d0\u4f4e\u7cd6\uff0c\u591a\u5403\u6c34\u679c\u852c\u83dc\u3002");
            }
        } else {
            if (age < 35) {
                sb.append("\u591a\u8fdb\u884c\u6162\u8dd1\u3001\u81ea\u884c\u8f66\u3001\u6e38\u6cf3\u7b49\u6709\u6c27\u8fd0\u52a8\uff0c\u5c06\u6709\u52a9\u4e8e\u51cf\u5c11\u8102\u80aa\uff0c\u964d\u4f4e\u5fc3\u8840\u7ba1\u75be\u75c5\u98ce\u9669\u3002\u6ce8\u610f\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u591a\u5403\u6c34\u679c\u852c\u83dc\uff0c\u5c11\u5403\u9ad8\u8102\u80aa\u3001\u9ad8\u7cd6\u7c7b\u98df\u7269\u3002");
            } else {
                sb.append("\u591a\u8fdb\u884c\u5feb\u8d70\u3001\u6162\u8dd1\u3001\u81ea\u884c\u8f66\u3001\u6e38\u6cf3\u7b49\u6709\u6c27\u8fd0\u52a8\uff0c\u5f62\u6210\u8fd0\u52a8\u5065\u8eab\u4e60\u60ef\uff0c\u5c06\u6709\u52a9\u4e8e\u51cf\u5c11\u8102\u80aa\uff0c\u964d\u4f4e\u5fc3\u8840\u7ba1\u75be\u75c5\u98ce\u9669\u3002\u6ce8\u610f\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u5c11\u6cb9\u5c11\u76d0\u4f4e\u7cd6\uff0c\u591a\u5403\u6c34\u679c\u852c\u83dc\u3002");
            }
        }
        // The numeric tail goes last, so it starts at the "__" marker after the advice text.
        sb.append(info);
        return sb.toString();
    }

    /**
     * The first call creates the instance with its Context; later calls return that instance and
     * ignore their argument.
     */
    public static HealthScaleReport getInstance(Context context) {
        if (instance == null)
            instance = new HealthScaleReport(context);
        return instance;
    }

    /**
     * 获取内脏脂肪
     *
     * @return
     */
    public HealthBean.HealthItemState buildVisceralFatState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.neizang;
        // Title comes from index 2 of the item titles.
        state.itemTitle = itemTitles[2];
        // With no visceral value only type and title are set, so itemValue stays 0; buildComments
        // uses that to leave the metric out of its text.
        if (currentRecord.viscusFat == 0) {
            return state;
        }
        int istate = 2;
        // 内脏脂肪指数1~9为正常
        float viscusfat = currentRecord.viscusFat;
        // Bands: 1 to 9 → 0; values below 1 or in (9, 15] → 1; above 15 → 2. Unlike most builders
        // the band is used directly as the array index, so both resource arrays need three
        // entries.
        if (viscusfat >= 1 && viscusfat <= 9) {
            istate = 0;
        } else if (!(viscusfat > 15)) {
            istate = 1;
        }
        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_neizangstatename);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_neizangstateimg);
        state.itemState = istate;
        state.itemValue = currentRecord.viscusFat;
        state.itemText = descs[istate];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(istate, 0);
        // itemSex is 1 only for a male profile and 0 for any other sex value.
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        return state;
    }


    /**
     * Text form of the same visceral bands: 0 gives "", and values below 1 land in "偏高" together
     * with the (9, 15] range.
     */
    public String getVisceralFatText(float viscusFat) {
        if (viscusFat == 0) {
            return "";
        }
        if (viscusFat >= 1 && viscusFat <= 9) {
            return "正常";
        } else if (viscusFat > 15) {
            return "严重偏高";
        } else {
            return "偏高";
        }
    }

    /**
     * 肥胖度
     *
     * @return
     */
    public HealthBean.HealthItemState buildObesityDegreeState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.obesityDuLV;
        // Title comes from index 19 of the item titles.
        state.itemTitle = itemTitles[19];
        int istate = -1;
        // Percentage by which weight exceeds standardWeight. Example weight 72 against standard
        // 60: 72 / 60 − 1 = 0.2 → 20, which fails < 20 and passes < 30, giving band 2 and array
        // index 3. This builder has no zero check on either value.
        float val = (currentRecord.weight / currentRecord.standardWeight - 1) * 100;
//		轻度肥胖：超过标准体重10%以上但低于20%；中度肥胖：超出20%以上但低于30%；重度肥胖：超出30%和50%。
        if (val < -20 || val < -10) {
            istate = -1;
        } else if (val <= 10) {
            istate = 0;
        } else if (val < 20) {
            istate = 1;
        } else if (val < 30) {
            istate = 2;
        } else if (val <= 50) {
            istate = 3;
        } else {
            istate = 4;
        }

        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_ObesityDu);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_ObesityDu_res);
        // Adding one maps bands −1 to 4 onto positions 0 to 5, so both ObesityDu arrays need six
        // entries.
        state.itemState = (istate + 1);
        state.itemValue = val;
        state.itemText = descs[istate + 1];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(istate + 1, 0);
        tArray.recycle();
        return state;


    }

    /**
     * 根据bmi判断肥胖程度值
     *
     * @return
     */
    public HealthBean.HealthItemState buildObesityState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.obesityLV;
        // Title comes from index 15 of the item titles.
        state.itemTitle = itemTitles[15];
        if (currentRecord.bmi == 0) {
            return state;
        }
        int istate = -1;
        // Bands by BMI: < 18.5, [18.5, 24), [24, 28), [28, 35), [35, 40), ≥ 40 map to indices 0 to
        // 5; e.g. 27.9 is band 1, index 2.
        if (currentRecord.bmi < 18.5) {
            istate = -1;
        } else if (currentRecord.bmi >= 18.5 && currentRecord.bmi < 24) {
            istate = 0;
        } else if (currentRecord.bmi >= 24 && currentRecord.bmi < 28) {
            istate = 1;
        } else if (currentRecord.bmi >= 28 && currentRecord.bmi < 35) {
            istate = 2;
        } else if (currentRecord.bmi >= 35 && currentRecord.bmi < 40) {
            istate = 3;
        } else {
            istate = 4;
        }

        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_ObesityLV);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_ObesityLV_res);
        state.itemState = (istate + 1);
        state.itemValue = currentRecord.bmi;
        state.itemText = descs[istate + 1];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(istate + 1, 0);
        return state;
    }

    /**
     * 分析秤传来的阻抗值
     *
     * @param weight
     * @return
     */
    public float parseRawWeight(String weight) {
        float rv = 0;
        // "FFFF" becomes 65535 and leaves lastRawValue unchanged; since 65535 is over 500,
        // buildRecord takes its formula branch and buildComments its no-data branch. A null
        // argument throws here.
        if (weight.equals("FFFF")) {
            rv = 65535;
        } else {
            // Other strings go through ScaleUtils.parseHexFloat and are divided by 10 and rounded:
            // a parsed 4321 becomes 432.1 and then 432.
            float ww = ScaleUtils.parseHexFloat(weight);
            rv = (float) (Math.round(ww / 10));
            lastRawValue = rv;
            // Any rounded reading below 500 is replaced by the user's base resistance plus 55, the
            // average of the earlier measured readings; with none, the reading itself stands. The
            // 500 threshold matches the validity checks in buildRecord and buildComments.
            int base = rv < 500 ? App.getInstance().getBaseResistance() : 0;
            // Example: a reading of 432 with base 380 becomes 435; with base 0 it stays 432; a
            // reading of 500 or more never looks up the base.
            if (base > 0) {
                rv = base + 55;
            }

        }
        return rv;
    }

    /**
     * 获取水分
     *
     * @return
     */
    public HealthBean.HealthItemState buildMoistureState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.shuifen;
        // Title comes from index 6 of the item titles.
        state.itemTitle = itemTitles[6];
        if (currentRecord.moisture == 0) {
            return state;
        }
        int istate = -1;
        float moisture = currentRecord.moisture;
        // Bands: below 50 → index 0, 50 to 65 → index 1, above 65 → index 2.
        if (moisture >= 50 && moisture <= 65) {
            istate = 0;
        } else if (moisture > 65) {
            istate = 1;
        }
        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_shuifenstatename);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_shuifenstateimg);
        state.itemState = (istate + 1);
        state.itemValue = currentRecord.moisture;
        state.itemText = descs[istate + 1];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(istate + 1, 0);
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        return state;
    }


    /**
     * 获取皮下脂肪
     *
     * @return
     */
    public HealthBean.HealthItemState buildSubcutaneousFatState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.subcutaneousFat;
        // Title comes from index 14 of the item titles.
        state.itemTitle = itemTitles[14];
        if (currentRecord.subcutaneousFat == 0) {
            return state;
        }
        int istate = -1;
        float fat = currentRecord.subcutaneousFat;
        // Men: < 5.54, 5.54–12.77, (12.77, 15.2], above; women: < 15.24, 15.24–21.75, (21.75, 24],
        // above. These map to indices 0 to 3 in arrays shared with buildFatContentState; e.g. a
        // woman at 22.5 is band 1, index 2.
        if (UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex)) {// 男
            if (fat < 5.54) {
                istate = -1;
            } else if (fat >= 5.54 && fat <= 12.77) {
                istate = 0;
            } else if (fat > 12.77 && fat <= 15.2) {
                istate = 1;
            } else {
                istate = 2;
            }
        } else {// 女
            if (fat < 15.24) {
                istate = -1;
            } else if (fat >= 15.24 && fat <= 21.75) {
                istate = 0;
            } else if (fat > 21.75 && fat <= 24) {
                istate = 1;
            } else {
                istate = 2;
            }
        }
        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_fatcontent_state);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_fatcontent);
        state.itemState = (istate + 1);
        state.itemValue = currentRecord.subcutaneousFat;
        state.itemValue2 = currentRecord.bmi;
        state.itemWeight = currentRecord.weight;
        state.itemText = descs[istate + 1];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(istate + 1, 0);
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        return state;
    }

    /**
     * 每日总结
     *
     * @param lastWeight 前一日空腹体重
     * @param constraint 前一日是否约束
     * @return
     */
    public String buildDailyAdvice(float lastWeight, boolean constraint) {
        // Reports on yesterday: SportRecordDao totals calories from yesterday's day start to day
        // end, and LosingWeightManager's beforeDayAim supplies the planned calories and planned
        // loss. Sentences are appended in a fixed order: burned calories, gap to plan, sport loss,
        // planned loss, then the actual change and remarks.
        StringBuilder sb = new StringBuilder();
        // Full-width spaces indent the start of the paragraph.
        sb.append(ScaleUtils.toFullWidth("  "));
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, -1);
        String st = ScaleUtils.formatDayStart(now.getTime());
        String et = ScaleUtils.formatDayEnd(now.getTime());
        SportRecordDao dao = new SportRecordDao(DbHelper.getInstance(context));
        HealthBean.WeekRecord weekRecord = dao.getWeekRecord(
                App.getUserId(), st, et);
        sb.append("昨天运动消耗了").append(JsonUtils.numberFormat.format(weekRecord.calorie)).append("千卡，");
        float reduce = 0;
        // Positive means fewer calories burned than planned, negative means more, and zero selects
        // the on-plan phrase. Example plan 500, burned 350 → reduce 150 and "比计划少了150千卡".
        reduce = LosingWeightManager.getInstance().losingWeightInfo.beforeDayAim.calorie - weekRecord.calorie;
        if (reduce > 0) {
            sb.append("比计划少了").append(JsonUtils.numberFormat.format(reduce)).append("千卡，运动减重");
        } else if (reduce < 0) {
            sb.append("比计划多了").append(
                    JsonUtils.numberFormat.format(Math.abs(reduce))).append("千卡，运动减重");
        } else
            sb.append("刚好完成计划，运动减重");
        // Sport loss assumes 7700 kcal per kg, so 385 kcal shows as 0.05 kg.
        sb.append(JsonUtils.decimalFormat.format((weekRecord.calorie / 7700f))).append(
                "kg。");
        sb.append("计划减重").append(
                LosingWeightManager.getInstance().losingWeightInfo.beforeDayAim.reduceWeight)
                .append("kg，");
        boolean hasLastWeight = true;
        // With no previous weight, the app's current weight stands in for the comparison and
        // hasLastWeight turns off the diet-status remarks below.
        if (lastWeight == 0) {
            lastWeight = App.getInstance().getWeightNow();
            hasLastWeight = false;
        }
        if (constraint) { // 前一天有约束
            // rw is previous minus current, so positive means weight went down: 70.4 then 69.9
            // gives rw 0.5 and "实际减重".
            float rw = lastWeight - currentRecord.weight;
            if (rw >= 0)
                sb.append("实际减重");
            else
                sb.append("实际增重");
            sb.append(ScaleUtils.formatWeightValue(Math.abs(rw))).append("kg。");
            if (hasLastWeight) {
                if (currentRecord.dietStatus == 2) {
                    sb.append("\u6628\u5929\u8fc7\u5ea6\u8282\u98df\u4e86\uff0c\u8fc7\u5ea6\u8282\u98df\u6709\u5bb3\u8eab\u4f53\uff0c\u8bf7\u6309\u7167\u6559\u7ec3\u5236\u5b9a\u7684\u51cf\u80a5\u65b9\u6848\uff0c\u79d1\u5b66\u51cf\u80a5\u3002");
                } else if (currentRecord.dietStatus == 1) {
                    // countDietStatus is given today's date, the record class and status 1; the
                    // printed total adds one for the current record, so two earlier matches print
                    // 3.
                    int resultCount = RecordDao.getInstance()
                            .countDietStatus(new Date(), currentRecord.getClass(), 1);
                    if (resultCount >= 2) {
                        sb.append("\u6628\u5929\u53c8\u66b4\u996e\u66b4\u98df\u4e86\u3002\u4e00\u5468\u5185");
                        sb.append(resultCount + 1).append("\u6b21\u66b4\u996e\u66b4\u98df\uff0c\u4f53\u91cd\u8fde\u7eed\u5927\u5e45\u589e\u52a0\u3002\u5fc5\u987b\u4e0b\u51b3\u5fc3\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u5426\u5219\u51cf\u91cd\u5c06\u5931\u8d25\u3002\u6559\u7ec3\u5c06\u5bf9\u51cf\u80a5\u65b9\u6848\u8fdb\u884c\u8c03\u6574\uff0c\u8bf7\u6309\u65b0\u7684\u65b9\u6848\u8fdb\u884c\u8fd0\u52a8\u548c\u996e\u98df\u3002");
                    } else if (resultCount == 1) {
                        sb.append("\u6628\u5929\u53c8\u66b4\u996e\u66b4\u98df\u4e86\uff0c\u5fc5\u987b\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u51cf\u80a5\u624d\u80fd\u6210\u529f\u3002\u6559\u7ec3\u5c06\u5bf9\u51cf\u80a5\u65b9\u6848\u8fdb\u884c\u8c03\u6574\uff0c\u8bf7\u6309\u65b0\u7684\u65b9\u6848\u8fdb\u884c\u8fd0\u52a8\u548c\u996e\u98df\u3002");
                    } else {
                        sb.append("\u6628\u5929\u66b4\u996e\u66b4\u98df\u4e86\uff0c\u8981\u63a7\u5236\u996e\u98df\uff0c\u52a0\u5f3a\u8fd0\u52a8\uff0c\u51cf\u80a5\u624d\u80fd\u6210\u529f\u3002\u6559\u7ec3\u5c06\u5bf9\u51cf\u80a5\u65b9\u6848\u8fdb\u884c\u8c03\u6574\uff0c\u8bf7\u6309\u65b0\u7684\u65b9\u6848\u8fdb\u884c\u8fd0\u52a8\u548c\u996e\u98df\u3002");
                    }
                }
            }
            // Remarks split first on zero recorded sport, then on burning less than planned
            // (reduce > 0), then on meeting or passing the plan; inside each, rw is compared with
            // 0 and with the planned daily loss.
            if (weekRecord.calorie == 0) {
                if (rw < 0) {
                    sb.append("\u6ca1\u6709\u5b8c\u6210\u8fd0\u52a8\u8ba1\u5212\uff0c\u4f53\u91cd\u4e0a\u6da8\u3002\u8bf7\u4e25\u683c\u6267\u884c\u8ba1\u5212\uff0c\u52a0\u5f3a\u8fd0\u52a8\uff0c\u63a7\u5236\u996e\u98df\u3002");
                } else if (rw == 0) {
                    sb.append("\u6ca1\u6709\u5b8c\u6210\u8fd0\u52a8\u8ba1\u5212\uff0c\u4f53\u91cd\u4e0d\u53d8\uff0c\u8bf7\u4e25\u683c\u6267\u884c\u8ba1\u5212\uff0c\u52a0\u5f3a\u8fd0\u52a8\uff0c\u63a7\u5236\u996e\u98df\u3002");
                } else {
                    sb.append("\u53ea\u63a7\u5236\u996e\u98df\uff0c\u4e0d\u8fd0\u52a8\uff0c\u5bf9\u8eab\u4f53\u4e0d\u5229\uff0c\u4e0d\u79d1\u5b66\u3002\u8bf7\u52a0\u5f3a\u8fd0\u52a8\u3002");
                }
            } else if (reduce > 0) {// 运动少了
                if (rw < 0)
                    sb.append("\u8fd0\u52a8\u4e0d\u8db3\uff0c\u4f53\u91cd\u4e0d\u964d\u53cd\u5347\u3002\u8981\u591a\u8fd0\u52a8\uff0c\u7ba1\u4f4f\u5634\uff0c\u51cf\u80a5\u624d\u80fd\u6210\u529f\u3002");
                else if (rw >= 0
                        && rw < LosingWeightManager.getInstance().losingWeightInfo.beforeDayAim.reduceWeight)
                    sb.append("\u8fd0\u52a8\u4e0d\u8db3\u5bfc\u81f4\u51cf\u91cd\u6548\u679c\u4f4e\u4e8e\u9884\u671f\uff0c\u8bf7\u52a0\u5f3a\u8fd0\u52a8\u3002");
                else if (rw > LosingWeightManager.getInstance().losingWeightInfo.beforeDayAim.reduceWeight)
                    sb.append("\u996e\u98df\u63a7\u5236\u5f88\u597d\uff0c\u4f46\u8fd0\u52a8\u4e0d\u8db3\u964d\u4f4e\u4e86\u51cf\u91cd\u6548\u679c\uff0c\u8bf7\u52a0\u5f3a\u8fd0\u52a8\u3002");
            } else if (reduce <= 0) {// 运动多了
                if (rw <= 0)
                    sb
                            .append("\u8fd0\u52a8\u575a\u6301\u5f97\u5f88\u597d\uff0c\u4f46\u662f\u4f53\u91cd\u4e0a\u6da8\uff0c\u996e\u98df\u63a7\u5236\u9700\u52a0\u5f3a\u3002");
                else if (rw > 0
                        && rw < LosingWeightManager.getInstance().losingWeightInfo.beforeDayAim.reduceWeight)
                    sb.append("\u8fd0\u52a8\u575a\u6301\u5f97\u5f88\u597d\uff0c\u4f46\u662f\u51cf\u91cd\u6548\u679c\u4f4e\u4e8e\u9884\u671f\uff0c\u996e\u98df\u63a7\u5236\u9700\u52a0\u5f3a\u3002");
                else if (rw >= LosingWeightManager.getInstance().losingWeightInfo.beforeDayAim.reduceWeight)
                    sb.append("\u8fd0\u52a8\u575a\u6301\u5f97\u5f88\u597d\uff0c\u996e\u98df\u63a7\u5236\u4e5f\u5f88\u597d\uff0c\u8bf7\u7ee7\u7eed\u575a\u6301\uff0c\u52a0\u6cb9\uff01");
            }
        } else {
            // Without the constraint flag only a fixed notice is written, followed by the
            // diet-status remarks in their "recent" wording when a previous weight was given.
            sb.append("\u6628\u5929\u6ca1\u6709\u7a7a\u8179\u79f0\u91cd\uff0c\u65e0\u6cd5\u8fdb\u884c\u5bf9\u6bd4\u3002\u51cf\u80a5\u5fc5\u987b\u517b\u6210\u6bcf\u5929\u65e9\u4e0a\u7a7a\u8179\u4fbf\u540e\u79f0\u91cd\u7684\u4e60\u60ef\uff01");
            if (hasLastWeight) {
                if (currentRecord.dietStatus == 2) {
                    sb.append("\u6700\u8fd1\u8fc7\u5ea6\u8282\u98df\u4e86\uff0c\u8fc7\u5ea6\u8282\u98df\u6709\u5bb3\u8eab\u4f53\uff0c\u8bf7\u6309\u7167\u6559\u7ec3\u5236\u5b9a\u7684\u51cf\u80a5\u65b9\u6848\uff0c\u79d1\u5b66\u51cf\u80a5\u3002");
                } else if (currentRecord.dietStatus == 1) {
                    int resultCount = RecordDao.getInstance()
                            .countDietStatus(new Date(), currentRecord.getClass(), 1);
                    if (resultCount >= 2) {
                        sb.append("\u6700\u8fd1\u53c8\u66b4\u996e\u66b4\u98df\u4e86\u3002\u4e00\u5468\u5185");
                        sb.append(resultCount + 1).append("\u6b21\u66b4\u996e\u66b4\u98df\uff0c\u4f53\u91cd\u8fde\u7eed\u5927\u5e45\u589e\u52a0\u3002\u5fc5\u987b\u4e0b\u51b3\u5fc3\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u5426\u5219\u51cf\u91cd\u5c06\u5931\u8d25\u3002\u6559\u7ec3\u5c06\u5bf9\u51cf\u80a5\u65b9\u6848\u8fdb\u884c\u8c03\u6574\uff0c\u8bf7\u6309\u65b0\u7684\u65b9\u6848\u8fdb\u884c\u8fd0\u52a8\u548c\u996e\u98df\u3002");
                    } else if (resultCount == 1) {
                        sb.append("\u6700\u8fd1\u53c8\u66b4\u996e\u66b4\u98df\u4e86\uff0c\u5fc5\u987b\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u51cf\u80a5\u624d\u80fd\u6210\u529f\u3002\u6559\u7ec3\u5c06\u5bf9\u51cf\u80a5\u65b9\u6848\u8fdb\u884c\u8c03\u6574\uff0c\u8bf7\u6309\u65b0\u7684\u65b9\u6848\u8fdb\u884c\u8fd0\u52a8\u548c\u996e\u98df\u3002");
                    } else {
                        sb.append("\u6700\u8fd1\u66b4\u996e\u66b4\u98df\u4e86\uff0c\u8981\u63a7\u5236\u996e\u98df\uff0c\u591a\u8fd0\u52a8\uff0c\u51cf\u80a5\u624d\u80fd\u6210\u529f\u3002\u6559\u7ec3\u5c06\u5bf9\u51cf\u80a5\u65b9\u6848\u8fdb\u884c\u8c03\u6574\uff0c\u8bf7\u6309\u65b0\u7684\u65b9\u6848\u8fdb\u884c\u8fd0\u52a8\u548c\u996e\u98df\u3002");
                    }
                }
            }

        }
        return sb.toString();
    }

    /**
     * 获取周报总结报告。
     *
     * @param weeklyReportBean
     * @param weekOfNumber
     * @param ew 周末体重
     * @param sw 周初体重
     * @param eBF 周末体脂
     * @param sBF 周初体脂
     * @return
     */
    public String buildWeeklySummary(LosingWeightBean.LosingWeightWeeklyReportBean weeklyReportBean,
                                     int weekOfNumber, float ew, float sw, float eBF, float sBF) {
        // Fills aimCalorie, weekAimReduce, doCalorie, doTime and weekRealReduce on the passed bean
        // as a side effect, so anything that saves the bean afterwards stores them. Any exception
        // is printed and the text built so far is returned.
        StringBuilder weeklyAdvise = new StringBuilder();
        try {
            SportRecordDao dao = new SportRecordDao(DbHelper.getInstance(context));
            HealthBean.WeekRecord weekRecord = dao.getWeekRecord(
                    App.getUserId(), weeklyReportBean.startDay, weeklyReportBean.endDay);

            // The targets come from LosingWeightManager's beforeData, not from the bean's own
            // dates.
            weeklyReportBean.aimCalorie = LosingWeightManager.getInstance().losingWeightInfo.beforeData.calorie;
            weeklyReportBean.weekAimReduce = LosingWeightManager.getInstance().losingWeightInfo.beforeData.reduceWeight;
            weeklyReportBean.doCalorie = weekRecord.calorie;
            weeklyReportBean.doTime = weekRecord.duration;
            // bfr > 0 means body fat rose from sBF to eBF; rw > 0 means weight fell from sw to ew.
            // Example sw 72.0, ew 70.5 gives rw 1.5 and "实际减重"; sBF 30.2, eBF 29.5 gives bfr −0.7
            // and "体脂下降". A bfr of exactly 0 adds no fat sentence.
            float bfr = eBF - sBF;
            float rw = sw - ew;
            weeklyReportBean.weekRealReduce = rw;

            weeklyAdvise.append("本周节食 ").append(weeklyReportBean.dietNumber).append(" 次，暴饮暴食 ");
            weeklyAdvise.append(weeklyReportBean.guzzleNumber).append(" 次。");
            weeklyAdvise.append("运动了").append(weekRecord.days).append("次，");
            weeklyAdvise.append("消耗了").append(JsonUtils.decimalFormat.format(weekRecord.calorie)).append(
                    "千卡，");
            float reduce = 0;
            reduce = weeklyReportBean.aimCalorie - weekRecord.calorie;
            if (reduce > 0) {
                weeklyAdvise.append("低于计划 ").append(JsonUtils.decimalFormat.format(reduce)).append(" 千卡，");
            } else if (reduce < 0) {
                weeklyAdvise.append("超过计划 ").append(
                        JsonUtils.decimalFormat.format(Math.abs(reduce))).append(" 千卡，");
            } else
                weeklyAdvise.append("刚好达到计划，");
            // Same 7700 kcal per kg rule as the daily text: 3850 kcal shows as 0.5 kg.
            weeklyAdvise.append("运动减重 ").append(JsonUtils.decimalFormat.format((weekRecord.calorie / 7700f)))
                    .append("kg。计划减重 ").append(
                    JsonUtils.decimalFormat.format(weeklyReportBean.weekAimReduce)).append("kg，");
            if (rw >= 0) {
                weeklyAdvise.append("实际减重 ").append(ScaleUtils.formatWeightValue(rw)).append("kg。");
            } else {
                weeklyAdvise.append("实际增重 ").append(ScaleUtils.formatWeightValue(Math.abs(rw)))
                        .append("kg。");
            }
            if (bfr > 0)
                weeklyAdvise.append("体脂上升 ").append(JsonUtils.numberFormat.format(bfr)).append(" 个百分点。");
            else if (bfr < 0)
                weeklyAdvise.append("体脂下降 ").append(JsonUtils.numberFormat.format(Math.abs(bfr)))
                        .append(" 个百分点。");
            //从未运动
            if (weekRecord.calorie == 0) {
                //没有运动，体重反弹
                if (rw < 0) {
                    // Weekly remarks split on sport (none, above zero but below aimCalorie, at or
                    // above it), then on rw against 0, the weekly target and half of it, and
                    // finally on whether guzzleNumber counted any overeating record.
                    if (weeklyReportBean.guzzleNumber > 0) {
                        weeklyAdvise.append("\u672c\u5468\u65e2\u6ca1\u6709\u8fd0\u52a8\uff0c\u53c8\u6ca1\u6709\u63a7\u5236\u996e\u98df\uff0c\u4f53\u91cd\u589e\u52a0\u662f\u5fc5\u7136\u7684\u3002\u8981\u75db\u4e0b\u51b3\u5fc3\u575a\u6301\u8fd0\u52a8\uff0c\u540c\u65f6\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u624d\u80fd\u51cf\u80a5\u6210\u529f\uff01");
                    } else
                        weeklyAdvise.append("\u672c\u5468\u65e2\u6ca1\u6709\u8fd0\u52a8\uff0c\u53c8\u6ca1\u6709\u63a7\u5236\u996e\u98df\uff0c\u4f53\u91cd\u589e\u52a0\u662f\u5fc5\u7136\u7684\u3002\u8981\u75db\u4e0b\u51b3\u5fc3\u575a\u6301\u8fd0\u52a8\uff0c\u540c\u65f6\u8fd8\u6709\u63a7\u5236\u996e\u98df\uff0c\u8fd9\u6837\u624d\u80fd\u51cf\u80a5\u6210\u529f\uff01");
                } else if (rw == 0) {
                    if (weeklyReportBean.guzzleNumber > 0) {
                        weeklyAdvise.append("\u672c\u5468\u65e2\u4e0d\u8fd0\u52a8\uff0c\u53c8\u66b4\u996e\u66b4\u98df\uff0c\u4f53\u91cd\u81ea\u7136\u4e0d\u4f1a\u4e0b\u964d\u3002\u8981\u4e0b\u51b3\u5fc3\u575a\u6301\u8fd0\u52a8\uff0c\u540c\u65f6\u8fd8\u8981\u63a7\u5236\u996e\u98df\uff0c\u624d\u80fd\u51cf\u80a5\u6210\u529f\uff01");
                    } else
                        weeklyAdvise.append("\u672c\u5468\u65e2\u4e0d\u8fd0\u52a8\uff0c\u53c8\u4e0d\u63a7\u5236\u996e\u98df\uff0c\u4f53\u91cd\u4e0d\u4f1a\u81ea\u5df1\u4e3b\u52a8\u964d\u4e0b\u53bb\u7684\u3002\u8981\u4e0b\u51b3\u5fc3\u575a\u6301\u8fd0\u52a8\uff0c\u540c\u65f6\u8fd8\u6709\u63a7\u5236\u996e\u98df\uff0c\u8fd9\u6837\u624d\u80fd\u51cf\u80a5\u6210\u529f\uff01");
                } else {
                    if (weeklyReportBean.guzzleNumber > 0) {
                        weeklyAdvise.append("\u672c\u5468\u65e2\u4e0d\u8fd0\u52a8\uff0c\u53c8\u66b4\u996e\u66b4\u98df\uff0c\u8fd9\u79cd\u751f\u6d3b\u65b9\u5f0f\u5bf9\u8eab\u4f53\u975e\u5e38\u4e0d\u597d\u3002\u8981\u79d1\u5b66\u51cf\u80a5\uff0c\u5fc5\u987b\u52a0\u5f3a\u8fd0\u52a8\uff0c\u540c\u65f6\u8981\u63a7\u5236\u996e\u98df\uff0c\u4e0d\u8981\u66b4\u996e\u66b4\u98df\u3002");
                    } else {
                        // Example with a 1.0 kg target and no sport or overeating: a loss of 0.4
                        // is at most half and gets the first text, a loss of 0.6 gets the second.
                        if (rw <= weeklyReportBean.weekAimReduce / 2) {
                            weeklyAdvise.append("\u672c\u5468\u6ca1\u6709\u8fd0\u52a8\uff0c\u996e\u98df\u63a7\u5236\u4e5f\u4e0d\u5f88\u597d\uff0c\u4f53\u91cd\u4e0b\u964d\u4e0d\u660e\u663e\u3002\u8981\u4e0b\u51b3\u5fc3\u575a\u6301\u8fd0\u52a8\uff0c\u540c\u65f6\u63a7\u5236\u597d\u996e\u98df\uff0c\u8fd9\u6837\u624d\u80fd\u51cf\u80a5\u6210\u529f\uff01");
                        } else if (rw > weeklyReportBean.weekAimReduce / 2) {
                            weeklyAdvise.append("\u672c\u5468\u996e\u98df\u63a7\u5236\u597d\uff0c\u4f46\u6ca1\u6709\u8fd0\u52a8\uff0c\u8fd9\u79cd\u51cf\u80a5\u65b9\u5f0f\u5bf9\u8eab\u4f53\u4e0d\u597d\u3002\u8981\u79d1\u5b66\u51cf\u80a5\uff0c\u5fc5\u987b\u52a0\u5f3a\u8fd0\u52a8\u3002");
                        }
                    }
                }
            } else if (weekRecord.calorie > 0 && weekRecord.calorie < weeklyReportBean.aimCalorie) {
                // With some sport below plan, rw at or above the target goes to the final else;
                // below the target, the split at half the target applies only when no overeating
                // was counted.
                if (rw == 0) {
                    if (weeklyReportBean.guzzleNumber > 0)
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u4f4e\u4e8e\u8ba1\u5212\uff0c\u8fd0\u52a8\u4e0d\u8db3,\u996e\u98df\u63a7\u5236\u4e0d\u597d\uff0c\u66b4\u996e\u66b4\u98df\uff0c\u4f53\u91cd\u6ca1\u6709\u4e0b\u964d\u3002\u5fc5\u987b\u591a\u8fd0\u52a8\uff0c\u540c\u65f6\u8981\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u51cf\u80a5\u624d\u80fd\u6210\u529f\u3002");
                    else
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u4f4e\u4e8e\u8ba1\u5212\uff0c\u8fd0\u52a8\u4e0d\u8db3,\u996e\u98df\u63a7\u5236\u4e5f\u4e0d\u597d\uff0c\u4f53\u91cd\u6ca1\u6709\u4e0b\u964d\u3002\u5fc5\u987b\u591a\u8fd0\u52a8\uff0c\u540c\u65f6\u8981\u63a7\u5236\u996e\u98df\uff0c\u51cf\u80a5\u624d\u80fd\u6210\u529f\u3002");
                } else if (rw < 0) {
                    if (weeklyReportBean.guzzleNumber > 0)
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u4f4e\u4e8e\u8ba1\u5212\uff0c\u8fd0\u52a8\u4e0d\u8db3,\u996e\u98df\u63a7\u5236\u4e0d\u597d\uff0c\u66b4\u996e\u66b4\u98df\uff0c\u4f53\u91cd\u53cd\u800c\u4e0a\u5347\u3002\u5fc5\u987b\u591a\u8fd0\u52a8\uff0c\u540c\u65f6\u8981\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u51cf\u80a5\u624d\u80fd\u6210\u529f\u3002");
                    else
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u4f4e\u4e8e\u8ba1\u5212\uff0c\u8fd0\u52a8\u4e0d\u8db3,\u996e\u98df\u63a7\u5236\u4e5f\u4e0d\u597d\uff0c\u4f53\u91cd\u6ca1\u6709\u4e0b\u964d\u53cd\u800c\u4e0a\u5347\u3002\u5fc5\u987b\u591a\u8fd0\u52a8\uff0c\u540c\u65f6\u8981\u63a7\u5236\u996e\u98df\uff0c\u51cf\u80a5\u624d\u80fd\u6210\u529f\u3002");
                } else if (rw < weeklyReportBean.weekAimReduce) {
                    if (weeklyReportBean.guzzleNumber > 0) {
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u4f4e\u4e8e\u8ba1\u5212\uff0c\u8fd0\u52a8\u4e0d\u8db3\uff0c\u996e\u98df\u6ca1\u6709\u63a7\u5236\uff0c\u66b4\u996e\u66b4\u98df\u3002\u8981\u591a\u8fd0\u52a8\uff0c\u540c\u65f6\u8981\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u624d\u80fd\u8fbe\u5230\u51cf\u80a5\u6548\u679c\u3002");
                    } else if (rw < weeklyReportBean.weekAimReduce / 2) {
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u4f4e\u4e8e\u8ba1\u5212\uff0c\u996e\u98df\u63a7\u5236\u4e5f\u4e0d\u597d\uff0c\u4f53\u91cd\u4e0b\u964d\u4e0d\u660e\u663e\u3002\u5fc5\u987b\u591a\u8fd0\u52a8\uff0c\u540c\u65f6\u63a7\u5236\u996e\u98df\uff0c\u624d\u80fd\u8fbe\u5230\u51cf\u80a5\u6548\u679c\u3002");
                    } else if (rw >= weeklyReportBean.weekAimReduce / 2
                            && rw < weeklyReportBean.weekAimReduce) {
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u4f4e\u4e8e\u8ba1\u5212\uff0c\u8fd0\u52a8\u4e0d\u8db3\u5bfc\u81f4\u51cf\u91cd\u4f4e\u4e8e\u8ba1\u5212\u3002\u5fc5\u987b\u591a\u8fd0\u52a8\uff0c\u540c\u65f6\u63a7\u5236\u996e\u98df\uff0c\u624d\u80fd\u8fbe\u5230\u51cf\u80a5\u6548\u679c\u3002");
                    }
                } else {
                    if (weeklyReportBean.guzzleNumber > 0) {
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u4f4e\u4e8e\u8ba1\u5212\uff0c\u8fd0\u52a8\u4e0d\u8db3\uff0c\u8fd8\u66b4\u996e\u66b4\u98df\uff0c\u4f46\u996e\u98df\u6574\u4f53\u63a7\u5236\u8fd8\u597d\uff0c\u51cf\u91cd\u6548\u679c\u660e\u663e\u3002\u79d1\u5b66\u7684\u51cf\u80a5\u65b9\u6cd5\u662f\u591a\u8fd0\u52a8\uff0c\u540c\u65f6\u63a7\u5236\u996e\u98df\uff0c\u624d\u80fd\u8fbe\u5230\u66f4\u597d\u7684\u51cf\u80a5\u6548\u679c\u3002");
                    } else
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u4f4e\u4e8e\u8ba1\u5212\uff0c\u8fd0\u52a8\u4e0d\u8db3\uff0c\u4f46\u996e\u98df\u63a7\u5236\u5f88\u597d\uff0c\u51cf\u91cd\u6548\u679c\u660e\u663e\u3002\u79d1\u5b66\u7684\u51cf\u80a5\u65b9\u6cd5\u662f\u591a\u8fd0\u52a8\uff0c\u540c\u65f6\u63a7\u5236\u996e\u98df\uff0c\u5c31\u80fd\u8fbe\u5230\u66f4\u597d\u7684\u51cf\u80a5\u6548\u679c\u3002");
                }
            } else if (weekRecord.calorie >= weeklyReportBean.aimCalorie) {
                // When aimCalorie is 0 or less, any positive calorie total lands here rather than
                // in the below-plan branch.
                if (rw < 0) {
                    if (weeklyReportBean.guzzleNumber > 0)
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u5b8c\u6210\u8ba1\u5212\uff0c\u4f46\u6ca1\u6709\u63a7\u5236\u996e\u98df\uff0c\u66b4\u996e\u66b4\u98df\uff0c\u4f53\u91cd\u53cd\u800c\u589e\u52a0\u3002\u5fc5\u987b\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u540c\u65f6\u575a\u6301\u8fd0\u52a8\uff0c\u624d\u80fd\u51cf\u80a5\u6210\u529f\u3002");
                    else
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u5b8c\u6210\u8ba1\u5212\uff0c\u4f46\u6ca1\u6709\u63a7\u5236\u996e\u98df\uff0c\u4f53\u91cd\u53cd\u800c\u589e\u52a0\u3002\u5fc5\u987b\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u540c\u65f6\u575a\u6301\u8fd0\u52a8\uff0c\u624d\u80fd\u51cf\u80a5\u6210\u529f\u3002");
                } else if (rw == 0) {
                    if (weeklyReportBean.guzzleNumber > 0)
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u5b8c\u6210\u8ba1\u5212\uff0c\u4f46\u6ca1\u6709\u63a7\u5236\u996e\u98df\uff0c\u66b4\u996e\u66b4\u98df\uff0c\u4f53\u91cd\u6ca1\u6709\u4e0b\u964d\u3002\u5fc5\u987b\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u540c\u65f6\u575a\u6301\u8fd0\u52a8\uff0c\u624d\u80fd\u51cf\u80a5\u6210\u529f\u3002");
                    else
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u5b8c\u6210\u8ba1\u5212\uff0c\u4f46\u996e\u98df\u63a7\u5236\u4e0d\u597d\uff0c\u4f53\u91cd\u6ca1\u6709\u4e0b\u964d\u3002\u5fc5\u987b\u63a7\u5236\u996e\u98df\uff0c\u540c\u65f6\u575a\u6301\u8fd0\u52a8\uff0c\u624d\u80fd\u8fbe\u5230\u51cf\u80a5\u76ee\u6807\u3002");
                } else if (rw < weeklyReportBean.weekAimReduce) {
                    if (weeklyReportBean.guzzleNumber > 0)
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u5b8c\u6210\u8ba1\u5212\uff0c\u4f46\u996e\u98df\u63a7\u5236\u4e0d\u597d\uff0c\u66b4\u996e\u66b4\u98df\uff0c\u51cf\u91cd\u6548\u679c\u4f4e\u4e8e\u8ba1\u5212\u3002\u5fc5\u987b\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u540c\u65f6\u575a\u6301\u8fd0\u52a8\uff0c\u624d\u80fd\u8fbe\u5230\u51cf\u80a5\u76ee\u6807\u3002");
                    else
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u5b8c\u6210\u8ba1\u5212\uff0c\u4f46\u996e\u98df\u63a7\u5236\u4e0d\u597d\uff0c\u51cf\u91cd\u6548\u679c\u4f4e\u4e8e\u8ba1\u5212\u3002\u5fc5\u987b\u63a7\u5236\u996e\u98df\uff0c\u540c\u65f6\u575a\u6301\u8fd0\u52a8\uff0c\u624d\u80fd\u8fbe\u5230\u51cf\u80a5\u76ee\u6807\u3002");
                } else {
                    if (weeklyReportBean.guzzleNumber > 0) {
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u5b8c\u6210\u8ba1\u5212\uff0c\u867d\u7136\u66b4\u996e\u66b4\u98df\u4e86\uff0c\u4f46\u996e\u98df\u6574\u4f53\u63a7\u5236\u8fd8\u597d\uff0c\u51cf\u91cd\u6548\u679c\u975e\u5e38\u660e\u663e\u3002\u8981\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u540c\u65f6\u575a\u6301\u8fd0\u52a8\uff0c\u51cf\u80a5\u624d\u80fd\u6210\u529f\u3002");
                    } else {
                        weeklyAdvise.append("\u672c\u5468\u8fd0\u52a8\u91cf\u5b8c\u6210\u8ba1\u5212\uff0c\u996e\u98df\u63a7\u5236\u4e5f\u597d\uff0c\u51cf\u91cd\u6548\u679c\u975e\u5e38\u660e\u663e\u3002\u7ee7\u7eed\u52aa\u529b\uff0c\u4e00\u5b9a\u80fd\u51cf\u80a5\u6210\u529f\u3002");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return weeklyAdvise.toString();
    }

    /**
     * @param isConstraintDay
     * @param lastWeight
     * @return 0 测评信息 1 健康评估
     */
    public String[] buildComments(int isConstraintDay, float lastWeight) {
        // A resistance of 500 or more, including the 65535 from "FFFF", means no body-composition
        // data, so only buildNoDataComments' weight-only pair is returned. Otherwise the result is
        // [summary text, advice text followed by the info tail].
        if (currentRecord.resistance >= 500) {
            return buildNoDataComments();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(ScaleUtils.toFullWidth("  ")).append("您的身体测评结果 ");
        String head = sb.toString();
        sb = new StringBuilder();
        sb.append("距离目标体重还有 ");
        // 距离目标
        String sz = currentRecord.aimWeight > 0 ? JsonUtils.numberFormat
                .format(Math.abs(currentRecord.aimWeight - currentRecord.weight)) : "--";
        // The gap to the aim weight is shown as an absolute value, or "--" when no aim weight is
        // set.
        sb.append(sz).append(" kg，");
        String diff = sb.toString();
        String kgDiff = "";
        // The day comparison appears only with a positive day count and a previous weight; e.g. 2
        // days and 61.3 → 60.8 gives "体重比2天前降低" plus 0.5 as formatted by
        // ScaleUtils.formatWeightValue and "KG，".
        if (isConstraintDay > 0 && lastWeight > 0) {
            kgDiff = "体重比" + isConstraintDay + "天前";
            float cft = lastWeight - currentRecord.weight;
            if (cft >= 0) {
                kgDiff += "降低";
            } else {
                kgDiff += "增加";
            }
            kgDiff += ScaleUtils.formatWeightValue(Math.abs(cft)) + "KG，";
        }
        String uComment = "";

        // Strict comparisons: a score of exactly 80 is graded as the band above 70, not the band
        // above 80.
        if (currentRecord.score > 90)
            uComment += "很好！";
        else if (currentRecord.score > 80)
            uComment += "良好！";
        else if (currentRecord.score > 70)
            uComment += "一般！";
        else if (currentRecord.score > 60)
            uComment += "较差！";
        else
            uComment += "很差！";
        // 与标准值相比的各项结果
        String compare = "";
        // Above 109 reports the excess and below 91 the shortfall against standardWeight, both
        // rounded to one decimal (72.34 − 63 = 9.34 → 9.3); 91 to 109 inclusive is "normal".
        if (weightGrade > 109) {
            float tz = currentRecord.weight - currentRecord.standardWeight;
            tz = Math.round(tz * 10) / 10f;
            compare = "体重超过 " + tz + " kg，";
        } else if (weightGrade < 91) {
            float tz = currentRecord.standardWeight - currentRecord.weight;
            tz = Math.round(tz * 10) / 10f;
            compare = "体重偏轻 " + tz + " kg，";
        } else {
            // 体重指标正常
            compare = "体重";
            compare += "正常，";
        }
//      内脏脂肪
        HealthBean.HealthItemState state = buildVisceralFatState();
        // Each metric sentence is added only when its state has a nonzero value, so metrics
        // missing from the record drop out of the comparison text.
        sz = state.itemText;
        if (state.itemValue != 0)
            compare += "内脏脂肪" + sz + ", ";
        // 骨骼肌
        HealthBean.HealthItemState state3 = buildSkeletalState();
        sz = state3.itemText;
        if (state3.itemValue != 0) {
            compare += "骨骼肌" + sz + state3.itemText2 + "，";
        }

        // This age feeds the body-fat bands, the physiological age and the risk formulas;
        // buildBodyFatState also leaves its result in lastState.
        int age = StringDateUtils
                .getAge(App.getInstance().getUserInfo().birthYear, App.getInstance().getUserInfo().birthMonth);
        HealthBean.HealthItemState state4 = buildBodyFatState(age);

        if (state4.itemValue != 0) {
            // The state's word from the resource text, followed by the points-over text.
            sz = state4.itemText;
            compare += "体脂率"
                    + sz
                    + state4.itemText2
                    + "。";
        }
        StringBuilder advice = new StringBuilder();
        advice.append("您的生理年龄为 ");
//		1. 计算生理年龄
		/*
		 * 生理年龄=实际年龄+(得分*-0.17+11)*(0.035*实际年龄+0.065)
		 */
        long paNL = Math.round(age
                + (-0.17 * currentRecord.score + 11)
                * (0.035 * age + 0.065));
        // With score 0, as when calcScore had no fat or skeletal data, age 40 gives 40 + 11 ×
        // 1.465 = 56.1, shown as 56.
        advice.append(paNL).append("岁，体型属于");
        String info = "__" + paNL;
//		2. 体型
        String[] bodyTypeInfo = getBodyTypeInfo(currentRecord.weight);
        int bType = Integer.valueOf(bodyTypeInfo[1]);
        advice.append(bodyTypeInfo[0]).append("。");
        info += "," + bType;
//		3. 危险指数
		/*
		 * 高血脂危险值（0.013*实际年龄+0.466）*（2.5*BMI-9）<br>糖尿病危险值
		 * （0.04*实际年龄-0.47）*（3*BMI-10）<br>高血压危险值（0.019*实际年龄+0.258）
		 * *（2*BMI）<br>冠心病危险值（0.035*实际年龄-0.33）*（2.5*BMI-19）<br>心梗脑梗危险值（0.032*实际年龄-
		 * 0.276）*（2*BMI-10）
		 */
        float gaoXZhi = 0.013f * age + 0.466f;
        // Same five risk products as buildHealthAdvice, truncated to int in info; a BMI of 0 makes
        // every BMI bracket negative or zero, so the blood-pressure score is exactly 0.
        gaoXZhi = gaoXZhi * (2.5f * currentRecord.bmi - 9);
        float tangNBing = 0.04f * age - 0.47f;
        tangNBing = tangNBing * (3 * currentRecord.bmi - 10);
        float gaoXYa = 0.019f * age + 0.258f;
        gaoXYa = gaoXYa * (2 * currentRecord.bmi);
        float guanXBing = 0.035f * age - 0.33f;
        guanXBing = guanXBing * (2.5f * currentRecord.bmi - 19);
        float naoMBing = 0.032f * age - 0.276f;
        naoMBing = naoMBing * (2 * currentRecord.bmi - 10);
        info += "," + (int) gaoXZhi;
        info += "," + (int) tangNBing;
        info += "," + (int) gaoXYa;
        info += "," + (int) guanXBing;
        info += "," + (int) naoMBing;

        advice.append("您的高血脂").append(describeRisk(gaoXZhi));
        advice.append("，糖尿病").append(describeRisk(tangNBing));
        advice.append("，高血压").append(describeRisk(gaoXYa));
        advice.append("，冠心病").append(describeRisk(guanXBing));
        advice.append("，心梗脑梗").append(describeRisk(naoMBing));
        advice.append("。");

        // Only ages 30 to 54 with BMI strictly above 28 get the cardiovascular sentence.
        if (age > 29 && age < 55) {
            // 4. 30~54岁且bmi大于28时提示心血管疾病风险
            if (currentRecord.bmi > 28)
                advice.append("随着年龄增长，患心血管疾病风险不断增加。");
        }
        // 高血压危险值达到60，建议定期体检。
        if (gaoXYa >= 60) {
            advice.append("建议您定期进行体验。");
        }

        // Same eight-way choice by BMI band and age below 35 as the static advice builder.
        if (currentRecord.bmi < 18.5) {
            if (age < 35) {
                advice.append("\u591a\u8fdb\u884c\u6297\u963b\u7b49\u529b\u91cf\u6027\u8fd0\u52a8\uff0c\u9002\u5f53\u505a\u4e00\u4e9b\u6709\u6c27\u8fd0\u52a8\uff0c\u5c06\u6709\u52a9\u6714\u9020\u5065\u7f8e\u8eab\u6750\u3002\u6ce8\u610f\u5e73\u8861\u81b3\u98df\uff0c\u4e0d\u8981\u504f\u98df\uff0c\u9002\u5f53\u591a\u5403\u86cb\u3001\u9c7c\u3001\u725b\u8089\u548c\u79bd\u7c7b\u7b49\u9ad8\u86cb\u767d\u98df\u7269\u3002");

            } else {
                advice.append("\u591a\u8fdb\u884c\u8dd1\u6b65\u3001\u9a91\u884c\u3001\u767b\u5c71\u7b49\u6709\u6c27\u8fd0\u52a8\u548c\u6297\u963b\u7b49\u529b\u91cf\u6027\u8fd0\u52a8\uff0c\u5f62\u6210\u5065\u8eab\u4e60\u60ef\u3002\u6ce8\u610f\u5e73\u8861\u81b3\u98df\uff0c\u4e0d\u8981\u504f\u98df\uff0c\u9002\u5f53\u591a\u5403\u86cb\u3001\u9c7c\u3001\u8c46\u5236\u54c1\u7b49\u4f18\u8d28\u86cb\u767d\u98df\u7269\u3002");
            }
        } else if (currentRecord.bmi >= 18.5
                && currentRecord.bmi <= 24.0) {
            if (age < 35) {
                advice.append("\u591a\u8fdb\u884c\u8dd1\u6b65\u3001\u9a91\u884c\u3001\u5065\u8eab\u64cd\u7b49\u6709\u6c27\u8fd0\u52a8\u548c\u6297\u963b\u7b49\u529b\u91cf\u6027\u8fd0\u52a8\uff0c\u5f62\u6210\u8fd0\u52a8\u5065\u8eab\u4e60\u60ef\uff0c\u5c06\u6709\u52a9\u4fdd\u6301\u8eab\u5fc3\u5065\u5eb7\u548c\u826f\u597d\u4f53\u578b\u3002\u4e0d\u5fc5\u523b\u610f\u63a7\u5236\u996e\u98df\uff0c\u4f46\u4e5f\u4e0d\u8981\u7ecf\u5e38\u66b4\u996e\u66b4\u98df\u3002");
            } else {
                advice.append("\u591a\u8fdb\u884c\u8dd1\u6b65\u3001\u9a91\u884c\u3001\u5065\u8eab\u64cd\u7b49\u6709\u6c27\u8fd0\u52a8\uff0c\u9002\u5f53\u505a\u4e00\u4e9b\u6297\u963b\u7b49\u529b\u91cf\u6027\u8fd0\u52a8\uff0c\u5f62\u6210\u8fd0\u52a8\u5065\u8eab\u4e60\u60ef\uff0c\u5c06\u6709\u52a9\u4fdd\u6301\u8eab\u5fc3\u5065\u5eb7\u548c\u826f\u597d\u4f53\u578b\u3002\u6ce8\u610f\u5e73\u8861\u81b3\u98df\uff0c\u4e0d\u8981\u66b4\u996e\u66b4\u98df\u3002");
            }
        } else if (currentRecord.bmi >= 24.1
                && currentRecord.bmi <= 28.0) {
            if (age < 35) {
                advice.append("\u591a\u8fdb\u884c\u8dd1\u6b65\u3001\u81ea\u884c\u8f66\u3001\u6e38\u6cf3\u7b49\u6709\u6c27\u8fd0\u52a8\uff0c\u5c06\u6709\u52a9\u4e8e\u51cf\u5c11\u8102\u80aa\uff0c\u9632\u6b62\u5fc3\u8840\u7ba1\u75be\u75c5\u98ce\u9669\u589e\u52a0\u3002\u6ce8\u610f\u63a7\u5236\u996e\u98df\uff0c\u591a\u5403\u6c34\u679c\u852c\u83dc\uff0c\u5c11\u5403\u9ad8\u8102\u80aa\u3001\u9ad8\u7cd6\u7c7b\u98df\u7269\u3002");
            } else {
                advice.append("\u591a\u8fdb\u884c\u6162\u8dd1\u3001\u5f92\u6b65\u3001\u9a91\u884c\u3001\u6e38\u6cf3\u7b49\u6709\u6c27\u8fd0\u52a8\uff0c\u5f62\u6210\u8fd0\u52a8\u5065\u8eab\u4e60\u60ef\uff0c\u63d0\u9ad8\u5fc3\u80ba\u529f\u80fd\uff0c\u51cf\u5c11\u8102\u80aa\u5806\u79ef\uff0c\u5c06\u6709\u52a9\u964d\u4f4e\u5fc3\u8840\u7ba1\u75be\u75c5\u98ce\u9669\u3002\u6ce8\u610f\u63a7\u5236\u996e\u98df\uff0c\u5c11\u6cb9\u5c11\u76d0\u4f4e\u7cd6\uff0c\u591a\u5403\u6c34\u679c\u852c\u83dc\u3002");
            }

        } else {
            if (age < 35) {
                advice.append("\u591a\u8fdb\u884c\u6162\u8dd1\u3001\u81ea\u884c\u8f66\u3001\u6e38\u6cf3\u7b49\u6709\u6c27\u8fd0\u52a8\uff0c\u5c06\u6709\u52a9\u4e8e\u51cf\u5c11\u8102\u80aa\uff0c\u964d\u4f4e\u5fc3\u8840\u7ba1\u75be\u75c5\u98ce\u9669\u3002\u6ce8\u610f\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u591a\u5403\u6c34\u679c\u852c\u83dc\uff0c\u5c11\u5403\u9ad8\u8102\u80aa\u3001\u9ad8\u7cd6\u7c7b\u98df\u7269\u3002");
            } else {
                advice.append("\u591a\u8fdb\u884c\u5feb\u8d70\u3001\u6162\u8dd1\u3001\u81ea\u884c\u8f66\u3001\u6e38\u6cf3\u7b49\u6709\u6c27\u8fd0\u52a8\uff0c\u5f62\u6210\u8fd0\u52a8\u5065\u8eab\u4e60\u60ef\uff0c\u5c06\u6709\u52a9\u4e8e\u51cf\u5c11\u8102\u80aa\uff0c\u964d\u4f4e\u5fc3\u8840\u7ba1\u75be\u75c5\u98ce\u9669\u3002\u6ce8\u610f\u4e25\u683c\u63a7\u5236\u996e\u98df\uff0c\u5c11\u6cb9\u5c11\u76d0\u4f4e\u7cd6\uff0c\u591a\u5403\u6c34\u679c\u852c\u83dc\u3002");
            }

        }
        // First element: header, grade word, optional day comparison, a diet remark (overeating
        // uses the "yesterday" text when isConstraintDay is 1 and the "recent" text otherwise;
        // dieting gets a text only on constraint day 1), the aim gap, then the comparison list.
        // Second element: advice sentences plus the info tail.
        return new String[]{
                head
                        + uComment
                        + kgDiff
                        + ((currentRecord.dietStatus == 1) ? isConstraintDay == 1 ? "昨天暴饮暴食了，要控制饮食，加强运动！"
                        : "最近暴饮暴食了，要控制饮食，加强运动！"
                        : (currentRecord.dietStatus == 2 ? (isConstraintDay == 1) ? "昨天节食了，过度节食有害身体！"
                        : "" : "")) + diff + "与标准值相比："
                        + compare,
                advice.toString() + info};
    }

    /**
     * 计算测评结果得分
     *
     * @return
     */
    public float calcScore() {
        // Example female with body fat 30 and skeletal 32: |30 − 25| × 3.5 = 17.5, (100 − 17.5) ×
        // 0.5 = 41.25, plus 32 gives 73.25. Either input at 0 returns 0, and results are clamped
        // to 0–100, so a man at 15% fat with skeletal 60 scores 110 and is cut to 100.
        if (currentRecord.bodyFat != 0 && currentRecord.skeletal != 0) {
      /*
       * 得分=(100-|体脂率-标准体脂率|*3.5)*0.5+骨骼肌，标准体脂率 男15 女25，得分限定在0~100
	   */
            boolean male = UserLosingweightInfo.Gender.male
                    .equals(App.getInstance().getUserInfo().sex);
            float bf = 0f;
            if (male) {
                bf = 15f;
            } else {
                bf = 25f;
            }
            float score = (100f - Math.abs(currentRecord.bodyFat - bf) * 3.5f) * 0.5f + currentRecord.skeletal;
            if (score > 100) {
                score = 100;
            }
            if (score < 0) {
                score = 0;
            }
            return score;
        } else {
            return 0;
        }

    }

    /**
     * 获取体脂
     *
     * @return
     */
    public HealthBean.HealthItemState buildBodyFatState(int age) {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        // Stored before filling, so the fields set below through lastState land on the returned
        // object.
        this.lastState = state;
        state.itemType = HealthBean.HealthItemType.tizhi;
        state.itemTitle = itemTitles[1];
        if (currentRecord.bodyFat == 0) {
            return state;
        }
        // 5 is the band above the highest cut-off; it survives because the last else in each age
        // group sets only overValue.
        int istate = 5;
        float overValue = 0;
        // Sex comes from App.getGenderCode() here, 1 meaning male, while the other builders
        // compare the profile sex with Gender.male.
        int health = App.getGenderCode();

        // Each sex has four age groups (≤ 29, 30–39, 40–49, 50+) with six bands each. The lower
        // limit is 3 for men and 12 for women at every age, and the men's cut-offs rise by one
        // point per decade. overValue is the distance below the lower limit for band −1, or above
        // the band-2 ceiling for bands 3 to 5; bands 0 to 2 leave it 0.
        if (health == 1) {// 男
            if (age <= 29) {
                if (currentRecord.bodyFat < 3) {
                    istate = -1;
                    overValue = currentRecord.bodyFat - 3;
                } else if (currentRecord.bodyFat <= 13) {
                    istate = 0;
                } else if (currentRecord.bodyFat <= 18) {
                    istate = 1;
                } else if (currentRecord.bodyFat <= 20) {
                    istate = 2;
                } else if (currentRecord.bodyFat <= 23) {
                    // Example man aged 35 at 26.4%: above 24 and within 29 gives band 4, overValue
                    // 26.4 − 21 = 5.4, itemState 5 and "5.4个百分点".
                    istate = 3;
                    overValue = currentRecord.bodyFat - 20;
                } else if (currentRecord.bodyFat <= 28) {
                    istate = 4;
                    overValue = currentRecord.bodyFat - 20;
                } else {
                    overValue = currentRecord.bodyFat - 20;
                }
            } else if (age <= 39) {
                if (currentRecord.bodyFat < 3) {
                    istate = -1;
                    overValue = currentRecord.bodyFat - 3;
                } else if (currentRecord.bodyFat <= 14) {
                    istate = 0;
                } else if (currentRecord.bodyFat <= 19) {
                    istate = 1;
                } else if (currentRecord.bodyFat <= 21) {
                    istate = 2;
                } else if (currentRecord.bodyFat <= 24) {
                    istate = 3;
                    overValue = currentRecord.bodyFat - 21;
                } else if (currentRecord.bodyFat <= 29) {
                    istate = 4;
                    overValue = currentRecord.bodyFat - 21;
                } else {
                    overValue = currentRecord.bodyFat - 21;
                }
            } else if (age <= 49) {
                if (currentRecord.bodyFat < 3) {
                    istate = -1;
                    overValue = currentRecord.bodyFat - 3;
                } else if (currentRecord.bodyFat <= 15) {
                    istate = 0;
                } else if (currentRecord.bodyFat <= 20) {
                    istate = 1;
                } else if (currentRecord.bodyFat <= 22) {
                    istate = 2;
                } else if (currentRecord.bodyFat <= 25) {
                    istate = 3;
                    overValue = currentRecord.bodyFat - 22;
                } else if (currentRecord.bodyFat <= 30) {
                    istate = 4;
                    overValue = currentRecord.bodyFat - 22;
                } else {
                    overValue = currentRecord.bodyFat - 22;
                }
            } else {
                if (currentRecord.bodyFat < 3) {
                    istate = -1;
                    overValue = currentRecord.bodyFat - 3;
                } else if (currentRecord.bodyFat <= 16) {
                    istate = 0;
                } else if (currentRecord.bodyFat <= 21) {
                    istate = 1;
                } else if (currentRecord.bodyFat <= 23) {
                    istate = 2;
                } else if (currentRecord.bodyFat <= 26) {
                    istate = 3;
                    overValue = currentRecord.bodyFat - 23;
                } else if (currentRecord.bodyFat <= 31) {
                    istate = 4;
                    overValue = currentRecord.bodyFat - 23;
                } else {
                    overValue = currentRecord.bodyFat - 23;
                }
            }
        } else {// 女
            if (age <= 29) {
                if (currentRecord.bodyFat < 12) {
                    istate = -1;
                    overValue = currentRecord.bodyFat - 12;
                } else if (currentRecord.bodyFat <= 18) {
                    istate = 0;
                } else if (currentRecord.bodyFat <= 22) {
                    istate = 1;
                } else if (currentRecord.bodyFat <= 23) {
                    istate = 2;
                } else if (currentRecord.bodyFat <= 28) {
                    istate = 3;
                    overValue = currentRecord.bodyFat - 23;
                } else if (currentRecord.bodyFat <= 33) {
                    istate = 4;
                    overValue = currentRecord.bodyFat - 23;
                } else {
                    overValue = currentRecord.bodyFat - 23;
                }

            } else if (age <= 39) {
                if (currentRecord.bodyFat < 12) {
                    istate = -1;
                    overValue = currentRecord.bodyFat - 12;
                } else if (currentRecord.bodyFat <= 19) {
                    istate = 0;
                } else if (currentRecord.bodyFat <= 24) {
                    istate = 1;
                } else if (currentRecord.bodyFat <= 26) {
                    istate = 2;
                } else if (currentRecord.bodyFat <= 29) {
                    istate = 3;
                    overValue = currentRecord.bodyFat - 26;
                } else if (currentRecord.bodyFat <= 34) {
                    istate = 4;
                    overValue = currentRecord.bodyFat - 26;
                } else {
                    overValue = currentRecord.bodyFat - 26;
                }
            } else if (age <= 49) {
                if (currentRecord.bodyFat < 12) {
                    istate = -1;
                    overValue = currentRecord.bodyFat - 12;
                } else if (currentRecord.bodyFat <= 20) {
                    istate = 0;
                } else if (currentRecord.bodyFat <= 25) {
                    istate = 1;
                } else if (currentRecord.bodyFat <= 27) {
                    istate = 2;
                } else if (currentRecord.bodyFat <= 30) {
                    istate = 3;
                    overValue = currentRecord.bodyFat - 27;
                } else if (currentRecord.bodyFat <= 35) {
                    istate = 4;
                    overValue = currentRecord.bodyFat - 27;
                } else {
                    overValue = currentRecord.bodyFat - 27;
                }
            } else {
                if (currentRecord.bodyFat < 12) {
                    istate = -1;
                    overValue = currentRecord.bodyFat - 12;
                } else if (currentRecord.bodyFat <= 21) {
                    istate = 0;
                } else if (currentRecord.bodyFat <= 26) {
                    istate = 1;
                } else if (currentRecord.bodyFat <= 28) {
                    istate = 2;
                } else if (currentRecord.bodyFat <= 31) {
                    istate = 3;
                    overValue = currentRecord.bodyFat - 28;
                } else if (currentRecord.bodyFat <= 36) {
                    istate = 4;
                    overValue = currentRecord.bodyFat - 28;
                } else {
                    overValue = currentRecord.bodyFat - 28;
                }
            }
        }
        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_tizhistatename);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_tizhistateimg);
        lastState.itemState = (istate + 1);
        // The value is rounded to one decimal, e.g. 26.44 → 26.4. itemState runs from 0 to 6, so
        // the name, image and color arrays each need seven entries.
        lastState.itemValue = Math.round(currentRecord.bodyFat * 10) / (float) 10;
        // itemText2 is left unset for bands 0 to 2 and for a value exactly on a reference bound.
        if (overValue != 0) {
            lastState.itemText2 = Math.abs(Math
                    .round(overValue * 10)
                    / (float) 10)
                    + "个百分点";
        }
        lastState.itemText = descs[lastState.itemState];// 所在的某种状态的名称
        lastState.itemResId = tArray.getResourceId(lastState.itemState, 0);
        lastState.itemSex = App.getGenderCode();// 获取用户的性别
        // itemValue2 keeps the age that chose the bands.
        lastState.itemValue2 = age;

        tArray.recycle();
        tArray = context.getResources().obtainTypedArray(
                R.array.healthscale_item_tizhistateimg_color);
        lastState.itemColor = tArray
                .getColor(lastState.itemState, 0);
        tArray.recycle();
        return lastState;
    }

    /**
     * Coarser four-band body-fat view sharing the tizhi arrays (indices 0–3). Men: < 10, 10–20,
     * (20, 25], > 25; women: < 20, 20–30, (30, 35], > 35. The excess is measured from 20 or 30
     * even in the top band. Example woman at 33: band 1, overValue 3, itemState 2, "3.0个百分点".
     */
    public HealthBean.HealthItemState buildBodyFatLevelState(
            int age) {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.tizhi;
        state.itemTitle = itemTitles[1];
        if (currentRecord.bodyFat == 0) {
            return state;
        }
        int istate = -1;
        float overValue = 0;
        if (UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex)) {// 男
            // 10-20%：匀称
            // 20-25%：微胖
            // 25～～：肥大
            if (currentRecord.bodyFat >= 10 && currentRecord.bodyFat <= 20) {
                istate = 0;
            } else if (currentRecord.bodyFat < 10) {
                istate = -1;
                overValue = currentRecord.bodyFat - 10;
            } else if (currentRecord.bodyFat > 25) {
                istate = 2;
                overValue = currentRecord.bodyFat - 20;
            } else {
                istate = 1;
                overValue = currentRecord.bodyFat - 20;
            }
        } else {// 女
            // 20%-30：匀称
            // 30~35%:微胖
            // 35～～: 肥大
            if (currentRecord.bodyFat >= 20 && currentRecord.bodyFat <= 30) {
                istate = 0;
            } else if (currentRecord.bodyFat < 20) {
                istate = -1;
                overValue = currentRecord.bodyFat - 20;
            } else if (currentRecord.bodyFat > 35) {
                istate = 2;
                overValue = currentRecord.bodyFat - 30;
            } else {
                istate = 1;
                overValue = currentRecord.bodyFat - 30;
            }
        }

        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_tizhistatename);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_tizhistateimg);
        state.itemState = (istate + 1);
        state.itemValue = currentRecord.bodyFat;
        if (overValue != 0) {
            state.itemText2 = Math.abs(Math.round(overValue * 10) / 10f) + "个百分点";
        }
        state.itemText = descs[state.itemState];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(state.itemState, 0);
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        // itemValue2 is the profile age, read again from user info.
        state.itemValue2 = StringDateUtils.getAge(App.getInstance().getUserInfo()
                .birthYear, App.getInstance().getUserInfo().birthMonth);
        return state;
    }

    /**
     * 获取体水分
     *
     * @return
     */
    public HealthBean.HealthItemState buildWaterContentState() {
        // The same 50%–65% of body weight applies to either sex. Example 70 kg: water below 35 kg
        // → index 0, 35–45.5 kg → index 1, above → index 2, using the fat-free-weight arrays.
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.waterContent;
        state.itemTitle = itemTitles[12];
        if (currentRecord.waterContent == 0) {
            return state;
        }
        int istate = -1;

        if (UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex)) {// 男
            // 体重的50～65%为正常
            if (currentRecord.waterContent < currentRecord.weight * 0.5f) {
                istate = -1;
            } else if (currentRecord.waterContent >= currentRecord.weight * 0.5f
                    && currentRecord.waterContent <= currentRecord.weight * 0.65f) {
                istate = 0;
            } else {
                istate = 1;
            }
        } else {// 女
            // 体重的50～65%为正常
            if (currentRecord.waterContent < currentRecord.weight * 0.5f) {
                istate = -1;
            } else if (currentRecord.waterContent >= currentRecord.weight * 0.5f
                    && currentRecord.waterContent <= currentRecord.weight * 0.65f) {
                istate = 0;
            } else {
                istate = 1;
            }
        }

        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_fatfreeweight_state);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_fatfreeweight);
        state.itemState = (istate + 1);
        state.itemValue = currentRecord.waterContent;
        state.itemWeight = currentRecord.weight;
        state.itemText = descs[state.itemState];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(state.itemState, 0);
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        return state;
    }


    /**
     * tmpList must be non-empty and in time order: index 0 is the week's first record and the last
     * index its latest. startDay and endDay need at least ten characters for the title, and
     * startDay must parse as "yyyy-MM-dd HH:mm:ss".
     */
    public LosingWeightBean.LosingWeightWeeklyReportBean buildWeeklyReport(List<LosingWeightBean.LosingWeightDailyBean> tmpList,
                                                                           LosingWeightBean.LosingWeightWeeklyReportBean rw, String startDay, String endDay, int orderId) {
        LosingWeightBean.LosingWeightWeeklyReportBean weeklyReportBean = new LosingWeightBean.LosingWeightWeeklyReportBean();
        weeklyReportBean.userId = App.getUserId();
        weeklyReportBean.startDay = startDay;
        weeklyReportBean.endDay = endDay;
        // Title joins the ten-character date part of each bound with "-".
        weeklyReportBean.title = startDay.substring(0, 10) + "-"
                + endDay.substring(0, 10);

        weeklyReportBean.recordTime = ScaleUtils.getNowDateTime();
        Calendar cal = Calendar.getInstance();
        Date fdate = DateUtils.parseDate(startDay, "yyyy-MM-dd HH:mm:ss");
        cal.setTime(fdate);
        // Year and week number come from startDay through the default Calendar, so the week number
        // follows the default locale's week rules.
        weeklyReportBean.yearNumber = cal.get(Calendar.YEAR);
        weeklyReportBean.weekNumber = cal.get(Calendar.WEEK_OF_YEAR);

        // daysAgo is the number of records, not a count of days.
        int daysAgo = tmpList.size();
        // 开始体重
        float sw = tmpList.get(0).weight;
        // 最后一次体重
        float ew = tmpList.get(daysAgo - 1).weight;
        // 最后一次体脂
        float eBF = tmpList.get(daysAgo - 1).bodyFat;
        // 开始体脂
        float sBF = tmpList.get(0).bodyFat;
        // With a single record, start and end would be the same; if RecordDao finds a positive
        // weight from a week before, that weight (ds[0]) and fat (ds[1]) become the start values.
        if (daysAgo == 1) {// 只有一条记录时取一周前的数据
            float[] ds = RecordDao.getInstance()
                    .getWeightAndFatLastWeek(new Date(),
                            LosingWeightBean.LosingWeightDailyBean.class);
            if (ds[0] > 0) { //有一周前的数据
                sBF = ds[1];
                sw = ds[0];
            }
        }

        // If either fat value is 0 the start takes the end value, making the fat change 0 so the
        // summary has no fat sentence.
        if (sBF == 0 || eBF == 0) {
            sBF = eBF;
        }
        int gc = 0;
        int tc = 0;
        // dietStatus 1 is counted into guzzleNumber and 2 into dietNumber; other values are
        // ignored.
        for (int j = 0; j < tmpList.size(); j++) { //统计暴饮暴食和节食次数
            LosingWeightBean.LosingWeightDailyBean tr = tmpList.get(j);
            if (tr.dietStatus == 1) {
                gc++;
            } else if (tr.dietStatus == 2) {
                tc++;
            }
        }
        // 周报数据都用最后一次记录
        LosingWeightBean.LosingWeightDailyBean lastRecord = tmpList.get(daysAgo - 1);
        // weekLastWeight and weight both hold the last record's weight.
        weeklyReportBean.weekLastWeight = ew;
        weeklyReportBean.weight = lastRecord.weight;
        weeklyReportBean.bodyFat = lastRecord.bodyFat;
        weeklyReportBean.viscusFat = lastRecord.viscusFat;
        weeklyReportBean.bone = lastRecord.bone;
        weeklyReportBean.protein = lastRecord.protein;
        weeklyReportBean.moisture = lastRecord.moisture;
        weeklyReportBean.muscle = lastRecord.muscle;
        weeklyReportBean.skeletal = lastRecord.skeletal;
        weeklyReportBean.bmi = lastRecord.bmi;
        weeklyReportBean.bmr = lastRecord.bmr;
        weeklyReportBean.score = lastRecord.score;
        weeklyReportBean.fatFreeWeight = lastRecord.fatFreeWeight;//去脂体重
        weeklyReportBean.muscleMass = lastRecord.muscleMass;//肌肉量
        weeklyReportBean.waterContent = lastRecord.waterContent;//体水分
        weeklyReportBean.fatContent = lastRecord.fatContent;//脂肪重量
        weeklyReportBean.subcutaneousFat = lastRecord.subcutaneousFat;//皮下脂肪
        weeklyReportBean.guzzleNumber = gc;
        weeklyReportBean.dietNumber = tc;
        // Must run after guzzleNumber and dietNumber are set, since the summary's remarks read
        // them; it also writes the aim and done fields onto this bean.
        weeklyReportBean.summary = buildWeeklySummary(weeklyReportBean,
                orderId, ew, sw, eBF, sBF);

        // Offsets compare the last record with the first one in tmpList, not with the week-earlier
        // fallback, and round half up to one decimal: 70.26 − 71.00 = −0.74 → Math.round(−7.4) =
        // −7 → −0.7. With one record the offsets keep their defaults.
        if (tmpList.size() > 1) {
            //最后一次与第一次的差值
            weeklyReportBean.weightOffset = Math.round((lastRecord.weight - tmpList.get(0).weight) * 10) / 10f;
            weeklyReportBean.bodyFatOffset = Math.round((lastRecord.bodyFat - tmpList.get(0).bodyFat) * 10) / 10f;
            weeklyReportBean.viscusFatOffset = Math.round((lastRecord.viscusFat - tmpList.get(0).viscusFat) * 10) / 10f;
            weeklyReportBean.boneOffset = Math.round((lastRecord.bone - tmpList.get(0).bone) * 10) / 10f;
            weeklyReportBean.proteinOffset = Math.round((lastRecord.protein - tmpList.get(0).protein) * 10) / 10f;
            weeklyReportBean.moistureOffset = Math.round((lastRecord.moisture - tmpList.get(0).moisture) * 10) / 10f;
            weeklyReportBean.muscleOffset = Math.round((lastRecord.muscle - tmpList.get(0).muscle) * 10) / 10f;
            weeklyReportBean.skeletalOffset = Math.round((lastRecord.skeletal - tmpList.get(0).skeletal) * 10) / 10f;
            weeklyReportBean.bmiOffset = Math.round((lastRecord.bmi - tmpList.get(0).bmi) * 10) / 10f;
            weeklyReportBean.bmrOffset = Math.round((lastRecord.bmr - tmpList.get(0).bmr) * 10) / 10f;
            weeklyReportBean.fatFreeWeightOffset = Math.round((lastRecord.fatFreeWeight - tmpList.get(0).fatFreeWeight) * 10) / 10f;
            weeklyReportBean.muscleMassOffset = Math.round((lastRecord.muscleMass - tmpList.get(0).muscleMass) * 10) / 10f;
            weeklyReportBean.waterContentOffset = Math.round((lastRecord.waterContent - tmpList.get(0).waterContent) * 10) / 10f;
            weeklyReportBean.fatContentOffset = Math.round((lastRecord.fatContent - tmpList.get(0).fatContent) * 10) / 10f;
            weeklyReportBean.subcutaneousFatOffset = Math.round((lastRecord.subcutaneousFat - tmpList.get(0).subcutaneousFat) * 10) / 10f;
        }
        return weeklyReportBean;
    }

    /**
     * 没有测评结果
     *
     * @return
     */
    public String[] buildNoDataComments() {
        // Writes standardWeight into currentRecord as a side effect. The aim gap here is signed
        // (weight minus aim), unlike the absolute value in buildComments, and shows "--" when it
        // is 0 or no aim is set.
        String head = ScaleUtils.toFullWidth("  ") + "距离目标体重还有";
        currentRecord.standardWeight = calcStandardWeight();
        // 标准体重
        float aim = 0, zb = 0;
        if (currentRecord.aimWeight > 0)
            aim = currentRecord.weight - currentRecord.aimWeight;
        zb = currentRecord.weight - currentRecord.standardWeight;
        String zbStr;
        // Example weight 65, standard 63: zb 2 gives "超过2.0kg。"; weight 60 gives "低于3.0kg。"; a zb
        // of exactly 0 gives "低于0.0kg。".
        if (zb > 0) {
            zbStr = "超过" + Math.round(Math.abs(zb * 10)) / 10f + "kg。";
        } else {
            zbStr = "低于" + Math.round(Math.abs(zb * 10)) / 10f + "kg。";
        }
        // Same "__" layout as the buildComments tail, with 0 in the age position followed by the
        // 1–6 body-type level.
        String info = "0__0," + getWeightLevel(currentRecord.weight);
        String[] all = {
                head
                        + ((aim != 0) ? JsonUtils.numberFormat.format(aim) : "--") + "kg，与标准值相比：体重"
                        + zbStr, info};

        return all;
    }

    /**
     * 获取每日进食量状态
     *
     * @return
     */
    public HealthBean.HealthItemState buildDayWeightOffState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        // The check is on weight, not dayWeightOff, so a record with weight but a dayWeightOff of
        // 0 still yields a state at index 0.
        if (currentRecord.weight == 0) {
            return state;
        }
        int istate = -1;
        // Divided by 1000: ≤ 1 → index 0, (1, 1.5] → index 1, above → index 2; e.g. 1200 → 1.2 →
        // index 1. Images come from the visceral-fat array and the title is a literal.
        if (currentRecord.dayWeightOff / 1000f <= 1) {
            istate = -1;
        } else if (currentRecord.dayWeightOff / 1000f > 1
                && currentRecord.dayWeightOff / 1000f <= 1.5) {
            istate = 0;
        } else {
            istate = 1;
        }
        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_dayfood);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_neizangstateimg);
        state.itemType = HealthBean.HealthItemType.dayWeightOff;
        state.itemState = (istate + 1);
        state.itemText = descs[state.itemState];// 所在的某种状态的名称
        state.itemValue = currentRecord.dayWeightOff / 1000f;
        state.itemResId = tArray.getResourceId(state.itemState, 0);
        state.itemTitle = "进食量";
        tArray.recycle();
        return state;
    }

    /**
     * 根据与标准体重的差距计算体重的状态
     *
     * @return
     */
    public HealthBean.HealthItemState buildWeightState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        if (currentRecord.standardWeight == 0 || currentRecord.weight == 0) {
            return state;
        }
        int istate = -1;
        // The sign gives −1 (lighter) or 1 (heavier); within 10% of standard resets to 0, 10% to
        // 20% keeps ±1, 20% or more doubles to ±2, and adding 2 maps −2..2 onto indices 0..4.
        // Example standard 60: weight 75 (15 ≥ 12) → index 4; weight 52 (8 between 6 and 12) →
        // index 1.
        if (currentRecord.weight - currentRecord.standardWeight < 0)
            istate = -1;
        else
            istate = 1;
        if (Math.abs(currentRecord.weight - currentRecord.standardWeight) < currentRecord.standardWeight * 0.1f) {
            istate = 0;
        } else if (Math.abs(currentRecord.weight - currentRecord.standardWeight) < currentRecord.standardWeight * 0.2f) {
            // 相差10%~20%时保持原等级
        } else {
            istate *= 2;
        }
        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_weightstatename);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_weightstateimg);
        state.itemType = HealthBean.HealthItemType.weight;
        state.itemState = (istate + 2);
        state.itemValue = currentRecord.weight;
        state.itemText = descs[state.itemState];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(state.itemState, 0);
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        state.itemValue2 = currentRecord.standardWeight;
        state.itemTitle = itemTitles[0];
        return state;
    }

    public void setIdealWeight(float weight) {
        idealWeight = weight;
    }

    public void setCurrentRecord(LosingWeightBean.LosingWeightDailyBean record) {
        this.currentRecord = record;
    }

    public void setReportName(String name) {
        this.reportName = name;
    }

    /**
     * 生成并保存周报
     *
     * @param fDay 周期开始日期
     * @param tDay 周期结束日期
     * @return
     */
    public LosingWeightBean.LosingWeightWeeklyReportBean loadWeeklyReport(String fDay,
                                                                          String tDay) {
        // Returns null for blank dates, a report already stored for the start day, no records in
        // range, an exception, or a save giving a negative id; only the blank, already-stored and
        // saved cases also call saveCycleInfo.
        Cursor cursor = null;
        LosingWeightBean.LosingWeightWeeklyReportBean weeklyReportBean = null;
        int id = -1;
        try {
            if (StringDateUtils.isBlank(fDay) || StringDateUtils.isBlank(tDay)) {
                //记录下最后一个称重周期的开始日期和结束日期、称重周报第几次数据
                saveCycleInfo();
                return null;
            }
            List<LosingWeightBean.LosingWeightDailyBean> tmpList = new ArrayList<LosingWeightBean.LosingWeightDailyBean>();
            // The start is set to midnight, matching the startDay that buildWeeklyReport stores,
            // so the duplicate check and the query use the same key.
            String fD = fDay.substring(0, 10) + " 00:00:00";
            Date to = DateUtils.parseDate(tDay, "yyyy-MM-dd HH:mm:ss");
            Calendar tcal = Calendar.getInstance();
            CalendarUtil.setDayStart(tcal);

            String tD = null;
            // If today's midnight is before tDay, the range ends at the end of today, so a week
            // still running covers only up to now; otherwise it ends at the end of tDay's day.
            if (tcal.getTime().before(to)) {// 结束日期晚于今天时截止到今天
                tD = ScaleUtils.formatDayEnd(tcal.getTime());
            } else {
                tD = ScaleUtils.formatDayEnd(to);
            }
            //检查表中是否已经有此周期的周报
            LosingWeightBean.LosingWeightWeeklyReportBean wbean = (LosingWeightBean.LosingWeightWeeklyReportBean) DataObjectDao
                    .getInstance().findFirstByField("startDay", fD,
                            LosingWeightBean.LosingWeightWeeklyReportBean.class);
            if (wbean != null) {
                //记录下最后一个称重周期的开始日期和结束日期、称重周报第几次数据
                saveCycleInfo();
                return null;
            }
            // Selects only the current user's records with resonable=1, ordered by recordTime, so
            // tmpList's first and last entries are the earliest and latest of the range.
            String sql = "select * from "
                    + RecordDao.tableName(LosingWeightBean.LosingWeightDailyBean.class
                    .getSimpleName())
                    + " a where userId=? and resonable=1 and datetime(recordTime) Between ? and ? order by datetime(recordTime)";
            cursor = HnjcDbHelper.acquireWritableDb().rawQuery(sql, new String[]{App.getUserId(), fD, tD});
            float wmin = 0;
			/* 表中没有此周数据，新建周报 */
            LosingWeightBean.LosingWeightDailyBean tempBean;
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    tempBean = new LosingWeightBean.LosingWeightDailyBean();
                    RecordDao.getInstance().fillFromCursor(tempBean, cursor);
                    tmpList.add(tempBean);
                    // wmin takes the first weight and then any smaller one; a record with weight 0
                    // sets it to 0, and the next record then replaces it.
                    if (wmin == 0 || wmin > tempBean.weight) {
                        wmin = tempBean.weight;
                    }
                }
            }
            if (tmpList.size() > 0) {
                weeklyReportBean = buildWeeklyReport(tmpList, null, fD, tD,
                        App.getInstance().getUserInfo().cycleOrder);
                if (weeklyReportBean == null)
                    return null;
                // awayAimWeight is last weight minus aim; a negative value means the user ended
                // below the aim.
                weeklyReportBean.aimWeight = App.getInstance().getWeightAim();
                weeklyReportBean.awayAimWeight = (tmpList.get(
                        tmpList.size() - 1).weight - weeklyReportBean.aimWeight);
                weeklyReportBean.weekOrder = LosingWeightManager.getInstance()
                        .losingWeightInfo.beforeData.cycleOrder;
                weeklyReportBean.weekMinWeight = wmin;
                weeklyReportBean.classId = App.getInstance().getClassId();

                id = RecordDao.getInstance().save(
                        weeklyReportBean);
            }

        } catch (Exception e) {
            AppLog.logDefault(e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // id stays −1 after an exception or an empty week, which skips setId and the cycle save.
        if (id >= 0) {
            weeklyReportBean.setId(id);
            //记录下最后一个称重周期的开始日期和结束日期、称重周报第几次数据
            saveCycleInfo();
            return weeklyReportBean;
        }
        return null;
    }

    public HealthBean.HealthItemState buildBmiState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.bmi;
        state.itemTitle = itemTitles[9];
        if (currentRecord.bmi == 0) {
            return state;
        }
        // Normal is 18.5 to 23.9 inclusive, below 18.5 is index 0, above 28 is index 3, and (23.9,
        // 28] is index 2, so 23.95 already counts as band 1.
        int level = -1;
		/*18.5—23.9：正常<br>
         * <18.5:消瘦<br>
		 * 23.9—28之间为：小胖；<br>* >28:肥胖
		 */
        if (currentRecord.bmi >= 18.5 && currentRecord.bmi <= 23.9) {
            level = 0;
        } else if (currentRecord.bmi < 18.5) {
            level = -1;
        } else if (currentRecord.bmi > 28) {
            level = 2;
        } else {
            level = 1;
        }

        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_bmistatename);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_bmistateimg);
        state.itemState = (level + 1);
        state.itemValue = currentRecord.bmi;
        state.itemText = descs[state.itemState];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(state.itemState, 0);
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        return state;
    }

    public HealthBean.HealthItemState buildBmrState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemTitle = itemTitles[8];
        state.itemType = HealthBean.HealthItemType.bmr;
        if (currentRecord.bmr == 0) {
            return state;
        }
        // Any nonzero BMR is shown as normal with a fixed drawable; no range is checked.
        state.itemState = (0);
        state.itemValue = currentRecord.bmr;
        state.itemText = "正常";// 所在的某种状态的名称
        state.itemResId = R.drawable.normal;
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        return state;

    }

    /**
     * 描述 : 相比较得到的状态
     *
     * @param weight 差值
     * @return
     */
    public HealthBean.HealthItemState buildCompareState(float weight) {

        // itemState receives a color int here, not a band index: positive deltas use entry 0 of
        // both arrays, negative deltas entry 1, and zero leaves color and image at 0 with empty
        // text.
        TypedArray tArray = context.getResources()
                .obtainTypedArray(R.array.healthscale_item_compareimg);
        TypedArray tArray_color = context.getResources()
                .obtainTypedArray(R.array.healthscale_item_comparecolor);
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        if (weight > 0) {
            state.itemState = tArray_color.getColor(0, 0);
            state.itemResId = tArray.getResourceId(0, 0);
            state.itemText = String.valueOf(weight);
        } else if (weight < 0) {
            state.itemState = tArray_color.getColor(1, 0);
            state.itemResId = tArray.getResourceId(1, 0);
            state.itemText = String.valueOf(weight);
        } else {
            state.itemState = 0;
            state.itemResId = 0;
            state.itemText = "";
        }
        return state;
    }

    public LosingWeightBean.LosingWeightDailyBean getCurrentRecord() {
        return currentRecord;
    }

    public LosingWeightBean.LosingWeightDailyBean applyDailyRecord(LosingWeightBean.LosingWeightDailyBean dayRecord) {
        this.currentRecord = dayRecord;
        // weightGrade is measured against the aim weight when one is set and the standard weight
        // otherwise, whereas parseScaleData and buildRecord always use standardWeight;
        // buildComments after this call therefore grades against the aim. The record given is the
        // one returned.
        float aimWeight = dayRecord.aimWeight > 0 ? dayRecord.aimWeight : dayRecord.standardWeight;
        weightGrade = ScaleUtils.calcPercent(
                aimWeight, currentRecord.weight);
        return this.currentRecord;
    }

    /**
     * 从体脂秤传过来的数据构建体脂对象
     *
     * @param data
     * @param fz
     * @param withComment
     * @param isConstraintDay
     */
    public LosingWeightBean.LosingWeightDailyBean parseScaleData(String data, float fz,
                                                                 boolean withComment, int isConstraintDay) {
        // The packet is read by character position, so data needs at least 38 characters:
        // four-digit fields at 8, 12, 16, 20, 24, 30 and 34 and a two-digit field at 28. Weight,
        // fat, moisture, skeletal and BMI are stored in tenths; visceral fat and BMR are whole
        // values.
        float tStart = ScaleUtils.parseHexFloat(data.substring(8, 12)) / 10f; // 体重
        float inci = ScaleUtils.parseHexFloat(data.substring(12, 16)) / 10f; // 体脂
        // 水分
        float moistureIncidence = ScaleUtils.parseHexFloat(data.substring(16,
                20)) / 10f;
        // 肌肉字段解析但不使用
        ScaleUtils.parseHexFloat(data.substring(20, 24));
        // 骨骼
        float skeletal = ScaleUtils.parseHexFloat(data.substring(24, 28)) / 10f;
        float visFatLv = ScaleUtils.parseHexFloat(data.substring(28, 30));
        float bmr = ScaleUtils.parseHexFloat(data.substring(30, 34));
        float bmi = ScaleUtils.parseHexFloat(data.substring(34, 38)) / 10f;

        // 根据数据创建对象
        currentRecord = new LosingWeightBean.LosingWeightDailyBean();
        // A new record replaces currentRecord, so states built earlier describe the previous
        // record.
        currentRecord.weekNumber = ScaleUtils.getWeekOfYear();
        currentRecord.recordTime = ScaleUtils.getCurrentDateTime();
        currentRecord.dayNumber = ScaleUtils.getCurrentDayOfYear();
        currentRecord.yearNumber = ScaleUtils.getYear();
        currentRecord.weight = tStart;
        currentRecord.skeletal = skeletal;
        currentRecord.bodyFat = inci;
        currentRecord.viscusFat = visFatLv;
        currentRecord.moisture = moistureIncidence;
        currentRecord.bmr = bmr;
        currentRecord.bmi = bmi;
        currentRecord.standardWeight = calcStandardWeight();
        currentRecord.aimWeight = App.getInstance().getWeightAim();
        weightGrade = ScaleUtils.calcPercent(
                currentRecord.standardWeight, currentRecord.weight);

        // Protein, bone and muscle are set to 0, so their builders return empty states for
        // packet-based records.
        currentRecord.protein = 0;
        currentRecord.bone = 0;
        currentRecord.muscle = 0;
        currentRecord.score = calcScore();
        // 计算饮食状态
        if (App.getInstance().isDietCheckEnabled() && fz != 0) {
            // Overeating needs a gain strictly above 0.7 kg over fz (60.0 → 60.8 counts); dieting
            // needs constraint day 1 and a drop of at least 0.7. buildRecord instead compares gain
            // with a separate last weight lw at 0.7 or more.
            if (currentRecord.weight - fz > 0.7) {
                currentRecord.dietStatus = 1;
            } else if (isConstraintDay == 1 && fz - currentRecord.weight >= 0.7) {
                currentRecord.dietStatus = 2;
            }
        }

        // The comment path builds both texts; otherwise only the daily text is set and
        // healthcomment is left as it was.
        if (withComment) {
            String[] all = buildComments(isConstraintDay, fz);
            currentRecord.allComment = all[0];
            currentRecord.healthcomment = all[1];
        } else {
            // The constraint flag is true for any isConstraintDay of 1 or less, including 0 and
            // negative values.
            currentRecord.allComment = buildDailyAdvice(fz, isConstraintDay > 1 ? false : true);
        }
        currentRecord.reportName = reportName;
        currentRecord.userId = App.getUserId();
        return currentRecord;
    }

    public LosingWeightBean.LosingWeightDailyBean buildRecord(String data, float weight, float fz,
                                                              boolean withComment, int isConstraintDay, float aim, float lw,
                                                              int resonable, int type, LosingWeightBean.LosingWeightDailyBean old) {
        // weight is the measured kilograms and data the resistance string; tStart is the
        // resistance from parseRawWeight, and a value below 500 selects the composition-algorithm
        // branch.
        float tStart = parseRawWeight(data);
        // 根据数据创建对象
        currentRecord = new LosingWeightBean.LosingWeightDailyBean();
        int age = StringDateUtils.getAge(App.getInstance().getUserInfo().birthYear, App.getInstance().getUserInfo().birthMonth);
        int isMan = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? (byte) 1
                : (byte) 0;
        int recordResonable = 1;

        float inci = 0; // 体脂
        // 水分
        float total_water = 0;
        float muscle = 0;
        float skeletal = 0;
        float visFatLv = 0;
        float bmr = 0;
        float bmi = 0;

        float protein_body = 0;
        // 肌肉量
        float muscleMass = 0;
        // 去脂体重
        float exceptedFatFlesh_body = 0;
        // 脂肪重量
        float weightFatTissue_body = 0;
        // 骨量
        float boneContent_body = 0;
        // 体水分重量
        float waterContent = 0;
        // 皮下脂肪
        float subcutaneousFat = 0;

        // 阻抗有效时由算法计算体成分
        if (tStart < 500) {

            CalcResult rv = new CalcResult();


            // avg is passed to ScaleCalc.Calculate as the calorie total SportRecordDao returns
            // from the start of the day a week ago to the end of today; with a null context it
            // stays 0.
            float avg = 0;
            if (context != null) {
                Calendar cal = Calendar.getInstance();
                String et = ScaleUtils.formatDayEnd(cal.getTime());
                cal.add(Calendar.DATE, -7);
                String st = ScaleUtils.formatDayStart(cal.getTime());
                SportRecordDao dao = new SportRecordDao(DbHelper.getInstance(context));
                HealthBean.WeekRecord record = dao.getWeekRecord(App.getUserId(), st, et);
                avg = record.calorie;
            }

            float lastBfat = 0;
            float lastMosture = 0;
            float weightLoss = 0;//比上次减少的重量
            float weightGain = 0;//比上次增加的重量
            boolean reuseOld = false;
            if (old != null) {
                // Type 3 with an old record still marked resonable 1 marks it 0 in memory and in
                // the database and deletes health_curve_table; the new record's recordResonable
                // stays 1 in this case.
                if (type == 3) {
                    if (old.resonable == 1) {
                        old.resonable = 0;
                        ContentValues values = new ContentValues();
                        values.put("resonable", 0);
                        DataObjectDao
                                .getInstance()
                                .updateRowByStringId(String.valueOf(old.getId()),
                                        values,
                                        LosingWeightBean.LosingWeightDailyBean.class);
                        // 旧数据作废后删除健康曲线表
                        DataObjectDao
                                .getInstance()
                                .deleteTable("health_curve_table");
                    }
                } else {
                    recordResonable = resonable;
                    //新旧称重相差5公斤及以上时按type 3处理
                    if (Math.abs(old.weight - weight) >= 5) {
                        // Example old 70 and new 64.5 differ by 5.5, so type becomes 3; from here
                        // that value only counts in the full-composition test below.
                        type = 3;
                    } else if (type == 1) {
                        weightLoss = old.weight - weight;
                        lastBfat = old.bodyFat;
                        lastMosture = old.moisture;
                        // bodyFatComment holds the direction (1 loss, 2 gain) and the amount to
                        // two decimals, separated by "___".
                        currentRecord.bodyFatComment = "1___" + ConvertUtils.formatNumber(weightLoss, 2);
                    } else if (type == 2) {
                        weightGain = weight - old.weight;
                        lastBfat = old.bodyFat;
                        lastMosture = old.moisture;
                        currentRecord.bodyFatComment = "2___" + ConvertUtils.formatNumber(weightGain, 2);
                    } else {
                        // Any other type reuses the old record's composition, provided it has body
                        // fat.
                        reuseOld = true;
                    }
                }
            } else {
                recordResonable = resonable;
            }

            // When reuseOld is set but old.bodyFat is 0, control falls through to the calculation
            // instead.
            if (reuseOld && old.bodyFat > 0) {
                inci = old.bodyFat;
                total_water = old.moisture;
                boneContent_body = old.bone;
                skeletal = old.skeletal;
                visFatLv = old.viscusFat;
                bmr = old.bmr;
                bmi = old.bmi;
                muscle = old.muscle;
                protein_body = old.protein;
                exceptedFatFlesh_body = old.fatFreeWeight;
                muscleMass = old.muscleMass;
                waterContent = old.waterContent;
                weightFatTissue_body = old.fatContent;
                subcutaneousFat = old.subcutaneousFat;
            } else if (ScaleCalc.Calculate(rv, App.getInstance().getUserInfo().height, weight, age,
                    isMan, tStart, 0, 0, 0, avg, 0, weightLoss, lastBfat,
                    lastMosture, weightGain) == 0) {

                // Only a Calculate return of 0 copies values from rv; otherwise every composition
                // value stays 0. On success body fat, moisture and BMI always come from rv.
                inci = ScaleUtils.roundOneDecimal(rv.bodyfat);
                // 水分
                total_water = ScaleUtils.roundOneDecimal(rv.moisture);
                bmi = ScaleUtils.roundOneDecimal(rv.bmi);
                // The remaining rv values are used only when rv has positive bone and skeletal
                // figures and the record is reasonable, type 3, first, or follows an old record
                // without body fat; otherwise the old record's values, if any, are carried over.
                if ((recordResonable == 1 || type == 3 || old == null || old.bodyFat == 0) && rv.bone > 0 && rv.skeletal > 0) {


                    boneContent_body = ScaleUtils.roundOneDecimal(rv.bone);
                    skeletal = ScaleUtils.roundOneDecimal(rv.skeletal);
                    // A skeletal figure over 100 is replaced with 35.
                    if (skeletal > 100) {
                        skeletal = 35;
                    }

                    visFatLv = ScaleUtils.roundOneDecimal(rv.viscusfat);

                    bmr = ScaleUtils.roundOneDecimal(rv.bmr);
                    muscle = ScaleUtils.roundOneDecimal(rv.muscle);
                    protein_body = ScaleUtils.roundOneDecimal(rv.protein);

                    // Example 70 kg at 25% fat, 35% skeletal and 55% moisture: fat 17.5 kg,
                    // fat-free 52.5 kg, muscle mass 24.5 kg, water 38.5 kg.
                    float w_f = inci / 100 * weight;
                    exceptedFatFlesh_body = ScaleUtils.roundOneDecimal(weight
                            - w_f);
                    muscleMass = ScaleUtils.roundOneDecimal(skeletal / 100
                            * weight);
                    waterContent = ScaleUtils.roundOneDecimal(total_water
                            / 100 * weight);
                    weightFatTissue_body = ScaleUtils.roundOneDecimal(w_f);

                    // Subcutaneous fat is body fat minus (0.6 × visceral + 2), from the unrounded
                    // rv values: 25 and 8 give 25 − 6.8 = 18.2.
                    subcutaneousFat = ScaleUtils
                            .roundOneDecimal((float) (rv.bodyfat - (0.6 * rv.viscusfat + 2)));
                } else if (old != null) {
                    boneContent_body = old.bone;
                    skeletal = old.skeletal;
                    visFatLv = old.viscusFat;
                    bmr = old.bmr;
                    muscle = old.muscle;
                    protein_body = old.protein;
                    exceptedFatFlesh_body = old.fatFreeWeight;
                    muscleMass = old.muscleMass;
                    waterContent = old.waterContent;
                    weightFatTissue_body = old.fatContent;
                    subcutaneousFat = old.subcutaneousFat;
                }
            }

        } else {
//			基础代谢计算公式"男性：66+（13.7*体重）+（5*身高）-（6.8*年龄）
//			女性：655+（9.6*体重）+（1.7*身高）-（4.7*年龄）"
            if (App.getInstance().getUserInfo().sex.equals(UserLosingweightInfo.Gender.male)) {
                // With resistance of 500 or more, only BMR and BMI come from formulas. Example
                // man, 70 kg, 175 cm, 40 years: 66 + 959 + 875 − 272 = 1628; BMI 70 / 1.75² =
                // 22.86 → 22.9.
                bmr = 66 + 13.7f * weight + 5 * App.getInstance().getUserInfo().height - 6.8f * age;
            } else {
                bmr = 655 + 9.6f * weight + 1.7f * App.getInstance().getUserInfo().height
                        - 4.7f * age;
            }

            float h = App.getInstance().getUserInfo().height / 100f;

            bmi = Math.round((weight / (h * h)) * 10) / 10f;
            recordResonable = resonable;
        }

        currentRecord.resonable = recordResonable;
        currentRecord.weightComment = App.getInstance().getUserInfo().height + "___" + age + "___" + isMan + "___" + ConvertUtils.formatNumber(tStart, 1) + "___" + lastRawValue;
        currentRecord.resistance = (int) tStart;
        currentRecord.weekNumber = ScaleUtils.getWeekOfYear();
        currentRecord.recordTime = ScaleUtils.getCurrentDateTime();
        currentRecord.dayNumber = ScaleUtils.getCurrentDayOfYear();
        currentRecord.yearNumber = ScaleUtils.getYear();
        currentRecord.weight = weight;
        currentRecord.skeletal = skeletal;
        currentRecord.bodyFat = inci;
        currentRecord.viscusFat = visFatLv;
        currentRecord.moisture = total_water;
        currentRecord.bmr = bmr;
        currentRecord.bmi = bmi;

        //新增体成分
        currentRecord.muscle = muscle;
        currentRecord.protein = protein_body;
        currentRecord.fatFreeWeight = exceptedFatFlesh_body;
        currentRecord.muscleMass = muscleMass;
        currentRecord.waterContent = waterContent;
        currentRecord.fatContent = weightFatTissue_body;
        currentRecord.subcutaneousFat = subcutaneousFat;
        currentRecord.bone = boneContent_body;

        currentRecord.weightComment = App.getInstance().getUserInfo().height + "___" + age + "___" + isMan + "___" + data;
        // standardWeight and weightGrade are refreshed before calcScore and buildComments, which
        // read them.
        currentRecord.standardWeight = calcStandardWeight();
        currentRecord.aimWeight = App.getInstance().getWeightAim();
        weightGrade = ScaleUtils.calcPercent(
                currentRecord.standardWeight, currentRecord.weight);
        currentRecord.score = calcScore();

        // 计算饮食状态
        if (App.getInstance().isDietCheckEnabled() && fz != 0) {
            // Diet status here also needs ScaleUtils.isInvalidAge to return false for the current
            // hour of day.
            if (!ScaleUtils.isInvalidAge(Calendar.getInstance().get(
                    Calendar.HOUR_OF_DAY))) {
                // 比上次体重超出0.7公斤为暴饮暴食
                if (lw > 0 && currentRecord.weight - lw >= 0.7) {
                    // Overeating compares with lw at 0.7 kg or more (lw 60.0, weight 60.7 counts);
                    // dieting compares with fz and also needs fz below aim.
                    currentRecord.dietStatus = 1;
                } else if (isConstraintDay == 1 && fz - currentRecord.weight >= 0.7 && fz < aim) {
                    currentRecord.dietStatus = 2;
                }
            }
        }

        if (withComment) {
            String[] all = buildComments(isConstraintDay, fz);
            currentRecord.allComment = all[0];
            currentRecord.healthcomment = all[1];
            // isFirst is set only on the comment path.
            currentRecord.isFirst = 1;
        } else {
            // The flag is false when fz is 0, so the daily text then takes its branch without a
            // previous weighing.
            currentRecord.allComment = buildDailyAdvice(fz, fz != 0 && isConstraintDay <= 1);
        }
        currentRecord.reportName = reportName;
        currentRecord.userId = App.getUserId();
        return currentRecord;
    }

    public HealthBean.HealthItemState buildProteinState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.danbaizhi;
        // Title comes from index 7 of the item titles.
        state.itemTitle = itemTitles[7];
        if (currentRecord.protein == 0) {
            return state;
        }
        int level = -1;
        // 14 or more is index 1 and below 14 index 0, using the moisture name and image arrays.
        if (currentRecord.protein >= 14) {
            level = 0;
        } else {
            level = -1;
        }

        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_shuifenstatename);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_shuifenstateimg);
        state.itemState = (level + 1);
        state.itemValue = currentRecord.protein;
        state.itemText = descs[state.itemState];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(state.itemState, 0);
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        state.itemValue2 = currentRecord.bmi;
        return state;
    }

    /**
     * 获取脂肪含量
     *
     * @return
     */
    public HealthBean.HealthItemState buildFatContentState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.fatContent;
        // Title comes from index 13 of the item titles.
        state.itemTitle = itemTitles[13];
        if (currentRecord.fatContent == 0) {
            return state;
        }
        int istate = -1;

        // Men 10% / 19.9% / 25% of body weight, women 20% / 29.9% / 35%. Example man at 70 kg:
        // cut-offs 7, 13.93 and 17.5, so 17.5 kg fat is band 1 (index 2) and 17.6 kg band 2 (index
        // 3).
        if (UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex)) {// 男
            if (currentRecord.fatContent < currentRecord.weight * 0.1f) {
                istate = -1;
            } else if (currentRecord.fatContent >= currentRecord.weight * 0.1f
                    && currentRecord.fatContent <= currentRecord.weight * 0.199f) {
                istate = 0;
            } else if (currentRecord.fatContent > currentRecord.weight * 0.199f
                    && currentRecord.fatContent <= currentRecord.weight * 0.25f) {
                istate = 1;
            } else {
                istate = 2;
            }
        } else {// 女
            if (currentRecord.fatContent < currentRecord.weight * 0.2f) {
                istate = -1;
            } else if (currentRecord.fatContent >= currentRecord.weight * 0.2f
                    && currentRecord.fatContent <= currentRecord.weight * 0.299f) {
                istate = 0;
            } else if (currentRecord.fatContent > currentRecord.weight * 0.299f
                    && currentRecord.fatContent <= currentRecord.weight * 0.35f) {
                istate = 1;
            } else {
                istate = 2;
            }
        }

        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_fatcontent_state);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_fatcontent);
        state.itemState = (istate + 1);
        state.itemValue = currentRecord.fatContent;
        state.itemWeight = currentRecord.weight;
        state.itemText = descs[state.itemState];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(state.itemState, 0);
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        return state;
    }

    /**
     * 获取去脂体重
     *
     * @return
     */
    public HealthBean.HealthItemState buildFatFreeWeightState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.fatFreeWeight;
        // Title comes from index 10 of the item titles.
        state.itemTitle = itemTitles[10];
        if (currentRecord.fatFreeWeight == 0) {
            return state;
        }
        int istate = -1;
//		男80～90%
//		女70～80%
        if (UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex)) {// 男
            if (currentRecord.fatFreeWeight < currentRecord.weight * 0.8f) {
                istate = -1;
            } else if (currentRecord.fatFreeWeight >= currentRecord.weight * 0.8f
                    && currentRecord.fatFreeWeight <= currentRecord.weight * 0.9f) {
                istate = 0;
            } else if (currentRecord.fatFreeWeight > currentRecord.weight * 0.9f) {
                istate = 1;
            } else {
                istate = 0;
            }
        } else {// 女
            if (currentRecord.fatFreeWeight < currentRecord.weight * 0.7f) {
                istate = -1;
            } else if (currentRecord.fatFreeWeight >= currentRecord.weight * 0.7f
                    && currentRecord.fatFreeWeight <= currentRecord.weight * 0.8f) {
                istate = 0;
            } else if (currentRecord.fatFreeWeight > currentRecord.weight * 0.8f) {
                istate = 1;
            } else {
                istate = 0;
            }
        }

        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_fatfreeweight_state);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_fatfreeweight);
        state.itemState = (istate + 1);
        state.itemValue = currentRecord.fatFreeWeight;
        state.itemWeight = currentRecord.weight;
        state.itemValue2 = currentRecord.bmi;
        state.itemText = descs[state.itemState];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(state.itemState, 0);
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        return state;
    }

    /**
     * 获取骨骼肌
     */
    public HealthBean.HealthItemState buildSkeletalState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.gugeji;
        // Title comes from index 4 of the item titles.
        state.itemTitle = itemTitles[4];
        if (currentRecord.skeletal == 0) {
            return state;
        }
        int istate = -1;
        float overValue = 0;
        // 标准：男35~45，女30~40
        if (UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex)) {// 男
            // Example woman at 27.6: band −1, overValue −2.4, itemState 0 and "2.4个百分点"; a man at
            // 47 gives band 1 and "2.0个百分点".
            if (currentRecord.skeletal >= 35 && currentRecord.skeletal <= 45) {
                istate = 0;
            } else if (currentRecord.skeletal < 35) {
                istate = -1;
                overValue = currentRecord.skeletal - 35;
            } else if (currentRecord.skeletal > 45) {
                istate = 1;
                overValue = currentRecord.skeletal - 45;
            } else {
                istate = 0;
            }

        } else {// 女
            if (currentRecord.skeletal >= 30 && currentRecord.skeletal <= 40) {
                istate = 0;
            } else if (currentRecord.skeletal < 30) {
                istate = -1;
                overValue = currentRecord.skeletal - 30;
            } else if (currentRecord.skeletal > 40) {
                istate = 1;
                overValue = currentRecord.skeletal - 40;
            } else {
                istate = 0;
            }
        }

        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_gugejistatename);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_gugejistateimg);
        state.itemState = (istate + 1);
        state.itemValue = currentRecord.skeletal;
        if (overValue != 0) {
            state.itemText2 = Math.abs(Math
                    .round(overValue * 10)
                    / (float) 10)
                    + "个百分点";
        }
        state.itemText = descs[state.itemState];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(state.itemState, 0);
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        state.itemValue2 = currentRecord.bodyFat;
        return state;
    }

    /**
     * Returns "" for 0 and for NaN, since NaN matches no band.
     */
    public String getSkeletalText(float skeletal) {
        if (skeletal == 0) {
            return "";
        }
        String descs = "";
        if (UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex)) {// 男
            if (skeletal >= 35 && skeletal <= 45) {
                descs = "正常";
            } else if (skeletal < 35) {
                descs = "偏低";
            } else if (skeletal > 45) {
                descs = "偏高";
            }

        } else {// 女
            if (skeletal >= 30 && skeletal <= 40) {
                descs = "正常";
            } else if (skeletal < 30) {
                descs = "偏低";
            } else if (skeletal > 40) {
                descs = "偏高";
            }
        }
        return descs;
    }

    /**
     * @param age
     * @return
     */
    public HealthBean.HealthItemState buildBoneState(int age) {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.guliang;
        // Title comes from index 5 of the item titles.
        state.itemTitle = itemTitles[5];
        if (currentRecord.bone == 0) {
            return state;
        }
        // Any nonzero bone value is shown as normal with a fixed drawable; itemValue2 is the
        // profile age.
        state.itemState = 0;
        state.itemValue = currentRecord.bone;
        state.itemText = "正常";
        state.itemResId = R.drawable.normal;
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        state.itemValue2 = StringDateUtils.getAge(App.getInstance().getUserInfo()
                .birthYear, App.getInstance().getUserInfo().birthMonth);
        return state;
    }

    /**
     * 理想脂肪
     *
     * @return
     */
    public HealthBean.HealthItemState buildIdealFatState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.idealFat;
        // Title comes from index 17 of the item titles.
        state.itemTitle = itemTitles[17];
        if (currentRecord.fatContent == 0) {
            return state;
        }
        int level = -1;

        // Three bands (indices 0–2) on fat as a share of weight: women at 20% and 29.9%, men at
        // 10% and 19.9%; the final else branches are reached only through NaN.
        if (!UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex)) {// 女
            if (currentRecord.fatContent < currentRecord.weight * 0.2f) {
                level = -1;
            } else if (currentRecord.fatContent >= currentRecord.weight * 0.2f
                    && currentRecord.fatContent <= currentRecord.weight * 0.299f) {
                level = 0;
            } else if (currentRecord.fatContent > currentRecord.weight * 0.299f) {
                level = 1;
            } else {
                level = 0;
            }
        } else {// 男
            if (currentRecord.fatContent < currentRecord.weight * 0.1f) {
                level = -1;
            } else if (currentRecord.fatContent >= currentRecord.weight * 0.1f
                    && currentRecord.fatContent <= currentRecord.weight * 0.199f) {
                level = 0;
            } else if (currentRecord.fatContent > currentRecord.weight * 0.199f) {
                level = 1;
            } else {
                level = 0;
            }
        }

        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_idealFat);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_idealFat_res);
        state.itemState = (level + 1);
        state.itemValue = currentRecord.fatContent;
        state.itemWeight = currentRecord.weight;
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;

        state.itemText = descs[state.itemState];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(state.itemState, 0);
        return state;

    }

    /**
     * 理想肌肉量
     *
     * @return
     */
    public HealthBean.HealthItemState buildIdealMuscleState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.idealMuscleMass;
        // Title comes from index 18 of the item titles.
        state.itemTitle = itemTitles[18];
        if (currentRecord.muscleMass == 0) {
            return state;
        }
        int level = -1;

        if (!UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex)) {// 女
            // level starts at −1 and becomes 0 once muscle mass reaches 30% (women) or 35% (men)
            // of weight; the increment below then gives index 0 for below and 1 for reached.
            // Example man at 80 kg: threshold 28, so 26 is index 0.
            if (!(currentRecord.muscleMass - currentRecord.weight * 0.3f < 0)) {
                level = 0;
            }
        } else {// 男
            if (!(currentRecord.muscleMass - currentRecord.weight * 0.35f < 0)) {
                level = 0;
            }
        }

        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_idealMuscle);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_idealMuscle_res);
        level++;
        state.itemState = level;
        state.itemValue = currentRecord.muscleMass;
        state.itemWeight = currentRecord.weight;
        state.itemText = descs[level];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(level, 0);
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        return state;
    }

    /**
     * 理想体重
     *
     * @return
     */
    public HealthBean.HealthItemState buildIdealWeightState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.idealWeight;
        // The title is set only after this check, so the empty state has no title; the middle band
        // needs exact float equality with idealWeight.
        if (currentRecord.weight == 0 || idealWeight == 0) {
            return state;
        }
        state.itemTitle = itemTitles[16];
        int level = 0;

        if (currentRecord.weight - idealWeight < 0) {
            level = -1;
        } else if (currentRecord.weight - idealWeight == 0) {
            level = 0;
        } else {
            level = 1;
        }

        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_idealWeight);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_idealWeight_res);
        state.itemState = (level + 1);
        state.itemValue = idealWeight;
        state.itemWeight = currentRecord.weight;
        state.itemText = descs[state.itemState];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(state.itemState, 0);
        return state;
    }

    public HealthBean.HealthItemState buildMuscleState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.jirou;
        // Title comes from index 3 of the item titles.
        state.itemTitle = itemTitles[3];
        if (currentRecord.muscle == 0) {
            return state;
        }
        int istate = -1;
        // Men 73–81 is normal and women 68–78; example woman at 67.5 → index 0, at 79 → index 2.
        if (UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex)) {// 男
            // 73～81%为正常
            if (currentRecord.muscle >= 73 && currentRecord.muscle <= 81) {
                istate = 0;
            } else if (currentRecord.muscle < 73) {
                istate = -1;
            } else if (currentRecord.muscle > 81) {
                istate = 1;
            } else
                istate = 0;
        } else {// 女
            // 68～78%为正常
            if (currentRecord.muscle >= 68 && currentRecord.muscle <= 78) {
                istate = 0;
            } else if (currentRecord.muscle < 69) {
                istate = -1;
            } else if (currentRecord.muscle > 78) {
                istate = 1;
            } else
                istate = 0;
        }

        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_jiroustatename);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_jiroustateimg);
        state.itemState = (istate + 1);
        state.itemValue = currentRecord.muscle;
        state.itemText = descs[state.itemState];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(state.itemState, 0);
        state.itemValue2 = currentRecord.bodyFat;
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        return state;
    }

    /**
     * 获得指定日期距离最近一次周报多少周。 没有返回""
     */
    public String getWeeksSinceLastReport(String endDate, int todayCount) {
        // Finds the user's latest weekly report whose startDay is before endDate and counts whole
        // weeks from it to endDate, rounding down; no report or a count of 0 or less returns "".
        String sql = "select * from LosingWeightWeeklyReportBean where userId=? and datetime(startDay)<? order by datetime(startDay) Desc limit 0,1";
        Date first = null, sec = null;
        Cursor wcursor = HnjcDbHelper.acquireWritableDb().rawQuery(sql, new String[]{App.getUserId(), endDate});
        if (wcursor != null && wcursor.getCount() > 0) {
            wcursor.moveToNext();
            int idx = wcursor.getColumnIndex("startDay");
            if (idx > -1)
                first = DateUtils.parseDate(wcursor.getString(idx), "yyyy-MM-dd HH:mm:ss");
        }
        // The cursor is closed before endDate is parsed, on both the found and not-found paths.
        if (wcursor != null)
            wcursor.close();
        if (first != null) {
            sec = DateUtils.parseDate(endDate, "yyyy-MM-dd HH:mm:ss");
            if (sec != null) {
                // Example: 20 days of milliseconds divided by a week's 604,800,000 ms (which fits
                // in an int) gives 2.
                long weeks = (sec.getTime() - first.getTime())
                        / (1000 * 60 * 60 * 24 * 7);
                if (weeks > 0)
                    return "" + weeks;
            }
        }
        return "";
    }

    /**
     * 获取肌肉量
     *
     * @return
     */
    public HealthBean.HealthItemState buildMuscleMassState() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState();
        state.itemType = HealthBean.HealthItemType.muscleMass;
        // Title comes from index 11 of the item titles.
        state.itemTitle = itemTitles[11];
        if (currentRecord.muscleMass == 0) {
            return state;
        }
        int istate = -1;
//		男35～45%
//		女30～40%
        if (UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex)) {// 男
            // Men 35%–45% of weight, women 30%–40%. Example woman at 60 kg: 18–24 kg is normal and
            // 25 kg is index 2.
            if (currentRecord.muscleMass < currentRecord.weight * 0.35f) {
                istate = -1;
            } else if (currentRecord.muscleMass >= currentRecord.weight * 0.35f
                    && currentRecord.muscleMass <= currentRecord.weight * 0.45f) {
                istate = 0;
            } else {
                istate = 1;
            }
        } else {// 女
            if (currentRecord.muscleMass < currentRecord.weight * 0.3f) {
                istate = -1;
            } else if (currentRecord.muscleMass >= currentRecord.weight * 0.3f
                    && currentRecord.muscleMass <= currentRecord.weight * 0.4f) {
                istate = 0;
            } else {
                istate = 1;
            }
        }

        String[] descs = context.getResources().getStringArray(R.array.healthscale_item_fatfreeweight_state);
        TypedArray tArray = context.getResources().obtainTypedArray(R.array.healthscale_item_fatfreeweight);
        state.itemState = (istate + 1);
        state.itemValue = currentRecord.muscleMass;
        state.itemWeight = currentRecord.weight;
        state.itemText = descs[state.itemState];// 所在的某种状态的名称
        state.itemResId = tArray.getResourceId(state.itemState, 0);
        state.itemSex = UserLosingweightInfo.Gender.male.equals(App.getInstance().getUserInfo().sex) ? 1 : 0;
        return state;
    }

}
