package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;

import java.util.List;

/**
 * 分段进度条：整条按段数等分，已完成的段填满，当前段按 0~10 的进度部分填充。
 */
public class ProgressBarWithSection extends View {
    private static final int BACKGROUND_COLOR = 0xFFE5E5E5;
    private static final int PROGRESS_COLOR = 0xFFFF8A00;
    private static final int DIVIDER_COLOR = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int sectionNum = 1;
    private int sectionIndex;
    /**
     * Filled length in sections, for example 2.5 means two full sections and half of the third.
     */
    private float filled;

    public ProgressBarWithSection(Context context) {
        super(context);
    }

    public ProgressBarWithSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSectionNum(int num) {
        sectionNum = Math.max(num, 1);
        invalidate();
    }

    /**
     * One section per playback step.
     */
    public void setSectionNumByListNew(List<IndoorSportTrainingBean.ActionInfoPlayBean> list) {
        setSectionNum(list == null ? 1 : list.size());
    }

    /**
     * Marks the given number of sections as completed.
     */
    public void setProgress(int progress) {
        setSectionIndex(progress);
    }

    /**
     * Starts the given section: every section before it is full and it is empty.
     */
    public void setSectionIndex(int index) {
        sectionIndex = Math.max(index, 0);
        filled = sectionIndex;
        invalidate();
    }

    /**
     * Progress inside the current section, on a 0 to 10 scale.
     */
    public void setIndexProgress(int progress) {
        filled = sectionIndex + Math.max(0, Math.min(progress, 10)) / 10f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float left = getPaddingLeft();
        paint.setColor(BACKGROUND_COLOR);
        canvas.drawRect(left, top, left + width, bottom, paint);
        paint.setColor(PROGRESS_COLOR);
        canvas.drawRect(left, top, left + width * Math.min(filled, sectionNum) / sectionNum, bottom, paint);
        paint.setColor(DIVIDER_COLOR);
        float divider = Math.max(1f, getResources().getDisplayMetrics().density);
        for (int i = 1; i < sectionNum; i++) {
            float x = left + width * i / sectionNum;
            canvas.drawRect(x - divider / 2, top, x + divider / 2, bottom, paint);
        }
    }
}
