package com.zenrelio.dllw.activities.commons;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.ChartItem;
import com.zenrelio.dllw.bean.losingweight.RecordChartsBean;
import com.zenrelio.dllw.presenter.common.HealthCurvePresenter;
import com.zenrelio.dllw.widgets.StatisticalChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * 身体围度曲线：每个围度（胸围、腰围、臀围、大腿、小腿、胳膊）一条曲线，右上角录入新的围度。
 */
public class HealthScaleBodyGirthCurveActivity extends BaseActivity {
    /** Points shown per curve; the chart's week mode holds seven. */
    private static final int MAX_POINTS = 7;

    private HealthCurvePresenter presenter;
    private LinearLayout curveList;
    private TextView emptyText;

    @Override
    protected void bindViews() {
        presenter = new HealthCurvePresenter(this);
    }

    @Override
    protected void releaseResources() {
        presenter.clearContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_scale_body_girth_curve;
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.lw_body_girth), 0, getString(R.string.back), 0, null,
                getString(R.string.record_bwh), 0, this);
        curveList = findViewById(R.id.ll_curves);
        emptyText = findViewById(R.id.tv_empty);
    }

    @Override
    protected void initData() {
        // Cached curves show at once; the server copy replaces them when it arrives.
        renderCurves(presenter.getChartItems());
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadCurveData();
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void onViewClick(View view) {
        if (view.getId() == R.id.btn_header_right) {
            startActivity(new Intent(this, HealthScaleEditBodyGirthActivity.class));
        }
    }

    /**
     * One titled chart per item, from its comma-joined dates ("yyyy-MM-dd") and values; only the
     * latest MAX_POINTS points are drawn.
     */
    public void renderCurves(List<ChartItem> items) {
        curveList.removeAllViews();
        int shown = 0;
        for (ChartItem item : items) {
            if (item.x_dates_str == null || item.x_dates_str.length() == 0) {
                continue;
            }
            String[] dates = item.x_dates_str.split(",");
            String[] values = item.y_values_str.split(",");
            int count = Math.min(dates.length, values.length);
            List<RecordChartsBean.RecordChartsItem> points = new ArrayList<>();
            for (int i = Math.max(0, count - MAX_POINTS); i < count; i++) {
                // "2020-01-06" is labelled "01-06".
                String label = dates[i].length() > 5 ? dates[i].substring(5) : dates[i];
                float value;
                try {
                    value = Float.parseFloat(values[i]);
                } catch (NumberFormatException e) {
                    value = 0;
                }
                points.add(new RecordChartsBean.RecordChartsItem(dates[i], value, label, points.size(), ""));
            }
            View row = LayoutInflater.from(this).inflate(R.layout.item_body_girth_curve, curveList, false);
            ((TextView) row.findViewById(R.id.tv_title)).setText(item.chart_title + "(" + item.unit + ")");
            StatisticalChartView chart = row.findViewById(R.id.recordChart0);
            chart.setType(0);
            chart.setData(points);
            chart.startValueAnimation(2);
            curveList.addView(row);
            shown++;
        }
        emptyText.setVisibility(shown == 0 ? View.VISIBLE : View.GONE);
    }
}
