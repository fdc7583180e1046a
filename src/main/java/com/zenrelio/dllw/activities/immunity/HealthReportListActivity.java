/*
 * Shows the user's immunity health reports in a pull-to-refresh list whose pages are loaded by
 * HealthReportListPresenter. The presenter owns the scores list; the adapter is built over what
 * getScores returns, and the presenter reports back through finishLoading and onDataRefreshed,
 * which only notify the adapter and stop the refresh and load-more indicators. Tapping a report
 * opens its share URL, and the header's right button opens the body-test report list. The test
 * link opens a web page for request code 2, and returning from it reloads the list.
 */
package com.zenrelio.dllw.activities.immunity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.commons.WebShareActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyTestReportListActivity;
import com.zenrelio.dllw.adapters.losingweight.BodyTestReportAdapter;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.immunity.HealthReportListPresenter;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

/**
 * 描述：健康评估列表
 */
public class HealthReportListActivity extends BaseActivity {
    private HealthReportListPresenter presenter;
    private BodyTestReportAdapter reportAdapter;
    private PullRecyclerView pullRecyclerView;
    private LinearLayout nextStepLayout;

    /**
     * Called when a load ends; hasMore false turns off load-more so the list stops asking for
     * further pages.
     */
    public void finishLoading(boolean hasMore) {
        pullRecyclerView.stopLoadMore();
        pullRecyclerView.stopRefresh();
        pullRecyclerView.enableLoadMore(hasMore);
    }

    @Override
    protected void bindViews() {
        presenter = new HealthReportListPresenter(this);
    }

    @Override
    protected void releaseResources() {
        // Nulling the presenter after clearing its context drops the activity's reference to it.
        if (presenter != null)
            presenter.clearContext();
        presenter = null;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_immunity_reportlist;
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.text_test).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter.loadScores();
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.immunity_health_evaluation), 0, "", 0, this,
                getString(R.string.yundong_nengli_ceshi), 0, this);
        nextStepLayout = findViewById(R.id.ll_next_step);

        pullRecyclerView = findViewById(R.id.pull_recycler_view);
        pullRecyclerView.setLayoutManager(new XLinearLayoutManager(this));

        // Created from presenter.getScores(); later refreshes only call notifyDataSetChanged and
        // never hand the adapter a new list.
        reportAdapter = new BodyTestReportAdapter(this, R.layout.item_losing_weight_bodytest_reportlist, presenter.getScores(), null);
        reportAdapter.setOnRecyclerItemClickListener(
                new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
                    @Override
                    public void onItemClick(final View view, final int position) {

                        // Guards against a null list or a position past its end, for example a tap
                        // on row 5 after a refresh left only three reports.
                        if (presenter.getScores() != null && presenter.getScores().size() > position) {
                            Intent intent = new Intent(HealthReportListActivity.this.getBaseContext(), WebShareActivity.class);
                            intent.putExtra("urlStr", presenter.getScores().get(position).shareUrl);
                            intent.putExtra("nameStr", getString(R.string.immunity_report_title));
                            startActivity(intent);
                        }
                    }
                }
        );
        pullRecyclerView.setAdapter(reportAdapter);
        // Shown when the list has no reports.
        pullRecyclerView.setEmptyView(R.layout.empty_dark);
        pullRecyclerView.setColorSchemeResources(R.color.main_bg_color);
        pullRecyclerView.enablePullRefresh(true);
        pullRecyclerView.enableLoadMore(true);
        pullRecyclerView.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }

            @Override
            public void onPullRefresh() {
                presenter.refresh();
            }
        });

    }


    /**
     * Flips the adapter's edit mode and shows the next-step bar only while editing;
     * notifyDataSetChanged redraws every row in the new mode.
     */
    public void toggleCompare() {
        if (reportAdapter.getEditMode()) {
            nextStepLayout.setVisibility(View.GONE);
            reportAdapter.setEditMode(false);
        } else {
            nextStepLayout.setVisibility(View.VISIBLE);
            reportAdapter.setEditMode(true);
        }
        reportAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result from the test page started with code 2 reloads the reports, whatever the
            // result code.
            case 2:
                presenter.refresh();
                break;
        }

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.btn_header_right:
                startActivity(new Intent(this, LosingWeightBodyTestReportListActivity.class));
                break;
            case R.id.btn_compare:
                toggleCompare();
                break;
            case R.id.text_test:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("urlStr", AppConstants.ApiUrls.baseHost + "/lossweight/immunitytest/html?from=app");
                intent.putExtra("nameStr", getString(R.string.immunity_test));
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * Unlike finishLoading, leaves the load-more setting as it was.
     */
    public void onDataRefreshed() {
        reportAdapter.notifyDataSetChanged();
        pullRecyclerView.stopLoadMore();
        pullRecyclerView.stopRefresh();
    }
}
