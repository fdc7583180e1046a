/*
 * Shows the weight-loss plan's weekly reports as a list, while LosingWeightReportPresenter owns
 * the data and the decisions. initViews builds the adapter over the presenter's getReportList
 * result, and bindListeners sends load-more and item clicks into the presenter's single handleItem
 * entry point. The presenter then calls back through the WeekReportView methods to redraw the
 * list, switch load-more on or off, or open a detail screen. bindListeners uses both fields, so it
 * relies on initViews having run first.
 */
package com.zenrelio.dllw.fragments.losingweight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingWeightWeekReportActivity;
import com.zenrelio.dllw.adapters.losingweight.LosingWeightReportAdapter2;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightReportPresenter;
import com.zenrelio.dllw.views.losingweight.WeekReportView;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

/**
 * 减肥计划周报列表 fragment
 */
public class LosingWeightReportWeekFragment extends BaseFragment implements WeekReportView {

    /**
     * Found in initViews and null before that. Pull-to-refresh is switched off and load-more is
     * switched on there.
     */
    private PullRecyclerView pullRecyclerView;
    /**
     * Built over the presenter's report list and redrawn only when the presenter calls
     * refreshAdapter.
     */
    private LosingWeightReportAdapter2 reportAdapter;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the overridable newPresenter. Whatever it returns must be a
        // LosingWeightReportPresenter, because every presenter use in this class casts to that
        // type.
        return newPresenter();
    }

    public static LosingWeightReportWeekFragment newInstance() {
        return new LosingWeightReportWeekFragment();
    }

    protected LosingWeightReportPresenter newPresenter() {
        return new LosingWeightReportPresenter(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void reloadData() {
        super.reloadData();

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // onPullRefresh stays empty because pull-to-refresh is disabled in initViews; only
        // load-more reaches the presenter.
        pullRecyclerView.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
            }

            @Override
            public void onLoadMore() {
                // -1 表示加载更多
                ((LosingWeightReportPresenter) presenter).handleItem(-1);
            }
        });

        // Clicks pass the adapter position, which is 0 or more, to the same handleItem that
        // receives -1 for load-more, so the two cases never share a value.
        reportAdapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                ((LosingWeightReportPresenter) presenter).handleItem(position);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        pullRecyclerView = (PullRecyclerView) findViewById(R.id.listview_pull);
        pullRecyclerView.setLayoutManager(new XLinearLayoutManager(context));
        // The cast and the getReportList call need the presenter to exist already when initViews
        // runs.
        reportAdapter = new LosingWeightReportAdapter2(context, R.layout.item_losing_weight_week_report, ((LosingWeightReportPresenter) presenter).getReportList());

        pullRecyclerView.setAdapter(reportAdapter);
        pullRecyclerView.setEmptyView(R.layout.empty_dark);
        pullRecyclerView.setColorSchemeResources(R.color.main_bg_color);
        pullRecyclerView.enablePullRefresh(false);
        // Load-more starts on; the presenter turns it off later through setLoadMoreEnabled.
        pullRecyclerView.enableLoadMore(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refreshAdapter() {
        // Redraws every row from the list the adapter was built over.
        reportAdapter.notifyDataSetChanged();
    }

    @Override
    public void openReportDetail(Bundle bundle, int position) {
        // The presenter prepares the Bundle; it is copied as-is into the extras of the intent that
        // opens the week report activity.
        Intent intent = new Intent(context, LosingWeightWeekReportActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        pullRecyclerView.enableLoadMore(enabled);
        // When turning load-more off, this also ends any load-more that is still in progress, so
        // the footer does not stay in its loading state.
        if (!enabled)
            pullRecyclerView.stopLoadMore();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.losing_weight_report_list_activity;
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {

    }

}
