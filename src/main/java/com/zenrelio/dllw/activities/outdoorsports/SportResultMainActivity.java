package com.zenrelio.dllw.activities.outdoorsports;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.dto.RecordPaceList;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.fragments.outdoorsports.SportCurveFragment;
import com.zenrelio.dllw.fragments.outdoorsports.SportPaceFragment;
import com.zenrelio.dllw.fragments.outdoorsports.SportRecordDetailsFragment;
import com.zenrelio.dllw.fragments.outdoorsports.SportResultRouteFragment;
import com.zenrelio.dllw.presenter.outdoorsports.SportResultPresenter;

import java.util.List;

/**
 * 户外运动记录结果：轨迹、数据、配速、曲线四页。The extras (recordId, start_time, actionType,
 * type, paoBuItem ...) are handed to every page as its arguments.
 */
public class SportResultMainActivity extends BaseActivity {
    public SportResultRouteFragment recordMapFragment;
    private SportPaceFragment paceFragment;
    private BaseFragment[] pages;
    private SportResultPresenter presenter;
    private View header;
    private RadioGroup tabs;
    private ViewPager viewPager;
    private boolean pacesRequested;
    private static final int[] TAB_IDS = {R.id.radio_btn_1, R.id.radio_btn_2, R.id.radio_btn_3, R.id.radio_btn_4};

    /**
     * The route page broadcasts the record's duration and distance once it shows them; the paces
     * are loaded with those totals, once.
     */
    private final BroadcastReceiver totalsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!pacesRequested && intent.hasExtra("duration")) {
                pacesRequested = true;
                showProgressDialog();
                presenter.startSport(getIntent().getStringExtra("start_time"), getIntent().getStringExtra("recordId"),
                        intent.getIntExtra("distance", 0), intent.getIntExtra("duration", 0));
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sport_result_main;
    }

    @Override
    protected void bindViews() {
        presenter = new SportResultPresenter(this);
    }

    @Override
    protected void initView() {
        header = findViewById(R.id.sport_result_header);
        tabs = findViewById(R.id.radio_group_sport_result);
        viewPager = findViewById(R.id.viewPager);
        Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        recordMapFragment = new SportResultRouteFragment();
        paceFragment = new SportPaceFragment();
        pages = new BaseFragment[]{recordMapFragment, new SportRecordDetailsFragment(), paceFragment, new SportCurveFragment()};
        for (BaseFragment page : pages) {
            page.setArguments(new Bundle(args));
        }
        // All pages stay alive so each one gets the route page's broadcasts.
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                pages[position] = (BaseFragment) item;
                if (item instanceof SportResultRouteFragment) {
                    recordMapFragment = (SportResultRouteFragment) item;
                }
                if (item instanceof SportPaceFragment) {
                    paceFragment = (SportPaceFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
    }

    @Override
    protected void initData() {
        IntentFilter filter = new IntentFilter("com.zenrelio.dllw.MSG_BROADCAST");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(totalsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(totalsReceiver, filter);
        }
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btn_header_left).setOnClickListener(this);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabs.check(TAB_IDS[position]);
            }
        });
    }

    @Override
    protected void releaseResources() {
        try {
            unregisterReceiver(totalsReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.btn_header_left) {
            finish();
        }
    }

    /** Hidden while the route page shows its share picture. */
    public void hideHeader() {
        header.setVisibility(View.GONE);
    }

    public void showTabStrip() {
        header.setVisibility(View.VISIBLE);
    }

    public void onRecordPaceLoaded(List<RunPacerItem> pacers, RecordPaceList paceList) {
        paceFragment.showPaceList(pacers);
    }
}
