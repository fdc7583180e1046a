package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenrelio.dllw.bean.losingweight.RecordChartsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring of equal sectors, one per item; each sector is filled in proportion to the item's value
 * against the largest value, and the name is drawn in the middle.
 */
public class RingChartView extends View {
    private static final int[] COLORS = {0xFFFF6A45, 0xFFFFA630, 0xFF4CC36E, 0xFF3DA9F5, 0xFF8E6CF0, 0xFFF25A9B};
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<RecordChartsBean.RecordChartsItem> items = new ArrayList<RecordChartsBean.RecordChartsItem>();
    private String name = "";

    public RingChartView(Context context) {
        this(context, null);
    }

    public RingChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setData(List<RecordChartsBean.RecordChartsItem> data, String name) {
        items = data == null ? new ArrayList<RecordChartsBean.RecordChartsItem>() : data;
        this.name = name == null ? "" : name;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 8;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = (size - stroke) / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setStrokeWidth(stroke);
        float max = 0;
        for (RecordChartsBean.RecordChartsItem item : items) {
            max = Math.max(max, item.num);
        }
        int count = items.size();
        float sweep = count > 0 ? 360f / count : 360f;
        ringPaint.setColor(0xFFEEEEEE);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        for (int i = 0; i < count; i++) {
            float part = max > 0 ? items.get(i).num / max : 0;
            ringPaint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(oval, -90 + i * sweep, (sweep - 2) * part, false, ringPaint);
        }
        textPaint.setTextSize(radius / 2);
        canvas.drawText(name, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
