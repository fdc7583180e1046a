/*
 * Describes one chart series. It holds the x dates and y values as arrays and as strings, the
 * y-axis bounds, scale, unit, colour and ordering, plus a parallel set of empty-point arrays. The
 * constructor gives every field a starting value. CurveReadParams gathers the query range and
 * paging for reading curves. StudyGraphItem is one plotted point with up to four extra values and
 * standard bounds.
 */
package com.zenrelio.dllw.bean.common;

import java.io.Serializable;
import java.util.Date;

/**
 * chart_items
 * 图表
 *
 */
public class ChartItem {
    public int ID;
    public String chart_title;
    public String y_title;
    public Date[] x_dates;
    public float[] y_value;
    public String x_dates_str;
    public String y_values_str;
    public double y_max_num;//y轴最大数值
    public double y_min_num;//y轴最小数值
    public int sortId;
    public String picName;
    public double scale;
    public String unit;
    public String healthType;
    public String userId;

    public String colorString;//曲线颜色

    /**
     * u0处理（返回的x,y轴）
     */
    public String x_empty_dates_str;
    public String y_empty_values_str;
    public Date[] x_empty_dates;
    public float[] y_empty_value;

    /**
     * Both pairs of arrays start as null, so callers must check for null before reading them. The
     * strings start empty.
     */
    public ChartItem() {
        chart_title = "";
        y_title = "";
        x_dates_str = "";
        y_values_str = "";
        ID = 0;
        x_dates = null;
        y_value = null;
        // The default y range is 50 to 190, used until the range is replaced.
        y_max_num = 190;
        y_min_num = 50;
        sortId = 1;
        picName = "";
        scale = 0d;
        unit = "";
        healthType = "";
        userId = "";
        colorString = "#E8CF12";
        x_empty_dates_str = "";
        y_empty_values_str = "";
        x_empty_dates = null;
        y_empty_value = null;
    }

    public static class CurveReadParams {
        public String userId;
        public String healthTypes;
        public String startTime;
        public String endTime;
        /**
         * pageStart and pageSize default to 0 when left unset.
         */
        public int pageStart;
        public int pageSize;
    }

    public static class StudyGraphItem implements Serializable {
        public String date;
        public float value;

        public float valueSub;
        public float valueSub2;
        public float valueSub3;
        public float valueSub4;

        public int state;//0:今日,1:未来,2:过去

        public StudyGraphItem() {

        }

        /**
         * Only date and value are set, so the sub-values, state and standard bounds stay 0.
         */
        public StudyGraphItem(String date, float value) {
            this.date = date;
            this.value = value;
        }

        public float standardHighValue;
        public float standardLowValue;
    }
}
