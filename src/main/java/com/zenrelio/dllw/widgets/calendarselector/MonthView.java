package com.zenrelio.dllw.widgets.calendarselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenrelio.dllw.bean.losingweight.CalendarFullDay;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the days of one month, seven columns a row; selected days are drawn in a filled circle.
 */
public class MonthView extends View {
    interface DayTapHandler {
        void onDayTapped(CalendarFullDay day);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CalendarMonth month;
    private MonthViewListener listener;
    private DayTapHandler tapHandler;
    private List<CalendarFullDay> selectedDays = new ArrayList<CalendarFullDay>();

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        selectedPaint.setColor(0xFFFF6A45);
    }

    public void setCalendarMonth(CalendarMonth month, MonthViewListener listener) {
        this.month = month;
        this.listener = listener;
        refresh();
    }

    public CalendarMonth getCalendarMonth() {
        return month;
    }

    void showMonth(CalendarMonth month) {
        this.month = month;
        refresh();
    }

    void setTapHandler(DayTapHandler tapHandler) {
        this.tapHandler = tapHandler;
    }

    void setSelectedDays(List<CalendarFullDay> days) {
        selectedDays = days;
    }

    /** Redraws and resizes for the current month. */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    private int rows() {
        if (month == null) {
            return 0;
        }
        return (month.getLeadingBlanks() + month.getDays().size() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(rows() * width / 7, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (month == null) {
            return;
        }
        float cell = getWidth() / 7f;
        int blanks = month.getLeadingBlanks();
        List<CalendarFullDay> days = month.getDays();
        for (int i = 0; i < days.size(); i++) {
            CalendarFullDay day = days.get(i);
            int pos = blanks + i;
            float cx = (pos % 7 + 0.5f) * cell;
            float cy = (pos / 7 + 0.5f) * cell;
            boolean selected = selectedDays.contains(day);
            if (selected) {
                canvas.drawCircle(cx, cy, cell * 0.4f, selectedPaint);
            }
            textPaint.setColor(selected ? Color.WHITE : Color.DKGRAY);
            canvas.drawText(String.valueOf(day.getDay()), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (month == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = getWidth() / 7f;
            int pos = (int) (event.getY() / cell) * 7 + (int) (event.getX() / cell);
            int index = pos - month.getLeadingBlanks();
            List<CalendarFullDay> days = month.getDays();
            if (index >= 0 && index < days.size()) {
                CalendarFullDay day = days.get(index);
                if (tapHandler != null) {
                    tapHandler.onDayTapped(day);
                }
                if (listener != null) {
                    listener.onDayClick(day);
                }
            }
        }
        return true;
    }
}
