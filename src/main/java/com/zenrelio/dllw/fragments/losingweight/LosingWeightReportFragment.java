/*
 * Shows the weekly weight-loss reports in a load-more list and hands list events to
 * LosingWeightWeeklyPresenter, which drives the fragment back through the LosingWeightReportView
 * callbacks. initViews binds an adapter to the list returned by presenter.getWeeklyReports(), so
 * the presenter must exist before the views are built. initListeners then attaches to both the
 * list and that adapter, so it needs initViews to have run first. The presenter answers with
 * refreshList, setLoadMoreEnabled or openDetail, and openDetail starts the week report screen with
 * the bundle it is given.
 */
package com.zenrelio.dllw.fragments.losingweight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingWeightWeekReportActivity;
import com.zenrelio.dllw.adapters.losingweight.WeeklyReportAdapter;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightWeeklyPresenter;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

import view.LosingWeightReportView;

/**
 * 减肥报告列表界面片段
 *
 */
public class LosingWeightReportFragment extends BaseFragment<LosingWeightWeeklyPresenter> implements LosingWeightReportView {
    private PullRecyclerView reportList;
    private WeeklyReportAdapter weekReportAdapter;

    public static LosingWeightReportFragment newInstance() {
        return new LosingWeightReportFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.losing_weight_report_list_activity;
    }

    @Override
    protected LosingWeightWeeklyPresenter createPresenter() {
        return new LosingWeightWeeklyPresenter(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // 监听列表加载更多事件
        reportList.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {

            }

            @Override
            public void onLoadMore() {
                // A load-more request goes through the same presenter entry point as a tap, with
                // -1 in place of a list position.
                presenter.onItemClick(-1);
            }
        });
        // 监听列表项的点击事件
        weekReportAdapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {

            @Override
            public void onItemClick(View view, int pos) {
                presenter.onItemClick(pos);
            }
        });
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 加载减肥周报表列表数据
        reportList = (PullRecyclerView) findView(R.id.listview_pull);
        reportList.setLayoutManager(new XLinearLayoutManager(context));
        weekReportAdapter = new WeeklyReportAdapter(context, R.layout.item_losing_weight_week_report, presenter.getWeeklyReports());
        reportList.setAdapter(weekReportAdapter);
        reportList.setEmptyView(R.layout.empty_dark);
        reportList.setColorSchemeResources(R.color.main_bg_color);
        // Pull-to-refresh is switched off, which is why onPullRefresh is left empty; at first only
        // loading more at the bottom is active.
        reportList.enablePullRefresh(false);
        reportList.enableLoadMore(true);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        reportList.enableLoadMore(enabled);
        // Turning load-more off alone would leave a load already in progress showing its
        // indicator, so that load is stopped explicitly.
        if (!enabled) {
            reportList.stopLoadMore();
        }
    }

    /**
     * 刷新列表中的数据
     */
    @Override
    public void refreshList() {
        // No data is replaced here; the adapter only redraws from the data it was given in
        // initViews.
        weekReportAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void openDetail(Bundle data, int position) {
        // 打开周报表界面
        Intent intent = new Intent(context, LosingWeightWeekReportActivity.class);
        // The position argument is not used; everything the week report screen gets travels in the
        // bundle as extras.
        intent.putExtras(data);
        startActivity(intent);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
    }
}
