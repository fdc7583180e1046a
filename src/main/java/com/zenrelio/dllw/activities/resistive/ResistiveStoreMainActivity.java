/*
 * Runs the resistive training home screen: a looping carousel banner, three buttons for newest,
 * hottest and all plans, and a grid of plan classifies. Each list entry point opens
 * ResistiveStoreActivity through startStoreList with a query type, title and content. Banner taps
 * open ResistiveDetailActivity with the plan id. The presenter is created in bindViews, loads the
 * carousels and owns the classify list that the grid shows, so bindViews must run before initView.
 */
package com.zenrelio.dllw.activities.resistive;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.resistive.ClassifyAdapter;
import com.zenrelio.dllw.adapters.resistive.ResistiveStoreADPageAdapter;
import com.zenrelio.dllw.bean.resistive.IndoorSportCarouselsBean;
import com.zenrelio.dllw.presenter.resistive.IndoorSportHomePresenter;
import com.zenrelio.dllw.widgets.bannerview.CircleFlowIndicator;
import com.zenrelio.dllw.widgets.bannerview.ViewFlow;

import app.training.ui.IndoorSportHomeView;

import java.util.List;

/**
 * 阻力训练的主界面
 */
public class ResistiveStoreMainActivity extends BaseActivity implements IndoorSportHomeView {

    private IndoorSportHomePresenter presenter;
    private ResistiveStoreADPageAdapter bannerAdapter;
    private ClassifyAdapter classifyAdapter;

    private ViewFlow bannerView;
    private CircleFlowIndicator bannerIndicator;
    private Button newestButton, hottestButton, allButton;
    private GridView classifyGrid;

    /**
     * 启动商城列表页面
     */
    private void startStoreList(int type, String title, int content) {
        // Buttons pass type 1 with content 1, 2 or 0, and grid items pass type 2 with the classify
        // id as content. The key names are used exactly as spelled here.
        Intent intent = new Intent(this, ResistiveStoreActivity.class);
        intent.putExtra("queryType", type);
        intent.putExtra("queryTltle", title);
        intent.putExtra("queryContent", content);
        startActivity(intent);
    }

    @Override
    public void refreshClassifies() {
        // Only notifies the adapter, so new classifies appear only through the list it was given
        // in initView.
        classifyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void bindViews() {
        presenter = new IndoorSportHomePresenter(this);
    }

    @Override
    protected void releaseResources() {
        if (presenter != null) {
            presenter.clearContext();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.indoor_sport_store_main_activity;
    }

    @Override
    protected void setListeners() {
        newestButton.setOnClickListener(this);
        hottestButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        classifyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the presenter's classify list, the same list handed to the
                // grid adapter, so the name and id come from the tapped cell.
                startStoreList(2, presenter.getClassifies().get(position).name,
                        presenter.getClassifies().get(position).classifyId);
            }
        });
    }

    @Override
    public void showCarousels(final List<IndoorSportCarouselsBean.IndoorSportCarousel> carousels) {
        // An empty list leaves the adapter unset and never makes the banner frame visible.
        if (carousels.size() > 0) {
            bannerAdapter = new ResistiveStoreADPageAdapter(this, carousels, new ResistiveStoreADPageAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(ResistiveStoreMainActivity.this, ResistiveDetailActivity.class);
                    // The detail screen receives the planId of the tapped carousel entry.
                    intent.putExtra("planId", carousels.get(position).planId);
                    startActivity(intent);
                }
            });
            bannerView.setAdapter(bannerAdapter.setLoop(true));
            bannerView.setmSideBuffer(carousels.size()); // 实际轮播图片数
            bannerView.setFlowIndicator(bannerIndicator);
            bannerView.setTimeSpan(4500);
            // The banner starts at the image count times 1000, for example 3000 for three images.
            // That is a multiple of the count and far from position 0 in the looped adapter.
            bannerView.setSelection(carousels.size() * 1000); // 设置初始位置
            bannerView.startAutoFlow();
            findViewById(R.id.frame_adtop).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Only carousels are requested here; the grid shows whatever the presenter's classify list
        // holds when refreshClassifies is called.
        presenter.loadCarousels();
    }

    @Override
    protected void initView() {
        registerHeadComponent("健身计划", 0, "返回", 0, null, "", 0, null);
        newestButton = findViewById(R.id.btn_newest_plan);
        hottestButton = findViewById(R.id.btn_hottest_plan);
        allButton = findViewById(R.id.btn_all_plan);
        classifyGrid = findViewById(R.id.gv_plan_type);
        bannerView = findViewById(R.id.advert_view_pager);
        bannerIndicator = findViewById(R.id.advert_circle);
        // Relies on the presenter from bindViews. The adapter and the grid click handler share
        // presenter.getClassifies().
        classifyAdapter = new ClassifyAdapter(this, presenter.getClassifies());
        classifyGrid.setAdapter(classifyAdapter);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_newest_plan:
                // Newest, hottest and all map to contents 1, 2 and 0, all with query type 1.
                startStoreList(1, "最新", 1);
                break;
            case R.id.btn_hottest_plan:
                startStoreList(1, "最热", 2);
                break;
            case R.id.btn_all_plan:
                startStoreList(1, "全部", 0);
                break;
        }
    }
}
