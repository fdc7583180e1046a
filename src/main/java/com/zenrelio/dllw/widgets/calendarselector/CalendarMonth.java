package com.zenrelio.dllw.widgets.calendarselector;

import com.zenrelio.dllw.bean.losingweight.CalendarFullDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One month of a calendar; month counts from 1 and firstDayOfWeek uses Calendar's numbering
 * (2 is Monday).
 */
public class CalendarMonth {
    private final int year;
    private final int month;
    private final int firstDayOfWeek;

    public CalendarMonth(int year, int month, int firstDayOfWeek) {
        this.year = year;
        this.month = month;
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public CalendarMonth previous() {
        return month == 1 ? new CalendarMonth(year - 1, 12, firstDayOfWeek)
                : new CalendarMonth(year, month - 1, firstDayOfWeek);
    }

    public CalendarMonth next() {
        return month == 12 ? new CalendarMonth(year + 1, 1, firstDayOfWeek)
                : new CalendarMonth(year, month + 1, firstDayOfWeek);
    }

    public List<CalendarFullDay> getDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int count = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<CalendarFullDay> days = new ArrayList<CalendarFullDay>(count);
        for (int d = 1; d <= count; d++) {
            days.add(new CalendarFullDay(year, month, d));
        }
        return days;
    }

    /** Empty cells before day 1 in a week row that starts on firstDayOfWeek. */
    public int getLeadingBlanks() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return (c.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
    }

    public boolean contains(CalendarFullDay day) {
        return day.getYear() == year && day.getMonth() == month;
    }

    @Override
    public String toString() {
        return year + "年" + month + "月";
    }
}
