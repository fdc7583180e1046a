package com.zenrelio.dllw.bean.losingweight;

import java.io.Serializable;
import java.util.Locale;

/**
 * A calendar day; month counts from 1. Days order by date.
 */
public class CalendarFullDay implements Serializable, Comparable<CalendarFullDay> {
    private static final long serialVersionUID = 1L;
    private final int year;
    private final int month;
    private final int day;

    public CalendarFullDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** The day as "yyyy-MM-dd". */
    public String getDateString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    public int compareTo(CalendarFullDay o) {
        return getDateString().compareTo(o.getDateString());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarFullDay)) {
            return false;
        }
        CalendarFullDay other = (CalendarFullDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return getDateString();
    }
}
