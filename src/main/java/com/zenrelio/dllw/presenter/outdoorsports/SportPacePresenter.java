package com.zenrelio.dllw.presenter.outdoorsports;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.fragments.outdoorsports.SportResultPaceFragment;
import com.zenrelio.dllw.presenter.BasePresenter;

import app.dao.sport.RunPacerDao;

/**
 * 训练结果--配速 presenter; the paces are handed to the fragment through setPaces.
 */
public class SportPacePresenter extends BasePresenter {
	private SportResultPaceFragment view;

	public SportPacePresenter(SportResultPaceFragment view) {
		this.view = view;
		this.context = view.getActivity();
	}

	/**
	 * The paces kept for the user's run with this start time (one row a kilometre, written while
	 * the run was recorded or from the server's record).
	 */
	public void loadPaces(String startTime) {
		view.setPaces(new RunPacerDao().queryList(App.getUserId(), startTime, HnjcDbHelper.acquireWritableDb()));
	}
}
