/*
 * Shows the weekly plan. loadWeekPlan marks today's weekday and draws a locally built plan at
 * once. It then requests plans from the server: a refresh when App.isLosingWeightUserIn() is true,
 * the current plans otherwise. Answers come through planCallback, where onPlans and onPlansRefresh
 * redraw the cycles and close the progress dialog, and onError shows the server message or a
 * generic one. These three return early once clearContext has set view to null.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Context;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.bean.common.ClassResBean;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.common.PopupAd;
import com.zenrelio.dllw.bean.common.UpdateBean;
import com.zenrelio.dllw.bean.device.SkipNewCustomPlanBean;
import com.zenrelio.dllw.bean.losingweight.CurveBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.PlansResponse;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.model.common.LosingWeightModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.util.Calendar;

import view.WeightPlanView;

public class WeightPlanPresenter extends BasePresenter {
	/**
	 * Zero-based weekday, Sunday 0 through Saturday 6.
	 */
	private int weekDay = 0;
	private WeightPlanView view;
	private LosingWeightModel model;
	/**
	 * Handed to the model in the constructor; the callbacks not named above do nothing.
	 */
	private LosingWeightModel.LosingWeightCallback planCallback = new LosingWeightModel.LosingWeightCallback() {
		@Override
		public void onIndoorPlan(SysIndoorPlan res) {

		}

		@Override
		public void onEnvelope(EnvelopeInfo res) {

		}

		@Override
		public void onRedPocket(BindBean.BindWXAccount res) {
		}

		@Override
		public void onWarmRelaxReady() {

		}

		@Override
		public void onCurve(CurveBean res) {

		}

		@Override
		public void onError(String errMsg) {
			if (view == null)
				return;
			view.closeProgressDialog();
			// A blank message falls back to the generic server error text.
			if (StringDateUtils.isNotBlank(errMsg))
				view.showToast(errMsg);
			else
				view.showToast(R.string.error_server_no_result);
		}

		@Override
		public void onRefresh() {

		}

		@Override
		public void onRefreshed() {

		}

		@Override
		public void onUpdate(UpdateBean updateBean) {
		}

		@Override
		public void onPlans(PlansResponse res) {
			if (view == null)
				return;
			view.closeProgressDialog();
			// Gets Calendar's one-based DAY_OF_WEEK, while showPlanState gets the zero-based
			// index; on Monday these are 2 and 1.
			view.showPlanCycles(res.cycleDayDetails, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		}

		@Override
		public void onPlansRefresh(PlansResponse res) {
			if (view == null)
				return;
			view.closeProgressDialog();
			view.showPlanCycles(res.cycleDayDetails, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		}

		@Override
		public void onClassInfo(ClassResBean res) {
		}

		@Override
		public void onAdvert(PopupAd popupAd) {

		}

		@Override
		public void onUserIndoorPlan(UserIndoorPlan res) {

		}

		@Override
		public void onStringResult(String res) {

		}

		@Override
		public void onSkipPlan(SkipNewCustomPlanBean.SkipPlanRes res) {
			
		}

		@Override
		public void onFoodPlanChanged(LosingWeightBean.ExerciseFoodPlanChangeRes res) {
		}
	};

	public WeightPlanPresenter(WeightPlanView view) {
		this.view = view;
		setContext((Context) view);
		this.model = new LosingWeightModel(planCallback);
	}

	private int getTodayIndex() {
		// Calendar counts Sunday as 1, so subtracting 1 gives Sunday 0.
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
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

	/**
	 * 加载计划数据
	 */
	public void loadWeekPlan() {
		weekDay = getTodayIndex();
		view.showPlanState(weekDay);
		// The dialog stays open after the local draw and closes only in onPlans, onPlansRefresh or
		// onError.
		view.showProgressDialog();
		PlansResponse res = model.buildLocalPlans();
		view.showPlanCycles(res.cycleDayDetails, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));

		if (App.getInstance().isLosingWeightUserIn()) {
			model.requestPlansRefresh();
		}else {
			model.requestCurrentPlans();
		}
	}

}
