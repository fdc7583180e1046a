package com.zenrelio.dllw.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date parsing and formatting for the report and evaluation screens. Record times come as
 * yyyy-MM-dd HH:mm:ss; a text that does not parse gives null.
 */
public class DateUtil {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_PATTERN = DATE_FORMAT;
    public static final String datePattern = DATE_FORMAT;
    public static final String DAY_FORMAT = DATE_FORMAT;
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String SHORT_DAY_FORMAT = "MM-dd";
    public static final String DISPLAY_FORMAT = "yyyy年MM月dd日";
    public static final String REPORT_DATE_FORMAT = "yyyy.MM.dd";
    public static final String recordDateFormat = "MM/dd";
    public static final DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

    public static Date parse(String text, String pattern) {
        return parseDate(text, new SimpleDateFormat(pattern));
    }

    public static Date parseDate(String text, String pattern) {
        return parse(text, pattern);
    }

    public static Date parseDate(String text, DateFormat format) {
        if (text == null) {
            return null;
        }
        try {
            synchronized (format) {
                return format.parse(text);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** A record time, yyyy-MM-dd HH:mm:ss. */
    public static Date parseDate(String dateTime) {
        return parseDateTime(dateTime);
    }

    public static Date parseDateTime(String dateTime) {
        return parse(dateTime, DATETIME_FORMAT);
    }

    public static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String formatDateTime(Date date) {
        return format(date, DATETIME_FORMAT);
    }

    public static String currentDateTime() {
        return formatDateTime(new Date());
    }

    public static String getCurrentDate() {
        return currentDateTime();
    }

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /** A file name from the time now, yyyyMMddHHmmss. */
    public static String getTimeFileName() {
        return format(new Date(), "yyyyMMddHHmmss");
    }

    /** Turns a record time (yyyy-MM-dd HH:mm:ss) into the given pattern. */
    public static String reformat(String pattern, String dateTime) {
        return format(parseDateTime(dateTime), pattern);
    }

    public static String reformatDate(String pattern, String dateTime) {
        return reformat(pattern, dateTime);
    }

    public static String convertFormat(String pattern, String dateTime) {
        return reformat(pattern, dateTime);
    }

    public static Date toStartOfDay(Date date) {
        return atTime(date, 0, 0, 0, 0);
    }

    public static Date toEndOfDay(Date date) {
        return atTime(date, 23, 59, 59, 999);
    }

    private static Date atTime(Date date, int hour, int minute, int second, int millis) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, millis);
        return c.getTime();
    }

    /** Whole calendar days between the two dates, in either order. */
    public static int daysBetween(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        long diff = toStartOfDay(end).getTime() - toStartOfDay(start).getTime();
        return (int) Math.abs(Math.round(diff / (24 * 60 * 60 * 1000.0)));
    }

    /** Seconds as mm:ss. */
    public static String formatDuration(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Age in whole years at the record time (or now when it does not parse). */
    public static int calculateAge(int birthYear, int birthMonth, int birthDay, String recordTime) {
        Calendar at = Calendar.getInstance();
        Date date = parseDateTime(recordTime);
        if (date != null) {
            at.setTime(date);
        }
        int age = at.get(Calendar.YEAR) - birthYear;
        int month = at.get(Calendar.MONTH) + 1;
        if (month < birthMonth || (month == birthMonth && at.get(Calendar.DAY_OF_MONTH) < birthDay)) {
            age--;
        }
        return age;
    }
}
