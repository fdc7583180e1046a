/*
 * Draws a bar or line chart from a list of record items: five horizontal grid lines, y-axis
 * labels, x-axis labels under each slot, optional labels above bars, and marker badges over the
 * largest and smallest values. The two-argument constructor reads styling and drawable ids from
 * XML attributes, then calls initDefaults to build the paints and setType to fill week-chart
 * defaults. setData replaces the series, derives a rounded axis maximum and the max/min indexes,
 * and leaves the displayed values at zero. startValueAnimation runs ChartAnimation, which fills
 * animatedValues from targetValues and redraws, so onDraw always renders animatedValues.
 */
package com.zenrelio.dllw.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.RecordChartsBean;
import com.zenrelio.dllw.utils.DensityUtils;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;

import java.util.List;

/**
 * 统计图
 */
public class StatisticalChartView extends View {
    /**
     * Produces the grow-in effect: each frame writes animatedValues from targetValues and requests
     * a redraw. In animationMode 2 each value is scaled by the interpolated time, so a target of
     * 60 reads 30 at halfway. Any other mode jumps straight to the targets. At the end the values
     * equal the targets exactly, and onDraw relies on that to choose how marker labels are
     * formatted.
     */
    private class ChartAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (animationMode == 2) {
                if (interpolatedTime < 1.0f) {
                    // Both arrays must have the same length; setData and setType allocate them
                    // together with the same size.
                    for (int i = 0; i < animatedValues.length; i++) {
                        animatedValues[i] = targetValues[i] * interpolatedTime;
                    }
                } else {
                    for (int i = 0; i < animatedValues.length; i++) {
                        animatedValues[i] = targetValues[i];
                    }
                    System.arraycopy(targetValues, 0, animatedValues, 0,
                            animatedValues.length);
                }
            } else {
                for (int i = 0; i < animatedValues.length; i++) {
                    animatedValues[i] = targetValues[i];
                }
                System.arraycopy(targetValues, 0, animatedValues, 0,
                        animatedValues.length);
            }
            // Makes onDraw run again with this frame's animatedValues.
            invalidate();
        }
    }

    public StatisticalChartView(Context context) {
        super(context);
        initDefaults();
    }

    /**
     * gridPaint draws the horizontal lines; axisPaint is shared by all axis text, the reference
     * label and the line-chart segments; labelPaint draws marker text; pointPaint draws the point
     * rings; dashPaint draws the dashed reference line.
     */
    private Paint gridPaint, axisPaint, labelPaint, pointPaint, dashPaint; // 画笔
    private int lineWidth = 2;//线条宽度
    private int pointRadius = 2;//圆点半径

    /**
     * markerWidth and markerHeight are the marker drawable's intrinsic size and stay 0 without a
     * marker. chartType picks the rendering: 0 draws drawable bars, 1 draws a line chart with a
     * filled area, and 2 draws drawable bars with per-slot text at the top and no y-axis labels.
     */
    private int markerWidth = 0, markerHeight = 0, chartType = 0;
    /**
     * maxValue is the value mapped to the top grid line; bar and point heights are value /
     * maxValue of the plot height.
     */
    private float maxValue = 80, referenceValue = 0;//柱状图统计中 参考值
    private String referenceLabel = "";
    /**
     * Indexes into the current series of the largest and smallest valid positive values, or -1
     * when there is none; set by setData and cleared by setType.
     */
    private int maxIndex = -1, minIndex = -1;//最大值、最小值索引
    /**
     * targetValues holds the data, while animatedValues is what onDraw actually plots; only
     * ChartAnimation fills animatedValues from targetValues.
     */
    private float[] targetValues, animatedValues;// 要显示的值，创建一个与传入参数相等长度的数组
    /**
     * In onDraw, mode 0 also draws a value label above every slot.
     */
    private int labelMode;//标签模式 0:周图  1：月图 2：年图
    private String[] yAxisLabels, xAxisLabels, subLabels;//坐标标签
    private Drawable barDrawable;//声明柱体Drawable
    private Drawable markerDrawable;//声明标记图
    private boolean hasMarker;//是否有标记图
    /**
     * Resource ids of the bar drawable that setType loads for week, month and year modes
     * respectively.
     */
    private int type0DrawableId, type1DrawableId, type2DrawableId;
    private ChartAnimation animation;
    /**
     * 2 animates the values up from zero; any other value shows the final values immediately.
     */
    private int animationMode;

    // 设置的属性
    private int labelColor;
    private float labelTextSize;
    private int valueColor;
    private float valueTextSize;
    private int axisTextColor;
    private float axisTextSize;
    private int markerTextColor;
    private float markerTextSize;
    private int lineColor;
    private float paddingLeft;
    private float paddingBottom;
    /**
     * Upward shift, in pixels, applied to marker text and to the chartType 2 top labels.
     */
    private float labelOffset;
    private int gridColor;//网格线颜色配置
    private float paddingTop;

    /**
     * Kept so onDraw can gray out the x labels and points of entries whose valid flag is false in
     * the line chart.
     */
    private List<RecordChartsBean.RecordChartsItem> records;
    /**
     * When true, the line chart skips the segment into any slot whose value is zero or less, and
     * skips that slot's outer point circle.
     */
    private boolean current;

    /**
     * 显示标签
     *
     * @param bar   标签所在柱
     * @param label 标签
     * @param canvas 绘图区域
     */
    private void drawTopLabel(Rect bar, String label, Canvas canvas) {
        // Same geometry as drawMarkerLabel but without the badge: text only, drawn in lineColor,
        // and only when a marker drawable is configured.
        if (hasMarker) {
            Rect labelRect = new Rect();
            // The label box is at least as wide as the marker, so short text still centers over
            // the full badge width.
            int textWidth = (int) labelPaint.measureText(label);
            if (textWidth <= markerWidth) {
                textWidth = markerWidth;
            }
            // Centers the box horizontally on the bar and places it, markerHeight tall, directly
            // above the bar top.
            labelRect.left = ((int) ((bar.left + (bar.right - bar.left) / 2f) - textWidth / 2f));
            labelRect.right = (labelRect.left + textWidth);
            labelRect.top = (bar.top - markerHeight);
            labelRect.bottom = bar.top;

            Paint.FontMetrics fm = labelPaint.getFontMetrics();
            // With the FontMetrics top and bottom, this baseline puts the text's vertical middle
            // at the box middle; labelOffset then lifts it further.
            float baseline = (labelRect.bottom + labelRect.top - fm.bottom - fm.top) / 2f;

            // 这里在中心位置绘制标签文本
            labelPaint.setColor(lineColor);
            canvas.drawText(label, labelRect.left + textWidth / 2f,
                    (int) (baseline - labelOffset), labelPaint);
            // Restores the marker text color because labelPaint is shared with drawMarkerLabel.
            labelPaint.setColor(markerTextColor);
        }


    }

    private void drawMarkerLabel(Rect bar, String label, Canvas canvas) {
        if (hasMarker) {
            Rect labelRect = new Rect();
            int textWidth = (int) labelPaint.measureText(label);
            if (textWidth <= markerWidth) {
                textWidth = markerWidth;
            }
            labelRect.left = ((int) ((bar.left + (bar.right - bar.left) / 2f) - textWidth / 2f));
            labelRect.right = (labelRect.left + textWidth);
            labelRect.top = (bar.top - markerHeight);
            labelRect.bottom = bar.top;

            Paint.FontMetrics fm = labelPaint.getFontMetrics();
            float baseline = (labelRect.bottom + labelRect.top - fm.bottom - fm.top) / 2f;

            // 这里实现具体的绘制
            markerDrawable.setBounds(labelRect);
            markerDrawable.draw(canvas);
            canvas.drawText(label, labelRect.left + textWidth / 2f,
                    (int) (baseline - labelOffset), labelPaint);
        }
    }

    /**
     * Builds the seven-slot week defaults, the one-second animation and the five paints. The
     * paints read gridColor, markerTextSize, markerTextColor and lineColor, so this must run after
     * those fields are set, as the attribute constructor does.
     */
    private void initDefaults() {
        yAxisLabels = new String[]{"80", "60", "40", "20", "0"};
        xAxisLabels = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        subLabels = new String[]{"", "", "", "", "", "", ""};
        targetValues = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f};
        animatedValues = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f};

        animation = new ChartAnimation();
        animation.setDuration(1000);

        gridPaint = new Paint();
        axisPaint = new Paint();
        labelPaint = new Paint();
        pointPaint = new Paint();
        dashPaint = new Paint();

        // 坐标网格
        gridPaint.setColor(gridColor);
        // 标签符号
        axisPaint.setColor(Color.BLACK);

        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(markerTextSize);
        labelPaint.setColor(markerTextColor);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // 曲线
        pointPaint.setStrokeWidth(lineWidth);
        pointPaint.setColor(lineColor);
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.STROKE);
        // 虚线
        dashPaint.setStrokeWidth(lineWidth);
        dashPaint.setColor(lineColor);
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Dashes and gaps of 5 pixels each for the reference line.
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        dashPaint.setPathEffect(effects);
    }

    /**
     * Strips trailing zeros after a decimal point and then a dangling point, so "20.0" becomes
     * "20" and "2.50" becomes "2.5". A string with no point after its first character, such as
     * "100", is returned unchanged, so its integer zeros are kept.
     */
    public static String trimTrailingZeros(String number) {
        if (number.indexOf(".") > 0) {
            // 去掉多余的0
            number = number.replaceAll("0+?$", "");
            // 如最后一位是.则去掉
            number = number.replaceAll("[.]$", "");
        }
        return number;
    }

    /**
     * 设置参照线
     *
     * @param name  参照线名称
     * @param value 参照线的值
     */
    public void setReferenceLine(String name, float value) {
        // onDraw draws this line only for the line chart and only when the value is above zero. It
        // uses the same scale as the data, so it depends on the maxValue set by setData.
        this.referenceLabel = name;
        this.referenceValue = value;
    }

    /**
     * Starting the animation is what makes data visible, because setData leaves animatedValues at
     * zero until ChartAnimation copies the targets in.
     */
    public void startValueAnimation(int mode) {
        this.animationMode = mode;
        startAnimation(animation);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // width2 spans the whole view; height2 is the baseline y (the view height less
        // paddingBottom); height is the plot height between paddingTop and that baseline.
        int width2 = getWidth();//所能用的绘图区域宽度
        int height2 = (int) (getHeight() - paddingBottom);//所能用的绘图区域高度
        int height = (int) (height2 - paddingTop);
        // Four equal steps give the five grid lines from paddingTop down to the baseline, matching
        // the five y-axis labels from the maximum down to 0.
        int step = height / 4;

        Rect maxBar = new Rect();
        Rect minBar = new Rect();
        int OFFSET2 = (int) (width2 - paddingLeft);//最右边刻度坐标的X轴
        // Each value gets an equal slot across the width right of paddingLeft. The bar takes two
        // thirds of the slot and the rest is gap: for a 700-pixel width, no left padding and seven
        // values, slot 100, barMargin 33, bar 66.
        int slotWidth = targetValues.length > 0 ? OFFSET2 / targetValues.length : 0;//每个柱所占的宽度
        int barMargin = slotWidth / 3;
        int barWidth = barMargin * 2;
        // 绘制网格
        axisPaint.setTextAlign(Align.LEFT);// 设置左边对齐
        axisPaint.setTextSize(axisTextSize);
        axisPaint.setColor(axisTextColor);
        axisPaint.setAntiAlias(true);
        axisPaint.setStyle(Style.FILL);
        // Line i sits at paddingTop + i*step, and yAxisLabels[i] is drawn left-aligned at x 0, 2dp
        // above it.
        for (int i = 0; i < 5; i++) {
            float top = paddingTop + i * step;
            canvas.drawLine(0, top, width2, top, gridPaint);

            if (chartType < 2) {
                canvas.drawText(yAxisLabels[i], 0,
                        top - DensityUtils.dip2px(getContext(), 2.f), axisPaint);
            }
        }
        axisPaint.setTextSize(labelTextSize);
        axisPaint.setColor(labelColor);
        axisPaint.setTextAlign(Align.CENTER);// 设置居中对齐
        Paint.FontMetrics fm = axisPaint.getFontMetrics();
        // Text line height, used to place the x labels one line below the baseline.
        float height1 = (float) Math.ceil(fm.descent - fm.ascent);

        // The line chart grays the x label of each record marked invalid; other chart types always
        // use labelColor.
        if (chartType == 1) {//折线图
            for (int i = 0; i < targetValues.length; i++) {// 绘制X轴标签
                if (records != null && records.get(i) != null && !records.get(i).valid) {
                    axisPaint.setColor(this.getResources().getColor(R.color.healthscale_gray2));
                } else {
                    axisPaint.setColor(labelColor);
                }
                // With center alignment, paddingLeft + slotWidth*i + barMargin is the middle of
                // bar i, because barWidth is twice barMargin.
                canvas.drawText(xAxisLabels[i], paddingLeft + slotWidth * i + barMargin,
                        height2 + height1, axisPaint);


            }
        } else {
            for (int i = 0; i < targetValues.length; i++) {
                axisPaint.setTextSize(labelTextSize);
                axisPaint.setColor(labelColor);
                canvas.drawText(xAxisLabels[i], paddingLeft + slotWidth * i + barMargin,
                        height2 + height1, axisPaint);
                if (chartType == 2) {//柱上图表标签
                    // Text size and color are reset at the top of each iteration because they
                    // change here. The value text sits at the plot's top edge, above the highest
                    // grid line, lifted by labelOffset.
                    axisPaint.setTextSize(valueTextSize);
                    axisPaint.setColor(valueColor);
                    // subLabels is filled by setData, which allocates it to values.size().
                    canvas.drawText(subLabels[i], paddingLeft + slotWidth * i + barMargin,
                            paddingTop - labelOffset, axisPaint);
                }

            }
        }


        axisPaint.setColor(labelColor);
        // 绘制参照线
        if (chartType == 1 && referenceValue > 0) {
            // Uses the same mapping as the bars: with height 400, paddingTop 20, maxValue 80 and a
            // reference of 60, the line sits at y 120.
            float reHeight = height - referenceValue / maxValue * height
                    + paddingTop;
            Path path = new Path();
            path.moveTo(0, reHeight);
            path.lineTo(width2, reHeight);
            canvas.drawPath(path, dashPaint);

            axisPaint.setTextAlign(Align.RIGHT);// 设置右对齐
            // Right-aligned at the view's right edge, 5 pixels above the dashed line.
            canvas.drawText(referenceLabel, width2, reHeight - 5,
                    axisPaint);

            // Leaves axisPaint set up for the line segments drawn below.
            axisPaint.setColor(lineColor);
            axisPaint.setStrokeWidth(lineWidth);
        }

        // 绘制图表
        if (animatedValues != null && animatedValues.length > 0) {
            float prevX = 0f, lastY = 0f;
            float maxLabelValue = 0f;
            float minLabelValue = 0f;
            for (int i = 0; i < animatedValues.length; i++) {
                float value = animatedValues[i];
                Rect bar = new Rect();//bar  矩形区域。
                // Example: value 40 with maxValue 80, height 400 and paddingTop 20 gives top 220
                // and bottom 420 (height2); a value of 0 puts the top on the baseline.
                bar.left = (int) (paddingLeft + slotWidth * i);
                bar.right = (int) (paddingLeft + barWidth + slotWidth * i);
                bar.top = (int) (height - value / maxValue * height
                        + paddingTop);
                bar.bottom = height2;
                //画柱子
                if (chartType == 0) {
                    barDrawable.setBounds(bar);
                    barDrawable.draw(canvas);
                } else if (chartType == 1) {//折线图
                    // Segments join bar centers, starting and ending pointRadius away horizontally
                    // so they stop short of the point circles drawn later.
                    int actualBarX = bar.left + barWidth / 2;
                    float actualBarTopY = bar.top;
                    if (i > 0) {
                        boolean bDrawLine = true;
                        if (value <= 0 && this.current) {
                            bDrawLine = false;
                        }
                        if (bDrawLine) {
                            Paint p = axisPaint;
                            p.setStrokeWidth(lineWidth * 2);
                            canvas.drawLine(prevX + pointRadius, lastY,
                                    actualBarX - pointRadius, actualBarTopY, p); // 画线
                            // The fill runs from the previous center down to the baseline and
                            // across to this center, so consecutive slots build a shaded area
                            // under the line.
                            Paint p2 = new Paint();
                            p2.setStyle(Paint.Style.FILL);
                            Path p2Path = new Path();
                            p2Path.moveTo(prevX, bar.bottom);
                            p2Path.lineTo(prevX, lastY);
                            p2Path.lineTo(actualBarX, actualBarTopY);
                            p2Path.lineTo(actualBarX, bar.bottom);
                            p2Path.lineTo(prevX, bar.bottom);
                            p2.setColor(this.getResources().getColor(R.color.green_chart_fill));
                            canvas.drawPath(p2Path, p2); // 填充区域
                        }
                    }

                    // Remembered as the start of the next segment even when this segment was
                    // skipped.
                    prevX = bar.left + barWidth / 2;
                    lastY = bar.top;

                } else if (chartType == 2) {
                    barDrawable.setBounds(bar);
                    barDrawable.draw(canvas);
                }
                pointPaint.setColor(lineColor);
                // Keeps the bar rectangles and animated values of the max and min slots, so their
                // markers are drawn after all bars, on top.
                if (maxIndex > -1 && i == maxIndex) {
                    maxBar = bar;
                    maxLabelValue = value;
                }
                if (minIndex > -1 && i == minIndex) {
                    minBar = bar;
                    minLabelValue = value;
                }
                // In week mode every slot gets its own text label above it, formatted by
                // ScaleUtils.formatWeightValue.
                if (labelMode == 0) {
                    drawTopLabel(bar, ScaleUtils.formatWeightValue(animatedValues[i]), canvas);
                }
            }
            // 绘制最小值标签
            if (minIndex > -1) {
                // Once the animation has reached its target the exact float is shown; before that
                // the value is truncated to an int.
                if (minLabelValue == targetValues[minIndex]) {
                    drawMarkerLabel(minBar, "" + minLabelValue, canvas);
                } else {
                    drawMarkerLabel(minBar, "" + (int) minLabelValue, canvas);
                }
            }
            // 绘制最大值标签
            if (maxIndex > -1) {
                if (maxLabelValue == targetValues[maxIndex]) {
                    drawMarkerLabel(maxBar, "" + maxLabelValue, canvas);
                } else {
                    drawMarkerLabel(maxBar, "" + (int) maxLabelValue, canvas);
                }
            }
            // Points are drawn in a second pass so they sit above the segments and fill. Each is
            // an outer circle in lineColor (gray for invalid records) with a white circle one
            // pixel smaller on top, which leaves a ring.
            if (chartType == 1) {
                for (int i = 0; i < animatedValues.length; i++) {
                    float value = animatedValues[i];
                    int x = (int) (paddingLeft + slotWidth * i) + barWidth / 2;
                    int y = (int) (height - value / maxValue * height
                            + paddingTop);
                    if (records != null && records.get(i) != null && !records.get(i).valid) {
                        pointPaint.setColor(this.getResources().getColor(R.color.healthscale_gray2));
                    } else {
                        pointPaint.setColor(lineColor);
                    }
                    if (value > 0 || !current) {
                        // 坐标点
                        canvas.drawCircle(x, y, pointRadius, pointPaint);// pointRadius圆半径
                    }

                    Paint p = new Paint();
                    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    p.setColor(Color.WHITE);
                    p.setStyle(Style.FILL);
                    canvas.drawCircle(x, y, pointRadius - 1, p);// pointRadius圆半径
                }

            }
        }
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    /**
     * 设置新数据
     *
     * @param values 数据
     */
    public void setData(List<RecordChartsBean.RecordChartsItem> values) {
        // maxIndex and minIndex are reset here, so indexes from an earlier call do not survive.
        maxIndex = -1;
        minIndex = -1;
        xAxisLabels = new String[values.size()];
        subLabels = new String[values.size()];
        targetValues = new float[values.size()];
        this.records = values;
        // Only entries with num above zero and valid set to true count. The first such entry sets
        // both indexes, and later ones move maxIndex when larger and minIndex when smaller. For
        // nums 5, 3, 8 the max ends at index 2 and the min at index 1.
        float maxValue = 0f, minValue = 0f;
        for (int i = 0; i < values.size(); i++) {
            xAxisLabels[i] = values.get(i).dateDesc;
            subLabels[i] = values.get(i).titleDesc;
            targetValues[i] = values.get(i).num;
            if (values.get(i).num > 0 && values.get(i).valid) {
                if (values.get(i).num > maxValue) {
                    maxValue = values.get(i).num;
                    maxIndex = i;
                    if (minValue == 0) {
                        minIndex = i;
                        minValue = maxValue;
                    }
                }
                if (values.get(i).num < minValue) {
                    minValue = values.get(i).num;
                    minIndex = i;
                }
            }
        }
        // With a single qualifying entry both indexes match, so the min marker is dropped and only
        // one badge is drawn.
        if (maxIndex == minIndex) {
            minIndex = -1;
        }
        // Rounds the axis maximum up to one significant digit. 73.4 becomes 74, then 7.4 with
        // tensBit 10, then 8, giving 80. 123 becomes 1.23 with tensBit 100, then 2, giving 200.
        // 4.2 becomes 5, then 0.5, then 1, giving 10. The do-while always divides at least once,
        // so the maximum is at least 10.
        int maxD = (int) Math.ceil(maxValue);
        int tensBit = 1;
        if (maxD > 0) {
            float curValue = maxD;
            do {
                curValue = curValue / 10f;
                tensBit *= 10;
            } while (curValue > 10f);
            maxD = (int) Math.ceil(curValue);
            this.maxValue = Math.round((float) maxD * tensBit * 10f) / 10f;
            String maxV = "" + (int) this.maxValue;
            // The labels split the maximum into quarters: 80 gives 60, 40 and 20; 10 gives 7.5, 5
            // and 2.5 after trailing zeros are trimmed.
            float step = (int) this.maxValue / 4f;
            yAxisLabels = new String[5];
            yAxisLabels[0] = maxV;
            yAxisLabels[1] = trimTrailingZeros("" + step * 3);
            yAxisLabels[2] = trimTrailingZeros("" + step * 2);
            yAxisLabels[3] = trimTrailingZeros("" + step * 1);
            yAxisLabels[4] = "0";
        } else {
            // With no positive valid value, the axis falls back to 0 to 80.
            yAxisLabels = new String[]{"80", "60", "40", "20", "0"};
            this.maxValue = 80f;
        }
        // A fresh zero array, so nothing is plotted until startValueAnimation copies targetValues
        // in.
        animatedValues = new float[values.size()];
    }

    /**
     * 设置标签类型，是周图、月图还是年图，并设置缺省的值。需要重新调用{@link #setData(List)}方法设置自定义的值。
     * @param labelMode 类型：0-周图，1-月图，2-年图
     */
    public void setType(int labelMode) {
        // Resets the scale, markers and arrays for the chosen period and swaps in that period's
        // bar drawable. Any other labelMode resets only the scale, markers and y labels.
        this.labelMode = labelMode;
        this.maxValue = 80f;
        this.maxIndex = -1;
        this.minIndex = -1;
        yAxisLabels = new String[]{"80", "60", "40", "20", "0"};
        if (labelMode == 0) { // 周图
            xAxisLabels = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            subLabels = new String[]{"", "", "", "", "", "", ""};
            targetValues = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f};
            animatedValues = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f};
            barDrawable = this.getResources().getDrawable(type0DrawableId);
        } else if (labelMode == 1) { // 月图
            // The month layout has 30 slots, labelled only at 1 and at every fifth day, 5 through
            // 30; the other labels are empty strings.
            xAxisLabels = new String[30];
            subLabels = new String[30];
            targetValues = new float[30];
            animatedValues = new float[30];
            for (int i = 0; i < 30; i++) {
                if(i==0){
                    xAxisLabels[i] = "1";
                } else if ((i + 1) % 5 == 0) {
                    xAxisLabels[i] = "" + (i + 1);
                } else {
                    xAxisLabels[i] = "";
                }
                targetValues[i] = 0;
                animatedValues[i] = 0;
            }
            barDrawable = this.getResources().getDrawable(type1DrawableId);
        } else if (labelMode == 2) { // 年图
            // The year layout has twelve slots labelled 1 to 12.
            xAxisLabels = new String[12];
            subLabels = new String[12];
            targetValues = new float[12];
            animatedValues = new float[12];
            for (int i = 0; i < 12; i++) {
                xAxisLabels[i] = "" + (i + 1);

                targetValues[i] = 0;
                animatedValues[i] = 0;
            }
            barDrawable = this.getResources().getDrawable(type2DrawableId);
        }
        invalidate();
    }

    public StatisticalChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Line width and point radius are converted from dp to pixels.
        lineWidth = DensityUtils.dip2px(context, 1f);
        pointRadius = DensityUtils.dip2px(context, 2.5f);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.StatisticalChartView);
        // Attributes are read by index into the StatisticalChartView styleable, and resource ids
        // are kept only when above zero.
        chartType = a.getInt(18, 0);
        int type2 = a.getResourceId(7, -1);
        if (type2 > 0) {
            type2DrawableId = type2;
        }
        int type1 = a.getResourceId(5, -1);
        if (type1 > 0) {
            type1DrawableId = type1;
        }

        int type = a.getResourceId(6, -1);
        if (type > 0) {
            type0DrawableId = type;
            barDrawable = this.getResources().getDrawable(type0DrawableId);
        }
        // A marker drawable enables both the marker badges and the per-slot top labels, and its
        // intrinsic size sets the badge box.
        int marker = a.getResourceId(11, -1); // 标记图
        if (marker > 0) {
            hasMarker = true;
            markerDrawable = this.getResources().getDrawable(marker);
            markerWidth = markerDrawable.getIntrinsicWidth();
            markerHeight = markerDrawable.getIntrinsicHeight();
        }
        labelColor = a.getColor(1, Color.BLACK);
        labelTextSize = a.getDimension(2, 12);
        valueColor = a.getColor(16, Color.BLACK);
        valueTextSize = a.getDimension(17, 12);
        axisTextColor = a.getColor(8, Color.BLACK);
        axisTextSize = a.getDimension(9, 10);
        markerTextColor = a.getColor(13, Color.WHITE);
        markerTextSize = a.getDimension(14, 12);
        lineColor = a.getColor(3, Color.BLUE);
        paddingLeft = a.getDimension(4, 0);
        paddingBottom = a.getDimension(0, 0);

        labelOffset = a.getDimension(12, 0);
        gridColor = a.getColor(10, Color.BLACK);
        paddingTop = a.getDimension(15, 0);

        a.recycle();

        // initDefaults runs after the attributes are read so the paints pick up the configured
        // colors and sizes. setType then applies the week defaults and the type0 bar drawable,
        // since labelMode is still 0.
        initDefaults();
        setType(labelMode);
    }
}
