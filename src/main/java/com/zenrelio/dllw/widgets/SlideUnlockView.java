package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenrelio.dllw.widgets.widgetlistener.OnUnLockListener;

/**
 * Slide-to-unlock bar: the round thumb is dragged from the left end of the track; released at the
 * right end it reports an unlock, released earlier it goes back to the start.
 */
public class SlideUnlockView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private OnUnLockListener listener;
    private float thumbX; // offset of the thumb from the left end
    private boolean dragging;
    private float downX;

    public SlideUnlockView(Context context) {
        this(context, null);
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.argb(90, 255, 255, 255));
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnUnLockListener(OnUnLockListener listener) {
        this.listener = listener;
    }

    /** Puts the thumb back at the start. */
    public void reset() {
        thumbX = 0;
        dragging = false;
        invalidate();
    }

    private float maxOffset() {
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(track, r, r, trackPaint);
        canvas.drawCircle(r + thumbX, r, r * 0.85f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press on the thumb starts a drag.
                dragging = event.getX() <= thumbX + getHeight();
                downX = event.getX() - thumbX;
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    thumbX = Math.max(0, Math.min(maxOffset(), event.getX() - downX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (maxOffset() > 0 && thumbX >= maxOffset() * 0.95f) {
                        thumbX = maxOffset();
                        invalidate();
                        if (listener != null) {
                            listener.setUnLocked(true);
                        }
                    } else {
                        reset();
                        if (listener != null) {
                            listener.setUnLocked(false);
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
