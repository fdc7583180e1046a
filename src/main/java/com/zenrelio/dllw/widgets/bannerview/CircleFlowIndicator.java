package com.zenrelio.dllw.widgets.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenrelio.dllw.widgets.widgetlistener.FlowIndicator;

/**
 * 轮播图圆点指示器：每张实际图片一个圆点，当前图片的圆点实心，随滑动移动。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
    private static final int ACTIVE_COLOR = 0xFFFFFFFF;
    private static final int INACTIVE_COLOR = 0x88FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private ViewFlow viewFlow;
    /**
     * Position of the filled dot in dots, fractional while the flow scrolls between two images.
     */
    private float activePosition;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 6 * density;
    }

    private int getCount() {
        return viewFlow != null ? Math.max(viewFlow.getViewsCount(), 0) : 0;
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        int count = getCount();
        if (viewFlow == null || count == 0 || viewFlow.getWidth() == 0) {
            return;
        }
        // h counts across the looped adapter, so it is folded back onto the real images.
        float page = (float) h / viewFlow.getWidth();
        activePosition = ((page % count) + count) % count;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        activePosition = ((position % count) + count) % count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(count - 1, 0) * spacing + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float step = 2 * radius + spacing;
        float cy = getPaddingTop() + radius;
        paint.setColor(INACTIVE_COLOR);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(getPaddingLeft() + radius + i * step, cy, radius, paint);
        }
        if (count > 0) {
            paint.setColor(ACTIVE_COLOR);
            canvas.drawCircle(getPaddingLeft() + radius + activePosition * step, cy, radius, paint);
        }
    }
}
