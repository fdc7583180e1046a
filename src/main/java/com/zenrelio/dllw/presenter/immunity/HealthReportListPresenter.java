/*
 * Pages fitness test scores into one list for the report screen. loadScores requests the current
 * pageIndex, and the reply appends to the list, or replaces it when the page is 0. loadNextPage
 * moves to the next page only while no request is pending, and a failure steps the page back.
 */
package com.zenrelio.dllw.presenter.immunity;

import com.zenrelio.dllw.activities.immunity.HealthReportListActivity;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import fitnesstest.SportScoreRequest;

public class HealthReportListPresenter extends BasePresenter implements SportScoreRequest.SportScoreListener {

	private HealthReportListActivity activity;
	private SportScoreRequest model;

	/**
	 * getScores returns this same list, so the activity sees each append without a copy.
	 */
	private List<FitnessTestScore> scores = new ArrayList<>();
	private int pageIndex;
	private boolean loading;

	public HealthReportListPresenter(HealthReportListActivity activity) {
		this.activity = activity;
		model = new SportScoreRequest(this);
	}

	public List<FitnessTestScore> getScores() {
		return scores;
	}

	public void loadScores() {
		activity.showProgressDialog();
		loading = true;
		model.requestSportScores(pageIndex);
	}

	public void loadNextPage() {
		if (loading) {
			return;
		}
		pageIndex++;
		loadScores();
	}

	/**
	 * Does not check loading, so it can start while a page request is still pending.
	 */
	public void refresh() {
		pageIndex = 0;
		loadScores();
	}

	@Override
	public void onTestScoreReceived(FitnessTestScore.FitnessTestScoreResponse response) {
		loading = false;
		if (pageIndex == 0) {
			scores.clear();
		}
		// With no tests neither the list nor the paging state changes beyond the page 0 clear, and
		// only the dialog closes.
		if (response.tests != null) {
			scores.addAll(response.tests);
			activity.onDataRefreshed();

			// a page shorter than 20 items is the last one
			if (response.tests.size() < 20) {
				activity.finishLoading(false);
			} else {
				activity.finishLoading(true);
			}
		}
		activity.closeProgressDialog();
	}

	@Override
	public void onResultFlag(String error, boolean emptyData) {
		loading = false;
		// A failure steps pageIndex back, so the next loadNextPage asks for the page that failed
		// again.
		if (pageIndex > 0) {
			pageIndex--;
		}
		activity.finishLoading(true);

		activity.closeProgressDialog();
	}
}
