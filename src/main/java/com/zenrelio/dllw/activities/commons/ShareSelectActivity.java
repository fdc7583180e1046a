package com.zenrelio.dllw.activities.commons;

import android.content.Intent;
import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightCurveActivity;
import com.zenrelio.dllw.activities.losingweight.LosingweightDiaryActivity;
import com.zenrelio.dllw.activities.losingweight.RedpocketRecordActivity;

/**
 * Red packet entry of the home screen: pick what to share (weight curve or diary) to earn a red
 * packet, or look at the red packets earned.
 */
public class ShareSelectActivity extends BaseActivity {

    @Override
    protected void bindViews() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_select;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        registerHeadComponent("分享领红包", 0, getString(R.string.back), 0, null, "", 0, null);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.relative_share_curve).setOnClickListener(this);
        findViewById(R.id.relative_share_diary).setOnClickListener(this);
        findViewById(R.id.relative_share_record).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.relative_share_curve:
                startActivity(new Intent(this, LosingWeightCurveActivity.class));
                break;
            case R.id.relative_share_diary:
                startActivity(new Intent(this, LosingweightDiaryActivity.class));
                break;
            case R.id.relative_share_record:
                startActivity(new Intent(this, RedpocketRecordActivity.class));
                break;
        }
    }
}
