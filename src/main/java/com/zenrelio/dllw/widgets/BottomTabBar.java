package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.widgets.widgetlistener.OnTabChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom navigation of the main screen. Its TextView children, in layout order, are the tabs;
 * any other child is the middle (weighing) button. Tab 2 can carry a badge with a count, or a dot
 * when the count is negative.
 */
public class BottomTabBar extends LinearLayout implements View.OnClickListener {
    private static final int BADGE_TAB = 2;
    private final List<TextView> tabs = new ArrayList<TextView>();
    private OnTabChangeListener listener;
    private int currentTab = -1;
    private int badgeCount;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        badgePaint.setColor(Color.RED);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                tabs.add((TextView) child);
            }
            child.setOnClickListener(this);
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    public void setTabText(int index, String text) {
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).setText(text);
        }
    }

    /** Marks the tab as selected without notifying the listener. */
    public void setCurrentTab(int index) {
        currentTab = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
        }
    }

    /** Shows count on the badge tab; 0 hides the badge and a negative count shows a dot. */
    public void updateTabState(int count) {
        badgeCount = count;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        int index = tabs.indexOf(v);
        if (index < 0) {
            if (listener != null) {
                listener.onTabMiddle(currentTab);
            }
            return;
        }
        setCurrentTab(index);
        if (listener != null) {
            listener.onTabChange(index);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (badgeCount == 0 || tabs.size() <= BADGE_TAB) {
            return;
        }
        View tab = tabs.get(BADGE_TAB);
        float density = getResources().getDisplayMetrics().density;
        float radius = (badgeCount > 0 ? 8 : 4) * density;
        float cx = tab.getLeft() + tab.getWidth() * 3 / 4f;
        float cy = tab.getTop() + radius + 2 * density;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        if (badgeCount > 0) {
            String text = badgeCount > 99 ? "99+" : String.valueOf(badgeCount);
            float y = cy - (badgeTextPaint.descent() + badgeTextPaint.ascent()) / 2;
            canvas.drawText(text, cx, y, badgeTextPaint);
        }
    }
}
