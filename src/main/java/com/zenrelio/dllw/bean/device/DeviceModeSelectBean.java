/*
 * Plain holder for one selectable device mode entry: an id, a title, body text and a drawable
 * image.
 */
package com.zenrelio.dllw.bean.device;

import android.graphics.drawable.Drawable;

public class DeviceModeSelectBean {
    public int id; //资源ID，点击后用来判断触发哪个事件
    public String title; //标题
    public String content; //正文内容
    public Drawable pic; //图片
}
