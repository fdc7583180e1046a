/*
 * Chart data for records. RecordChartsResultBean wraps a list of RecordChartsItem points with
 * range and paging strings. Each item is a date string with a float value, labels, an optional
 * Date and an order index. Items are equal when their date strings match, while compareTo orders
 * them by the Date field.
 */
package com.zenrelio.dllw.bean.losingweight;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 记录图表实体
 */
public class RecordChartsBean {

    public static class RecordChartsResultBean {
        public String reqResult = "";
        public String refuse = "";
        public String refuseDesc = "";
        public String userId = "";
        public String previous = "";
        public String next = "";
        public String dateStart = "";
        public String dateEnd = "";
        /**
         * Starts as an empty ArrayList, so callers can add items without a null check.
         */
        public List<RecordChartsItem> dataList = new ArrayList<RecordChartsItem>();
    }

    public static class RecordChartsItem implements Comparable<RecordChartsItem> {
        public String date = "";
        public float num = 0;
        public String titleDesc = "";
        public String dateDesc = "";
        public Date time;
        public int order;
        /**
         * Defaults to true; only the two constructors that take a boolean can set it to false at
         * construction.
         */
        public boolean valid = true;

        public RecordChartsItem(String date, float num, String dateDesc, int order, String titleDesc) {
            this.date = date;
            this.num = num;
            this.dateDesc = dateDesc;
            this.order = order;
            this.titleDesc = titleDesc;
        }

        public RecordChartsItem(String date, float num, String dateDesc, int order, boolean valid) {
            super();
            this.date = date;
            this.num = num;
            this.dateDesc = dateDesc;
            this.order = order;
            this.valid = valid;
        }

        /**
         * Only the constructors taking a Date set time; the ones taking an order leave it null,
         * and compareTo then treats the item as equal to every other.
         */
        public RecordChartsItem(String date, float num, String dateDesc, Date time) {
            super();
            this.date = date;
            this.num = num;
            this.dateDesc = dateDesc;
            this.time = time;
        }

        public RecordChartsItem(String date, float num, String dateDesc, Date time, boolean valid) {
            super();
            this.date = date;
            this.num = num;
            this.dateDesc = dateDesc;
            this.time = time;
            this.valid = valid;
        }

        public RecordChartsItem(String date, float num, String dateDesc, int order) {
            this.date = date;
            this.num = num;
            this.dateDesc = dateDesc;
            this.order = order;
        }

        /**
         * Leaves date as "" and time as null, so equals and hashCode still work on such an item.
         */
        public RecordChartsItem() {
        }

        /**
         * Equality looks only at date and ignores num, labels, order and time, so two points for
         * the same date are duplicates in sets and maps.
         */
        public boolean equals(Object obj) {
            if (obj == null) return false;
            if (obj == this) return true;
            // The exact-class check means an instance of a subclass never equals a plain
            // RecordChartsItem.
            if (getClass() != obj.getClass()) return false;
            RecordChartsItem item = (RecordChartsItem) obj;
            return date.equals(item.date);
        }

        /**
         * Built from date alone to match equals; because 29 is odd, the multiplication keeps
         * distinct date hashes distinct even when it overflows.
         */
        public int hashCode() {
            return date.hashCode() * 29;
        }

        @Override
        public int compareTo(RecordChartsItem another) {
            // When either time is null the result is 0, so under a stable sort such items keep
            // their insertion order relative to each other.
            if (time == null || another.time == null) return 0;
            // Ascending by time: for example, an item dated Monday sorts before one dated Tuesday,
            // because Monday.after(Tuesday) is false and Monday.before(Tuesday) is true, giving
            // -1.
            if (time.after(another.time)) return 1;
            if (time.before(another.time)) return -1;
            return 0;
        }
    }
}
