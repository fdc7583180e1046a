/*
 * Builds and caches daily jump-rope training plans, each made of a header bean and an ordered list
 * of group items. getMySkipPlan is the entry point. It reuses a plan stored for the given date
 * string, or builds one with getRopePlan (type 0) or getSkipCustomPlan (any other type), saves the
 * header and items, and then wraps the list with a warm-up and a stretch entry. Generated counts
 * and speeds come from a target count, stored preferences (max bpm, option flags, day counter) and
 * user profile data. getSkipPlan and getSkipPlanFat build template plans from preset numbers, and
 * getSkipCount estimates a daily total.
 */
package com.zenrelio.dllw.bean.device;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.utils.RunResourceUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.gymnastics.FieldConstraint;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：跳绳计划
 */
public class SkipNewCustomPlanBean extends BaseDataObject {
    /**
     * Schema for the plan header. planItems has no column here: items live in the item table and
     * are linked to a header only by planDate matching the header's description, which holds the
     * date.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS skip_new_custom_plan_bean(id " +
            "INTEGER PRIMARY KEY " +
            "autoincrement," +
            "totalCount INTEGER, name varchar(50), description varchar(50), " +
            "type INTEGER, totalDuration INTEGER, bpm INTEGER, currentDay INTEGER, " +
            "warmRelaxState INTEGER, " +
            "recordTime varchar(20)" +
            ")";

    /**
     * One row per group, read back ordered by groupIndex.
     */
    public static final String CREATE_PLAN_ITEM_TABLE = "CREATE TABLE IF NOT EXISTS skip_plan_group_item(id " +
            "INTEGER PRIMARY KEY " +
            "autoincrement, " +
            "count INTEGER, aim varchar(20), action varchar(20), time INTEGER, completeCount INTEGER, planDate varchar(12)" +
            ", flag INTEGER, duration INTEGER, bpm INTEGER, groupIndex INTEGER,recordTime varchar(20)" +
            ")";

    /**
     * Read by position in getSkipPlan: slot 0 is general fat burn, slot 1 is used when actionIndex
     * is 1, and slot 2 is used for targetAim 2 or 22. aims and actions must stay aligned index by
     * index.
     */
    public static String[] aims = new String[]{"快速燃脂", "大基数燃脂", "瘦小腿", "瘦肚子", "塑臀"};
    public static String[] actions = new String[]{"双脚交替", "屈膝跳", "并脚跳", "高抬腿", "后踢腿"};

    public int totalCount;
    /**
     * Sum of per-group durations, each rounded separately from count * 60 / bpm.
     */
    public int totalDuration; // 单位秒

    @FieldConstraint(canOverwrite = false)
    public List<SkipPlanGroupItem> planItems; // 步骤明细

    public String name;
    public String description; // 日期
    public int type; // 0:有绳计划 1：自定义计划
    public int currentDay;//当前天
    public int warmRelaxState;//热身、放松计划状态

    public int bpm;

    /**
     * Mutates the given list in place, so the list must be modifiable. The warm-up goes to index 0
     * and the stretch to the end, and both keep zero count, bpm and groupIndex.
     */
    public static void addWarmRelaxPlan(List<SkipPlanGroupItem> planItems) {
        // 添加热身动作计划
        SkipPlanGroupItem skipPlanGroupItem = new SkipPlanGroupItem();
        skipPlanGroupItem.aim = "跳绳热身计划";
        skipPlanGroupItem.action = "热身运动";
        planItems.add(0, skipPlanGroupItem);
        // 添加拉伸计划
        SkipPlanGroupItem skipPlanGroupItem2 = new SkipPlanGroupItem();
        skipPlanGroupItem2.aim = "跳绳拉伸计划";
        skipPlanGroupItem2.action = "热身运动";
        planItems.add(skipPlanGroupItem2);
    }

    /**
     * level is used as the target total count. Item lookup depends only on the date, so it must
     * match the description used when the plan was saved.
     */
    public static SkipNewCustomPlanBean getMySkipPlan(int level, int type, String date) {
        // 检查本地是否生成过计划
        SkipNewCustomPlanBean bean = (SkipNewCustomPlanBean) DataObjectDao.getInstance().findFirstByField(
                "description", date, SkipNewCustomPlanBean.class);

        if (bean != null) {
            bean.planItems = (List<SkipPlanGroupItem>) DataObjectDao.getInstance().listByFieldAndSuffix(
                    "planDate", date, " order by groupIndex ", SkipPlanGroupItem.class);
            // Only a non-empty item list counts as a cached plan; with zero items the code falls
            // through and generates a new plan.
            if (bean.planItems.size() > 0) {
                addWarmRelaxPlan(bean.planItems);
                return bean;
            }
        }

        if (type == 0) {
            bean = getRopePlan(level, date);
        } else {
            bean = getSkipCustomPlan(level, date);
        }
        // Set after generation, so the caller's type replaces the type = 1 that getSkipCustomPlan
        // assigns.
        bean.type = type;
        DataObjectDao.getInstance().saveIfAbsent(bean); // 保存当天的运动计划
        if (!StringUtils.isEmptyList(bean.planItems)) {
            DataObjectDao.getInstance().saveAll(bean.planItems);
        }
        // Runs after saveAll, so the warm-up and stretch entries are not among the saved item rows
        // and are added again on each load.
        addWarmRelaxPlan(bean.planItems);
        return bean;
    }


    // 根据配置计算总个数
    public static int getSkipCount(int type) {
        int tired = (Integer) PreferenceHelper.getValue(App.getAppContext(),
                "cache_data", "skip_plan_2_tired", 0);
        // Clamped to 1..5 so that it can index the five-entry tables ANs and BNs.
        tired = tired < 1 ? 1 : (tired > 5 ? 5 : tired);
        float sexIndex = App.getGenderCode() == 0 ? 1.0f : 1.1f;
        int base = 0;
        int[] ANs = new int[]{2000, 1000, 800, 500, 300};
        int[] BNs = new int[]{1500, 1200, 800, 500, 300};
        int age = App.getInstance().getAge();
        if (type == 1) {
            // Example for age 30, gender code 0 and tired 1: type 1 gives 30/10*200 + 1000 + 2000
            // = 3600, and any other type gives 30/10*100 + 600 + 1500 = 2400. Ages over 60 make
            // the first term negative.
            base = Math.round((60 - age) / 10f * 200f * sexIndex + 1000f + ANs[tired - 1]);
        } else {
            base = Math.round((60 - age) / 10f * 100f * sexIndex + 600f + BNs[tired - 1]);
        }

        return base;
    }

    // 生成有绳计划
    public static SkipNewCustomPlanBean getRopePlan(int level, String date) {
        SkipNewCustomPlanBean ret = new SkipNewCustomPlanBean();
        int totalCount;
        int bpm = (Integer) PreferenceHelper.getValue(App.getAppContext(), "skip_plan", "skip_max_bpm", 100);
        // A stored 0 becomes 100, so the group and duration divisions below do not divide by zero.
        bpm = bpm == 0 ? 100 : bpm;
        totalCount = level;
        if (totalCount > 20000) { // 限制最大数
            totalCount = 20000;
        }
        // Integer division runs before Math.round, so this is the floor of total / (3 * bpm). For
        // example, 1000 at 100 bpm gives 3 groups, and the result is then clamped to 3..50.
        int groupCount = Math.round(totalCount / (bpm * 3)); // 组数
        groupCount = groupCount < 3 ? 3 : groupCount; // 最少3组
        groupCount = groupCount > 50 ? 50 : groupCount;
        // The per-group count is rounded up to tens. For example, 1000 / 3 = 333, and 33.3 rounds
        // up to 34, so each group gets 340.
        int pre = Double.valueOf(Math.ceil(totalCount / groupCount / 10f)).intValue() * 10; // 计算每组个数(单组)
        ret.name = "跳绳计划（有绳）";
        ret.bpm = Math.round(bpm * 0.8f); // 为设定值的80%
        // Recomputed from the rounded group size, so 1000 requested becomes 1020.
        ret.totalCount = pre * groupCount;
        ret.planItems = new ArrayList<SkipPlanGroupItem>();
        ret.description = date;

        int calf = (Boolean) PreferenceHelper.getValue(App.getAppContext(),
                "cache_data", "skip_plan_2_calf", false) ? 1 : 0; //瘦小腿
        String[] actions = new String[]{"双脚交替",
                calf > 0 ? "并脚跳" : "双脚交替", "双脚交替",
                "双脚交替"};
        float[] bpms = new float[]{0.7f, 0.8f, 0.9f, 0.9f};
        String[] aims = new String[]{"轻松燃脂", "中速燃脂",
                calf > 0 ? "瘦小腿" : "快速燃脂",
                "快速燃脂",
                "极速燃脂"};
        int totalTime = 0;
        // Group settings repeat every four groups through i % 4, at 70%, 80%, 90% and 90% of the
        // stored bpm. The calf option changes the second action and the third aim. bpm is assigned
        // directly here, so it is not raised to 120 as the five-argument constructor does.
        for (int i = 0; i < groupCount; i++) {
            int index = i % 4;
            SkipPlanGroupItem item = new SkipPlanGroupItem();
            item.action = actions[index];
            item.aim = aims[index];
            item.bpm = Math.round(bpm * bpms[index]);
            item.count = pre;
            item.groupIndex = i + 1;
            item.planDate = date;
            ret.planItems.add(item);
            // 计算完成所需时间
            totalTime += Math.round(item.count * 60f / item.bpm);
        }
        ret.totalDuration = totalTime;

        return ret;
    }

    // 生成自定义计划
    public static SkipNewCustomPlanBean getSkipCustomPlan(int level, String date) {
        // Each option flag becomes 0 or 1 so that it works as a multiplier in the group arithmetic
        // below.
        int calf = (Boolean) PreferenceHelper.getValue(App.getAppContext(),
                "cache_data", "skip_plan_2_calf", false) ? 1 : 0; //瘦小腿
        int waist = (Boolean) PreferenceHelper.getValue(App.getAppContext(),
                "cache_data", "skip_plan_2_waist", false) ? 1 : 0; //瘦肚子
        int hip = (Boolean) PreferenceHelper.getValue(App.getAppContext(),
                "cache_data", "skip_plan_2_hip", false) ? 1 : 0; //塑臀
        int currentDay = (Integer) PreferenceHelper.getValue(App.getAppContext(),
                "cache_data", "skip_plan_2_days", 0);
        int weightType = getSkipWeightType(App.getGenderCode(),
                App.getCurrentWeight(), ScaleUtils.calcBmi(App.getCurrentWeight()), App.getInstance().getAge());
        /* 1.计算总个数 */
        int totalCount = 0;
        totalCount = level;
        if (totalCount > 20000) { // 限制最大数
            totalCount = 20000;
        }

        // About 1% of the total, rounded down to tens. For example, 5000 gives round(50) / 10 = 5,
        // so each waist or hip group gets 50.
        int singleCount1 = Math.round(0.01f * totalCount) / 10;
        int singleCount2 = singleCount1 * 10; // 瘦肚子、塑臀组个数
        // 开始均分
        if (waist > 0) {
            totalCount -= singleCount2 * 2;
        }
        if (hip > 0) {
            totalCount -= singleCount2 * 2;
        }

        int group = 8;
        int singleGroupCount = totalCount / (group - waist * 2 - hip * 2);
        // Example with no options: 1000 gives 125 over 8 groups. Then 7 groups give 142, 6 give
        // 166, and 5 give 200, which ends the loop with 5 groups of 200. Below 6 groups, each
        // option removes only one slot from the divisor, and group > 4 stops the shrinking even if
        // the size stays under 200.
        if (singleGroupCount < 200) { // 当单组个数小于200时，减少组数
            while (singleGroupCount < 200 && group > 4) {
                group--;
                if (group > 5) {
                    singleGroupCount = totalCount / (group - waist * 2 - hip * 2);
                } else {
                    singleGroupCount = totalCount / (group - waist - hip);
                }
            }
        } else if (singleGroupCount > 500) { // 当单组个数大于500时，增加组数
            while (singleGroupCount > 500) {
                group++;
                int interval = group / 4;
                singleGroupCount = totalCount / (group - interval * waist - interval * hip);
            }
        }
        // 对组个数取10的倍数
        singleGroupCount = singleGroupCount / 10 * 10;
        AppLog.logDefault("组数：" + group + ",每组个数：" + singleGroupCount);

        SkipNewCustomPlanBean ret = new SkipNewCustomPlanBean();
        ret.type = 1;
        ret.name = App.getInstance().getUserInfo().nickName + "专属跳绳计划";
        ret.planItems = new ArrayList<SkipPlanGroupItem>();
        ret.description = date;

        String[] aims = new String[]{"快速燃脂", "大基数燃脂",
                calf > 0 ? "瘦小腿" : "快速燃脂",
                waist > 0 ? "瘦肚子" : "快速燃脂",
                hip > 0 ? "塑臀" : "快速燃脂"};
        // Unlike getRopePlan, a missing max bpm defaults to 180 and is written back to
        // preferences.
        int bpm = (Integer) PreferenceHelper.getValue(App.getAppContext(), "skip_plan", "skip_max_bpm", 0);
        if (bpm == 0) {
            PreferenceHelper.setValue(App.getAppContext(), "skip_plan", "skip_max_bpm", 180);
            bpm = 180;
        }
        // On days 6, 13, 20 and so on, speed drops to 70%, so 180 becomes 126.
        if (currentDay > 0 && (currentDay + 1) % 7 == 0) { // 每7天降低一次速度
            bpm = Math.round(bpm * 0.7f);
        }
        ret.bpm = bpm;

        String[] actions = new String[]{"双脚交替",
                "屈膝跳",
                calf > 0 ? "并脚跳" : "双脚交替",
                waist > 0 ? "高抬腿" : "双脚交替",
                hip > 0 ? "后踢腿" : "双脚交替"};
        // Aims whose groups get the small singleCount2 instead of the normal group size.
        String[] acs = new String[]{"瘦肚子", "塑臀"};

        int totalTime = 0;
        int count = 0;
        int index = 0;
        for (int i = 1; i <= group; i++) {
            // Every fourth group is a full-speed base group. Groups with i % 4 of 1, 2 and 3 take
            // slots 2, 3 and 4 of aims and actions (calf, waist, hip), and each slot falls back to
            // fast fat burn when its option is off.
            int o = i % 4;
            if (o == 0) {
                ret.planItems.add(new SkipPlanGroupItem(singleGroupCount, weightType == 1 ? "强心肺" : aims[0],
                        actions[0], bpm, ++index));
                count += singleGroupCount;
                totalTime += Math.round(singleGroupCount * 60f / bpm);
            } else {
                // With weightType 1, every one of these groups uses slot 1, which is not in acs,
                // so none get the small count.
                String aim = weightType == 1 ? aims[1] : aims[o + 1];
                int g = StringUtils.containsString(acs, aim) ? singleCount2 : singleGroupCount;
                float r = 0.8f;
                int bpmX = Math.round(bpm * r);
                if ("瘦肚子".equals(aim) || "塑臀".equals(aim)) {
                    bpmX = 120;
                }
                ret.planItems.add(new SkipPlanGroupItem(g, aim, weightType == 1 ? actions[1] : actions[o + 1],
                        bpmX, ++index));
                count += g;
                totalTime += Math.round(g * 60f / bpmX);
            }
        }
        ret.totalDuration = totalTime;
        for (SkipPlanGroupItem item : ret.planItems) {
            item.planDate = date;
        }
        // Sum of the counts actually planned. After rounding to tens and adding the small groups,
        // it can differ from level.
        ret.totalCount = count;
        return ret;
    }

    // F:重量类型：1：强心肺；0:无氧
    public static int getSkipWeightType(int gender, float weight, float bmi, int age) {
        // Returns 1 if any one of three conditions holds: weight over 150 for gender code 1 or
        // over 120 otherwise, BMI over 30, or age over 45.
        int weightType = 0;
        float weightRate = gender == 1 ? 150 : 120;
        if (weight > weightRate) {
            weightType = 1;
        } else if (bmi > 30f) {
            weightType = 1;
        } else if (age > 45f) {
            weightType = 1;
        }
        return weightType;
    }

    /**
     * 一般计划：热身个数、放松个数、每组个数、bpm
     */
    public static SkipNewCustomPlanBean getSkipPlan(String name,
                                                    int warmTime, int relaxTime, int eachGroup, int actionIndex, int bpm, int targetAim, int resultTime) {
        SkipNewCustomPlanBean ret = new SkipNewCustomPlanBean();
        ret.name = name;
        ret.planItems = new ArrayList<SkipPlanGroupItem>();
        // 热身
        String warmAction = actionIndex == 1 ? actions[1] : actions[0];
        // Uses the four-argument constructor, so the warm-up has bpm 0 and is group 1; the
        // numbered groups start at 2.
        ret.planItems.add(new SkipPlanGroupItem(warmTime, "热身运动", warmAction, 1));
        // The groups fill what is left after warm-up and relax, rounded down. Level 1 gives (5000
        // - 800 - 800) / 400 = 8.
        int sumGroup = (resultTime - warmTime - relaxTime) / eachGroup;// 总组数
        int index = 1;
        if ((targetAim == 2) || (targetAim == 22)) {
            for (int i = 1; i <= sumGroup; i++) {
                // Groups divisible by 3 or 4 (3, 4, 6, 8, ...) are general fat burn; the rest use
                // slot 2, the calf aim and action.
                if (i % 4 == 0 || i % 3 == 0) {
                    ret.planItems.add(new SkipPlanGroupItem(eachGroup, aims[0], actions[0], bpm, ++index));
                } else {
                    ret.planItems.add(new SkipPlanGroupItem(eachGroup, aims[2], actions[2], bpm, ++index));
                }
            }
        } else if (targetAim == 1) {
            for (int i = 1; i <= sumGroup; i++) {
                if (i % 4 == 0) {
                    ret.planItems.add(new SkipPlanGroupItem(eachGroup, aims[0], actions[0], bpm, ++index));
                } else {
                    String aim = actionIndex == 1 ? aims[1] : aims[0];
                    String action = actionIndex == 1 ? actions[1] : actions[0];

                    ret.planItems.add(new SkipPlanGroupItem(eachGroup, aim, action, bpm, ++index));
                }
            }
        } else {
            // 按每3组循环：轻松、中速、快速燃脂
            float[] rates = new float[]{0.7f, 0.8f, 0.9f};
            String[] normals = new String[]{"轻松燃脂", "中速燃脂", "快速燃脂"};
            for (int i = 1; i <= sumGroup; i++) {
                // Because i starts at 1, the sequence runs medium, fast, easy and then repeats.
                // The aim text also serves as the action, and the constructor raises speeds under
                // 120 to 120.
                int index2 = i % 3;
                ret.planItems.add(new SkipPlanGroupItem(eachGroup, normals[index2], normals[index2],
                        Math.round(bpm * rates[index2]), ++index));
            }
        }
        // Counts warm-up and relax as part of the total. Level 1 gives 800 + 800 + 3200 = 4800.
        ret.totalCount = warmTime + relaxTime + eachGroup * sumGroup;
        // 放松
        String relaxAction = actionIndex == 1 ? actions[1] : actions[0];
        ret.planItems.add(new SkipPlanGroupItem(relaxTime, "放松运动", relaxAction, ++index));
        return ret;
    }

    /**
     * 根据等级获取跳绳计划
     */
    public static SkipNewCustomPlanBean getSkipPlanFat(int level) {
        // Levels 1 to 5 use targetAim 1, level 6 uses 2, levels 7 to 9 use 21 and the fallback
        // uses 22. In getSkipPlan, 21 takes the three-speed cycle and 22 takes the same branch as
        // 2. Any level outside 1..9, including 0 and negatives, yields the calf plan.
        SkipNewCustomPlanBean ret = null;
        if (level == 1) { // 大体重初级燃脂计划
            ret = getSkipPlan("大体重初级燃脂计划",
                    800, 800, 400, 1, 200, 1, 5000);
        } else if (level == 2) { // 大体重中级燃脂计划
            ret = getSkipPlan("大体重中级燃脂计划",
                    800, 800, 400, 1, 210, 1, 6000);
        } else if (level == 3) { // 大体重快速燃脂计划
            ret = getSkipPlan("大体重快速燃脂计划",
                    800, 800, 400, 1, 220, 1, 8000);
        } else if (level == 4) { // 小体重初级燃脂计划
            ret = getSkipPlan("小体重初级燃脂计划",
                    800, 800, 400, 0, 220, 1, 6000);
        } else if (level == 5) { // 小体重快速燃脂计划
            ret = getSkipPlan("小体重快速燃脂计划",
                    800, 800, 400, 0, 240, 1, 8000);
        } else if (level == 6) { // 瘦小腿燃脂计划
            ret = getSkipPlan("瘦小腿燃脂计划",
                    800, 800, 400, 0, 220, 2, 8000);
        } else if (level == 7) { // 初级燃脂计划
            ret = getSkipPlan("初级燃脂计划",
                    RunResourceUtils.LIMIT_HIGH, RunResourceUtils.LIMIT_HIGH,
                    200, 1, 150, 21, 2000);
        } else if (level == 8) { // 中级燃脂计划
            ret = getSkipPlan("中级燃脂计划",
                    RunResourceUtils.LIMIT_HIGH, RunResourceUtils.LIMIT_HIGH,
                    200, 1, 160, 21, 3000);
        } else if (level == 9) { // 快速燃脂计划
            ret = getSkipPlan("快速燃脂计划",
                    RunResourceUtils.LIMIT_HIGH, RunResourceUtils.LIMIT_HIGH,
                    300, 1, 180, 21, 6000);
        } else { // 瘦小腿燃脂计划
            ret = getSkipPlan("瘦小腿燃脂计划",
                    RunResourceUtils.LIMIT_HIGH, RunResourceUtils.LIMIT_HIGH,
                    200, 1, 180, 22, 4000);
        }

        return ret;
    }

    /**
     * Response body that carries the plan settings in ropePlanState.
     */
    public static class SkipPlanRes extends BaseResponseBean {
        public SkipPlanData ropePlanState;
    }

    /**
     * Serializable holder for the settings in that response; it is not mapped to either table
     * above.
     */
    public static class SkipPlanData implements Serializable {
        public long dailyNum;//每日推荐跳绳个数
        public int tiredLevel;
        public String lastRopeTime;
        /*跳绳指标数据*/
        public String aimBody; // 大身目标
        public String aimCrus; // 小腿目标
        public String aimBelly; // 瘦肚子目标
        public String aimRump; // 塑臀目标
        public String ropeType; // 有绳OR无绳计划
        public int maxBpm; // 最大跳绳频率
    }

    /**
     * One row of skip_plan_group_item; its field names match the table's columns.
     */
    public static class SkipPlanGroupItem extends BaseDataObject {
        public int count; // 计划个数
        public String aim; // 目标
        public String action; // 动作
        public int time; // 用时
        public int completeCount; // 完成个数
        public int flag; // 类型
        public String planDate;//计划日期
        public int duration;//所需时间秒
        public int bpm;
        public int groupIndex;//第几组

        public SkipPlanGroupItem() {
        }

        /**
         * Leaves bpm at 0; used for warm-up and relax entries.
         */
        public SkipPlanGroupItem(int count, String aim, String action, int groupIndex) {
            this.count = count;
            this.aim = aim;
            this.action = action;
            this.groupIndex = groupIndex;
        }

        public SkipPlanGroupItem(int count, String aim, String action, int bpm, int groupIndex) {
            this.count = count;
            this.aim = aim;
            this.action = action;
            // Raises any speed under 120 to 120, so percentage-based speeds built through this
            // constructor never end up lower than that.
            this.bpm = bpm < 120 ? 120 : bpm;
            this.groupIndex = groupIndex;
        }
    }
}
