/*
 * Gathers the weight-loss service's data classes as static nested types: registration and health
 * answers, daily and weekly targets, diet and exercise plans, diaries, body measurements, weekly
 * reports, coach and group info, finish reports and albums. Most are public-field holders that
 * extend BaseResponseBean or BaseDataObject or implement Serializable, and several nest others:
 * ResultBean holds lists of daily, diary and weekly report beans, and LosingWeightPlanBean holds
 * day plans that hold detail rows. Beyond storing fields, DayAim scales its targets by 1000,
 * GroupOrdertUserBean takes its identity from userId, and LosingWeightDailyBean sorts newest first
 * by recordTime. The static userAimType map is filled from UserAimType when the class loads.
 */
package com.zenrelio.dllw.bean.losingweight;

import androidx.annotation.NonNull;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.BaseResponseIdBean;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.outdoorsport.UserAllSportPlanItemDetailCycle;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.gymnastics.FieldConstraint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 减肥相关的数据对象
 */

public class LosingWeightBean {


    //用户目标类型
    public enum UserAimType {
        /**
         * Each constant passes its display text to the constructor, which stores it in aimName;
         * userAimType below republishes the same name-to-text pairs.
         */
        LOSE_WEIGHT(""), MOULD_BODY("塑形");

        /**
         * Public and non-final, so it can be reassigned; userAimType copied the reference when the
         * class loaded, so a later reassignment does not show in the map.
         */
        public String aimName;

        UserAimType(String name) {
            this.aimName = name;
        }
    }

    /**
     * An anonymous HashMap subclass whose instance initializer runs once when LosingWeightBean
     * loads, keying each UserAimType by name(); the map stays mutable and shared, so a put by any
     * caller is seen by all, and get with an unknown name returns null.
     */
    public static Map<String, String> userAimType = new HashMap<String, String>() {
        {
            this.put(UserAimType.LOSE_WEIGHT.name(), UserAimType.LOSE_WEIGHT.aimName);
            this.put(UserAimType.MOULD_BODY.name(), UserAimType.MOULD_BODY.aimName);
        }
    };

    /**
     * 注册信息（出生日期、当前体重、目标体重、身高）
     */
    public static class LossweightRegisterInfo implements Serializable {
        public long id;
        public String sex;
        /**
         * Weights and height are ints, so this record holds whole numbers only, unlike the float
         * weights in LosingWeightJfInfoBean.
         */
        public int weightNow;
        public int weightAim;
        public int height;
        public int birthYear;
        public int birthMonth;
        public String phoneNum;
    }

    /**
     * 健康信息（疾病史、饮食偏好等）
     */
    public static class LossweightHealthInfo implements Serializable {
        public long id;
        /**
         * Each condition flag defaults to "N", so a new object reports no condition until set,
         * while dietaryHabit and identityInfo start null.
         */
        public String cerebralInfarction = "N"; // 脑梗塞
        public String hypertension = "N"; // 高血压
        public String heartDisease = "N"; // 心脏病
        public String sugarDisease = "N"; // 糖尿病
        public String hypoglycemia = "N"; // 低血糖
        public String hyperlipemia = "N";// 高血脂
        public String hepatorenal = "N";// 肝肾功能不全
        public String otherDisease = "N"; // 其他疾病
        public String dietaryHabit; // 饮食偏好
        public String identityInfo;//身份
        public String lactation = "N";//哺乳期
    }


    /**
     * Neither part has an initializer, so each stays null until assigned.
     */
    public static class LossweightHealInfoRes extends BaseResponseBean {
        public LossweightRegisterInfo registerInfo;
        public LossweightHealthInfo healthInfo;
    }



    /**
     * Holds only identifiers and text tags, with gmtModified kept as an unparsed string.
     */
    public static class ExerciseFoodPlan {
        public long id;
        public long userId;
        public long serviceUserId;
        public String planType;
        public String sourceFrom;
        public String changeType;
        public String gmtModified;
    }

    /**
     * exercise and shipu share the ExerciseFoodPlan shape and start null; totalCount starts at 0.
     */
    public static class ExerciseFoodPlanChangeRes extends BaseResponseIdBean {
        public int totalCount;
        public ExerciseFoodPlan exercise;
        public ExerciseFoodPlan shipu;
    }

    /**
     * Stores raw integer targets; the two getters return them divided by 1000.
     */
    public static class DayAim {
        public int orderNum; //第几天
        public int calorie; //热量目标
        public int weightLoss; //减重目标（克）

        /**
         * Divides by 1000 only when positive: 1800 gives 1.8, while 0 stays 0.0 and -200 comes
         * back as -200.0, unscaled.
         */
        public float getAimCalorie() {
            return calorie > 0 ? calorie / 1000f : calorie;
        }

        /**
         * Turns the gram target into kilograms the same way, so 750 gives 0.75; zero or negative
         * values pass through unscaled.
         */
        public float getAimWeightLoss() {
            return weightLoss > 0 ? weightLoss / 1000f : weightLoss;
        }
    }

    public static class DayAimResponse extends BaseResponseBean {
        private static final long serialVersionUID = -228826193254857505L;
        public DayAim day;
    }

    /**
     * Identity rests on userId alone, so two entries with the same userId but different names or
     * reduce values count as one in a HashSet or for List.contains and remove.
     */
    public static class GroupOrdertUserBean {

        public String headUrl = "";
        public String nickName = "";
        public String userId = "";
        public String userName = "";
        public int sortNum;
        public int sex;
        public float reduce;
        public float reduceAll;

        @Override
        public boolean equals(Object o) {

            if (o == null) {
                return false;
            }
            if (o == this) {
                return true;
            }
            // Using getClass rather than instanceof means an instance of a subclass never equals a
            // plain GroupOrdertUserBean, which keeps equals symmetric.
            if (getClass() != o.getClass()) {
                return false;
            }

            GroupOrdertUserBean test = (GroupOrdertUserBean) o;

            // Ignores every other field, so changing reduce or sortNum does not change equality.
            return userId.equals(test.userId);
        }

        @Override
        public int hashCode() {

            // Built from userId only, so objects equal by userId always share a hash; overflow
            // from the multiplication just wraps.
            return userId.hashCode() * 29;
        }

        /**
         * Static nested, so it holds no reference to an enclosing user; it carries one week's
         * dates and targets as its own response.
         */
        public static class WeekBefore extends BaseResponseBean {
            private static final long serialVersionUID = -1289351015744712322L;
            public int cycleOrder; // 第几周
            public String start;
            public String end;
            public float aimCalorie;
            public float aimReduce; // 每周减重目标
        }
    }

    public static class GroupOrdertBean {
        public String refuse = "";
        public String refuseDesc = "";
        public String reqResult = "";
        public String userId = "";
        /**
         * Starts as an empty raw-typed ArrayList, so users is empty rather than null until
         * replaced.
         */
        public List<GroupOrdertUserBean> users = new ArrayList();
    }

    /**
     * LosingWeightDiaryBean keeps diaryType as a String, so mapping it to this enum needs
     * DiaryType.valueOf, which throws IllegalArgumentException on text that matches no constant.
     */
    public static enum DiaryType {
        START, FINISH, USUAL
    }


    /**
     * 上传日记 返回结果类
     */
    public static class DiaryAddResultBean extends BaseResponseBean {

        private static final long serialVersionUID = 5352133256145898600L;

        public String picUrl; // 图片url
        public String picUrl2;
        public int diaryId;

    }

    public static class WeekCurveResultBean {
        public List<CurveBean.CurveItem> curve;
        public String reqResult;
    }

    public static class WeekDetailResultBean {
        public LosingWeightWeeklyReportBean detail;
        public String reqResult;
    }

    /**
     * 报名记录
     */
    public static class ClassApplyRecordBean extends BaseDataObject {
        /**
         * claState is numeric, while the name, money, number and time fields are strings
         * defaulting to "", so they read as "" rather than null until assigned.
         */
        public int claState;
        public String claPicUrl = "";
        public String claName = "";
        public String claMoney = "";
        public String claNumber = "";
        public String claApplyTime = "";
        public String claStateTime = "";
    }

    public static class DetailResultBean implements Serializable {
        /**
         * A fixed serialVersionUID keeps Java serialization compatible across builds; changing the
         * number makes streams written with the old value fail with InvalidClassException.
         */
        private static final long serialVersionUID = 1743429392547403455L;
        public LosingWeightDailyBean detail;
        public String reqResult;
    }

    /**
     * None of the lists has an initializer, so any the response omits stay null and need a check
     * before iteration; diaries, diaryListAll and diarys are separate fields, as are
     * weekReportList and weekReports.
     */
    public static class ResultBean extends BaseResponseBean implements Serializable {
        private static final long serialVersionUID = -4031168910614485080L;
        public List<LosingWeightDailyBean> checkDayList;
        public int classId;
        public String className;
        public List<LosingWeightDailyBean> dayReports;
        public LosingWeightDiaryBean detail;
        public List<LosingWeightDiaryBean> diaries;
        public List<LosingWeightDiaryBean> diaryListAll;
        public List<LosingWeightDiaryBean> diarys;
        public EnvelopeInfo envelope;
        public String unBindWechat;
        public List<LosingWeightWeeklyReportBean> weekReportList;
        public List<LosingWeightWeeklyReportBean> weekReports;
    }

    /**
     * 日记 返回图片、减肥阶段 json 对象
     */
    public static class LosingWeightDiaryBean extends BaseDataObject {
        private static final long serialVersionUID = -8476949993885217657L;

        public int jfId = 0;  // 体重计ID
        public String userId = "";  //用户ID
        public int classId;  //服务包ID
        public long serviceUserId;  //服务用户ID
        public int diaryId;   //日记ID
        public String diaryDate;  //日记时间
        public String feel = ""; // 心情
        public String picUrl = ""; // 图片url
        public String picUrl2;  //另一张图片的url
        public String course = ""; //过程
        public String comm = ""; // 评论
        /**
         * Girth fields start at 0, so an unmeasured body part cannot be told apart from a zero
         * reading.
         */
        public float shank; //小腿
        public float thigh; //大腿
        public float waist;  //腰围
        public float chest;  //胸围
        public float hipline; //臀围
        public float upperArm; //大臂
        public int orderNum;   //第几天
        /**
         * A float here, while DayAim.weightLoss is an int count of grams.
         */
        public float weightLoss;   //减少的体重
        public String diaryType; //日记属性
        public String diaryStatus; //日记状态
        public String crateDate = "";
        public int uploadStatus; // 上传状态
        public float weight; //体重
        public float bmi; //BMI
        public float bodyFat; //体脂
        public float muscle; //肌肉量
    }

    public static class LosingWeightJfInfoBean implements Serializable {

        private static final long serialVersionUID = -4638902879981311448L;

        public int reduceDays; // 最大减肥天数
        public int reduceNowDays; // 第几天

        public float maxLossWeight; // 减重范围
        public float startWeight; // 起始体重
        public float aimWeight; // 目标体重
        public float nowWeight;  //当前体重
        public int height; // 身高
        /**
         * sex is an int here but a String in LossweightRegisterInfo, so copying between them needs
         * a conversion.
         */
        public int sex = 0; // 性别
        public String phoneNum; // 手机号
        public String userFrom; // 来源
        public String signTime = "";
        /**
         * signStatus and payStatus are text defaulting to "0", so compare them with equals rather
         * than as numbers.
         */
        public String signStatus = "0";
        public String payStatus = "0";
        public String createTime; // 领取时间
        public int srYear; // 出生年份
        public int srMonth; // 出生月份
    }

    /**
     * 减肥阶段 json 对象
     */
    public static class LosingWeightPhaseBean implements Serializable {
        private static final long serialVersionUID = 7773900900454700666L;

        public String picUrl = "";
        public String phaseName = "";// 标题
        public String phaseDesc = "";// 描述
    }

    /**
     * 获取会员Jf json 对象
     */
    public static class LosingWeightJfVipBean implements Serializable {
        private static final long serialVersionUID = -7533577189622550782L;

        public int jfVipId;
        public int jfVip; // 0 未开通; 1:开通
        public String userId = ""; // 用户ID
        public int isWeigh;
        public String startTime = "";
        public String endTime = "";
        public String joinTime = "";
        public int jfId;
    }

    /**
     * 减重目标数据对象
     */
    public static class LosingWeightBeforeDataBean implements Serializable {
        private static final long serialVersionUID = 1188671249675822258L;

        /**
         * Serves both weekly and daily records, as LosingWeightInfoBean uses this type for both
         * beforeData and beforeDayAim.
         */
        public int cycleOrder; // 第几周或第几天
        public float reduceWeight; // 本周或一天的计划减重
        public String date = ""; // 日期
        public float calorie; // 当日摄取千卡
    }

    /**
     * 教练 json 对象
     */
    public static class LosingWeightCoachInfoBean extends BaseDataObject {
        private static final long serialVersionUID = 7213509581798547026L;

        public int sex = 0;
        public String userId = ""; // 教练ID
        public String nickName = ""; // 别名
        public String picUrl = ""; // 图片
        public String userName = ""; // 用户名
        public String usrSign = ""; // 签名
    }

    /**
     * 群 json 对象
     */
    public static class LosingWeightGroupInfoBean extends BaseDataObject {
        private static final long serialVersionUID = 3115862285150707554L;

        public String groupId = ""; // 群ID
        public String thirdId = ""; // 第三方群信息
        public String groupName = ""; // 群名称
        public int curPerson = 0; // 当前群人数
        public String picUrl = ""; // 图片
        public String comments = "";
    }

    /**
     * 群列表 json 对象
     */
    public static class LosingWeightCoachGroupListBean extends BaseDataObject {
        private static final long serialVersionUID = -622140695784047111L;

        /**
         * Starts as an empty list, so groupLis is not null until reassigned.
         */
        public List<LosingWeightGroupInfoBean> groupLis = new ArrayList<LosingWeightGroupInfoBean>();
    }

    /**
     * 群用户列表 json 对象
     */
    public static class LosingWeightCoachGroupUserListBean extends BaseDataObject {
        private static final long serialVersionUID = 3012086050674497559L;

        /**
         * Starts empty, like groupLis, so users is a list before any assignment.
         */
        public List<LosingWeightCoachInfoBean> users = new ArrayList<LosingWeightCoachInfoBean>();
    }

    /**
     * 减肥每周以及每天的计划 json 对象
     */
    public static class LosingWeightToDayPlanBean extends BaseDataObject {
        private static final long serialVersionUID = 6354168936502530990L;

        /**
         * planSeq starts at 1, so a fresh plan counts weeks or days from one, not zero.
         */
        public int planSeq = 1; // 第几周或者第几天
        public int jfPlanId; // 计划ID
        public int planScheduleId; // 计划行程ID
        public int phaseType; // 阶段
        public int scheduleType; // 类型
        public int scheduleStatus; // 进行状态
        public String planDate = ""; // 周的开始和结束时间 天则是年月日
        public float calorie; // 摄取千卡
        public float aimReduceWeight; //目标减重
        public float nowCalorie; //实际摄取千卡
        /**
         * Raw-typed empty ArrayList, so details is empty rather than null for a new object.
         */
        public List<LosingWeightPlanDetailsBean> details = new ArrayList(); // 每日的计划列表
    }

    /**
     * 减肥计划详情
     */
    public static class LosingWeightPlanDetailsBean extends BaseDataObject {
        private static final long serialVersionUID = -5662364854694727123L;
        public String detailName = ""; // 详情名称
        /**
         * doSeq likewise starts at 1; raceTime, warmTime and relaxTime are set to 0 explicitly.
         */
        public int doSeq = 1; // 第几次
        public int doTime; // 预计耗时
        public int doType; // 类型
        public String picUrl = ""; // 图片
        public int scheduleDetailId; // 计划详情ID
        public int planScheduleId; // 计划表ID
        public int phaseType; // 阶段
        public int doStatus; //类型状态
        public float doCalorie; // 计划千卡
        public int raceTime = 0; // 比赛耗时
        public int warmTime = 0; // 热身耗时
        public int relaxTime = 0; // 放松耗时
        /**
         * Starts as an empty list of sport plan cycles for this detail; userKzPlanId and
         * userKzUnitId below default to 0.
         */
        public List<UserAllSportPlanItemDetailCycle> jfPlanToSportPlan = new ArrayList<>();
        public int userKzPlanId;
        public int userKzUnitId;

    }

    /**
     * 减肥计划 json 对象
     */
    public static class LosingWeightPlanBean implements Serializable {
        private static final long serialVersionUID = 525730781962039451L;

        public String refuseDesc = "";
        public String reqResult = "";
        public float lastWeekPlanColorie; // 上周计划卡路里摄入
        public float currentWeekPlanColorie; // 本周计划卡路里摄入
        public float lastWeekPlanReduceWeight; // 上周计划减重
        public float currentWeekPlanReduceWeight; // 本周计划减重
        public String planName; // 计划名称
        /**
         * The three single-detail fields start null, while twoDays starts as an empty list, so
         * they need different checks.
         */
        public LosingWeightPlanDetailsBean swapPlan; // 运动明细
        public LosingWeightPlanDetailsBean eatMorePlan; // 多吃明细
        public LosingWeightPlanDetailsBean slqSwapPlan;
        public List<LosingWeightToDayPlanBean> twoDays = new ArrayList();
    }

    /**
     * 减肥信息
     */
    public static class LosingWeightInfoBean extends BaseDataObject {
        private static final long serialVersionUID = 6856209442293823408L;

        /**
         * Every nested object starts null, so jfInfo, jfVip and the rest need a check before use;
         * isWeigh starts at 0.
         */
        public String refuseDesc = "";
        public int isWeigh = 0;
        public LosingWeightJfInfoBean jfInfo; // 体重计对象
        public LosingWeightJfVipBean jfVip; // 会员对象
        public LosingWeightBeforeDataBean beforeData; // 减重对象
        public LosingWeightBeforeDataBean beforeDayAim; // 前一天减重对象
        public LosingWeightPhaseBean phase; // 减肥阶段
        public LosingWeightCoachInfoBean coachInfo; // 教练信息
        public LosingWeightGroupInfoBean groupInfo; // 群
    }

    /**
     * 每周报告 json 对象
     */
    public static class LosingWeightWeeklyReportBean extends BaseDataObject {
        private static final long serialVersionUID = 613960054107235155L;

        public String recStatus;
        public int reportId;
        public int jfId;
        public String userId = "";
        public int classId;
        public int yearNumber; // 第几年
        public int weekNumber; // 第几周
        public String startDay = ""; // 开始
        public String endDay = ""; // 结束
        /**
         * Targets exist both as text (calorieTarget, weekReduceTarget) and as floats (aimCalorie,
         * aimReduce, weekAimReduce); the class keeps them independent and syncs none of them.
         */
        public String calorieTarget = ""; // 热量目标
        public String weekReduceTarget = ""; // 每周减重目标
        public String weekEvaluate = ""; // 本周反馈评价
        public int weekOrder;
        public float aimCalorie; //周目标千卡
        public float aimReduce; // 每周目标减重
        public float weekRealReduce; // 周实际减重
        public float weight; // 周体重
        public float weekLastWeight; //周最后一天体重
        public float weekAimReduce; // 周目标减重
        public float awayAimWeight; // 距目标体重
        public float aimWeight; // 目标体重
        public int dietNumber; // 饮食次数
        public String summary = ""; // 反馈综述 描述
        public String titleSummary = ""; // 反馈综述标题
        public String title = ""; // 反馈标题
        public float score;
        public int uploadStatus;
        public int guzzleNumber; // 猛吃次数
        public float weekMinWeight;
        public int doTime;
        public float doCalorie; // 消耗千卡

        //体重
        public float weightOffset;
        //体脂
        public float bodyFat;
        /**
         * From here on each metric has a paired Offset float; the class stores both values and
         * computes neither.
         */
        public float bodyFatOffset;
        //内脏脂肪
        public float viscusFat;
        public float viscusFatOffset;
        //骨密度
        public float bone;
        public float boneOffset;
        //蛋白质
        public float protein;
        public float proteinOffset;
        //肌肉
        public float muscle;
        public float muscleOffset;
        //骨骼
        public float skeletal;
        public float skeletalOffset;
        //BMR
        public float bmr;
        public float bmrOffset;
        //水分
        public float moisture;
        public float moistureOffset;
        //BMI
        public float bmi;
        public float bmiOffset;

        /**
         * The five composition values and their offsets default explicitly to 0.0f, the same as
         * Java's default for float fields.
         */
        public float muscleMass = 0.0f;         //肌肉量
        public float waterContent = 0.0f; //含水量
        public float fatContent = 0.0f;      //脂肪含量
        public float fatFreeWeight = 0.0f;   //去脂体重
        public float subcutaneousFat = 0.0f;     //皮下脂肪

        public float muscleMassOffset = 0.0f;         //肌肉量
        public float waterContentOffset = 0.0f; //含水量
        public float fatContentOffset = 0.0f;      //脂肪含量
        public float fatFreeWeightOffset = 0.0f;   //去脂体重
        public float subcutaneousFatOffset = 0.0f;     //皮下脂肪
    }

    /**
     * 测量 json对象
     */
    public static class LosingWeightDailyBean extends BaseDataObject implements Comparable<LosingWeightDailyBean> {
        /**
         * compareTo below swaps the usual operands: with this record at 10:00 and the other at
         * 09:00, it compares 09:00 to 10:00 and gets a negative value, so the later record sorts
         * first.
         */
        private static final long serialVersionUID = -7029554114687596456L;

        public int jfId = 0;
        public int reduceOrder = 0; // 第几天
        /**
         * reduceOrder, nowReduceWeight, howToAim and isFirst default to 0; isFirst is an int flag
         * rather than a boolean.
         */
        public float nowReduceWeight = 0; // 当前减数
        public float howToAim = 0; // 本周减数
        public int isFirst = 0;//是否第一天
        public String userId = "";
        public int reportId = 0;
        public int classId;
        public String reportName = "";
        @FieldConstraint(canOverwrite = false)
        public boolean isSelect;
        public int weekNumber = 0;
        public float standardWeight = 0; // 标准体重 kg
        public float aimWeight = 0;
        public String weightComment = ""; // 体重评语
        public float weight = 0; // 体重
        public String bodyFatComment = ""; // 体脂评价 /100
        public float bodyFat = 0; // 体脂 /100
        public String viscusFatComment = ""; // 内脏脂肪评价 /100
        public float viscusFat = 0;// 内脏脂肪
        public String boneComment = ""; // 骨密度评语 /100
        public float bone = 0; // 骨密度 /100
        public String proteinComment = ""; // 蛋白质评语 /100
        public float protein = 0; // 蛋白质 /100
        public String moistureComment = ""; // 水分评价 /100
        public float moisture = 0; // 水分 /100
        public String muscleComment = ""; // 肌肉评语 /100
        public float muscle = 0;// 肌肉 /100
        public String skeletalComment = ""; // 骨骼评价 /100
        public float skeletal = 0;// 骨骼 /100
        public String bmiComment = ""; // BMI评语 /100
        public float bmi = 0; // BMI /100
        public String bmrComment = ""; // 基础代谢评语 /100
        public float bmr = 0; // 基础代谢 /100
        public float score = 0;
        public int dietStatus = 0;
        public int uploadStatus;
        public String allComment = "";
        public int yearNumber = 0;
        public int dayNumber = 0;
        public int resonable = 0;
        public String sourceFrom;
        public String deviceBrand;
        public int deviceType;
        @FieldConstraint(canOverwrite = false)
        public int dayWeightOff;//当天体重差

        public float fatFreeWeight = 0f;   //去脂体重
        public float muscleMass = 0f;      //肌肉量
        public float waterContent = 0f;    //含水量
        public float fatContent = 0f;      //脂肪含量
        public float subcutaneousFat = 0f; //皮下脂肪

        public String deviceBatch = ""; //绑定设备的批次
        public String deviceId = "";
        public String healthcomment;

        public int resistance;//脂肪电阻

        //按时间排序，新的在前
        @Override
        public int compareTo(@NonNull LosingWeightDailyBean o) {
            // Returns 0 for equal times; both recordTime values must parse with
            // DateUtils.DATE_FORMAT.
            return DateUtils.parseDate(o.recordTime, DateUtils.DATE_FORMAT).
                    compareTo(DateUtils.parseDate(this.recordTime, DateUtils.DATE_FORMAT));
        }
    }




    //每日饮食值实体
    public static class HealthDailyFoodBean {

        public String date;     //日期

        public float value;   //具体的值

        public int status;    //状态

    }

    //成长曲线实体，减肥成长曲线
    public static class HealthWeightCurveItem {
        /**
         * Both time and value are strings, so plotting the curve requires parsing them.
         */
        public String time;
        public String value;
    }

    //完成报告日期标题
    public static class LosingWeightFinishReportDtitle extends BaseDataObject {
        /**
         * Public and non-final, so the date can change after construction.
         */
        public String date;

        /**
         * The only constructor takes the date, so every instance is created with a date argument.
         */
        public LosingWeightFinishReportDtitle(String date) {
            this.date = date;
        }
    }

    //完成报告详情
    public static class LosingWeightFinishReportDetail extends BaseResponseBean {
        /**
         * classId is a String here, while the album and diary beans hold it as an int.
         */
        public String classId;
        public int totalDays;//总天数
        public int sportTimes;//运动次数
        public int dietClocks;//饮食打卡次数
        public int hbNum;//猛吃次数
        public String startWeight;
        public String endWeight;
        public String startDate;
        public String endDate;
        public LosingWeightDiaryBean startDiary;
        public LosingWeightDiaryBean endDiary;
        public FitnessTestScore startTest;
        public FitnessTestScore endTest;
        public float endBodyFat;//结束体脂量

        public int calorie;//累计燃烧脂肪热量数

        /**
         * weights below has no initializer and stays null until assigned.
         */
        public int weightTimes;
        //减肥成长曲线
        public List<HealthWeightCurveItem> weights;

        public String endPath;
        public String startPath;

        public String reportContext;

        public int totalCount;

    }

    //完成报告
    public static class LosingWeightFinishReportItem {
        /**
         * classId and serviceUserId are strings here but an int and a long in
         * LosingWeightAlbumItem.
         */
        public String classId;
        public String serviceUserId;
        public String end;
        public String serviceName;
        public String className;
        public String endReport;
        public String picUrl;
        public String start;
    }

    public static class LosingWeightFinishReports extends BaseResponseBean {
        /**
         * reports has no initializer and stays null until set.
         */
        public List<LosingWeightFinishReportItem> reports;
    }

    //相册条目
    public static class LosingWeightAlbumItem extends BaseDataObject {
        public int classId;
        public long serviceUserId;
        public String serviceName;
        public String className;
        public String startPath;
        public String endPath;
        public String startDate;
        public String endDate;
    }

    public static class LosingWeightAlbums extends BaseResponseBean {
        public List<LosingWeightAlbumItem> classes;
    }

    public static class LosingWeightAlbumDetail extends BaseResponseBean {
        public List<LosingWeightDiaryBean> diaries;
    }

}
