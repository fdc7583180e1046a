/*
 * Shows a four-page onboarding pager and sends the user to the login screen when it is dismissed.
 * initView builds the pages and the dot indicator, and setListeners wires the skip label and the
 * start button on the last page. Both controls store the isFirst flag as 1, open LoginActivity and
 * finish this activity.
 */
package com.zenrelio.dllw.activities.commons;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import april.yun.JPagerSlidingTabStrip;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.common.PagerViewAdapter;
import com.zenrelio.dllw.utils.DisplayUtils;
import com.zenrelio.dllw.utils.SpUtils;

/**
 * 引导页
 */

public class BootPageActivity extends BaseActivity{
    private TextView skipView;
    private JPagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private PagerViewAdapter pagerAdapter;
    /**
     * Built in code inside the last page, not taken from the layout, so it stays null until
     * initView has run.
     */
    private ImageView startButton;

    // 设置Tab样式
    private void setTabStyle() {
        // The spacing values go through dpToPx, so 10dp and 4dp become pixel sizes that depend on
        // screen density; initView calls this before bindViewPager.
        tabStrip.getTabStyleDelegate().T(true).M(2).P(true).G(0)
                .K(-1).J(0).e0(0xff888888)
                .V(DisplayUtils.dpToPx(this, 10.0F)).E(DisplayUtils.dpToPx(this, 4.0F));
    }

    /**
     * Left empty because initView does the view lookups.
     */
    @Override
    protected void bindViews() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_boot_page;
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void setListeners() {
        // Dereferences skipView and startButton, so initView must have run first.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets isFirst to 1 before leaving; finish() then removes this screen so Back from
                // login does not return here.
                SpUtils.saveValue(App.getAppContext(), "save_lwuser_item", "isFirst", 1);
                startActivity(new Intent(BootPageActivity.this, LoginActivity.class));
                finish();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as skip, from the last page.
                SpUtils.saveValue(App.getAppContext(), "save_lwuser_item", "isFirst", 1);
                startActivity(new Intent(BootPageActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        skipView = findViewById(R.id.tv_jump);
        tabStrip = findViewById(R.id.dots);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new PagerViewAdapter();

        // The first three pages are full-screen images, shown in the order they are added.
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setBackgroundResource(R.drawable.start_1);
        pagerAdapter.addView(imageView);

        ImageView imageView1 = new ImageView(this);
        imageView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView1.setBackgroundResource(R.drawable.start_2);
        pagerAdapter.addView(imageView1);

        ImageView imageView2 = new ImageView(this);
        imageView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView2.setBackgroundResource(R.drawable.start_3);
        pagerAdapter.addView(imageView2);

        // The fourth page layers the start button over its own background image.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.setBackgroundResource(R.drawable.start_5);

        startButton = new ImageView(this);
        startButton.setImageResource(R.drawable.start_btn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which pins the button to the bottom center.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // The 50dp top and 35dp bottom padding enlarge the tap area and lift the image off the
        // bottom edge.
        startButton.setPadding(0, DisplayUtils.dpToPx(this, 50.0F), 0, DisplayUtils.dpToPx(this, 35.0F));
        startButton.setLayoutParams(params);
        relativeLayout.addView(startButton);
        pagerAdapter.addView(relativeLayout);

        viewPager.setAdapter(pagerAdapter);
        // Turns off the overscroll effect at the first and last pages.
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        setTabStyle();
        tabStrip.bindViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initData() {

    }
}
