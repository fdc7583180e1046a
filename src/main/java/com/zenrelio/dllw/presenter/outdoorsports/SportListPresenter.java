/*
 * Presenter for the pace fragment. The constructor keeps the fragment and takes its activity as
 * context, so the fragment must be attached when this is built.
 */
package com.zenrelio.dllw.presenter.outdoorsports;

import com.zenrelio.dllw.adapters.outdoorsports.RunPacerAdapter;
import com.zenrelio.dllw.fragments.outdoorsports.SportPaceFragment;
import com.zenrelio.dllw.presenter.BasePresenter;

/**
 * 运动明细presenter
 */
public class SportListPresenter extends BasePresenter {
	private RunPacerAdapter adapter;
	private SportPaceFragment view;
	private boolean paused;//是否暂停

	public SportListPresenter(SportPaceFragment view) {
		this.view = view;
		this.context = view.getActivity();
	}
}
