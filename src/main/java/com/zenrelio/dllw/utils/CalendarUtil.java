package com.zenrelio.dllw.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Calendar helpers for whole-day arithmetic.
 */
public class CalendarUtil {

    /** Sets the calendar to midnight of its day. */
    public static void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    public static void setDayStart(Calendar cal) {
        clearTime(cal);
    }

    /** Whole days between the two calendars, whichever comes first. */
    public static long daysBetween(Calendar from, Calendar to) {
        long diff = Math.abs(to.getTimeInMillis() - from.getTimeInMillis());
        return Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
