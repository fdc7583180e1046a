/*
 * Lists daily evaluation reports and lets the user either open a report's detail screen or pick
 * exactly two to compare. The adapter is built on the presenter's daily report list. The presenter
 * drives updates through refreshList and setLoadMoreEnabled, while item taps and load-more both go
 * to presenter.onItemClick. openDetail, from the view interface, chooses the evaluation screen
 * from the bundle it is given. Selection lives both in selectedReports and in each bean's isSelect
 * flag, and is updated through the adapter's onClickItem callback while edit mode is on.
 */
package com.zenrelio.dllw.fragments.losingweight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingWeightFirstEvaluationActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMorningEvaluationActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightNightEvaluationActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightNoFatEvaluationActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightReportCompareActivity;
import com.zenrelio.dllw.adapters.losingweight.LosingWeightDayEvaReportAdapter;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean.LosingWeightDailyBean;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightDailyPresenter;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

import view.LosingWeightReportView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 减肥营 每日评估指数报告
 *
 */
public class LosingWeightReportDayFragment extends BaseFragment<LosingWeightDailyPresenter> implements
    LosingWeightReportView, LosingWeightDayEvaReportAdapter.CallBack {
  private PullRecyclerView recyclerView;
  private LosingWeightDayEvaReportAdapter adapter;
  private LinearLayout nextStepLayout;
  /**
   * Created lazily on the first check. onClickItem keeps it at two entries or fewer.
   */
  private List<LosingWeightDailyBean> selectedReports;

  public static LosingWeightReportDayFragment newInstance() {
    return new LosingWeightReportDayFragment();
  }

  @Override public void onLoadData() {
    super.onLoadData();
  }

  @Override protected void onViewClicked(View v) {
    switch (v.getId()) {
      // Only flips edit mode; the current selection is kept across toggles.
      case R.id.btn_close: {
        toggleEditMode();
        break;
      }
      case R.id.btn_next: {
        // Anything other than exactly two selected shows a toast instead of opening the
        // comparison.
        if (selectedReports != null && selectedReports.size() == 2) {
          Intent intent = new Intent(context, LosingWeightReportCompareActivity.class);
          // Sorts in place by the bean's natural order. The first element after sorting is sent as
          // reportS and the second as reportE, whatever order they were picked in.
          Collections.sort(selectedReports);
          intent.putExtra("reportS", selectedReports.get(0));
          intent.putExtra("reportE", selectedReports.get(1));
          startActivity(intent);
        } else {
          showToast("请选择两个报告进行对比");
        }
        break;
      }
    }
  }

  @Override protected LosingWeightDailyPresenter createPresenter() {
    return new LosingWeightDailyPresenter(this);
  }

  public void toggleEditMode() {
    // notifyDataSetChanged rebinds every row so checkboxes appear or disappear with the mode.
    if (adapter.isEditMode()) {
      nextStepLayout.setVisibility(View.GONE);
      adapter.setEditMode(false);
    } else {
      nextStepLayout.setVisibility(View.VISIBLE);
      adapter.setEditMode(true);
    }
    adapter.notifyDataSetChanged();
  }

  @Override protected void initData() {
    super.initData();
    // Asks the presenter to fill its report list. Rows appear once refreshList is called.
    presenter.loadData();
  }

  @Override protected void initViews() {
    super.initViews();
    nextStepLayout = (LinearLayout) findView(R.id.ll_next_step);
    recyclerView = (PullRecyclerView) findView(R.id.listview_pull);
    recyclerView.setLayoutManager(new XLinearLayoutManager(context));
    // Needs the presenter to exist already. refreshList only notifies, so new data has to reach
    // the list passed here to be shown.
    adapter = new LosingWeightDayEvaReportAdapter(context, R.layout.item_day_evaluation_report,
        presenter.getDailyReports(), this);
    recyclerView.setAdapter(adapter);
    recyclerView.setEmptyView(R.layout.empty_dark);
    recyclerView.setColorSchemeResources(R.color.main_bg_color);
    // Pull-to-refresh is off, so onPullRefresh below is never needed. Load-more starts on and can
    // be switched off through setLoadMoreEnabled.
    recyclerView.enablePullRefresh(false);
    recyclerView.enableLoadMore(true);
  }

  @Override protected void initListeners() {
    findView(R.id.btn_close).setOnClickListener(this);
    findView(R.id.btn_next).setOnClickListener(this);
    super.initListeners();
    recyclerView.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
      @Override public void onPullRefresh() {

      }

      @Override public void onLoadMore() {
        // Passes -1, a position no row has, through the same presenter entry point used for item
        // taps.
        presenter.onItemClick(-1);
      }
    });
    adapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        presenter.onItemClick(position);
      }
    });
  }

  @Override protected int getLayoutId() {
    return R.layout.losing_weight_report_list_activity;
  }

  /**
   * Left empty, so becoming visible triggers no reload.
   */
  @Override protected void onUserVisibleChanged(boolean isVisibleToUser) {

  }

  @Override public void setLoadMoreEnabled(boolean enabled) {
    recyclerView.enableLoadMore(enabled);
    // Ends the loading indicator on every call, whether load-more is being enabled or disabled.
    recyclerView.stopLoadMore();
  }

  @Override public void refreshList() {
    adapter.notifyDataSetChanged();
  }

  /**
   * A null bean is ignored. Checking a third report unchecks the box again and shows a toast, so
   * with A and B chosen, checking C leaves the selection as A and B. Unchecking clears the flag
   * and removes every entry with the same id.
   */
  @Override public void onClickItem(CheckBox validate, LosingWeightDailyBean dailyBean, int position) {
    if (dailyBean != null) {
      if (validate.isChecked()) {
        if (selectedReports == null) {
          selectedReports = new ArrayList<>();
        }
        if (selectedReports.size() >= 2) {
          validate.setChecked(false);
          showToast("已选择两个报告");
        } else {
          dailyBean.isSelect = true;
          selectedReports.add(dailyBean);
        }
      } else {
        dailyBean.isSelect = false;
        if (selectedReports != null && selectedReports.size() > 0) {
          for (int i = 0; i < selectedReports.size(); i++) {
            LosingWeightDailyBean bean = selectedReports.get(i);
            // Matches by id rather than by instance, so a copy of a selected bean still removes
            // the original entry.
            if (dailyBean.getId() == bean.getId()) {
              selectedReports.remove(bean);
              // stay on the same index after removal
              i--;
            }
          }
        }
      }
    }
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void openDetail(Bundle bundle, int weekday) {
    Intent intent = null;
    // weekday 1 chooses between the no-fat and first evaluation screens by deviceType: for example
    // 201 opens the no-fat screen and 200 opens the first evaluation screen.
    if (weekday == 1) {
      if (bundle.getInt("deviceType") > 200) {
        intent = new Intent(context, LosingWeightNoFatEvaluationActivity.class);
      } else {
        intent = new Intent(context, LosingWeightFirstEvaluationActivity.class);
      }
    } else {
      LosingWeightBean.LosingWeightDailyBean dailyBean =
          (LosingWeightBean.LosingWeightDailyBean) bundle.getSerializable("dailyBean");
      // Defaults to the current time. A non-blank recordTime replaces it with the report's own
      // time.
      Calendar calendar = Calendar.getInstance();
      if (dailyBean != null && StringUtils.isNotBlank(dailyBean.recordTime)) {
        calendar.setTime(DateUtil.parseDateTime(dailyBean.recordTime));
      }
      // The record's hour goes to ScaleUtils.isInvalidAge: true opens the night evaluation and
      // false opens the morning one.
      if (ScaleUtils.isInvalidAge(calendar.get(Calendar.HOUR_OF_DAY))) {
        intent = new Intent(context, LosingWeightNightEvaluationActivity.class);
      } else {
        intent = new Intent(context, LosingWeightMorningEvaluationActivity.class);
      }
    }
    // The whole incoming bundle is forwarded, so the target screen receives every key, including
    // dailyBean and deviceType.
    intent.putExtras(bundle);
    startActivity(intent);
  }
}
