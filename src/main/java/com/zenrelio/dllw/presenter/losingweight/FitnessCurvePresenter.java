/*
 * Builds a line chart of fitness test scores for one score field, chosen by scoreType, and hands
 * it to the view. loadScores reads stored scores in ascending creation order and draws them at
 * once. It can also ask the server for up to 200 scores, at most once per calendar day. The server
 * answer arrives in onFitnessTestScores, which rereads the local store and redraws. drawCurve
 * derives five evenly spaced Y levels around a midpoint and an X range padded on both sides. The
 * constructor casts the view to Context, and clearContext drops the view, after which onCurveError
 * and onFitnessTestScores return early.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.resistive.ResponseBean;
import com.zenrelio.dllw.bean.resistive.SearchConditionBean;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import app.diary.model.FitnessTestModel;
import view.FitnessCurveView;

/**
 * 体测指标曲线控制器
 */
public class FitnessCurvePresenter extends BasePresenter implements
        FitnessTestModel.FitnessTestCallback {
    /**
     * Shown through the FitnessCurveView interface, so the constructor argument must also be a Context,
     * because it is cast to one.
     */
    private FitnessCurveView view;
    private FitnessTestModel model;
    /**
     * Chart data in creation order, where list position becomes the X coordinate; loadScores
     * appends to it without clearing, while onFitnessTestScores clears and refills it.
     */
    private List<FitnessTestScore> scores = new ArrayList<FitnessTestScore>();
    /**
     * Reused for every server request; loadScores always resets it to start 0 and size 200.
     */
    private SearchConditionBean.PageBean pageCondition = new SearchConditionBean.PageBean();
    /**
     * Selects the field scoreValueOf reads, 0 through 8; any other value plots every point at 0.
     * Set it before drawCurve runs.
     */
    private int scoreType;

    public FitnessCurvePresenter(FitnessCurveView loseWeightCurve) {
        this.view = loseWeightCurve;
        // The view must also be a Context, or this cast throws ClassCastException.
        setContext((Context) loseWeightCurve);
        model = new FitnessTestModel(this);
    }

    @Override
    public void onSportItemsResult(ResponseBean.SportItemsRes res) {
    }

    @Override
    public void onBaseResult(BaseResponseBean res) {

    }

    @Override
    public void onStringResult(String res) {

    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        // After this, the callbacks that check view stop early; loadScores and drawCurve still
        // call the view and the context, so they should only run while the view is attached.
        view = null;
    }

    /**
     * 加载数据
     */
    public void loadScores() {
        // Ascending gmtCreate order puts the oldest test at X index 0; the target of 0 passed to
        // drawCurve means no target line.
        scores.addAll(model.queryLocalScores("gmtCreate asc"));
        drawCurve(0);
        // Fetches only when the local count is under 200 and a multiple of 20, for example 0, 20
        // or 180, but not 35.
        if (scores.size() < 200 && scores.size() % 20 == 0) {
            String tmpDate = DateUtils.getCurrentDateString();
            Object date = SpUtils.get(context, "cache_data",
                    "body_test_curve_read_time", "");
            // The stored date is compared with today's date string, and today's date is saved
            // before the request, so a failing request is not retried until the next day.
            if (!tmpDate.equals(date)) {
                SpUtils.put(context, "cache_data",
                        "body_test_curve_read_time", tmpDate);
                pageCondition.pageStart = 0;
                pageCondition.pageSize = 200;
                // One page of 200 starting at 0; the answer comes back through
                // onFitnessTestScores.
                model.requestScores(pageCondition);
            }
        }
    }

    public List<FitnessTestScore> getScores() {
        return scores;
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }

    @Override
    public void onSportItems(List<ResponseBean.SportItem> resultList) {
    }

    @Override
    public void onWeekCurveResult(LosingWeightBean.WeekCurveResultBean res) {
        view.closeProgressDialog();
    }

    @Override
    public void onCurveError(String errMsg, boolean onlyForLog) {
        // The view may already be cleared when the server answer arrives.
        if (view == null) {
            return;
        }
        view.closeProgressDialog();
        view.showToast(R.string.error_server_no_result);
    }

    @Override
    public void onSportItemsRes(ResponseBean.SportItemsRes res) {
    }

    /**
     * 取当前指标类型对应的得分
     */
    private float scoreValueOf(FitnessTestScore score) {
        // Each field is converted with JsonUtils.toFloat.
        switch (scoreType) {
            case 0:
                return JsonUtils.toFloat(score.totalScore);
            case 1:
                return JsonUtils.toFloat(score.waist);
            case 2:
                return JsonUtils.toFloat(score.reaction);
            case 3:
                return JsonUtils.toFloat(score.chestBack);
            case 4:
                return JsonUtils.toFloat(score.flexible);
            case 5:
                return JsonUtils.toFloat(score.heartLung);
            case 6:
                return JsonUtils.toFloat(score.balance);
            case 7:
                return JsonUtils.toFloat(score.lowerLimb);
            case 8:
                return JsonUtils.toFloat(score.upperLimb);
            default:
                return 0;
        }
    }

    @Override
    public void onFitnessTestScores(FitnessTestScore.FitnessTestScoreResponse res) {
        // A response without a list, or one arriving after clearContext, leaves the chart as it
        // is. Otherwise the local store is reread instead of using res.fitnessTests directly.
        if (res.fitnessTests != null && view != null) {
            scores.clear();
            scores.addAll(model.queryLocalScores("gmtCreate asc"));
            drawCurve(0);
        }
    }

    /**
     * 绘制曲线
     */
    public void drawCurve(float target) {
        Viewport v = new Viewport();
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        List<AxisValue> axisValuesX = new ArrayList<AxisValue>();
        List<AxisValue> axisValuesY = new ArrayList<AxisValue>();
        PointValue value;
        // The default of 2 is kept when there are no scores.
        int sidePadding = 2;
        float midVal = 0;
        float diff = 0;
        float maxVal = 0;
        float minVal = 0;
        boolean dataav = false;
        boolean haveL = false;
        boolean havePoint = false;
        float f = 0;
        if (scores != null && scores.size() > 0) {
            dataav = true;
            // The side padding grows with the data, one empty slot per 10 points; for example, 35
            // scores give sidePadding = 3 on each side.
            sidePadding = scores.size() / 10;
            // 左右两侧至少留出2个点的空白
            if (sidePadding < 2)
                sidePadding = 2;
            axisValuesX.clear();
            // Max and min are seeded from the first raw value; the loop then compares the rounded
            // values.
            maxVal = scoreValueOf(scores.get(0));
            minVal = maxVal;
            for (int i = 0; i < scores.size(); i++) {
                f = scoreValueOf(scores.get(i));
                // Rounds to one decimal, for example 72.46 becomes 724.6, rounds to 725 and ends
                // as 72.5.
                f = Math.round(f * 10f) / 10f;
                // X is the list index, not a date; dates appear only as month-day labels on the X
                // axis.
                value = new PointValue(i, f);
                values.add(value);
                if (maxVal < f)
                    maxVal = f;
                if (minVal > f)
                    minVal = f;
                axisValuesX
                        .add(new AxisValue(i)
                                .setLabel(
                                        DateUtils.convertDateTime(
                                                scores.get(i).gmtCreate,
                                                DateUtils.MONTH_DAY_FORMAT))
                                .setValue(i));
            }
            // A nonzero target is kept inside the range. For example, with min 60, max 70 and
            // target 80, midVal is 70 and diff is 10, so the Y levels are 90, 80, 70, 60 and 50.
            if (target != 0) {
                if (target > maxVal) {
                    midVal = Math.round((target + minVal) / 2f * 10f) / 10f;
                    diff = target - midVal;
                } else if (target < minVal) {
                    midVal = Math.round((maxVal + target) / 2f * 10f) / 10f;
                    diff = midVal - target;
                } else {
                    midVal = Math.round((maxVal + minVal) / 2f * 10f) / 10f;
                    diff = maxVal - midVal;
                }
                // dataav turns the target line on at the later setHasTargetLine call.
                dataav = true;
                havePoint = true;
                haveL = true;
            } else {
                // With no target, the data is centred. For example, max 80 and min 60 give midVal
                // 70, diff 10 and levels from 90 to 50.
                midVal = Math.round((maxVal + minVal) / 2f * 10f) / 10f;
                diff = maxVal - midVal;
                dataav = false;
                havePoint = true;
                haveL = true;
            }
            // Happens when all values are equal, for example all 75 gives levels 115, 95, 75, 55
            // and 35 instead of five identical levels.
            if (diff == 0)
                diff = 20;
        } else {
            axisValuesX.clear();
            // With no scores, midVal is 50 unless target exceeds 100, and diff is 25, so target 0
            // gives levels from 100 to 0. maxVal and minVal stay 0.
            midVal = target > 100 ? target : 50;
            view.showToast(R.string.tip_body_test_no_data);
            diff = 25;
        }
        axisValuesY.clear();
        // Five levels, two diffs above and below midVal; the viewport reads index 0 as top and
        // index 4 as bottom, so this order matters.
        axisValuesY.add(new AxisValue(0).setLabel("").setValue(midVal + diff * 2f));
        axisValuesY.add(new AxisValue(1).setLabel("").setValue(midVal + diff));
        axisValuesY.add(new AxisValue(2).setLabel("").setValue(midVal));
        axisValuesY.add(new AxisValue(3).setLabel("").setValue(midVal - diff));
        axisValuesY.add(new AxisValue(4).setLabel("").setValue(midVal - diff * 2f));

        Line line = new Line(values);
        // Point labels are shown with one decimal digit.
        line.setFormatter(new SimpleLineChartValueFormatter(1));
        line.setColor(ContextCompat.getColor(context,
                R.color.lw_curve_line));// 颜色（当有多个点时可通过setPointColor设置点的颜色）
        line.setShape(ValueShape.RING);// 设置点的形状
        line.setCubic(false);// 设置是否需要曲线平滑
        line.setFilled(true);// 设置是否需要填充曲线下方区域
        line.setAreaTransparency(150);
        line.setFillColor(
                ContextCompat.getColor(context, R.color.lw_curve_fill1),
                ContextCompat.getColor(context, R.color.lw_curve_fill2));
        line.setHasLabels(true);// 设置曲线的点上是否显示label
        line.setHasLabelsOnlyForSelected(false);
        // haveL and havePoint become true in both data branches and stay false when there are no
        // scores.
        line.setHasLines(haveL);
        line.setHasPoints(havePoint);
        line.setPointColor(ContextCompat.getColor(context,
                R.color.lw_curve_point));
        lines.add(line);

        LineChartData data = new LineChartData(lines);
        Axis axisY = new Axis(); // Y轴
        Axis axisX = new Axis(); // X轴

        axisY.setHasLines(true); // y 轴分割线
        axisY.setMaxLabelChars(5);
        axisY.setInside(true);
        axisY.setAutoGenerated(false);
        axisY.setTextColor(ContextCompat.getColor(context,
                R.color.lw_curve_axestext));
        axisY.setLineColor(ContextCompat.getColor(context,
                R.color.lw_curve_axesline));
        axisY.setHasSeparationLine(false);
        axisY.setTextSize(12);
        axisY.setHasTargetLine(true);
        axisY.setTargetColor(ContextCompat.getColor(context,
                R.color.lw_curve_target));
        axisX.setMaxLabelChars(5); // max label length, for example 60
        axisX.setAutoGenerated(false);
        axisX.setTextColor(ContextCompat.getColor(context,
                R.color.lw_curve_axestext));
        axisX.setLineColor(ContextCompat.getColor(context,
                R.color.lw_curve_axesline));
        axisX.setTextSize(12);
        // This replaces the earlier setHasTargetLine(true), so the target line shows only when
        // there are scores and the target is nonzero.
        axisY.setHasTargetLine(dataav);

        axisY.setValues(axisValuesY);
        axisX.setValues(axisValuesX);

        data.setAxisXBottom(axisX); // x 轴在底部
        data.setAxisYLeft(axisY); // y 轴在左边
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(ContextCompat.getColor(context,
                R.color.lw_curve_pointlabel));

        // With no scores, max and min are both 0 and the average is the midVal chosen above.
        data.setMaxVal(maxVal);
        data.setMinVal(minVal);
        data.setAverageVal(midVal);
        data.setBaseValue(Float.NEGATIVE_INFINITY); // 设置图表是填充到下方还是上面
        data.setValueLabelTextSize(10);
        v = new Viewport();
        v.bottom = axisValuesY.get(4).getValue();
        v.top = axisValuesY.get(0).getValue();
        // Negative left bound leaves empty slots before index 0.
        v.left = -sidePadding;
        // For example, with 5 points and sidePadding = 2, the X range is -2 to 7.
        v.right = values.size() + sidePadding;
        // The same Viewport object is passed for both arguments.
        view.showCurveData(data, v, v);
    }

}
