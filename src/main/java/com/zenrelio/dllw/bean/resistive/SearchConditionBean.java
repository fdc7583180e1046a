package com.zenrelio.dllw.bean.resistive;

/**
 * Search filters for indoor plans. Multi-value fields are space-separated lists.
 */
public class SearchConditionBean {
    public Integer classifyId;
    public String apparatus; // 空分割（完成的列表）
    public String parts;
    public String difficulty;   // 1是初级，2是中级，3是高级 级  空分割（完成的列表）
    public String sex;          // 性别：1男，2女
    /**
     * pageStart counts pages, with pageSize entries per page.
     */
    public int pageStart;   // 起始页
    public int pageSize;    //每页的个数
    public String userId;   // 用户ID：未登陆，不需要传用户ID
    public String aim;    // 目标： 1增肌，2减脂，3塑形，4康复（完成的列表）
    public String planLable; // 锻炼方案标签:  posture-改善体态 fatty-燃烧脂肪 force-增进力量 relax-放松身心 heart-燃烧心肺（空分割）
    public Integer recommendFlag; // 1：官方首页推荐方案,0：非推荐方案

    public static class PageBean {
        public int pageStart;   // 起始页
        /**
         * Defaults to 1 entry per page.
         */
        public int pageSize = 1;    //每页的个数
    }
}
