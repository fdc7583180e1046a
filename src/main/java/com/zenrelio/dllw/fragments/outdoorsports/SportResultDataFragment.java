/*
 * Shows the summary numbers of one outdoor run record. When arguments are present, initData reads
 * "start_time" and asks SportDataPresenter to load that record. The presenter answers through
 * showRecord, which fills the eight text views. setAttitude lets the elevation field be set on its
 * own. Both writers need initViews to have found the views first.
 */
package com.zenrelio.dllw.fragments.outdoorsports;

import android.os.Bundle;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.presenter.outdoorsports.SportDataPresenter;
import com.zenrelio.dllw.presenter.outdoorsports.helper.PaceCalculator;
import com.zenrelio.dllw.utils.GeoUtils;
import com.zenrelio.dllw.utils.StringUtils;

/**
 * 训练结果--数据 fragment
 *
 *
 */
public class SportResultDataFragment extends BaseFragment {

    private TextView stepRateText;// 步频
    private TextView stepCountText;// 步数
    private TextView attitudeText;// 海拔
    private TextView calorieText;// 卡路里
    private TextView speedText;// 速度
    private TextView paceText;// 配速
    private TextView durationText;// 时间
    private TextView distanceText;// 距离


    private String startTime;//开始时间
    /**
     * Read from the arguments, but loading is keyed by start time only.
     */
    private String recordId;


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected SportDataPresenter newPresenter() {

        // The presenter receives this fragment, and showRecord is where its results arrive.
        return new SportDataPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Writes a ready-formatted string to the elevation field. showRecord also writes that field,
     * so whichever runs last wins.
     */
    public void setAttitude(String attitude) {
        attitudeText.setText(attitude);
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
    protected void initData() {
        super.initData();
        // Without arguments nothing is loaded, and the views keep the values from the layout.
        if (getArguments() != null) {
            startTime = getArguments().getString("start_time");// 开始时间
            recordId = getArguments().getString("recordId");
            ((SportDataPresenter) presenter).loadRecord(startTime);
        }
    }

    public void showRecord(PaoBuItem record) {
        // A null record finishes the host activity and shows a toast, so no field is filled.
        if (record == null) {
            getActivity().finish();
            showToast("记录异常");
            return;
        }

        //需要除于0，所以这里防止出现0除异常
        int durtion = record.getDuration() / 60;
        // Duration is turned into whole minutes, with 0 raised to 1. Example: 150 gives 2 minutes,
        // so 300 steps show as 150; under 60 gives 1, so the rate equals the total step count.
        if (durtion == 0) {
            durtion = 1;
        }
        stepRateText.setText(String.valueOf(record.stepCount / durtion));
        stepCountText.setText(String.valueOf(record.stepCount));

        // Distance is divided by 1000 as a float before formatting, so 2500 becomes 2.5.
        distanceText.setText(GeoUtils.DISTANCE_FORMAT.format(record.getDistance() / 1000F));
        durationText.setText(StringUtils.formatHms(record.getDuration()));
        attitudeText.setText(GeoUtils.DECIMAL_FORMAT.format(record.getElevation()));
        speedText.setText(GeoUtils.DECIMAL_FORMAT.format(record.getSpeed()));
        // Pace is computed from the raw duration and distance by PaceCalculator, not from the
        // figures shown above it.
        paceText.setText(PaceCalculator.formatPace(record.getDuration(), record.getDistance()));
        calorieText.setText(GeoUtils.DECIMAL_FORMAT.format(record.getCalorie()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((SportDataPresenter) presenter).release();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sport_record_details;
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {

    }

}
