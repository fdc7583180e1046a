// Stand-in for hellocharts' LineChartView, of the modified hellocharts the app was built with
// (its extra calls: a second viewport for the lines after the first, a value tip, a minimum point
// spacing, start/end marking); no registry serves that library. It really draws the lines and
// axes it is given (LineChartRenderer), shows the current viewport within the maximum one, and
// a horizontal drag scrolls and a pinch zooms that viewport when zoom is on. Values are never
// selectable here.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ViewportChangeListener;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.LineChartRenderer;
import lecho.lib.hellocharts.model.Viewport;

public class LineChartView extends View {

    private final LineChartRenderer renderer;
    private LineChartData data;
    private Viewport maximum = new Viewport();
    private Viewport current = new Viewport();
    private Viewport sub;
    private boolean viewportCalculation = true;
    private boolean zoomEnabled = true;
    private boolean keepHorizontalDrag;
    private boolean startEnd;
    private float minPointSizeDp;
    private Drawable tip;
    private int tipColor;
    private String tipUnit = "";
    private ViewportChangeListener viewportListener;
    private final GestureDetector dragDetector;
    private final ScaleGestureDetector pinchDetector;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new LineChartRenderer(context);
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                shift(dx / contentWidth() * (current.right - current.left));
                return true;
            }
        });
        pinchDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoomEnabled) {
                    zoom(detector.getScaleFactor(), detector.getFocusX());
                }
                return true;
            }
        });
    }

    public void setLineChartData(LineChartData data) {
        this.data = data;
        if (viewportCalculation) {
            resetViewports();
        }
        invalidate();
    }

    public LineChartData getLineChartData() {
        return data;
    }

    public Viewport getMaximumViewport() {
        return maximum;
    }

    public void setMaximumViewport(Viewport viewport) {
        maximum = new Viewport(viewport);
    }

    public void setCurrentViewport(Viewport viewport) {
        current = new Viewport(viewport);
        fitMinPointSize();
        viewportChanged();
    }

    /** The viewport that the lines after the first (and the right axis) are drawn in. */
    public void setCurrentViewportSub(Viewport viewport) {
        sub = new Viewport(viewport);
        invalidate();
    }

    /** Maximum and current viewport back to the bounds of the data. */
    public void resetViewports() {
        maximum = data == null ? new Viewport() : LineChartRenderer.bounds(data);
        current = new Viewport(maximum);
        sub = null;
        fitMinPointSize();
        viewportChanged();
    }

    /** With false, setLineChartData keeps the viewports that were set by hand. */
    public void setViewportCalculationEnabled(boolean enabled) {
        viewportCalculation = enabled;
    }

    /** Zooming is horizontal whatever the type. */
    public void setZoomType(ZoomType zoomType) {
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    /** Inside a scrolling container, a horizontal drag stays with the chart. */
    public void setContainerScrollEnabled(boolean enabled, ContainerScrollType type) {
        keepHorizontalDrag = enabled;
    }

    public void setValueSelectionEnabled(boolean enabled) {
    }

    public void setViewportChangeListener(ViewportChangeListener listener) {
        viewportListener = listener;
    }

    /** A tip (this background, text in this colour) showing the last value of the first line. */
    public void setTip(Drawable background, int textColor) {
        tip = background;
        tipColor = textColor;
        invalidate();
    }

    public void setTipUnit(String unit) {
        tipUnit = unit == null ? "" : unit;
        invalidate();
    }

    /** The least spacing of one x unit, in dp; a wider current viewport is cut to its right end. */
    public void setMinPointSize(float dp) {
        minPointSizeDp = dp;
        fitMinPointSize();
    }

    /** Marks and labels only the first and last point of each line. */
    public void setStartEnd(boolean startEnd) {
        this.startEnd = startEnd;
        invalidate();
    }

    private float contentWidth() {
        RectF c = renderer.contentRect(data, getWidth(), getHeight());
        return Math.max(1, c.width());
    }

    private void fitMinPointSize() {
        float minPx = minPointSizeDp * getResources().getDisplayMetrics().density;
        if (minPx > 0 && getWidth() > 0 && (current.right - current.left) * minPx > contentWidth()) {
            current.left = current.right - contentWidth() / minPx;
        }
    }

    private void shift(float units) {
        float width = current.right - current.left;
        float left = Math.max(maximum.left, Math.min(maximum.right - width, current.left + units));
        if (left != current.left && width < maximum.right - maximum.left) {
            current.left = left;
            current.right = left + width;
            viewportChanged();
        }
    }

    private void zoom(float factor, float focusX) {
        float width = current.right - current.left;
        float newWidth = Math.max(1, Math.min(maximum.right - maximum.left, width / factor));
        float focus = current.left + (focusX / getWidth()) * width;
        current.left = Math.max(maximum.left, focus - (focus - current.left) * newWidth / width);
        current.right = Math.min(maximum.right, current.left + newWidth);
        viewportChanged();
    }

    private void viewportChanged() {
        if (viewportListener != null) {
            viewportListener.onViewportChanged(current);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitMinPointSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && keepHorizontalDrag && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        pinchDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.draw(canvas, getWidth(), getHeight(), data, current, sub, startEnd, tip, tipColor, tipUnit);
    }
}
