package com.zenrelio.dllw.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zenrelio.dllw.widgets.widgetlistener.WheelPickerListener;

/**
 * A vertical wheel of texts. The value runs from minValue to maxValue and shows
 * displayedValues[value - minValue] in the middle row; dragging turns the wheel row by row and,
 * on release, reports the picked value to the WheelPickerListener. A hint text (a unit or a
 * decimal point) is drawn to the right of the middle row.
 */
public class WheelPickerView extends View {
    private static final int VISIBLE_ROWS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float selectedTextSize;
    private final float normalTextSize;
    private final float hintTextSize;

    private String[] displayedValues = new String[0];
    private int minValue;
    private int maxValue = -1;
    private int value;
    private boolean wrapSelectorWheel = true;
    private String hintText;
    private int index;
    private WheelPickerListener listener;

    private float lastY;
    private float offset;          // content shift of the dragged rows, in pixels
    private int valueAtTouchDown;
    private boolean dragging;

    public WheelPickerView(Context context) {
        this(context, null);
    }

    public WheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedTextSize = sp(20);
        normalTextSize = sp(16);
        hintTextSize = sp(14);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(sp(1));
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setWheelPickerListener(WheelPickerListener listener) {
        this.listener = listener;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setWrapSelectorWheel(boolean wrap) {
        this.wrapSelectorWheel = wrap;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        invalidate();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public int getValue() {
        return value;
    }

    /** Sets the value without notifying the listener. */
    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public void setDisplayedValues(String[] values, boolean needRefresh) {
        displayedValues = values;
        if (needRefresh) {
            invalidate();
        }
    }

    /** Shows new texts with the values 0..length-1, keeping the value inside that range. */
    public void refreshDisplayedValues(String[] values) {
        displayedValues = values;
        minValue = 0;
        maxValue = values.length - 1;
        value = Math.max(minValue, Math.min(value, maxValue));
        invalidate();
    }

    public String getContentByCurrValue() {
        return textOf(value);
    }

    private String textOf(int v) {
        int i = v - minValue;
        return i >= 0 && i < displayedValues.length ? displayedValues[i] : "";
    }

    /** Value that is `steps` rows away from v, or minValue - 1 when it falls off the wheel. */
    private int step(int v, int steps) {
        int count = maxValue - minValue + 1;
        int n = v + steps;
        if (count <= 0) {
            return minValue - 1;
        }
        if (wrapSelectorWheel) {
            return minValue + ((n - minValue) % count + count) % count;
        }
        return n < minValue || n > maxValue ? minValue - 1 : n;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (selectedTextSize * 2 * VISIBLE_ROWS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float rowHeight() {
        return (float) getHeight() / VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, linePaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, linePaint);
        for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
            int v = step(value, i);
            if (v < minValue) {
                continue;
            }
            float y = centerY + i * row + offset;
            boolean selected = Math.abs(y - centerY) < row / 2;
            textPaint.setTextSize(selected ? selectedTextSize : normalTextSize);
            textPaint.setColor(selected ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(textOf(v), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
        if (hintText != null) {
            textPaint.setTextSize(hintTextSize);
            textPaint.setColor(Color.parseColor("#333333"));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float x = centerX + textPaint.measureText(getContentByCurrValue()) / 2 + selectedTextSize;
            canvas.drawText(hintText, x, centerY - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                valueAtTouchDown = value;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    if (listener != null) {
                        listener.onScrollStateChange(this, WheelPickerListener.SCROLL_STATE_TOUCH_SCROLL);
                    }
                }
                offset += event.getY() - lastY;
                lastY = event.getY();
                turnRows(rowHeight());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settle on the row nearest to the middle.
                turnRows(rowHeight() / 2);
                offset = 0;
                invalidate();
                if (listener != null) {
                    if (value != valueAtTouchDown) {
                        listener.onValueChange(this, valueAtTouchDown, value);
                        listener.onValueChangeRelativeToRaw(this, valueAtTouchDown, value, displayedValues);
                    }
                    listener.onScrollStateChange(this, WheelPickerListener.SCROLL_STATE_IDLE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the value one row for every `threshold` pixels of offset; stops at the ends. */
    private void turnRows(float threshold) {
        if (threshold <= 0) {
            return;
        }
        while (Math.abs(offset) >= threshold) {
            int next = step(value, offset < 0 ? 1 : -1);
            if (next < minValue) {
                offset = 0;
                break;
            }
            int old = value;
            value = next;
            offset += offset < 0 ? rowHeight() : -rowHeight();
            if (listener != null) {
                listener.onValueChangeInScrolling(this, old, value);
            }
        }
    }
}
