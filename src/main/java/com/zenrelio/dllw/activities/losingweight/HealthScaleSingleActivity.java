package com.zenrelio.dllw.activities.losingweight;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.losingweight.BaseFragmentPagerAdapter;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.fragments.losingweight.HealthScaleIndexFragment;

import java.util.List;

/**
 * 体测单项指标：一页一个指标（extras "itemStates" 与起始页 "pos"），左右滑动切换，标题随页变化。
 */
public class HealthScaleSingleActivity extends BaseActivity {
    private ViewPager viewPager;
    private List<HealthBean.HealthItemState> itemStates;

    @Override
    protected void bindViews() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_scale_single;
    }

    @Override
    protected void initView() {
        registerHeadComponent("", 0, getString(R.string.back), 0, null, "", 0, null);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        itemStates = (List<HealthBean.HealthItemState>) getIntent().getSerializableExtra("itemStates");
        if (itemStates == null || itemStates.isEmpty()) {
            showToast(getString(R.string.error_data_restart));
            finish();
            return;
        }
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        for (HealthBean.HealthItemState state : itemStates) {
            HealthScaleIndexFragment fragment = HealthScaleIndexFragment.newInstance();
            fragment.setHealthItem(state);
            adapter.addFragment(fragment);
        }
        viewPager.setAdapter(adapter);
        int pos = Math.min(Math.max(getIntent().getIntExtra("pos", 0), 0), itemStates.size() - 1);
        viewPager.setCurrentItem(pos);
        headComponent.setTitle(itemStates.get(pos).itemTitle);
    }

    @Override
    protected void setListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                headComponent.setTitle(itemStates.get(position).itemTitle);
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
    }
}
