/*
 * Shows a scrollable line chart of test scores, where the user picks one score type from two radio
 * groups or a total checkbox. The two radio groups and the checkbox act as one exclusive
 * selection: each listener clears the other controls and tells the presenter which score type to
 * draw. Cleared groups still call back with -1, so each ignore flag silences exactly one such
 * callback. The presenter reloads scores in initData and, when the static
 * ResistiveSettings.sexLoaded flag is set, on return to the screen. It pushes finished chart data
 * back through showCurveData.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.model.resistive.ResistiveSettings;
import com.zenrelio.dllw.presenter.losingweight.FitnessCurvePresenter;

import view.FitnessCurveView;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 体测曲线
 */
public class LosingWeightBodyTestCurveActivity extends BaseActivity implements FitnessCurveView {
    private RadioGroup indexGroup, indexGroupTwo;
    private CheckBox totalCheckBox;
    private LineChartView chartView;
    private FitnessCurvePresenter presenter;
    /**
     * Set to true just before this activity clears group one itself; the -1 callback that
     * clearCheck fires then resets it to false instead of redrawing.
     */
    private boolean ignoreGroupOneCheck;
    private boolean ignoreGroupTwoCheck;

    @Override
    protected void bindViews() {
        // The presenter must exist before initData calls loadScores and before any listener fires.
        presenter = new FitnessCurvePresenter(this);
    }

    @Override
    protected void releaseResources() {
        if (presenter != null) {
            presenter.clearContext();
        }
        // After this, any listener callback or showCurveData-triggering call would have no
        // presenter.
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_weight_bodytest_curve;
    }

    @Override
    protected void setListeners() {
        indexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A real selection in group one maps to score types 1 to 4 and unchecks the other
                // controls; setChecked(false) on the checkbox does not fire its click listener, so
                // there is no loop.
                if (checkedId != -1 && !ignoreGroupOneCheck) {
                    totalCheckBox.setChecked(false);
                    if (indexGroupTwo.getCheckedRadioButtonId() != -1) {
                        ignoreGroupTwoCheck = true;
                        // This clear calls group two's listener with -1, which consumes
                        // ignoreGroupTwoCheck and skips a second redraw.
                        indexGroupTwo.clearCheck();
                    }
                    if (checkedId == R.id.radio_btn_yaofu) {
                        presenter.setScoreType(1);
                    } else if (checkedId == R.id.radio_btn_fanying) {
                        presenter.setScoreType(2);
                    } else if (checkedId == R.id.radio_btn_xiongbei) {
                        presenter.setScoreType(3);
                    } else if (checkedId == R.id.radio_btn_rouren) {
                        presenter.setScoreType(4);
                    }
                    presenter.drawCurve(0.0F);
                    return;
                }
                // Reached on the -1 callback from clearCheck, or a suppressed check; either way
                // the one-shot flag is reset.
                ignoreGroupOneCheck = false;
            }
        });

        indexGroupTwo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != -1 && !ignoreGroupTwoCheck) {
                    totalCheckBox.setChecked(false);
                    if (indexGroup.getCheckedRadioButtonId() != -1) {
                        ignoreGroupOneCheck = true;
                        indexGroup.clearCheck();
                    }
                    // Group two maps to score types 5 to 8, kept distinct from group one's 1 to 4.
                    if (checkedId == R.id.radio_btn_xinfei) {
                        presenter.setScoreType(5);
                    } else if (checkedId == R.id.radio_btn_pingheng) {
                        presenter.setScoreType(6);
                    } else if (checkedId == R.id.radio_btn_xiazhi) {
                        presenter.setScoreType(7);
                    } else if (checkedId == R.id.radio_btn_shangzhi) {
                        presenter.setScoreType(8);
                    }
                    presenter.drawCurve(0.0F);
                    return;
                }
                ignoreGroupTwoCheck = false;
            }
        });

        totalCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so this reads the new state.
                if (totalCheckBox.isChecked()) {
                    //两组都未选中时直接返回
                    if (indexGroup.getCheckedRadioButtonId() == -1
                            && indexGroupTwo.getCheckedRadioButtonId() == -1) {
                        // With nothing selected in either group the box simply stays checked and
                        // no redraw happens, since the total curve is assumed to be showing
                        // already.
                        return;
                    }
                    if (indexGroup.getCheckedRadioButtonId() != -1) {
                        ignoreGroupOneCheck = true;
                        indexGroup.clearCheck();
                    }
                    if (indexGroupTwo.getCheckedRadioButtonId() != -1) {
                        ignoreGroupTwoCheck = true;
                        indexGroupTwo.clearCheck();
                    }
                    // Score type 0 is the total selection, distinct from the per-group types 1 to
                    // 8.
                    presenter.setScoreType(0);
                    presenter.drawCurve(0.0F);
                } else {
                    // Re-checking the box means a click can never uncheck it; only choosing a
                    // radio button does.
                    totalCheckBox.setChecked(true);
                    return;
                }
            }
        });
    }

    @Override
    protected void initData() {
        presenter.loadScores();
    }

    @Override
    protected void initView() {
        registerHeadComponent("运动能力曲线", 0, getString(R.string.back), 0, this, "", 0, this);
        indexGroup = findViewById(R.id.index_group);
        indexGroupTwo = findViewById(R.id.index_group2);

        totalCheckBox = findViewById(R.id.radio_btn_total);

        chartView = findViewById(R.id.test_chart);
        setupChart();
    }

    private void setupChart() {
        // Automatic viewport calculation is off, so the chart keeps the viewports passed to
        // showCurveData.
        chartView.setViewportCalculationEnabled(false);
        chartView.setZoomType(ZoomType.HORIZONTAL);
        chartView.setZoomEnabled(true);
        chartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chartView.setValueSelectionEnabled(false);
        chartView.setTip(ContextCompat.getDrawable(this, R.drawable.jf_tizhong_quxian), ContextCompat.getColor(this, R.color.lw_curve_tip));
        chartView.setMinPointSize(16.5F);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStartActivity(Bundle bundle, int requestCode) {

    }

    @Override
    public void onCurveReleased() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When returning, this runs before onResume; clearing the flag here keeps onResume from
        // loading the scores a second time.
        if (requestCode == 101 && ResistiveSettings.sexLoaded) {
            presenter.loadScores();
            ResistiveSettings.sexLoaded = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ResistiveSettings.sexLoaded) {
            presenter.loadScores();
        }
        // The flag is cleared on every resume, so a single set of the flag causes only one reload.
        ResistiveSettings.sexLoaded = false;
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_header_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void showCurveData(LineChartData lineChartData, Viewport maximumViewport,
                              Viewport currentViewport) {
        chartView.setLineChartData(lineChartData);
        // The viewports are applied after the data, so they refer to the new lines.
        chartView.setMaximumViewport(maximumViewport);
        chartView.setCurrentViewport(currentViewport);
        chartView.resetViewports();
    }

}
