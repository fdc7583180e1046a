/*
 * Holds one sport record, such as a rope-jump session, both in memory and as a SQLite row.
 * TABLE_COMMON_SPORT creates that row's table, and most public fields share a name with one of its
 * columns. Fields marked with FieldConstraint(canOverwrite = false) have no column: gender,
 * nickName, num, gmtCreate and showDayFlag. They carry extra data for rankings and list display.
 * The nested response classes wrap a single record or lists of records returned by the server for
 * sport, brushing and fixed split-jump detail requests.
 */
package com.zenrelio.dllw.bean.common;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.utils.gymnastics.FieldConstraint;

import java.util.List;

public class SportCommonBean extends BaseDataObject {
    private static final long serialVersionUID = -1767439225722917793L;
    /**
     * Columns id and recordTime are not fields of this class. There is no IF NOT EXISTS, so this
     * statement only succeeds while the SportCommonBean table is absent.
     */
    public static final String TABLE_COMMON_SPORT = "create table SportCommonBean("
            + "id"
            + " INTEGER PRIMARY KEY autoincrement,"
            + "memberId" + " long,"//记录归属那个用户
            + "userId" + " long," // 关联用户userId，userProfile表
            + "actType" + " integer," // 运动类型,
            + "actId" + " integer," // 运动子类型,
            + "duration" + " integer," // 运动持续时间(单位：秒)
            + "calorie" + " integer," // 消耗能量(单位：K)
            + "distance" + " integer," // 运动距离(单位：米),用于记录运动距离或者跳绳的计数
            + "uploadStatus" + " integer," // 数据状态,
            + "mainKey" + " varchar(64),"
            + "del" + " varchar(3),"
            + "rankFlag" + " varchar(5),"
            + "devModel" + " varchar(8),"
            + "devFactory" + " varchar(8),"
            + "startTime" + " varchar(20)," // 开始时间
            + "endTime" + " varchar(20)," // 结束时间
            + "gmtModified" + " varchar(20)," // 最后修改时间
            + "jumpType" + " integer," // 跳绳类型
            + "timeSec" + " integer," // 跳绳计时秒
            + "grade" + " integer," // 跳绳等级
            + "recordTime" + " varchar(20)" + ")";

    public int actType; // 运动类型
    public int actId; // 运动子类型

    public int duration; // 运动持续时间(单位：秒)
    public int calorie; // 消耗卡路里(单位：K)
    /**
     * For rope records the table note says this also holds the jump count rather than metres.
     */
    public int distance; // 运动距离(单位：米)

    public int uploadStatus;// 数据状态 0:未上传;1:上传成功;2:上传失败
    public long memberId; // 关联成员编号memberId,userInfo表
    public long userId; // 关联用户userId，userProfile表
    /**
     * Stored in a varchar(5) column while the field is a single char.
     */
    public char rankFlag; // 用户是否参与排行榜
    public String mainKey;
    public String del;

    public String devModel;
    public String devFactory;
    public String startTime;
    public String endTime;
    public String gmtModified;

    public int jumpType;
    public int timeSec;
    public int grade;

    /**
     * This and the other canOverwrite = false fields below have no column in TABLE_COMMON_SPORT.
     */
    @FieldConstraint(canOverwrite = false)
    public int gender; // 性别
    @FieldConstraint(canOverwrite = false)
    public String nickName; // 昵称
    @FieldConstraint(canOverwrite = false)
    public int num; // 序号,发现页排行榜使用
    @FieldConstraint(canOverwrite = false)
    public String gmtCreate; // 创建时间

    @FieldConstraint(canOverwrite = false)
    private boolean showDayFlag; // 练习记录列表第一条记录用来标识显示时间标识用

    public boolean isShowDayFlag() {
        return showDayFlag;
    }

    public void setShowDayFlag(boolean showDayFlag) {
        this.showDayFlag = showDayFlag;
    }

    /**
     * 运动记录响应消息
     */
    public static class SportRes extends BaseResponseBean {
        public List<SportCommonBean> records;//运动记录每日合并
        public SportCommonBean record;
    }

    /**
     * 刷牙记录响应消息
     */
    public static class BrushRecordRes extends BaseResponseBean {
        public List<SportCommonBean> datas;
        /**
         * Carries two separate record lists, datas and records, in the same reply.
         */
        public List<SportCommonBean> records;
    }

    /**
     * 固定分合跳时的详细记录信息
     */
    public static class RecordDetailRes extends BaseResponseBean {
        public SportCommonBean jumpRope;
    }
}
