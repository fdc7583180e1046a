package com.zenrelio.dllw.activities.losingweight;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.widgets.UISwitchButton;

/**
 * Body-fat scale settings: the switch that silences the scale's voice prompts, stored as
 * "scalevoice_switch" in "scalevoice" (true = silent), the flag ScaleBleManager reads.
 */
public class HealthScaleSetActivity extends BaseActivity {
    private UISwitchButton voiceSwitch;

    @Override
    protected void bindViews() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_scale_set;
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.scale_set_title), 0, getString(R.string.back), 0, null, "", 0, null);
        voiceSwitch = findViewById(R.id.switch_scale_voice);
    }

    @Override
    protected void initData() {
        voiceSwitch.setChecked(getSharedPreferences("scalevoice", Context.MODE_PRIVATE)
                .getBoolean("scalevoice_switch", false));
    }

    @Override
    protected void setListeners() {
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getSharedPreferences("scalevoice", Context.MODE_PRIVATE).edit()
                        .putBoolean("scalevoice_switch", isChecked).apply();
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
    }
}
