/*
 * Groups the local schema for aerobics courses with the beans that match it. There are seven
 * CREATE TABLE strings, and for each table a BaseDataObject subclass whose public fields follow
 * its columns. Response and upload wrappers carry these beans in lists or singly. Part rows refer
 * to their course through courseId, and a user's joined course and its played records carry
 * userCourseId. PlanAerobics can also hold its parts list in memory only. No CREATE statement uses
 * IF NOT EXISTS, so each must run only once per database; a second run fails because the table
 * already exists.
 */
package com.zenrelio.dllw.bean.gymnastics;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.utils.gymnastics.FieldConstraint;

import java.util.List;

public class GymDatas {

    /**
     * The column and the field in AerobicsType share the spelling type_name, underscore included.
     */
    public static final String CREATE_AEROBIC_TYPE = "CREATE TABLE AerobicsType (" +
            "id integer  PRIMARY KEY autoincrement," +
            "recordTime varchar(20)," +
            "type_name varchar(32))";

    /**
     * Has deletedNum and status columns that AerobicsCourseInfo declares no field for; hotValue
     * and newValue are tinyint here while the fields are int.
     */
    public static final String CREATE_AEROBIC_INFO = "CREATE TABLE aerobics_course_info (" +
            "id integer PRIMARY KEY autoincrement ," +
            "coachId integer," +
            "courseName varchar(32) ," +
            "poster varchar(256) ," +
            "typeId integer, " +
            "addedNum integer ," +
            "baseAddedNum integer ," +
            "deletedNum integer ," +
            "status varchar(4) ," +
            "hotValue tinyint," +
            "newValue tinyint ," +
            "explains varchar(128) ," +
            "comments varchar(128) ," +
            "recordTime varchar(20)," +
            "downloadStatus tinyint ," +
            "userCourseId integer ," +
            "applyToSex varchar(6) " +
            ");";

    /**
     * Follows PlanAerobics field by field, except that lossweightPoster and parts have no column;
     * complet, doType and exeType are kept as short strings such as "0" or "1", not integers.
     */
    public static final String CREATE_AEROBIC_PLAN = "CREATE TABLE plan_aerobics (" +
            "id integer PRIMARY KEY autoincrement ," +
            "courseId integer," +
            "calorie integer," +
            "complet varchar(5) ," +
            "courseName varchar(32) ," +
            "difficultyLevel varchar(6) ," +
            "doType varchar(5)," +
            "duration integer, " +
            "exeType varchar(6) ," +
            "imgUrl varchar(200)," +
            "itemType varchar(10) ," +
            "orderNum integer, " +
            "source varchar(10) ," +
            "cycleId integer, " +
            "recordTime varchar(20)" +
            ");";

    /**
     * Follows AerobicsUserCourseRecord, including score_sended; poster is declared varchar(50)
     * here, against 255 or 256 in the other tables.
     */
    public static final String CREATE_AEROBIC_RECORD = "CREATE TABLE aerobics_user_course_record (" +
            "id integer PRIMARY KEY autoincrement," +
            "userId integer," +
            "courseId integer," +
            "userCourseId integer," +
            "courseName varchar(32) ," +
            "explains varchar(255) ," +
            "recordTime varchar(20)," +
            "startTime varchar(20)," +
            "endTime varchar(20)," +
            "poster varchar(50)," +
            "lossweightPoster varchar(100)," +
            "duration integer  ," +
            "calorie integer," +
            "score_sended integer" +
            ");";

    /**
     * Follows AerobicsUserCourse column for column, with recordTime as the one extra column.
     */
    public static final String CREATE_AEROBIC_USER_COURSE = "CREATE TABLE AerobicsUserCourse (" +
            "id integer PRIMARY KEY autoincrement," +
            "userId integer," +
            "userCourseId integer," +
            "courseName varchar(32) ," +
            "poster varchar(255) ," +
            "explains varchar(255) ," +
            "addedNum integer," +
            "mediaSize integer," +
            "downloadStatus integer," +
            "recordTime varchar(20)," +
            "times integer" +
            ");";

    /**
     * Pairs with AerobicsPart, whose only declared field is partName.
     */
    public static final String CREATE_AEROBIC_PART = "CREATE TABLE AerobicsPart (" +
            "id integer PRIMARY KEY autoincrement ," +
            "recordTime varchar(20)," +
            "partName varchar(32)" +
            ");";

    /**
     * Follows AerobicsCoursePartInfo; mediaSrc and mediaPath hold a part's media file name and
     * folder separately.
     */
    public static final String CREATE_AEROBICS_PART_INFO = "CREATE TABLE aerobics_course_part_info (" +
            "id integer PRIMARY KEY autoincrement," +
            "courseId integer ," +
            "partId integer ," +
            "partName varchar(32) ," +
            "partNameAdded varchar(32) ," +
            "orderNum tinyint ," +
            "recordable varchar(1)," + // 课程是否可以录制
            "mediaType varchar(8) ," + //"v"是视频，"a"是音频
            "mediaSrc varchar(256)," + //动作视频文件名
            "mediaPath varchar(100)," + //动作视频文件路径
            "textValue varchar(256)," + //字段不用
            "mediaDuration integer ," +
            "mediaSize integer," +
            "mediaMd5 varchar(32) ," +
            "recordTime varchar(20)," + //用于表识最后一次更新的时间值
            "poster varchar(256)" +
            ");";

    /*运动数据库定义部分*/
    //有氧运动类型Type
    public static class AerobicsType extends BaseDataObject {
        /**
         * Each bean pins its serialVersionUID, so serialized forms keep the same identity as long
         * as the fields stay compatible.
         */
        private static final long serialVersionUID = -5661955930135930614L;

        public String type_name;
    }

    //有氧运动汇总表
    public static class AerobicsCourseInfo extends BaseDataObject {
        private static final long serialVersionUID = -5270114661089465061L;

        public int coachId;          //教练ID
        public String courseName;    //课程名称
        public String poster;        //海报
        public int typeId;          //课程类型
        public String comments;      // 课程备注
        public int addedNum;         //本地版本号
        public int baseAddedNum;     // 初始版本号
        public int hotValue;         //是否热门，0：否，非0：是
        public int newValue;         //是否试验新课程，0：否，非0：是
        public String explains;      // 课程简介
        public int userCourseId;    //用户课程ID，有值表示已加入，否则表示未加入
        /**
         * This field has a column in CREATE_AEROBIC_INFO, so the canOverwrite = false mark is
         * separate from whether it is stored.
         */
        @FieldConstraint(canOverwrite = false)
        public int downloadStatus;      //已下载完成：0,下载错误或没下载，其它为正则下载百分比
        public String applyToSex;      //课程适合的人群的性别
    }

    //有氧运动课程中的部分信息表
    public static class AerobicsCoursePartInfo extends BaseDataObject {
        private static final long serialVersionUID = 2938357617146933309L;

        public int partId;           // 部分id
        public int courseId;        //课程id
        public String partName;     //部分名称
        public String partNameAdded;//部分替补名称
        public int orderNum;        //部分顺序
        public String recordable;    //课程部分是否可以录制
        public String mediaType;     //媒体类型（课程部分资料类型）
        public String mediaSrc;      //媒体源（资料文件名）
        public String mediaPath;     //媒体的存储路径
        public String textValue;
        /**
         * For example, 120 is a two-minute clip, while -30 stands for a 30-second break with no
         * media.
         */
        public int mediaDuration;   //上视频音频的长度,可以为负数，表示工间休息的秒数
        public int mediaSize;       // 资源文件的大小
        public String mediaMd5;      //媒体文件名哈希值
        public String poster;        //  部分视频常态显示海报
    }

    // 用户选择的课程表
    public static class AerobicsUserCourse extends BaseDataObject {
        private static final long serialVersionUID = 1157125742341967391L;
        public int userId;
        public int userCourseId;    //用户课程id
        public String courseName;    //课程名称
        public String poster;        // 课程海报
        public String explains;      //课程简介
        public int addedNum;         //本地版本号
        public int mediaSize;       // 资源文件的大小
        /**
         * The meaning of 0 is the reverse of AerobicsCourseInfo.downloadStatus: there 0 means
         * finished, here it means not finished.
         */
        public int downloadStatus;  //是否下载完成，0：否，>0：下载完成
        public int times;           //课程中动作部分总次数
    }

    //课程自动跟随
    public static class PlanAerobics extends BaseDataObject {
        private static final long serialVersionUID = -2595383154271518882L;
        public int courseId;    //课程Id
        public int calorie; //消耗热量
        /**
         * Kept as a string, so it is checked against "0" or "1" rather than compared as a number.
         */
        public String complet;   //是否完成 0：未完成 1：完成
        public String courseName;   //课程名称
        public String difficultyLevel;  //难度系数
        public String doType;   //课程执行类型 0：标准 1：减肥
        public int duration;    //时长(分钟)
        public String exeType;  //集中执行模式 (0:非集中,1:集中)
        public String imgUrl;   //图片链接
        public String itemType; //运动类型 1：有氧操/体操， 2：跑步
        public int orderNum;    //该课程的运动计划的顺序
        public String source;   //运动来源 (lxh:临床,web:网页)
        public int cycleId; //运动周期ID
        //以下字段无须存数据库
        @FieldConstraint(canOverwrite = false)
        public String lossweightPoster;      //减重模式海报
        /**
         * Neither this list nor lossweightPoster has a column in CREATE_AEROBIC_PLAN, so parts
         * must be filled apart from the plan row.
         */
        @FieldConstraint(canOverwrite = false)
        public List<AerobicsCoursePartInfo> parts;          // 对应课程部分
    }

    //有氧运动课程表
    public static class AerobicsUserCourseRecord extends BaseDataObject {
        private static final long serialVersionUID = -5950076160170030658L;
        public int userId;
        public int courseId;
        public int userCourseId;    //用户课程id
        public String courseName;
        public String explains;
        public String startTime;
        public String endTime;
        public String poster;       // 课程海报标准模式
        public String lossweightPoster;//减重模式海报
        public int duration;        // 课程长度
        public int calorie;
        /**
         * Starts at 0 both in a new object and when no value is set, so a record counts as unsent
         * until it is set to 1.
         */
        public int score_sended;    //是否发送积分，0：否，1：是 默认为：0
    }

    //请求活动-->response 具体课程列表
    public static class AerobicsListRes extends BaseResponseBean {
        private static final long serialVersionUID = -3028873256639710479L;

        public List<AerobicsCourseInfo> infos;
    }

    //我的课程表
    public static class AerobicsMyListRes extends BaseResponseBean {
        private static final long serialVersionUID = 5688395858315788617L;

        public List<AerobicsUserCourse> infos;
    }

    //请求课程具体信息-->response 返回具体部分列表
    public static class AerobicsPartListRes extends BaseResponseBean {
        private static final long serialVersionUID = 6930268571821607563L;

        /**
         * Returns a course's parts together with one record in detail, so one call serves both the
         * part list and the course header.
         */
        public List<AerobicsCoursePartInfo> parts;
        public AerobicsUserCourseRecord detail;
    }

    public static class AerobicsPart extends BaseDataObject {

        private static final long serialVersionUID = 3401339949568270927L;

        public String partName;  //课程部分类型
    }

    //上传课程记录
    public static class AerobicsRecordUpload {
        /**
         * Both the record and this wrapper carry a user id; the wrapper is neither a
         * BaseDataObject nor Serializable.
         */
        public AerobicsUserCourseRecord record;
        public int userId;
    }
}
