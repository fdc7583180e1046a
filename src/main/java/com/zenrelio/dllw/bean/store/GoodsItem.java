/*
 * Plain data holder for one shop product, with public fields filled from a goods response and one
 * helper that picks which URL to open. Prices, rates and times are kept as strings, so any
 * arithmetic or date handling is up to the caller.
 */
package com.zenrelio.dllw.bean.store;

import com.zenrelio.dllw.utils.StringUtils;

/**
 * 商品项目
 */
public class GoodsItem {
    /**
     * Table SQL kept beside the bean; of its columns only couponRemainCount shares a name with a
     * field here, so rows cannot be mapped onto this class field by field.
     */
    public static final String TABLE_CREATE_GOODS_ITEM = "CREATE TABLE IF NOT EXISTS GoodsItem(ID INTEGER PRIMARY KEY autoincrement,couponRemainCount INTEGER,recordTime INTEGER,picUrl varchar(50), phaseType INTEGER)";
    public long numIid; // 淘宝商品ID
    public String title;
    public String nick;
    public String pictUrl;
    public String smallImage; // 所有小图列表
    public String provcity;
    public String reservePrice;
    public String zkFinalPrice; // 折扣价(元)
    public String zkFinalPriceWap; // 无线折扣价(元)
    public int userType; // 店铺类型
    public int volume; // 30天销量
    public String tkRate; // 佣金比例
    public String clickUrl; // 商品地址
    public String shopTitle; // 店铺名称
    public String itemUrl; // 商品链接
    public String eventStartTime; // 招商活动开始时间
    public String eventEndTime; // 招商活动结束时间
    public String flag; // 商品属性
    public String couponInfo; // 满减信息或者打折信息
    public String couponClickUrl; // 优惠券推广链接
    public String couponStartTime; // 优惠券开始时间
    public String couponEndTime; // 优惠券结束时间
    public int couponTotalCount; // 优惠券总量
    public int couponRemainCount; // 优惠券剩余量
    public String clickDate; // 点击时间
    public String gmtCreate;
    public String gmtModified;
    public String del;
    public long sellerId; // 卖家id
    public long favoritesId; // 所有者的淘宝选物的目录id
    public int category; // 该商品所在的子分类id。
    public String clickHour; // 点击时间的小时
    public int status; // 数据更新状态
    public String localTitle; // 用来设置本地化商品标题
    public String localPicUrl; // 本地化的图片地址
    public String type;

    public GoodsItem() {
    }

    /**
     * Builds an item keyed only by numIid; every other field keeps its Java default, 0 or null.
     */
    public GoodsItem(long numIid) {
        this.numIid = numIid;
    }

    /**
     * 有优惠券推广链接时返回它，否则返回商品地址
     */
    public String getOpenUrl() {
        // When couponClickUrl counts as blank, clickUrl is returned even if it is null as well;
        // otherwise the coupon link wins, e.g. both set gives couponClickUrl.
        if (StringUtils.isBlank(couponClickUrl))
            return clickUrl;
        else
            return couponClickUrl;
    }
}
