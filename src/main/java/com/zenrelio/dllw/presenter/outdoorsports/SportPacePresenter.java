package com.zenrelio.dllw.presenter.outdoorsports;

import com.zenrelio.dllw.fragments.outdoorsports.SportResultPaceFragment;
import com.zenrelio.dllw.presenter.BasePresenter;

/**
 * 训练结果--配速 presenter; the paces are handed to the fragment through setPaces.
 */
public class SportPacePresenter extends BasePresenter {
	private SportResultPaceFragment view;

	public SportPacePresenter(SportResultPaceFragment view) {
		this.view = view;
		this.context = view.getActivity();
	}
}
