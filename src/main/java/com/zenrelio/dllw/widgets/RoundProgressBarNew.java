package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zenrelio.dllw.R;

/**
 * Ring showing a progress of 0..100 as an arc, with a text (a score or a weight) in its middle.
 * In demo mode a "demo" label is drawn under the text.
 */
public class RoundProgressBarNew extends View {
    private static final int MAX = 100;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float ringWidth;
    private int progress;
    private String text = "";
    private boolean demo;

    public RoundProgressBarNew(Context context) {
        this(context, null);
    }

    public RoundProgressBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.main_text_color));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, MAX));
        invalidate();
    }

    public void setProgress(int progress, String text) {
        this.text = text == null ? "" : text;
        setProgress(progress);
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = (size - ringWidth) / 2;
        arcBounds.set(cx - r, cy - r, cx + r, cy + r);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawArc(arcBounds, 0, 360, false, ringPaint);
        ringPaint.setColor(getResources().getColor(R.color.main_color));
        canvas.drawArc(arcBounds, -90, 360f * progress / MAX, false, ringPaint);
        textPaint.setTextSize(size / 4);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
        if (demo) {
            textPaint.setTextSize(size / 10);
            canvas.drawText(getResources().getString(R.string.widgets_demo), cx, cy + size / 4, textPaint);
        }
    }
}
