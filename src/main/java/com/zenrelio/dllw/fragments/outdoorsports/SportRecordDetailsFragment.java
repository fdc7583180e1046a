/*
 * Fills a panel of figures for one run record. initData reads the start time and record id from
 * the fragment arguments and asks AltitudePresenter to start tracking by that start time. The
 * presenter then calls showRecordDetails with the record and may update the elevation line through
 * setAttitudeText. The text views are only found in initViews, so both callbacks need the views
 * built first.
 */
package com.zenrelio.dllw.fragments.outdoorsports;

import android.os.Bundle;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.presenter.outdoorsports.AltitudePresenter;
import com.zenrelio.dllw.presenter.outdoorsports.helper.OutdoorSportHelper;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.StringUtils;

/**
 * 显示所有跑步数据
 *
 */
public class SportRecordDetailsFragment extends BaseFragment<AltitudePresenter> {

    private String startTime;
    private String recordId;

    @Override
    protected AltitudePresenter createPresenter() {
        return new AltitudePresenter(this);
    }

    public void setAttitudeText(String str) {
        attitudeText.setText(str);
    }

    public void showRecordDetails(PaoBuItem paoBuItem) {
        if (paoBuItem == null) {
            // A missing record closes the host activity and shows a toast instead of leaving an
            // empty panel.
            getActivity().finish();
            showToast("记录异常");
        } else {

            int cadence = 0;

            // Cadence is the step count divided by duration/60, both integer divisions. Below 60
            // the divisor would be zero, so the raw step count is used. For example, 1500 steps
            // over 600 gives 150, 100 steps over 45 gives 100, and over 150 the divisor is 2.
            if (paoBuItem.getDuration() / 60 == 0) {
                cadence = paoBuItem.stepCount / 1;
            } else {
                cadence = paoBuItem.stepCount / (paoBuItem.getDuration() / 60);
            }


            stepRateText.setText(String.valueOf(cadence));
            stepCountText.setText(String.valueOf(paoBuItem.stepCount));
            // Distance is divided by 1000 before formatting, so 5230 is formatted from 5.23.
            distanceText.setText(NumberUtils.DISTANCE_FORMAT.format((paoBuItem.getDistance() / 1000.0f)));
            durationText.setText(StringUtils.formatHms(paoBuItem.getDuration()));
            attitudeText.setText(NumberUtils.NUMBER_FORMAT.format(paoBuItem.getElevation()));
            speedText.setText(NumberUtils.NUMBER_FORMAT.format(paoBuItem.getSpeed()));
            // The pace text comes from the helper, worked out from duration and distance together.
            paceText.setText(OutdoorSportHelper.formatDuration(paoBuItem.getDuration(), paoBuItem.getDistance()));
            calorieText.setText(NumberUtils.NUMBER_FORMAT.format(paoBuItem.getCalorie()));
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Without arguments nothing is requested, so the text views keep whatever the layout
        // shows.
        if (getArguments() != null) {
            startTime = getArguments().getString("start_time");
            recordId = getArguments().getString("recordId");
            presenter.startTracking(startTime);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {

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
        stepRateText = (TextView) findView(R.id.tv_step_rate);
        stepCountText = (TextView) findView(R.id.tv_step_count);
        attitudeText = (TextView) findView(R.id.tv_attitude);
        calorieText = (TextView) findView(R.id.tv_calorie);
        speedText = (TextView) findView(R.id.tv_speed);
        paceText = (TextView) findView(R.id.tv_pace);
        durationText = (TextView) findView(R.id.tv_duration);
        distanceText = (TextView) findView(R.id.tv_distance);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sport_record_details;
    }

    private TextView durationText;
    private TextView distanceText;
    private TextView attitudeText;
    private TextView calorieText;
    private TextView speedText;
    private TextView paceText;
    private TextView stepRateText;
    private TextView stepCountText;
}
