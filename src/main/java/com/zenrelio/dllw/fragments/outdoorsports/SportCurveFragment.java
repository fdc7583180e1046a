/*
 * Draws two line charts for a sport record: an altitude curve from a list of integer points and a
 * cadence curve, both on views found in initViews. showCurveData is the entry point: it draws the
 * altitude chart from the given points, draws the cadence chart with null so that chart takes its
 * placeholder branch, and sets dataLoaded. Each draw method builds a five-label Y axis around a
 * centre value, hands the line to its chart, then sets the maximum and current viewport by hand.
 * disableChartInteraction turns off the charts' own viewport calculation and zoom so that hand-set
 * range stays. All of these read the chart fields, so initViews must run first.
 */
package com.zenrelio.dllw.fragments.outdoorsports;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.presenter.outdoorsports.SportResultMainPresenter;
import com.zenrelio.dllw.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 跑组曲线
 *
 */
public class SportCurveFragment extends BaseFragment<SportResultMainPresenter> {
    /**
     * Set once showCurveData has drawn; initData locks the charts only while this is still false.
     */
    private boolean dataLoaded;
    private Context context2;
    private SportResultMainPresenter presenter2;

    @Override
    protected SportResultMainPresenter createPresenter() {
        presenter2 = new SportResultMainPresenter(this);
        return presenter2;
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {

    }

    /**
     * With viewport calculation off, the charts do not recompute their range from the data, so the
     * viewports set at the end of each draw method stay as set.
     */
    private void disableChartInteraction() {
        cadenceChart.setViewportCalculationEnabled(false);
        cadenceChart.setZoomEnabled(false);
        cadenceChart.setValueSelectionEnabled(false);
        altitudeChart.setViewportCalculationEnabled(false);
        altitudeChart.setZoomEnabled(false);
        altitudeChart.setValueSelectionEnabled(false);
    }

    private LineChartData altitudeChartData;
    private LineChartData cadenceChartData;
    private LineChartView cadenceChart;
    private LineChartView altitudeChart;
    private TextView altitudeText;
    private TextView cadenceText;


    /**
     * 绘制heightChart
     *
     * @param data
     */
    public void drawAltitudeChart(List<FileUtils.IntPoint> data) {
        // 图表数据
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> datas = new ArrayList<PointValue>();
        List<AxisValue> axisXValues = new ArrayList<AxisValue>(); // x轴数据
        List<AxisValue> axisYValues = new ArrayList<AxisValue>(); // y轴数据
        int yStep = 0;
        int maxData = 0;
        int i = 0;
        int MINY = 0; // Y轴的中间坐标
        boolean hasLines = true; // 有无轨迹
        int minData = 0;
        // Each point's index becomes its X value and its y becomes the Y value, while the minimum
        // and maximum are tracked for scaling. X axis entries get empty labels, so no X text is
        // drawn.
        if (data != null && data.size() > 0) {
            //坐标系的伸缩
            axisXValues.clear();
            maxData = data.get(0).y;
            minData = data.get(0).y;
            for (i = 0; i < data.size(); ++i) {
                datas.add(new PointValue(i, data.get(i).y));
                if (maxData < data.get(i).y) {
                    maxData = data.get(i).y;
                }

                if (minData > data.get(i).y) {
                    minData = data.get(i).y;
                }
                axisXValues.add(new AxisValue(i).setLabel(""));
            }
            // The centre is the midpoint, halved by integer division before rounding, and the step
            // is the distance from it to the maximum, so the five labels span roughly min to max.
            // For y values 10, 30, 20: max 30, min 10, centre 20, step 10, labels 40, 30, 20, 10,
            // 0.
            MINY = Math.round((maxData + minData) / 2);
            yStep = (maxData - MINY);// 差值
            // All-zero input is treated like no data: the line is hidden, the X axis is reset to
            // seven entries, seven zero points are appended, and a fixed scale of centre 50 and
            // step 25 gives labels 100 down to 0.
            if (maxData == 0 && minData == 0) {
                hasLines = false;
                axisXValues.clear();
                yStep = 25;
                MINY = 50;
                for (i = 0; i < 7; ++i) {
                    axisXValues.add(new AxisValue(i).setLabel("").setValue(i));
                    datas.add(new PointValue(i, 0));
                }
            } else {
                // With a zero minimum the scale is rebuilt so the lowest label lands exactly on 0:
                // the step is max/3 and the centre twice the step. For max 90: step 30, centre 60,
                // labels 120, 90, 60, 30, 0.
                if (minData == 0) {
                    yStep = maxData / 3;
                    MINY = yStep * 2;
                }
                // A zero step comes from all values being equal, e.g. all 50 gives centre 50;
                // forcing 20 spreads the labels to 90, 70, 50, 30, 10. It also comes from a zero
                // minimum with a maximum under 3: for max 2 the centre is 0, giving labels 40, 20,
                // 0, -20, -40.
                if (yStep == 0) {
                    yStep = 20;
                }
                hasLines = true;
            }
        } else {
            // For null or empty input, seven zero points are drawn with the line hidden, on the
            // same centre 50, step 25 scale.
            hasLines = false;
            axisXValues.clear();
            yStep = 25;
            MINY = 50;
            for (i = 0; i < 7; ++i) {
                axisXValues.add(new AxisValue(i).setLabel("").setValue(i));
                datas.add(new PointValue(i, 0));
            }
        }

        axisYValues.clear();
        // Labels are listed from highest to lowest, so index 0 holds the top value and index 4 the
        // bottom one; the viewport code below relies on that order.
        axisYValues.add(new AxisValue(MINY + 2 * yStep).setLabel("" + (MINY + 2 * yStep)));
        axisYValues.add(new AxisValue(MINY + 1 * yStep).setLabel("" + (MINY + yStep)));
        axisYValues.add(new AxisValue(MINY).setLabel("" + MINY));
        axisYValues.add(new AxisValue(MINY - 1 * yStep).setLabel("" + (MINY - yStep)));
        axisYValues.add(new AxisValue(MINY - 2 * yStep).setLabel("" + (MINY - 2 * yStep)));

        Line line = new Line(datas);
        line.setColor(getResources().getColor(R.color.sc_curve_line));
        line.setCubic(true);
        line.setFilled(true);
        line.setAreaTransparency(150);// 透明度
        line.setFillColor(getResources().getColor(R.color.sc_curve_fill1), getResources().getColor(R.color.sc_curve_fill2));
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(hasLines);
        line.setHasPoints(false);
        lines.add(line);

        altitudeChartData = new LineChartData(lines);
        // 坐标轴
        Axis axisX = new Axis(); // X轴
        Axis axisY = new Axis(); // Y轴
        axisY.setHasTargetLine(false);
        axisY.setHasLines(false);
        axisY.setMaxLabelChars(4);
        axisY.setInside(false);
        axisY.setAutoGenerated(false);
        axisY.setTextColor(getResources().getColor(R.color.sc_curve_axestext));
        axisY.setLineColor(getResources().getColor(R.color.sc_curve_line));
        axisY.setTextSize(12);// 设置字体大小
        axisY.setHasTargetLine(false);
        axisX.setAutoGenerated(false);
        axisX.setTextColor(getResources().getColor(R.color.sc_curve_axestext));
        axisX.setLineColor(getResources().getColor(R.color.sc_curve_line));
        axisX.setTextSize(12);// 设置字体大小
        axisY.setValues(axisYValues);
        axisX.setValues(axisXValues);
        altitudeChartData.setAxisXBottom(axisX);
        altitudeChartData.setAxisYLeft(axisY);
        altitudeChartData.setBaseValue(Float.NEGATIVE_INFINITY);
        altitudeChart.setLineChartData(altitudeChartData);

        // 设置y轴坐标点
        float c = (int) axisYValues.get(0).getValue() / 10.0f;

        Viewport v = new Viewport(altitudeChart.getMaximumViewport());
        float bottomTemp = axisYValues.get(4).getValue();
        // The window runs from the lowest label up to the top label plus headroom, and on X from
        // the first point to the last. Setting both the maximum and the current viewport pins the
        // chart to it. For 10, 30, 20 that is bottom 0, top 44, left 0, right 2.
        v.bottom = bottomTemp;
        v.top = axisYValues.get(0).getValue() + c;
        v.left = 0;
        v.right = datas.size() - 1;
        altitudeChart.setMaximumViewport(v);
        altitudeChart.setCurrentViewport(v);
    }

    /**
     * 绘制cadenceChart
     *
     * @param data
     */
    public void drawCadenceChart(List<FileUtils.IntPoint> data) {
        // 图表数据
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> datas = new ArrayList<PointValue>();
        List<AxisValue> axisXValues = new ArrayList<AxisValue>(); // x轴数据
        List<AxisValue> axisYValues = new ArrayList<AxisValue>(); // y轴数据
        int yStep = 0;
        int maxData = 0;
        int i = 0;
        int MINY = 0; // Y轴的中间坐标
        boolean hasLines = true; // 有无轨迹
        int minData = 0;
        // Scaling follows the same rules as drawAltitudeChart; only the placeholder branch and the
        // colours differ.
        if (data != null && data.size() > 0) {
            //坐标系的伸缩
            axisXValues.clear();
            maxData = data.get(0).y;
            minData = data.get(0).y;
            for (i = 0; i < data.size(); ++i) {
                datas.add(new PointValue(i, data.get(i).y));
                if (maxData < data.get(i).y) {
                    maxData = data.get(i).y;
                }

                if (minData > data.get(i).y) {
                    minData = data.get(i).y;
                }
                axisXValues.add(new AxisValue(i).setLabel(""));
            }
            MINY = Math.round((maxData + minData) / 2);
            yStep = (maxData - MINY);// 差值
            if (maxData == 0 && minData == 0) {
                hasLines = false;
                axisXValues.clear();
                yStep = 25;
                MINY = 50;
                for (i = 0; i < 7; ++i) {
                    axisXValues.add(new AxisValue(i).setLabel("").setValue(i));
                    datas.add(new PointValue(i, 0));
                }
            } else {
                if (minData == 0) {
                    yStep = maxData / 3;
                    MINY = yStep * 2;
                }
                if (yStep == 0) {
                    yStep = 20;
                }
                hasLines = true;
            }
        } else {
            // With no data, which is what showCurveData passes, four points rising 0, 1, 2, 3 are
            // built with the line hidden, on centre 50 and step 25, giving labels 100, 75, 50, 25,
            // 0.
            hasLines = false;
            axisXValues.clear();
            yStep = 25;
            MINY = 50;
            for (i = 0; i < 4; ++i) {
                axisXValues.add(new AxisValue(i).setLabel(""));
                datas.add(new PointValue(i, i));
            }
        }

        axisYValues.clear();
        // Each AxisValue is created with its list index and then given its real value with
        // setValue. Value and label therefore match, highest first, as in the altitude chart.
        axisYValues.add(new AxisValue(0).setLabel((MINY + 2 * yStep + "")).setValue(MINY + 2 * yStep));
        axisYValues.add(new AxisValue(1).setLabel((MINY + yStep + "")).setValue(MINY + yStep));
        axisYValues.add(new AxisValue(2).setLabel(MINY + "").setValue(MINY));
        axisYValues.add(new AxisValue(3).setLabel((MINY - yStep + "")).setValue(MINY - yStep));
        axisYValues.add(new AxisValue(4).setLabel((MINY - 2 * yStep + "")).setValue(MINY - 2 * yStep));

        Line line = new Line(datas);
        line.setColor(getResources().getColor(R.color.sc_curve_axesline1));
        line.setCubic(true);
        line.setFilled(true);
        line.setAreaTransparency(150);// 透明度
        line.setFillColor(getResources().getColor(R.color.sc_curve_axesline1), getResources().getColor(R.color.sc_curve_axesline2));
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(hasLines);
        line.setHasPoints(false);
        lines.add(line);

        cadenceChartData = new LineChartData(lines);
        // 坐标轴
        Axis axisX = new Axis(); // X轴
        Axis axisY = new Axis(); // Y轴
        axisY.setHasTargetLine(false);
        axisY.setHasLines(false);
        axisY.setMaxLabelChars(4);
        axisY.setInside(false);
        axisY.setAutoGenerated(false);
        axisY.setTextColor(getResources().getColor(R.color.sc_curve_axestext));
        axisY.setLineColor(getResources().getColor(R.color.sc_curve_axesline1));
        axisY.setTextSize(12);// 设置字体大小
        axisY.setHasTargetLine(false);
        axisX.setAutoGenerated(false);
        axisX.setTextColor(getResources().getColor(R.color.sc_curve_axestext));
        axisX.setLineColor(getResources().getColor(R.color.sc_curve_axesline1));
        axisX.setTextSize(12);// 设置字体大小
        axisY.setValues(axisYValues);
        axisX.setValues(axisXValues);
        cadenceChartData.setAxisXBottom(axisX);
        cadenceChartData.setAxisYLeft(axisY);
        cadenceChartData.setBaseValue(Float.NEGATIVE_INFINITY);
        cadenceChart.setLineChartData(cadenceChartData);

        // 设置y轴坐标点
        float c = axisYValues.get(0).getValue() / 10.0f;

        Viewport v = new Viewport(cadenceChart.getMaximumViewport());
        float bottomTemp = axisYValues.get(4).getValue();
        v.bottom = bottomTemp;
        v.top = axisYValues.get(0).getValue() + c;
        v.left = 0;
        v.right = datas.size() - 1;
        cadenceChart.setMaximumViewport(v);
        cadenceChart.setCurrentViewport(v);
    }

    public void showCurveData(List<FileUtils.IntPoint> data) {

        drawAltitudeChart(data);
        //cadenceChart
        drawCadenceChart(null);
        dataLoaded = true;

    }

    @Override
    protected void initData() {
        super.initData();
        // Interaction is locked only before the first draw; once data has been shown, the charts
        // are left as they are.
        if (!dataLoaded) {
            disableChartInteraction();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context2 = getActivity();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the fragment's own teardown has run.
        presenter.destroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        cadenceChart = (LineChartView) findView(R.id.cadence_chart);
        altitudeChart = (LineChartView) findView(R.id.altitude_chart);
        cadenceText = (TextView) findView(R.id.cadence_text);
        altitudeText = (TextView) findView(R.id.altitude_text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sport_result_curve_layout;
    }

}
