/*
 * Lists the user's body test reports in a pull-to-refresh list whose rows and selection state live
 * in FitnessTestListPresenter. The presenter calls back through the BodyTestReportView methods to
 * update the day counter, stop the loading indicators and redraw rows. Tapping a row opens its
 * detail. The compare button puts the adapter into an edit mode where up to two reports can be
 * checked and then sent, sorted, to the compare screen. Starting a test goes through the presenter
 * back into startPage, and the static ResistiveSettings.sexLoaded flag tells onActivityResult or
 * onResume to reload scores after the test screens return.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.losingweight.BodyTestReportAdapter;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.model.resistive.ResistiveSettings;
import com.zenrelio.dllw.presenter.losingweight.FitnessTestListPresenter;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

import view.BodyTestReportView;

import java.util.ArrayList;
import java.util.Collections;

public class LosingWeightBodyTestReportListActivity extends BaseActivity implements BodyTestReportView, BodyTestReportAdapter.CallBack {
	private PullRecyclerView recyclerView;
	private TextView dayCountView;
	private LinearLayout nextStepLayout;

	private FitnessTestListPresenter bodyTestReportPresenter;
	private BodyTestReportAdapter reportAdapter;

	@Override
	public void showLastTestDays(int lastRecordDays) {
		// A negative count means there is no test yet. Otherwise counts above 1 are shown one
		// lower: 5 prints 4 days, while 1 and 0 print unchanged.
		if (lastRecordDays < 0) {
			dayCountView.setText("您还没有测试过");
		} else {
			dayCountView.setText("距离上次测试" + (lastRecordDays > 1 ? lastRecordDays - 1 : lastRecordDays) + "天");
		}
	}

	@Override
	public void onLoadFinished(boolean enabled) {
		// Both indicators are stopped whatever the outcome; enabled decides whether scrolling to
		// the end may trigger another page load.
		recyclerView.stopLoadMore();
		recyclerView.stopRefresh();
		recyclerView.enableLoadMore(enabled);
	}

	@Override
	protected void bindViews() {
		// The presenter must exist before initView, which hands its score list to the adapter, so
		// the adapter and presenter work on one list.
		bodyTestReportPresenter = new FitnessTestListPresenter(this);
	}

	@Override
	protected void releaseResources() {
		if (bodyTestReportPresenter != null) {
			bodyTestReportPresenter.clearContext();
		}
		bodyTestReportPresenter = null;
	}

	@Override
	public void startPage(Bundle bundle) {
		Intent i;
		// showType 2 goes straight to the test screen. Any other value sets sexLoaded first, so
		// returning from the hint flow triggers a reload.
		if (bundle.getInt("showType") == 2) {
			i = new Intent(this, LosingWeightBodyTestActivity.class);
		} else {
			ResistiveSettings.sexLoaded = true;
			i = new Intent(this, LosingWeightBodyTestHintActivity.class);
		} // end if..else..

		i.putExtras(bundle);
		// Request code 101 is the one onActivityResult checks for.
		startActivityForResult(i, 101);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_losing_weight_bodytest_reportlist;
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.text_test).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);

		findViewById(R.id.btn_compare).setOnClickListener(this);
		findViewById(R.id.btn_curve).setOnClickListener(this);

		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		bodyTestReportPresenter.reloadScores();
	}

	@Override
	protected void initView() {
		dayCountView = findViewById(R.id.tv_day_count);
		nextStepLayout = findViewById(R.id.ll_next_step);

		recyclerView = findViewById(R.id.pull_recycler_view);
		recyclerView.setLayoutManager(new XLinearLayoutManager(this));
		reportAdapter = new BodyTestReportAdapter(this, R.layout.item_losing_weight_bodytest_reportlist,
				bodyTestReportPresenter.getScores(), this);
		// index is the adapter position, which the presenter resolves against its own score list.
		reportAdapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
			@Override
			public void onItemClick(View button, int index) {
				bodyTestReportPresenter.openScoreDetail(index);
			}
		});
		recyclerView.setAdapter(reportAdapter);
		recyclerView.setEmptyView(R.layout.empty_dark);
		recyclerView.setColorSchemeResources(R.color.main_bg_color);
		recyclerView.enablePullRefresh(true);
		// Pulling down reloads from the start, and reaching the end asks for the next page; the
		// presenter then answers through onLoadFinished or refreshList.
		recyclerView.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
			@Override
			public void onLoadMore() {
				bodyTestReportPresenter.loadNextPage();
			}

			@Override
			public void onPullRefresh() {
				bodyTestReportPresenter.reloadScores();
			}
		});
	}

	/**
	 * Flips the adapter between normal and edit mode and shows the next-step bar only in edit
	 * mode. notifyDataSetChanged redraws every row so the checkboxes appear or disappear. Leaving
	 * edit mode does not empty selectedScores.
	 */
	public void toggleNextStepVisibility() {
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

		if (requestCode == 101) {
			// onActivityResult runs before onResume, so clearing the flag here keeps onResume from
			// reloading a second time.
			if (ResistiveSettings.sexLoaded) {
				bodyTestReportPresenter.reloadScores();

				ResistiveSettings.sexLoaded = false;
			}
		} // end if...
	}

	@Override
	public void onClickItem(CompoundButton v, FitnessTestScore score, int position) {
		// Keeps selectedScores at two entries at most: a third check is undone on the button
		// itself and a toast is shown instead of adding the score.
		if (score != null) {
			if (v.isChecked()) {
				if (bodyTestReportPresenter.selectedScores == null) {
					bodyTestReportPresenter.selectedScores = new ArrayList<FitnessTestScore>();
				} // end if

				if (bodyTestReportPresenter.selectedScores.size() >= 2) {
					v.setChecked(false);

					showToast("已选择两个报告");
				} else {
					score.isSelect = true;
					bodyTestReportPresenter.selectedScores.add(score);
				} // end if..else..
			} else {
				score.isSelect = false;
				if (bodyTestReportPresenter.selectedScores != null && bodyTestReportPresenter.selectedScores.size() > 0) {
					// Removes every entry with the same id. i only advances when nothing was
					// removed, because a removal shifts the next item into slot i.
					int i = 0;
					while (i < bodyTestReportPresenter.selectedScores.size()) {
						FitnessTestScore bodyTestScore = bodyTestReportPresenter.selectedScores.get(i);

						if (score.getId() == bodyTestScore.getId()) {
							bodyTestReportPresenter.selectedScores.remove(bodyTestScore);
							continue;
						} // end if
						i++;
					} // end while
				} // end if
			} // end if..else..
		} // end if
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Covers returns that don't pass through onActivityResult. The flag is cleared in every
		// case so an old value can't cause a later reload.
		if (ResistiveSettings.sexLoaded) {
			bodyTestReportPresenter.reloadScores();
		} // end if

		ResistiveSettings.sexLoaded = false;
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void refreshList() {
		// The adapter already holds the presenter's list, so notifying it is enough to show new
		// data.
		reportAdapter.notifyDataSetChanged();
		recyclerView.stopLoadMore();
		recyclerView.stopRefresh();
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.text_test:
				bodyTestReportPresenter.startTest();
				break;
			case R.id.btn_compare:
				toggleNextStepVisibility();
				break;
			case R.id.btn_curve:
				startActivity(new Intent(this, LosingWeightBodyTestCurveActivity.class));
				break;
			case R.id.btn_close:
				toggleNextStepVisibility();
				break;
			case R.id.btn_next:
				// Exactly two selections are required. Sorting uses FitnessTestScore's natural
				// order: the first item after sorting is sent as reportS and the second as
				// reportE.
				if (bodyTestReportPresenter.selectedScores != null && bodyTestReportPresenter.selectedScores.size() == 2) {
					Intent intent = new Intent(this, LosingWeightCompareActivity.class);
					Collections.sort(bodyTestReportPresenter.selectedScores);

					intent.putExtra("reportS", bodyTestReportPresenter.selectedScores.get(0));
					intent.putExtra("reportE", bodyTestReportPresenter.selectedScores.get(1));

					startActivity(intent);
				} else {
					showToast("请选择两个报告进行对比");
				}
				break;
			case R.id.iv_back:
				finish();
				return;
			default:
				break;
		}
	}


}
