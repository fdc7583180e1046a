/*
 * Groups the data shapes of health records: fasting intervals with their SQLite table, request
 * lists of typed name/value items, the enum of measurement kinds, weekly totals, shop links,
 * per-item display state and the reply to adding a record. The outer class has no state; every
 * shape is a static nested class or enum, so each is used without an outer instance.
 */
package com.zenrelio.dllw.bean.losingweight;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HealthBean {
    /**
     * One row per interval keyed by id; sTime and eTime match the nested class's fields, while
     * recordTime has no field there.
     */
    public static final String CREATE_EMPTY_INTERVAL = "CREATE TABLE IF NOT EXISTS empty_stomach_interval(id INTEGER PRIMARY KEY,sTime varchar(20),eTime varchar(20), recordTime varchar(20))";

    public static class EmptyStomachInterval extends BaseDataObject {
        // 空腹区间的开始、结束时间
        public String sTime;
        public String eTime;

        public EmptyStomachInterval(String sTime, String eTime) {
            super();
            this.sTime = sTime;
            this.eTime = eTime;
        }

        public EmptyStomachInterval() {
            super();
        }

    }

    public static class HealthListReqData {
        public List<HealthItem> healthinfos;
        public List<HealthItem> params;
        public String date;
        /**
         * userId is a long here, while FitnessTestScore keeps it as text.
         */
        public long userId;
    }

    /**
     * 健康记录项
     */
    public static class HealthItem {
        public String healthType;
        public String name;
        public String val;
        public String recordTime;

        /**
         * recordTime is left null by this constructor and has to be assigned separately.
         */
        public HealthItem(String healthType, String name, String val) {
            super();
            this.healthType = healthType;
            this.name = name;
            this.val = val;
        }

        public HealthItem() {
            super();
        }

    }

    /**
     * Any code that keys on name() or ordinal() breaks if these constants are renamed or
     * reordered.
     */
    public enum HealthItemType {
        /**
         * 体重、体脂、内脏脂肪、肌肉、骨骼肌、骨量、水分、蛋白质 基础代谢 BMI 非脂肪体重、肌肉重量、体水分、体脂率、皮下脂肪、肥胖率，标准体重、标准体脂、标准肌肉重量 每日减重 肥胖度
         */
        weight, tizhi, neizang, jirou, gugeji, guliang, shuifen, danbaizhi, bmr, bmi, fatFreeWeight, muscleMass,
        waterContent, fatContent, subcutaneousFat, obesityLV, idealWeight, idealFat, idealMuscleMass, dayWeightOff,
        obesityDuLV
    }

    public static class WeekRecord {
        public int days = 0; // 周饮食天数
        public int duration = 0; // 周运动时长
        public float calorie = 0.0f; // 周运动能量
    }

    /**
     * 商铺信息
     */
    public static class HealthShopInfo {
        public List<shopInfoItem> shopInfo = new ArrayList<>();
    }

    public static class shopInfoItem {
        public String shopName = "";
        public String shopUrl = "";
        public int shopCode = 0;
        public int shopType = 0;
    }

    /**
     * Serializable with a fixed serialVersionUID, so renaming or retyping fields breaks reading of
     * earlier serialized instances; itemType serializes as an enum constant name.
     */
    public static class HealthItemState implements Serializable {
        private static final long serialVersionUID = 509521773565945346L;
        public HealthItemType itemType;
        public String itemTitle = "";
        public String itemText = "";
        public String itemText2 = "";
        public int itemColor;
        public int itemState = 0;
        public int itemResId = 0;
        public float itemValue = 0.0f;
        public float itemValue2 = 0.0f;
        public int itemSex = 0;
        public int extraValue = 0;
        public float itemValue3 = 0.0f;
        public float itemWeight = 0.0f;
    }

    /**
     * trackNo and reportId hold their flags as ints and start at 0.
     */
    public static class ResultAddHealthBean extends BaseResponseBean {
        private static final long serialVersionUID = 3559139766290134468L;
        public int trackNo = 0; // 是否记录饮食
        public int reportId = 0; // 是否有体测报告
        public EnvelopeInfo envelope;// 红包信息
        public LosingWeightBean.LosingWeightDailyBean minWeight;// 最轻记录
        public LosingWeightBean.LosingWeightDailyBean maxWeight;// 最重纪录
        public String unBindWechat;// 微信绑定状态
    }

}
