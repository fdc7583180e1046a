package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.info.AppConstants;

/**
 * Shown instead of a camp screen the user cannot use yet. Extra "showType": 1 class members and 2
 * rankings of a camp not joined, both offering to sign up; 4 a camp that has not started yet.
 */
public class LosingWeightBeforeActivity extends BaseActivity {
    private TextView tipText;
    private View joinButton;
    private int showType;

    @Override
    protected void bindViews() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_weight_before;
    }

    @Override
    protected void initData() {
        showType = getIntent().getIntExtra("showType", 4);
        if (showType == 4) {
            tipText.setText("减脂营尚未开营，开营后即可使用哦~");
            joinButton.setVisibility(View.GONE);
        } else {
            tipText.setText(showType == 1 ? "加入减脂营，和班级同学一起减脂吧~" : "加入减脂营，即可查看班级排行~");
            joinButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        registerHeadComponent("减脂营", 0, getString(R.string.back), 0, null, "", 0, null);
        tipText = findViewById(R.id.text_before_tip);
        joinButton = findViewById(R.id.btn_join);
    }

    @Override
    protected void setListeners() {
        joinButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.btn_join) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("urlStr", AppConstants.ApiUrls.signListUrl);
            intent.putExtra("nameStr", "报名减脂营");
            startActivity(intent);
        }
    }
}
