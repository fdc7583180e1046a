package com.zenrelio.dllw.activities.device;

import android.content.Intent;
import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.losingweight.HealthScaleConnectActivity;
import com.zenrelio.dllw.activities.losingweight.HealthScaleGuideActivity;
import com.zenrelio.dllw.utils.SpUtils;

/**
 * List of the smart devices the app works with; each row opens that device's screen.
 */
public class SmartDevicesActivity extends BaseActivity {

    @Override
    protected void bindViews() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_devices;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        registerHeadComponent("智能设备", 0, getString(R.string.back), 0, null, "", 0, null);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.relative_device_scale).setOnClickListener(this);
        findViewById(R.id.relative_device_rope).setOnClickListener(this);
        findViewById(R.id.relative_device_belt).setOnClickListener(this);
        findViewById(R.id.relative_device_fjt).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.relative_device_scale:
                // As on the main screen, a scale never used before opens the weighing guide.
                if ((Integer) SpUtils.get(this, "cache_data", "weight_first", 0) == 0) {
                    startActivity(new Intent(this, HealthScaleGuideActivity.class));
                } else {
                    startActivity(new Intent(this, HealthScaleConnectActivity.class));
                }
                break;
            case R.id.relative_device_rope:
                startActivity(new Intent(this, SkipRopeMainActivity.class));
                break;
            case R.id.relative_device_belt:
                startActivity(new Intent(this, EmsBeltActivity.class));
                break;
            case R.id.relative_device_fjt:
                startActivity(new Intent(this, FjtDeviceNumActivity.class).putExtra("mode", 0));
                break;
        }
    }
}
