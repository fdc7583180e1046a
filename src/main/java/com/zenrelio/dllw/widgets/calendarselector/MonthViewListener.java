package com.zenrelio.dllw.widgets.calendarselector;

import android.content.Context;

import com.zenrelio.dllw.bean.losingweight.CalendarFullDay;

/**
 * Told of taps on the days of a MonthView; the base class does nothing with them. A selector
 * bound to the view handles the selection itself.
 */
public class MonthViewListener {
    protected final Context context;

    public MonthViewListener(Context context) {
        this.context = context;
    }

    public void onDayClick(CalendarFullDay day) {
    }
}
