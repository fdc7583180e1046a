/*
 * A data holder for one official activity: ids, type and status codes, time strings, picture URLs,
 * head counts, rule and detail text. ActionOfficialDto wraps a list response, taking the common
 * result fields from BaseResponseBean and carrying activitys, a list of ActionOfficial groups.
 * Each group pairs a position value with the ActionOfficialDetail entries under it. Codes, flags
 * and times are kept as strings exactly as given, and nothing here parses or checks them.
 */
package com.zenrelio.dllw.bean.common;

import java.util.List;

/**
 * 官方活动内容
 *
 */
public class ActionOfficialDetail {
    /**
     * 活动id
     */
    public int offActionId;
    /**
     * 推广地址id
     */
    public int distanceNum;
    /**
     * 推广id
     */
    public int officialSignId;
    /**
     * 场次id
     */
    public String sportId;
    /**
     * 活动名称
     */
    public String actionName;
    /**
     * 活动类型1在线赛 2跑步达人 3 一起马拉松
     */
    public String actionType;

    public String actionStyle;//活动子类别【目前只针对一起马拉松-系列赛：1初马系列报名；2半马系列报名；】

    /**
     * 1/2/3 带有该数字的为官方推广场
     */
    public String position;
    /**
     * 0 未开始1进行中2已结束
     */
    public String actionStatus;
    /**
     * 现在时间 格式 yyyy-mm-dd HH:mm:ss
     */
    public String createTime;
    /**
     * 报名开始时间
     */
    public String signStartTime;
    /**
     * 报名结束时间
     */
    public String signEndTime;
    /**
     * 开始时间
     */
    public String startTime;

    public String publicTime;//活动公布时间【用于前台显示时间格式】
    /**
     * 结束时间
     */
    public String endTime;
    /**
     * 活动地点
     */
    public String actionAddr;

    public String actionOrganer;//活动主办方

    /**
     * needSign is a String, so "0" and "1" must be compared as text rather than as numbers.
     */
    public String needSign;//报名时是否需要填写报名信息  0 不填写 1 填写

    public String winType;

    public String minPicUrl;
    public String midPicUrl;
    public String bigPicUrl;//活动图
    /**
     * 分享地址
     */
    public String shareAddress;
    /**
     * 最大参与人数
     */
    public int maxPerson;
    /**
     * 报名总人数(包括已参加即已完成)
     */
    public int signPerson;
    /**
     * 活动简述
     */
    public String shortCom;
    /**
     * 活动规则
     */
    public String actionRule;
    /**
     * 活动详情
     */
    public String actionDetail;

    /**
     * exeFlag is a string flag like needSign and carries no parsing of its own.
     */
    public String exeFlag;//是否需要执行额外操作 0 不执行 1执行

    public String userId;//活动发起者id

    public String linkUrl;//打开活动链接

    /**
     * sortNum is an int, so an activity without a value sorts as 0.
     */
    public int sortNum;//官方活动排布顺位;排序使用

    public String closeTime;//撤销时间

    /**
     * 总距离
     */
    public int raceDistance;


    public static class ActionOfficialDto extends BaseResponseBean {
        /**
         * A fixed id is needed because BaseResponseBean is Serializable.
         */
        private static final long serialVersionUID = -5052966882881288374L;
        public List<ActionOfficial> activitys;
    }

    public static class ActionOfficial {
        /**
         * 推广场次
         * 1,2,3
         */
        public String position;
        public List<ActionOfficialDetail> details;
    }

}
