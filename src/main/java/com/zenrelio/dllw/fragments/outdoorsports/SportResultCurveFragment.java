/*
 * Draws two hellocharts line charts, altitude and cadence, from a list of speed segments. Each
 * bind method turns the list into points, then finds a middle value and a step size and places
 * five Y labels at the middle plus or minus 0, 1 and 2 steps. It then fixes the viewport by hand,
 * with headroom above the top label. initData applies the chart settings once, unless setRecords
 * has already bound data. setRecords feeds only the altitude chart; the cadence chart always gets
 * null and shows its placeholder.
 */
package com.zenrelio.dllw.fragments.outdoorsports;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.presenter.outdoorsports.SportCurvePresenter;
import com.zenrelio.dllw.utils.RouteData;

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
 * 训练结果--曲线 fragment
 */
public class SportResultCurveFragment extends BaseFragment {

    /**
     * Taken from getActivity in onCreate.
     */
    private Context activity;

    private LineChartView cadenceChart;// 节奏曲线图
    private LineChartView altitudeChart;// 海拔曲线图

    private TextView cadenceText;
    private TextView altitudeText;

    /**
     * Set to true by setRecords. If data arrives before initData runs, initData then skips
     * setupCharts.
     */
    private boolean dataLoaded = false;// 判断数据是否加载过

    /**
     * Rebuilt on every bind call and handed to its chart; nothing here reuses the old value.
     */
    private LineChartData cadenceChartData;
    private LineChartData altitudeChartData;

    private SportCurvePresenter curvePresenter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    protected void initData() {
        super.initData();
        // Chart settings are applied only while no records have been bound.
        if (!dataLoaded) {
            setupCharts();
        }
    }

    // 设置数据源
    public void setRecords(List<RouteData.SpeedSegment> regularSpeedList) {
        bindAltitudeChart(regularSpeedList);
        // The cadence chart always takes the empty-input branch: four points with no line drawn.
        bindCadenceChart(null);// 暂时没有频曲线
        dataLoaded = true;
    }

    protected SportCurvePresenter newPresenter() {

        // Also kept in curvePresenter, so the field and the inherited presenter point to the same
        // object.
        curvePresenter = new SportCurvePresenter(this);
        return curvePresenter;
    }

    /**
     * Releases the presenter after the base teardown, using the inherited presenter field.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((SportCurvePresenter) presenter).release();
    }

    @Override
    protected void initViews() {
        super.initViews();
        cadenceChart = (LineChartView) findView(R.id.cadence_chart);
        altitudeChart = (LineChartView) findView(R.id.altitude_chart);
        cadenceText = (TextView) findView(R.id.cadence_text);
        altitudeText = (TextView) findView(R.id.altitude_text);


    }

    private void setupCharts() {
        // With automatic viewport calculation off, the viewports that the bind methods set by hand
        // are not recalculated from the data.
        cadenceChart.setViewportCalculationEnabled(false);
        cadenceChart.setZoomEnabled(false);
        cadenceChart.setValueSelectionEnabled(false);


        altitudeChart.setViewportCalculationEnabled(false);
        altitudeChart.setZoomEnabled(false);
        altitudeChart.setValueSelectionEnabled(false);//不允许显示坐标点

    }

    /**
     * 海拔折线图绘制类
     */
    public void bindAltitudeChart(List<RouteData.SpeedSegment> regularSpeedList) {
        // Works with integer values. Point i of the input sits at x = i, and each point gets a
        // blank X label.
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        List<AxisValue> xaxisValues = new ArrayList<AxisValue>();
        List<AxisValue> yaxisValues = new ArrayList<AxisValue>();
        int maxnum;
        int minnum;
        int middleNum;
        int itemNum;
        boolean hasLines;// 无有效数据时不画线
        // A null or empty list skips the min/max scan and goes to the placeholder branch below.
        if (regularSpeedList != null && regularSpeedList.size() > 0) {
            xaxisValues.clear();
            // Max and min both start from the first value so the scan can compare every element,
            // the first included.
            maxnum = regularSpeedList.get(0).value;
            minnum = maxnum;
            for (int i = 0; i < regularSpeedList.size(); i++) {
                int num = regularSpeedList.get(i).value;
                values.add(new PointValue(i, num));

                if (maxnum < num)// 判断最大值
                    maxnum = num;
                if (minnum > num)// 判断最小值
                    minnum = num;

                xaxisValues.add(new AxisValue(i).setLabel(""));
            }

            // The sum is divided as an int before rounding. Example: values 10, 40, 30 give max
            // 40, min 10, middle 25, step 15, so the labels are 55, 40, 25, 10, -5.
            middleNum = Math.round((maxnum + minnum) / 2);
            itemNum = maxnum - middleNum;
            // If max and min are both 0, every value is zero (or max and min cancel out). The
            // points from the scan are kept, seven zero points are added at x 0–6, hasLines turns
            // off, and the scale becomes 100/75/50/25/0.
            if (maxnum == 0 && minnum == 0) {
                middleNum = 50;
                itemNum = 25;
                hasLines = false;
                xaxisValues.clear();
                for (int i = 0; i < 7; i++) {
                    xaxisValues.add(new AxisValue(i).setLabel("").setValue(i));
                    values.add(new PointValue(i, 0));
                }
            } else {
                // With a zero minimum the bottom label is pinned to 0. Example: max 30 gives step
                // 10 and middle 20, so the labels are 40, 30, 20, 10, 0.
                if (minnum == 0) {
                    itemNum = maxnum / 3;
                    middleNum = itemNum * 2;
                }
                // A step of 0, for example when all values are an equal non-zero number such as
                // 50, would put all five labels on one value. Using 20 gives 90, 70, 50, 30, 10.
                if (itemNum == 0)
                    itemNum = 20;
                hasLines = true;
            }
        } else {
            // Placeholder for missing data: seven flat zero points and the 100 to 0 scale, with
            // the line itself hidden.
            xaxisValues.clear();
            for (int i = 0; i < 7; i++) {
                xaxisValues.add(new AxisValue(i).setLabel("").setValue(i));
                values.add(new PointValue(i, 0));
            }
            middleNum = 50;
            itemNum = 25;
            hasLines = false;
        }

        yaxisValues.clear();
        // Labels run from the highest to the lowest, so index 0 is the top label and index 4 the
        // bottom; the viewport code below depends on that order.
        yaxisValues.add(new AxisValue(middleNum + itemNum * 2).setLabel(middleNum + itemNum * 2 + ""));
        yaxisValues.add(new AxisValue(middleNum + itemNum).setLabel(middleNum + itemNum + ""));
        yaxisValues.add(new AxisValue(middleNum).setLabel(middleNum + ""));
        yaxisValues.add(new AxisValue(middleNum - itemNum).setLabel(middleNum - itemNum + ""));
        yaxisValues.add(new AxisValue(middleNum - itemNum * 2).setLabel(middleNum - itemNum * 2 + ""));

        Line line = new Line(values);
        line.setColor(getResources().getColor(R.color.sc_curve_line));
        line.setCubic(true);//曲线是否平滑，即是曲线还是折线
        line.setFilled(true);//是否填充曲线的面积
        line.setAreaTransparency(150);
        line.setFillColor(getResources().getColor(R.color.sc_curve_fill1), getResources().getColor(R.color.sc_curve_fill2));//改变颜色
        line.setHasLabels(false);//曲线的数据坐标是否加上备注
        line.setHasLabelsOnlyForSelected(false);//点击数据坐标提示数据（设置了这个line.setHasLabels(true);就无效）
        // hasLines is false on both placeholder paths, so only the fill is set up and no curve is
        // stroked.
        line.setHasLines(hasLines);//是否用直线显示。如果为false 则没有曲线只有点显示
        line.setHasPoints(false);//是否显示圆点 如果为false 则没有原点只有点显示（每个数据点都是个大的圆点）

        lines.add(line);
        altitudeChartData = new LineChartData(lines);

        Axis axisX = new Axis();
        Axis axisY = new Axis();


        axisY.setHasTargetLine(false);
        axisY.setHasLines(false);
        // 设置Y轴显示字迹显示个数
        axisY.setMaxLabelChars(4);
        axisY.setInside(false);
        axisY.setAutoGenerated(false);

        axisY.setTextColor(getResources().getColor(R.color.sc_curve_axestext));
        axisY.setLineColor(getResources().getColor(R.color.sc_curve_line));

        axisY.setTextSize(12);
        axisY.setHasTargetLine(false);

        axisX.setAutoGenerated(false);

        axisX.setTextColor(getResources().getColor(R.color.sc_curve_axestext));
        axisX.setLineColor(getResources().getColor(R.color.sc_curve_line));
        axisX.setTextSize(12);

        axisY.setValues(yaxisValues);
        axisX.setValues(xaxisValues);

        altitudeChartData.setAxisXBottom(axisX);
        altitudeChartData.setAxisYLeft(axisY);

        // A negative-infinity base value lets the fill reach the bottom of the chart instead of
        // stopping at y = 0.
        altitudeChartData.setBaseValue(Float.NEGATIVE_INFINITY);

        altitudeChart.setLineChartData(altitudeChartData);

        // Headroom is a tenth of the top label, truncated to int first. For a top label of 55 that
        // gives 5.5, so the viewport runs from -5 to 60.5.
        float increase = (int) yaxisValues.get(0).getValue() / 10F;
        Viewport v = new Viewport(altitudeChart.getMaximumViewport());
        v.bottom = yaxisValues.get(4).getValue(); //显示最低Y坐标
        v.top = yaxisValues.get(0).getValue() + increase; //显示最高Y坐标
        v.left = 0;
        // The X range covers exactly the points drawn. With the 7-point placeholder the range is 0
        // to 6.
        v.right = values.size() - 1;

        // The same rectangle is set as both the maximum and the current viewport. Zoom is off, so
        // the chart stays fixed on this range.
        altitudeChart.setMaximumViewport(v);//图标加载后设置第一次显示的在X轴显示范围
        altitudeChart.setCurrentViewport(v);//图标加载后设置图表的偏移位置，这个是根据前面v的区域范围动态适时缩放
    }

    /**
     * 步频折线图绘制类
     */
    public void bindCadenceChart(List<RouteData.SpeedSegment> regularSpeedList) {
        // Uses the same scale rules as bindAltitudeChart but different colours and a different
        // placeholder. Example: values 0 and 30 give the labels 40, 30, 20, 10, 0.
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        List<AxisValue> xaxisValues = new ArrayList<AxisValue>();
        List<AxisValue> yaxisValues = new ArrayList<AxisValue>();
        int maxnum;
        int minnum;
        int middleNum;
        int itemNum;
        boolean hasLines;// 无有效数据时不画线
        if (regularSpeedList != null && regularSpeedList.size() > 0) {
            xaxisValues.clear();
            maxnum = regularSpeedList.get(0).value;
            minnum = maxnum;
            for (int i = 0; i < regularSpeedList.size(); i++) {
                int num = regularSpeedList.get(i).value;
                values.add(new PointValue(i, num));

                if (maxnum < num)// 判断最大值
                    maxnum = num;
                if (minnum > num)// 判断最小值
                    minnum = num;

                xaxisValues.add(new AxisValue(i).setLabel(""));
            }

            middleNum = Math.round((maxnum + minnum) / 2);
            itemNum = maxnum - middleNum;
            if (maxnum == 0 && minnum == 0) {
                middleNum = 50;
                itemNum = 25;
                hasLines = false;
                xaxisValues.clear();
                for (int i = 0; i < 7; i++) {
                    xaxisValues.add(new AxisValue(i).setLabel("").setValue(i));
                    values.add(new PointValue(i, 0));
                }
            } else {
                if (minnum == 0) {
                    itemNum = maxnum / 3;
                    middleNum = itemNum * 2;
                }
                if (itemNum == 0)
                    itemNum = 20;
                hasLines = true;
            }
        } else {
            xaxisValues.clear();
            // The cadence placeholder has four points rising from y = 0 to 3, not seven flat
            // zeros. The line is hidden, so the viewport right edge is 3.
            for (int i = 0; i < 4; i++) {
                xaxisValues.add(new AxisValue(i).setLabel(""));
                values.add(new PointValue(i, i));
            }
            middleNum = 50;
            itemNum = 25;
            hasLines = false;
        }

        yaxisValues.clear();
        // Each label is created with its index, and setValue then moves it to its computed height.
        // The final positions match the altitude chart: top label first, bottom label at index 4.
        yaxisValues.add(new AxisValue(0).setLabel((middleNum + itemNum * 2) + "").setValue(middleNum + itemNum * 2));
        yaxisValues.add(new AxisValue(1).setLabel((middleNum + itemNum) + "").setValue(middleNum + itemNum));
        yaxisValues.add(new AxisValue(2).setLabel(middleNum + "").setValue(middleNum));
        yaxisValues.add(new AxisValue(3).setLabel((middleNum - itemNum) + "").setValue(middleNum - itemNum));
        yaxisValues.add(new AxisValue(4).setLabel((middleNum - itemNum * 2) + "").setValue(middleNum - itemNum * 2));

        Line line = new Line(values);
        // The line and both axes use the axesline colours instead of the sc_curve_line colour used
        // for altitude.
        line.setColor(getResources().getColor(R.color.sc_curve_axesline1));
        line.setCubic(true);//曲线是否平滑，即是曲线还是折线
        line.setFilled(true);//是否填充曲线的面积
        line.setAreaTransparency(150);
        line.setFillColor(getResources().getColor(R.color.sc_curve_axesline1), getResources().getColor(R.color.sc_curve_axesline2));//改变颜色
        line.setHasLabels(false);//曲线的数据坐标是否加上备注
        line.setHasLabelsOnlyForSelected(false);//点击数据坐标提示数据（设置了这个line.setHasLabels(true);就无效）
        line.setHasLines(hasLines);//是否用直线显示。如果为false 则没有曲线只有点显示
        line.setHasPoints(false);//是否显示圆点 如果为false 则没有原点只有点显示（每个数据点都是个大的圆点）

        lines.add(line);
        cadenceChartData = new LineChartData(lines);

        Axis axisX = new Axis();
        Axis axisY = new Axis();

        axisY.setHasTargetLine(false);
        axisY.setHasLines(false);
        // 设置Y轴显示字迹显示个数
        axisY.setMaxLabelChars(4);
        axisY.setInside(false);
        axisY.setAutoGenerated(false);

        axisY.setTextColor(getResources().getColor(R.color.sc_curve_axestext));
        axisY.setLineColor(getResources().getColor(R.color.sc_curve_axesline1));

        axisY.setTextSize(12);
        axisY.setHasTargetLine(false);

        axisX.setAutoGenerated(false);

        axisX.setTextColor(getResources().getColor(R.color.sc_curve_axestext));
        axisX.setLineColor(getResources().getColor(R.color.sc_curve_axesline1));
        axisX.setTextSize(12);

        axisY.setValues(yaxisValues);
        axisX.setValues(xaxisValues);

        cadenceChartData.setAxisXBottom(axisX);
        cadenceChartData.setAxisYLeft(axisY);

        cadenceChartData.setBaseValue(Float.NEGATIVE_INFINITY);

        cadenceChart.setLineChartData(cadenceChartData);

        // No int cast here. The labels are whole numbers anyway, so with the placeholder's top
        // label of 100 the headroom is 10 and the top edge is 110.
        float increase = yaxisValues.get(0).getValue() / 10F;
        Viewport v = new Viewport(cadenceChart.getMaximumViewport());
        v.bottom = yaxisValues.get(4).getValue(); //显示最低Y坐标
        v.top = yaxisValues.get(0).getValue() + increase; //显示最高Y坐标
        v.left = 0;
        v.right = values.size() - 1;

        cadenceChart.setMaximumViewport(v);//图标加载后设置第一次显示的在X轴显示范围
        cadenceChart.setCurrentViewport(v);//图标加载后设置图表的偏移位置，这个是根据前面v的区域范围动态适时缩放
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sport_result_curve_layout;
    }

    /**
     * Nothing reacts to visibility changes; the charts are only redrawn through setRecords.
     */
    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {

    }

}
