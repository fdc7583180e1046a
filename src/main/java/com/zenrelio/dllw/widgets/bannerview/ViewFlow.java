package com.zenrelio.dllw.widgets.bannerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.zenrelio.dllw.widgets.widgetlistener.FlowIndicator;

/**
 * Horizontal banner that shows one adapter view at a time. The user swipes to the previous or
 * next view; after startAutoFlow it also moves on by itself every time span. Only the current
 * view and its two neighbours are built, so a looping adapter may report a huge count. The side
 * buffer is the number of real pictures, which the flow indicator uses to count its dots.
 */
public class ViewFlow extends AdapterView<Adapter> {
    private final Scroller scroller;
    private final int touchSlop;
    private Adapter adapter;
    private FlowIndicator indicator;
    private int currentPosition;
    private int bufferIndex;       // index of the current view among the built children
    private int pendingIndex = -1; // child the scroller is moving to
    private int mSideBuffer;
    private long timeSpan = 3000;
    private boolean autoFlow;
    private boolean dragging;
    private float downX;
    private float lastX;

    private final Runnable flowRunnable = new Runnable() {
        @Override
        public void run() {
            if (bufferIndex + 1 < getChildCount()) {
                snapTo(bufferIndex + 1);
            }
            postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        setSelection(0);
    }

    @Override
    public View getSelectedView() {
        return bufferIndex < getChildCount() ? getChildAt(bufferIndex) : null;
    }

    @Override
    public void setSelection(int position) {
        scroller.forceFinished(true);
        pendingIndex = -1;
        currentPosition = position;
        buildViews();
        if (indicator != null) {
            indicator.onSwitched(getSelectedView(), currentPosition);
        }
    }

    public void setmSideBuffer(int sideBuffer) {
        this.mSideBuffer = sideBuffer;
    }

    public int getViewsCount() {
        return mSideBuffer;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        this.indicator = flowIndicator;
        flowIndicator.setViewFlow(this);
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void startAutoFlow() {
        autoFlow = true;
        removeCallbacks(flowRunnable);
        postDelayed(flowRunnable, timeSpan);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFlow) {
            startAutoFlow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flowRunnable);
        super.onDetachedFromWindow();
    }

    /** Builds the current view and its neighbours, laid out side by side. */
    private void buildViews() {
        removeAllViewsInLayout();
        if (adapter == null || adapter.getCount() == 0) {
            requestLayout();
            return;
        }
        int first = Math.max(0, currentPosition - 1);
        int last = Math.min(adapter.getCount() - 1, currentPosition + 1);
        for (int p = first; p <= last; p++) {
            addViewInLayout(adapter.getView(p, null, this), -1,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        bufferIndex = currentPosition - first;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        if (scroller.isFinished() && !dragging) {
            scrollTo(bufferIndex * width, 0);
        }
    }

    private void snapTo(int index) {
        pendingIndex = index;
        int dx = index * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) + 200));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        } else if (pendingIndex >= 0) {
            int moved = pendingIndex - bufferIndex;
            pendingIndex = -1;
            if (moved != 0) {
                setSelection(currentPosition + moved);
            }
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (indicator != null) {
            // In the coordinates of the whole adapter, as if every view were laid out.
            int offset = (currentPosition - bufferIndex) * getWidth();
            indicator.onScrolled(h + offset, v, oldh + offset, oldv);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                break;
        }
        return dragging;
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        scroller.forceFinished(true);
        pendingIndex = -1;
        removeCallbacks(flowRunnable);
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (Math.abs(ev.getX() - downX) <= touchSlop) {
                        return true;
                    }
                    startDrag(ev.getX());
                }
                int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
                int x = (int) Math.max(0, Math.min(maxX, getScrollX() + lastX - ev.getX()));
                scrollTo(x, 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A quarter of the width is enough to move on to the neighbour.
                    int delta = getScrollX() - bufferIndex * getWidth();
                    int target = bufferIndex;
                    if (delta > getWidth() / 4 && bufferIndex + 1 < getChildCount()) {
                        target++;
                    } else if (delta < -getWidth() / 4 && bufferIndex > 0) {
                        target--;
                    }
                    snapTo(target);
                    if (autoFlow) {
                        startAutoFlow();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
