package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenrelio.dllw.bean.outdoorsport.UserAllSportPlanItemDetailCycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of a sport plan: one block per stage, its width in proportion to the stage time (doTime,
 * seconds) and its colour by action type, with the stage names above unless hidden.
 */
public class DLTjViewCanvas extends View {
    private static final int[] COLORS = {0xFF9E9E9E, 0xFF4CAF50, 0xFFFF9800, 0xFFF44336,
            0xFF8BC34A, 0xFF03A9F4, 0xFFFFC107};
    private final Paint blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<UserAllSportPlanItemDetailCycle> stages = new ArrayList<>();
    private int hideText;
    private int totalTime;

    public DLTjViewCanvas(Context context) {
        this(context, null);
    }

    public DLTjViewCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** 1 hides the stage names. */
    public void setHideText(int hideText) {
        this.hideText = hideText;
        invalidate();
    }

    /** Total plan time in seconds. */
    public int getTotalTime() {
        return totalTime;
    }

    public void setData(List<UserAllSportPlanItemDetailCycle> planList, String sportName) {
        setPlanData(planList, sportName);
    }

    public void setPlanData(List<UserAllSportPlanItemDetailCycle> planList, String sportName) {
        stages = new ArrayList<>();
        totalTime = 0;
        if (planList != null) {
            for (UserAllSportPlanItemDetailCycle stage : planList) {
                // Stages without a positive time take no room, as in the plan tracker.
                if (stage.getDoTime() != null && stage.getDoTime() > 0) {
                    stages.add(stage);
                    totalTime += stage.getDoTime();
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (totalTime <= 0) {
            return;
        }
        float textHeight = hideText == 1 ? 0 : textPaint.getTextSize() * 1.5f;
        float x = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        for (UserAllSportPlanItemDetailCycle stage : stages) {
            float w = width * stage.getDoTime() / totalTime;
            int action = stage.getActionId() == null ? 0 : stage.getActionId();
            blockPaint.setColor(COLORS[Math.abs(action) % COLORS.length]);
            canvas.drawRect(x, getPaddingTop() + textHeight, x + w - 1, bottom, blockPaint);
            if (hideText != 1 && stage.getActionName() != null) {
                canvas.drawText(stage.getActionName(), x + w / 2, getPaddingTop() + textPaint.getTextSize(), textPaint);
            }
            x += w;
        }
    }
}
