package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;

/**
 * 体能测试前的提示页：开始测试时把收到的参数（showType、planId 等）原样交给测试页。
 */
public class LosingWeightBodyTestHintActivity extends BaseActivity {

    @Override
    protected void bindViews() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_body_test_hint;
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.title_body_test), 0, getString(R.string.back), 0, null, "", 0, null);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btn_start).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View view) {
        if (view.getId() == R.id.btn_start) {
            Intent intent = new Intent(this, LosingWeightBodyTestActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            // A caller waiting for a result (the test report list) gets the test screen's result.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        }
    }
}
