package com.zenrelio.dllw.widgets.calendarselector;

import com.zenrelio.dllw.bean.losingweight.CalendarFullDay;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects up to maxSelection days on one MonthView and pages it month by month. When the limit is
 * reached a new tap starts the selection over if restartWhenFull is set, otherwise it is ignored;
 * tapping a selected day unselects it.
 */
public class SingleMonthSelector implements MonthView.DayTapHandler {
    private final int maxSelection;
    private final boolean restartWhenFull;
    private final List<CalendarFullDay> selectedDays = new ArrayList<CalendarFullDay>();
    private CalendarMonth currentMonth;
    private MonthView monthView;
    private CalendarSelectionListener listener;

    public SingleMonthSelector(CalendarMonth month, int maxSelection, boolean restartWhenFull) {
        this.currentMonth = month;
        this.maxSelection = maxSelection;
        this.restartWhenFull = restartWhenFull;
    }

    public void setSelectionListener(CalendarSelectionListener listener) {
        this.listener = listener;
    }

    public void bindMonthView(MonthView view) {
        monthView = view;
        view.setTapHandler(this);
        view.setSelectedDays(selectedDays);
        view.showMonth(currentMonth);
    }

    public CalendarMonth getCurrentMonth() {
        return currentMonth;
    }

    public List<CalendarFullDay> getSelectedDays() {
        return selectedDays;
    }

    public void previousMonth() {
        showMonth(currentMonth.previous());
    }

    public void nextMonth() {
        showMonth(currentMonth.next());
    }

    private void showMonth(CalendarMonth month) {
        currentMonth = month;
        if (monthView != null) {
            monthView.showMonth(month);
        }
    }

    public void selectDay(CalendarFullDay day) {
        if (selectedDays.contains(day)) {
            return;
        }
        if (listener != null && listener.onInterceptSelect(selectedDays, day)) {
            return;
        }
        if (selectedDays.size() >= maxSelection) {
            if (!restartWhenFull) {
                return;
            }
            selectedDays.clear();
        }
        selectedDays.add(day);
        changed();
    }

    public void unselectDay(CalendarFullDay day) {
        if (selectedDays.remove(day)) {
            changed();
        }
    }

    @Override
    public void onDayTapped(CalendarFullDay day) {
        if (selectedDays.contains(day)) {
            unselectDay(day);
        } else {
            selectDay(day);
        }
    }

    private void changed() {
        if (monthView != null) {
            monthView.invalidate();
        }
        if (listener != null) {
            listener.onSelectedChanged(selectedDays);
        }
    }
}
