package com.zenrelio.dllw.widgets.calendarselector;

import com.zenrelio.dllw.bean.losingweight.CalendarFullDay;

import java.util.List;

/**
 * Told when the selected days change; onInterceptSelect may veto the selection of a day.
 */
public abstract class CalendarSelectionListener {
    /** Returns true to refuse selecting day; selected holds the days chosen so far. */
    public boolean onInterceptSelect(List<CalendarFullDay> selected, CalendarFullDay day) {
        return false;
    }

    public abstract void onSelectedChanged(List<CalendarFullDay> days);
}
