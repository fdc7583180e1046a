/*
 * Shows a titled list of a course's motions taken from an Intent and opens a preview for a tapped
 * motion. loadMotionsFromIntent must run first, because openMotion works on the bean it stores.
 */
package com.zenrelio.dllw.presenter.resistive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;
import com.zenrelio.dllw.bean.resistive.ResistiveMotionsBean;
import com.zenrelio.dllw.model.resistive.MotionUtils;
import com.zenrelio.dllw.presenter.BasePresenter;

import app.training.ui.ResistiveMotionListView;

/**
 * 课程当训练项列表界面
 */
public class ResistiveMotionListPresenter extends BasePresenter {

	private ResistiveMotionListView view;
	private String title;
	private ResistiveMotionsBean motions;

	public ResistiveMotionListPresenter(ResistiveMotionListView view) {
		this.view = view;
		setContext((Context) view);
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
	}

	@Override
	public void clearContext() {
		super.clearContext();
		view = null;
	}

	public void loadMotionsFromIntent(Intent data) {
		title = data.getStringExtra("title");
		motions = (ResistiveMotionsBean) data.getSerializableExtra("motions");
		// Without the motions extra there is nothing to show.
		if (motions == null) {
			view.showToast(R.string.error_data_other);
			return;
		}
		// Each motion's part names are rewritten in place before display, so the bean later passed
		// to the preview carries the joined form.
		if (motions.getMotions() != null) {
			for (PlanMotionDetailsResource plan : motions.getMotions()) {
				plan.parts = MotionUtils.joinPartNames(plan.parts);
			}
		}
		view.showTitleAndMotions(title, motions.getMotions());
	}

	public void openMotion(int position) {
		if (motions == null || motions.getMotions() == null) {
			view.showToast(R.string.error_data_other);
			return;
		}
		if (motions.getMotions() == null || motions.getMotions().size() == 0) {
			return;
		}
		// Positions past the end are clamped, e.g. position 7 in a list of 5 opens index 4.
		if (position >= motions.getMotions().size()) {
			position = motions.getMotions().size() - 1;
		}
		// Only motions with exeFlag 0 open a preview; the chosen index is stored inside the bean
		// that is passed on.
		if (motions.getMotions().get(position).exeFlag == 0) {
			Bundle data = new Bundle();
			motions.setMotionIndex(position);
			data.putSerializable("motions", motions);
			view.openPreview(data);
		}
	}
}
