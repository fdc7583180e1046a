/*
 * Loads and shows the end-of-camp report for the service user id taken from the activity intent,
 * so readServiceUserId must run before requestReport or a null id is sent. ReportDetailTask
 * answers through onReportDetail or onError. onReportDetail rescales the start and end weights,
 * turns the curve points into dated chart items and passes everything to the activity.
 * drawWeightCurve fills a hellocharts LineChartView with those items. A ShareModel request ends in
 * onShareSuccess, which shows the red packet and stores today's date.
 */
package com.zenrelio.dllw.presenter.losingweight;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingweightFinishReportActivity;
import com.zenrelio.dllw.bean.common.ChartItem;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.PunchCardBean;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.model.common.ShareModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.cache.RecordDao;
import app.diary.model.ReportDetailTask;
import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 结营报告
 */

public class FinishReportPresenter extends BasePresenter implements ReportDetailTask.ReportDetailCallback, ShareModel.ShareCallback {

    /**
     * Backing list returned by getDiaryList and trimmed by deleteDiary; no shown method adds
     * entries to it.
     */
    private List<LosingWeightBean.LosingWeightDiaryBean> diaryList = new ArrayList<>();

    private LosingweightFinishReportActivity activity;
    private ShareModel diaryModel;
    private ReportDetailTask reportModel;

    private String serviceUserId;

    public FinishReportPresenter(LosingweightFinishReportActivity activity) {
        this.activity = activity;
        reportModel = new ReportDetailTask(this);
        diaryModel = new ShareModel(this);
    }

    /**
     * Deletes from the RecordDao store first, because that call needs the element at postion
     * before it is removed from the list. postion must be a valid index or List.get throws
     * IndexOutOfBoundsException.
     */
    public void deleteDiary(int postion) {
        RecordDao.getInstance().deleteById(diaryList.get(postion).getId(), diaryList.get(postion));
        diaryList.remove(postion);
    }

    public List<LosingWeightBean.LosingWeightDiaryBean> getDiaryList() {
        return diaryList;
    }

    /**
     * The answer arrives asynchronously in onShareSuccess, or in onError or onError2.
     */
    public void loadDiaries() {
        diaryModel.requestShare("6");
    }

    public void readServiceUserId() {
        serviceUserId = activity.getIntent().getStringExtra("serviceUserId");
    }

    /**
     * The progress dialog shown here is closed by onReportDetail or onError.
     */
    public void requestReport() {
        activity.showProgressDialog();
        reportModel.requestReportDetail(serviceUserId);
    }

    /**
     * Plots one point per item at x = index, labelled with its date. It picks a centre mid
     * (rounded to one decimal) and a step gap so the data, plus target when it lies outside the
     * data, spans mid-gap to mid+gap. The five y grid values add one extra gap above and below.
     * Example: values 58, 60, 62 with target 55 give mid = round((62+55)/2*10)/10 = 58.5 and gap =
     * 3.5, so the grid is 65.5, 62, 58.5, 55, 51.5.
     */
    public void drawWeightCurve(List<ChartItem.StudyGraphItem> list, float target, float init,
                                LineChartView v, int color) {
        List<Line> lineList = new ArrayList<Line>();
        List<PointValue> vl = new ArrayList<>();
        List<AxisValue> av = new ArrayList<>();
        List<AxisValue> yListValues = new ArrayList<>();
        float mid = 50;
        float topValue = 0;
        float bottomValue = 0;
        boolean isTarget = false;
        boolean isOrder = false;
        float gap = 25;

        // Both topValue and bottomValue start at the first value, so the scan below finds the true
        // max and min.
        if (list != null && list.size() > 0) {
            av.clear();
            topValue = list.get(0).value;
            bottomValue = topValue;

            for (int i = 0; i < list.size(); i++) {
                float y = list.get(i).value;
                vl.add(new PointValue(i, y));
                if (topValue < y) {
                    topValue = y;
                }
                if (bottomValue > y) {
                    bottomValue = y;
                }
                av.add(new AxisValue(i).setLabel(list.get(i).date).setValue(i));
            }

            // A target of 0 means no target line, and the range comes from the data alone.
            if (target != 0) {
                isTarget = true;
                float mid2, mid3;
                if (target > topValue) {// 目标>最大
                    mid3 = bottomValue;
                    mid2 = target;
                    mid = Math.round((mid2 + mid3) / 2 * 10) / 10f;
                    gap = mid2 - mid;
                } else if (target < bottomValue) {// 目标<最小
                    mid3 = topValue;
                    mid2 = target;
                    mid = Math.round((mid3 + mid2) / 2 * 10) / 10f;
                    gap = mid - mid2;
                } else {
                    mid = Math.round((topValue + bottomValue) / 2 * 10) / 10f;
                    gap = topValue - mid;
                }
            } else {
                mid = Math.round((topValue + bottomValue) / 2 * 10) / 10f;
                gap = topValue - mid;
            }
            // Equal values with the target inside the range give gap 0; 20 keeps the five grid
            // values apart.
            if (gap == 0) {
                gap = 20;
            }

            isOrder = true;
        } else {
            // With no data, seven zero points are labelled with the dates at day offsets -6
            // through 0. The grid is centred on 50 (or on target above 100) with gap 25, so the
            // default range is 0 to 100.
            av.clear();
            for (int i = 0; i < 7; i++) {
                av.add(new AxisValue(i).setLabel(DateUtils.convertDate("yyyy-MM-dd", "MM/dd", DateUtils.getDateOffset(i - 6))).setValue(i));
                vl.add(new PointValue(i, 0));
            }
            if (target > 100) {
                mid = target;
            }
            topValue = 0;
            bottomValue = 0;
            gap = 25;
        }
        yListValues.clear();
        yListValues.add(new AxisValue(0f).setLabel("").setValue(mid + gap * 2));
        yListValues.add(new AxisValue(1f).setLabel("").setValue(mid + gap));
        yListValues.add(new AxisValue(2f).setLabel("").setValue(mid));
        yListValues.add(new AxisValue(3f).setLabel("").setValue(mid - gap));
        yListValues.add(new AxisValue(4f).setLabel("").setValue(mid - gap * 2));

        boolean showTargetLine = isTarget;
        // An init value at or below the lowest grid value would fall outside the viewport, so the
        // second reference line is hidden and init is zeroed.
        if (init <= mid - gap * 2) {
            showTargetLine = false;
            init = 0;
        }

        Line line = new Line(vl);
        line.setFormatter(new SimpleLineChartValueFormatter(1));
        line.setColor(color).setShape(ValueShape.RING);
        line.setCubic(true);
        line.setFilled(true);
        line.setAreaTransparency(150);
        line.setFillColor(color, context.getResources().getColor(R.color.transparent));
        line.setHasLabels(true);
        line.setHasLabelsOnlyForSelected(false);
        // Connecting lines are drawn only for real data, not for the zero placeholders.
        line.setHasLines(isOrder);
        line.setHasPoints(false);
        line.setPointColor(context.getResources().getColor(R.color.lw_curve_point));
        lineList.add(line);

        LineChartData data = new LineChartData(lineList);

        Axis axisY = new Axis();
        Axis axisX = new Axis();
        axisY.setHasLines(true);
        axisY.setMaxLabelChars(5);
        axisY.setInside(true);
        axisY.setAutoGenerated(false);
        axisY.setTextColor(context.getResources().getColor(R.color.lw_curve_axestext));
        axisY.setLineColor(context.getResources().getColor(R.color.lw_curve_axesline));
        axisY.setHasSeparationLine(false);
        axisY.setTextSize(12);
        axisY.setHasTargetLine(isTarget);
        axisY.setHasTargetLine2(showTargetLine);
        axisY.setTargetColor(color);
        axisX.setAutoGenerated(false);
        axisX.setTextColor(context.getResources().getColor(R.color.lw_curve_axestext));
        axisY.setLineColor(context.getResources().getColor(R.color.lw_curve_axesline));
        axisX.setTextSize(12);
        axisX.setMaxLabelChars(5);
        axisY.setValues(yListValues);
        axisY.setTargetVal(target);
        axisY.setTargetLabel(JsonUtils.numberFormat.format(target));
        axisY.setTargetVal2(init);
        axisY.setTargetLabel2(JsonUtils.numberFormat.format(init));

        axisX.setValues(av);

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(color);
        data.setMaxVal(topValue);
        data.setMinVal(bottomValue);
        data.setAverageVal(mid);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        data.setValueLabelTextSize(10);

        // Automatic viewport calculation is off, so the manual viewport set below is what the
        // chart shows.
        v.setViewportCalculationEnabled(false);
        v.setZoomType(ZoomType.HORIZONTAL);
        v.setZoomEnabled(false);
        v.setValueSelectionEnabled(false);
        v.setStartEnd(true);

        v.setLineChartData(data);
        // Vertically the viewport runs from the lowest to the highest grid value. It is padded by
        // one x unit on each side so the first and last points are not clipped.
        Viewport view = new Viewport(v.getMaximumViewport());
        view.bottom = yListValues.get(4).getValue();
        view.top = yListValues.get(0).getValue();
        view.left = -1;
        view.right = vl.size() + 1;
        v.setMaximumViewport(view);
        v.setCurrentViewport(view);
    }

    @Override
    public void onError(String msg) {
        activity.closeProgressDialog();
        activity.showToast(msg);
    }

    /**
     * Guarded because the activity or context may already be cleared when this late callback
     * arrives.
     */
    @Override
    public void onError2(String msg) {
        if (activity != null && context != null) {
            activity.showMessageDialog(context.getString(R.string.red_pocket_out), "", "", new AbsDialogClickListener() {
                @Override
                public void doRight() {
                    activity.closeMessageDialog();
                }
            });
            activity.showToast(msg);
        }
    }

    @Override
    public void onReportDetail(LosingWeightBean.LosingWeightFinishReportDetail detail) {
        activity.closeProgressDialog();
        detail.endWeight = ScaleUtils.formatWeightValue(Integer.valueOf(detail.endWeight).intValue() / 1000f);
        detail.startWeight = ScaleUtils.formatWeightValue(Integer.valueOf(detail.startWeight).intValue() / 1000f);
        activity.showBeforeAfter(detail);
        // 格式化曲线时转换时间
        ArrayList<ChartItem.StudyGraphItem> weights = new ArrayList<>();
        // Null weights leave the list empty. Each time is reformatted from "yyyy-MM-dd HH:mm:ss"
        // to "MM/dd", and each value is parsed with Float.valueOf.
        if (detail.weights != null) {
            for (int i = 0; i < detail.weights.size(); i++) {
                LosingWeightBean.HealthWeightCurveItem item = detail.weights.get(i);
                weights.add(new ChartItem.StudyGraphItem(DateUtils.convertDate("yyyy-MM-dd HH:mm:ss", "MM/dd", item.time), Float.valueOf(item.value)));
            }
        }
        activity.showWeightCurve(detail, weights);
        activity.showReportContent(detail);
        activity.showStatistics(detail);
        activity.showCompareResult(detail.startTest, detail.endTest);
    }

    @Override
    public void onShareSuccess(PunchCardBean.ShareResBean bean) {
        activity.showRedPacket(bean.envelope);
        // Records today's date as "hdTime" in the "cache_data" preferences.
        PreferenceHelper.put(context, "cache_data", "hdTime", DateUtils.formatDate(new Date(), "yyyy-MM-dd"));
    }
}
