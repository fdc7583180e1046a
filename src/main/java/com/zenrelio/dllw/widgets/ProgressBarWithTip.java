package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal 0-100 bar with a tip above the end of the filled part that shows a label; the level
 * (0 low, 1 medium, 2 high) picks the fill colour.
 */
public class ProgressBarWithTip extends View {
    private static final int[] LEVEL_COLORS = {0xFF4CC36E, 0xFFFFA630, 0xFFF25A5A};
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private String tip = "";

    public ProgressBarWithTip(Context context) {
        this(context, null);
    }

    public ProgressBarWithTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFE5E5E5);
        fillPaint.setColor(LEVEL_COLORS[0]);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgressTip(int progress, String tip, int level) {
        this.progress = Math.max(0, Math.min(100, progress));
        this.tip = tip == null ? "" : tip;
        fillPaint.setColor(LEVEL_COLORS[Math.max(0, Math.min(LEVEL_COLORS.length - 1, level))]);
        textPaint.setColor(fillPaint.getColor());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (textPaint.getTextSize() * 2.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float barHeight = getResources().getDisplayMetrics().density * 6;
        float bottom = getHeight() - getPaddingBottom();
        rect.set(left, bottom - barHeight, right, bottom);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, trackPaint);
        float end = left + (right - left) * progress / 100f;
        rect.right = Math.max(end, left + barHeight);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, fillPaint);
        String text = tip + " " + progress;
        float half = textPaint.measureText(text) / 2;
        float x = Math.max(left + half, Math.min(right - half, end));
        canvas.drawText(text, x, bottom - barHeight * 2, textPaint);
    }
}
