package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.utils.SpUtils;

/**
 * 称重指南: shown before the first weighing. Starting the weighing marks the guide as seen
 * ("cache_data"/"weight_first" = 1), so later weighings go straight to the connect screen.
 */
public class HealthScaleGuideActivity extends BaseActivity {

    @Override
    protected void bindViews() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_scale_guide;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.scale_guide_title), 0, getString(R.string.back), 0, null, "", 0, null);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btn_start_weigh).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View view) {
        if (view.getId() == R.id.btn_start_weigh) {
            SpUtils.put(this, "cache_data", "weight_first", 1);
            startActivity(new Intent(this, HealthScaleConnectActivity.class));
            finish();
        }
    }
}
