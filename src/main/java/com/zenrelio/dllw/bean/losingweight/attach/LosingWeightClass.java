/*
 * Describes one class member. The same object serves as a server response item and as a row of a
 * local database table whose DDL is in CREATE_TABLE. LosingWeightClassResponse pairs the member
 * list with a ClassDetail describing the class itself.
 */
package com.zenrelio.dllw.bean.losingweight.attach;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;

import java.util.List;

/**
 * 类LosingWeightClass.java的实现描述：减重班级成员信息
 */
public class LosingWeightClass extends BaseDataObject {
    private static final long serialVersionUID = 2264437712229035754L;
    /**
     * Column names match the field names, and the table adds id and recordTime columns that have
     * no field here. IF NOT EXISTS makes repeated execution harmless, but a changed column list
     * will not reach a table that already exists through this statement.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS losing_weight_class" +
            "(id INTEGER PRIMARY KEY autoincrement," +
            "classId     INTEGER ," +
            "recordTime varchar(20) ," +
            "headUrl        varchar," +
            "classRole  varchar(5)," +
            "nickName       varchar(20) ," +
            "userId        INTEGER," +
            "sex      varchar(2)," +
            "userSign    varchar(5))";
    public String sex; // 性别
    public String classRole; // 班级成员角色
    public String headUrl; // 头像
    public String nickName; // 昵称
    public int classId; // 班级ID
    public int userId; // 用户ID
    public String userSign;


    public static class LosingWeightClassResponse extends BaseResponseBean {
        private static final long serialVersionUID = -4521086222299333939L;
        public List<LosingWeightClass> members; // 班级成员
        public ClassDetail classDetail; // 班级信息
    }

    /**
     * Class-level information, separate from the members; the dates and status are kept as strings
     * and are not parsed here.
     */
    public static class ClassDetail extends BaseDataObject {

        private static final long serialVersionUID = -3921504311670105399L;
        public String name; // 班级名
        public String headUrl; // 班级头像
        public String groupId;
        public String status; // 班级状态
        public String startDate;
        public String endDate; // 结束时间
        public String alias; // 别名
        public int classinWeekday; // 上课日
        public int currentNum; // 成员数
        public int cycleOrder; // 第几期
        public int cycleTotalDays; // 开班天数
    }

}
