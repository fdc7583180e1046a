package com.zenrelio.dllw.activities.losingweight;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.losingweight.HealthScalePromptAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 体脂秤测量提示：提示页上的返回、关闭和底部按钮都结束本页，返回 RESULT_OK。
 */
public class HealthScalePromptActivity extends BaseActivity implements HealthScalePromptAdapter.PromptActionListener {

    @Override
    protected void bindViews() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_scale_prompt;
    }

    @Override
    protected void initView() {
        List<View> pages = new ArrayList<>();
        pages.add(LayoutInflater.from(this).inflate(R.layout.item_health_scale_prompt, null));
        ((ViewPager) findViewById(R.id.viewpager)).setAdapter(new HealthScalePromptAdapter(this, pages, this));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    public void onPromptAction(int position, int viewId) {
        if (viewId != R.id.text_information) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
