/*
 * Drives the daily check-in screen. It loads today's submitted entries through the forum-detail
 * model, copies their option states into public fields and the activity, and submits new entries
 * through the forum-add model. Each entry is keyed by a forumType code string, and the same codes
 * route both the loaded list and each add response. Red-packet amounts are kept in cents under
 * "redPocket_status" in preferences. A rewarded entry adds to the stored amount locally, and the
 * server stats that refreshEnvelopeStatus requests later overwrite it. Weight is saved separately
 * through the body-info request that submitWeight builds.
 */
package com.zenrelio.dllw.presenter.immunity;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.immunity.HealthCardActivity;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.bean.common.ClassResBean;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.common.PopupAd;
import com.zenrelio.dllw.bean.common.UpdateBean;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.bean.device.SkipNewCustomPlanBean;
import com.zenrelio.dllw.bean.losingweight.CurveBean;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.PlansResponse;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.model.common.LosingWeightModel;
import com.zenrelio.dllw.model.community.ForumAddModel;
import com.zenrelio.dllw.model.community.ForumDetailModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.diary.model.BodyInfoModel;

public class HealthCardPresenter extends BasePresenter implements ForumDetailModel.ForumDetailCallback, ForumAddModel.ForumAddCallback {

	private HealthCardActivity activity;

	private ForumDetailModel cardModel;
	private ForumAddModel forumModel;

	/**
	 * These hold the last known option state for each forumType code and stay -1 until a loaded or
	 * added entry supplies one. Types 1 to 3 keep two states and types 7 to 10 keep one. They are
	 * never reset, so a later load that lacks a type leaves the earlier value in place.
	 */
	public int forum1State1 = -1;
	public int forum1State2 = -1;
	public int forum2State1 = -1;
	public int forum2State2 = -1;
	public int forum3State1 = -1;
	public int forum3State2 = -1;
	public int forum7State1 = -1;
	public int forum8State1 = -1;
	public int forum9State1 = -1;
	public int forum10State1 = -1;
	/**
	 * Holds only the most recently created dialog; each reward path replaces it, and
	 * hideRedPacketDialog acts on this one.
	 */
	private RedPacketsDialog redPacketsDialog;

	public HealthCardPresenter(HealthCardActivity activity) {
		this.activity = activity;
		cardModel = new ForumDetailModel(this);
		forumModel = new ForumAddModel(this);
		context = activity;
	}

	@Override
	public void onForumsLoaded(Forums.ForumResponse response) {
		// The progress dialog is closed at the end even when the response or its list is null, so
		// a successful load closes it whatever the payload.
		if (response != null) {
			List<Forums> forums = response.forums;
			if (forums != null) {
				// 验证当天完成状态
				boolean hasSport = false;
				boolean hasBk = false;
				boolean hasLunch = false;
				boolean hasDinner = false;
				boolean hasWeight = false;
				for (Forums forum : forums) {
					// Codes 0 and 5 only set a flag, 1 to 3 store both states and set a flag, and
					// 7 to 9 store state1 only; any other code is ignored.
					if (forum.forumType.equals("0")) {
						hasSport = true;
					} else if (forum.forumType.equals("1")) {
						forum1State1 = forum.state1;
						forum1State2 = forum.state2;
						hasBk = true;
					} else if (forum.forumType.equals("2")) {
						forum2State1 = forum.state1;
						forum2State2 = forum.state2;
						hasLunch = true;
					} else if (forum.forumType.equals("3")) {
						forum3State1 = forum.state1;
						forum3State2 = forum.state2;
						hasDinner = true;
					} else if (forum.forumType.equals("5")) {
						hasWeight = true;
					} else if (forum.forumType.equals("7")) {
						forum7State1 = forum.state1;
					} else if (forum.forumType.equals("8")) {
						forum8State1 = forum.state1;
					} else if (forum.forumType.equals("9")) {
						forum9State1 = forum.state1;
					} else if (forum.forumType.equals("10")) {
						// Only the first type 10 entry is taken: once the field is no longer -1,
						// later entries in this list and later loads leave it, while onForumAdded
						// still overwrites it.
						if (forum10State1 == -1) {
							forum10State1 = forum.state1;
						}
					}
				}

				// Selections are restored before the flags, and the call passes every stored
				// state, including values kept from earlier loads.
				activity.restoreOptionSelections(forum1State1, forum1State2, forum2State1, forum2State2, forum3State1, forum3State2, forum7State1, forum8State1, forum9State1, forum10State1);
				// 已保存的状态还原
				activity.restoreStatusFlags(hasWeight, hasSport, hasBk, hasLunch, hasDinner);
			}
		}
		activity.closeProgressDialog();
	}

	@Override
	public void onDetailLoaded(Forums.ForumDetail detail) {

	}

	@Override
	public void onUnreadLoaded(Forums.MessageUnRead read) {

	}

	@Override
	public void onMarkLoaded(Forums.UserForumMark mark) {

	}

	/**
	 * A blank message falls back to the generic server error string, so when the activity is
	 * present this path shows a toast, unlike onError.
	 */
	@Override
	public void showError(String message) {
		if (activity != null) {
			activity.closeProgressDialog();

			String info = message;
			if (StringDateUtils.isBlank(info)) {
				info = context.getString(R.string.error_other_server);
			}

			activity.showToast(info);
		}
	}

	@Override
	public void onError(String message) {
		// A blank message only closes the dialog, with no toast.
		if (activity != null) {
			activity.closeProgressDialog();

			if (StringDateUtils.isNotBlank(message)) {
				activity.showToast(message);
			}
		}
	}

	public void release() {

	}

	/**
	 * The reply arrives in onForumsLoaded or in one of the error callbacks.
	 */
	public void loadStatus() {
		cardModel.loadTodayForums(0);
	}

	@Override
	public void onForumAdded(Forums.ForumAddResponse custom) {
		if (activity != null) {
			activity.showToast("打卡已保存");
			// num stays 0 unless the envelope has a positive cashNum, so the status setters then
			// get 0.
			int num = 0;
			// The envelope null check appears twice, but custom and custom.forum are never
			// checked. num is the packet in cents, as the screen adds it to its amount.
			if (custom.envelope != null && custom.envelope != null && custom.envelope.cashNum > 0) {
				num = custom.envelope.cashNum;
				redPacketsDialog = new RedPacketsDialog(activity, custom.envelope);
				redPacketsDialog.show();
				// the stored amount is kept in cents
				int amount = (int) SpUtils.getValue(context, "redPocket_status", "todayCashNum", 0);
				SpUtils.putValue(context, "redPocket_status", "todayCashNum", amount + custom.envelope.cashNum);

			}

			// Types 7 to 10 disable the other choices of group 1 at positions 0 to 3 in code
			// order; types 0 and 5 change no stored state.
			if (custom.forum.forumType.equals("0")) {
				activity.setSportStatus(true, num);
			} else if (custom.forum.forumType.equals("1")) {
				activity.setBreakfastStatus(true, num);
				forum1State1 = custom.forum.state1;
			} else if (custom.forum.forumType.equals("2")) {
				activity.setLunchStatus(true, num);
				forum2State1 = custom.forum.state1;
			} else if (custom.forum.forumType.equals("3")) {
				activity.setDinnerStatus(true, num);
				forum3State1 = custom.forum.state1;
			} else if (custom.forum.forumType.equals("5")) {
				activity.setWeightStatus(true, num);
			} else if (custom.forum.forumType.equals("7")) {
				forum7State1 = custom.forum.state1;
				activity.disableUncheckedInGroup(1, 0);
			} else if (custom.forum.forumType.equals("8")) {
				forum8State1 = custom.forum.state1;
				activity.disableUncheckedInGroup(1, 1);
			} else if (custom.forum.forumType.equals("9")) {
				forum9State1 = custom.forum.state1;
				activity.disableUncheckedInGroup(1, 2);
			} else if (custom.forum.forumType.equals("10")) {
				forum10State1 = custom.forum.state1;
				activity.disableUncheckedInGroup(1, 3);
			}

			activity.closeProgressDialog();
		}
	}

	public void showYesterdayRedPacket() {
		// All four values are cents read from the cache and default to 0.
		int todayCashNum = (int) SpUtils.getValue(context, "redPocket_status", "todayCashNum", 0);
		int yesterdayCashNum = (int) SpUtils.getValue(context, "redPocket_status", "yesterdayCashNum", 0);
		int allCashNum = (int) SpUtils.getValue(context, "redPocket_status", "allCashNum", 0);
		int cycleCashNum = (int) SpUtils.getValue(context, "redPocket_status", "cycleCashNum", 0);

		// For example, 250 cents becomes 2.5 before decimalFormat renders it.
		activity.setHongbaoText(JsonUtils.decimalFormat.format((float) todayCashNum / 100));
		// Yesterday's packet is shown and opened at most once per date: the date key is written
		// after showing, so a second call on the same day finds it equal and skips.
		if (yesterdayCashNum > 0 && !DateUtils.getCurrentDateString().equals((String) SpUtils.getValue(context, "redPocket_status", "yesterdayCashNum_date", ""))) {
			EnvelopeInfo envelopeInfo = new EnvelopeInfo();
			envelopeInfo.allCashNum = allCashNum;
			envelopeInfo.cycleCashNum = cycleCashNum;
			envelopeInfo.cashNum = yesterdayCashNum;
			envelopeInfo.titleIn = context.getString(R.string.immunity_yesterday_num);
			redPacketsDialog = new RedPacketsDialog(activity, envelopeInfo);
			redPacketsDialog.show();
			redPacketsDialog.openRedPacket();
			SpUtils.putValue(context, "redPocket_status", "yesterdayCashNum_date", DateUtils.getCurrentDateString());
		}

		// Runs in every case, so when onEnvelope arrives the server value replaces the cached
		// label set above.
		refreshEnvelopeStatus();
	}

	/**
	 * section becomes the forumType code, for example 7 gives "7". The reply lands in onForumAdded
	 * or an error callback, and each of them closes the progress dialog.
	 */
	public void submitCard(int section, String option1, String option2) {
		activity.showProgressDialog();

		Forums.CardItem card = new Forums.CardItem();
		card.classId = App.getInstance().getUserInfo().classId;
		card.forumType = String.valueOf(section);
		card.state1 = option1;
		card.state2 = option2;
		card.description = "";

		forumModel.publishForum(card, null);
	}

	public void submitWeight(float weight) {
		// The accepted range is 30 to 200 inclusive; for example, 29.5 or 200.5 shows the error
		// toast and sends nothing.
		if (weight > 200.0F || weight < 30.0F) {
			activity.showToast(R.string.error_data);
			return;
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

		LosingWeightBean.LosingWeightDailyBean bean = new LosingWeightBean.LosingWeightDailyBean();
		bean.weight = weight;
		bean.resonable = 1;
		bean.userId = App.getUserId();
		// The report name is today's date in the pattern above followed by a fixed suffix.
		bean.reportName = dateFormat.format(new Date()) + "测评报告";
		bean.sourceFrom = "USER";
		new BodyInfoModel(new BodyInfoModel.BodyInfoCallback() {
			@Override
			public void onBaseResponse(BaseResponseBean baseResponseBean) {

			}

			@Override
			public void onRequestFailed(String errorMessage) {

			}

			@Override
			public void onError(String errorMessage) {
				if (activity != null && StringDateUtils.isNotBlank(errorMessage)) {
					activity.showToast(errorMessage);
				}
			}

			@Override
			public void onHealthAdded(HealthBean.ResultAddHealthBean tempBean) {
				// The saved toast appears only when an envelope came back; without a positive
				// packet the weight status is still set, with 0.
				if (tempBean != null && tempBean.envelope != null) {
					activity.showToast("已保存");
					if (tempBean.envelope.cashNum > 0) {
						redPacketsDialog = new RedPacketsDialog(activity, tempBean.envelope);
						redPacketsDialog.show();
						activity.setWeightStatus(true, tempBean.envelope.cashNum);
						return;
					}
				}
				activity.setWeightStatus(true, 0);
			}
		}).addHealthRecord(bean);
	}

	public void refreshEnvelopeStatus() {
		new LosingWeightModel(new LosingWeightModel.LosingWeightCallback() {
			@Override
			public void onIndoorPlan(SysIndoorPlan sysIndoorPlan) {

			}

			@Override
			public void onUserIndoorPlan(UserIndoorPlan userIndoorPlan) {

			}

			@Override
			public void onRefresh() {

			}

			@Override
			public void onUpdate(UpdateBean temp) {

			}

			@Override
			public void onError(String errorMessage) {

			}

			@Override
			public void onPlans(PlansResponse response) {

			}

			@Override
			public void onPlansRefresh(PlansResponse response) {

			}

			@Override
			public void onCurve(CurveBean curveBean) {

			}

			@Override
			public void onRefreshed() {

			}

			@Override
			public void onWarmRelaxReady() {

			}

			@Override
			public void onStringResult(String errorMessage) {

			}

			@Override
			public void onClassInfo(ClassResBean tempBean) {

			}

			@Override
			public void onRedPocket(BindBean.BindWXAccount bindWXAccount) {

			}

			@Override
			public void onEnvelope(EnvelopeInfo envelopeInfo) {
				// Overwrites todayCashNum and allCashNum with server values, replacing sums added
				// locally in onForumAdded; the yesterday and cycle keys are not touched here.
				if (envelopeInfo != null) {
					if (activity != null) {
						SpUtils.putValue(activity, "redPocket_status", "todayCashNum", envelopeInfo.todayCashNum);
						SpUtils.putValue(activity, "redPocket_status", "allCashNum", envelopeInfo.allCashNum);

						activity.setHongbaoText(JsonUtils.decimalFormat.format((float) envelopeInfo.todayCashNum / 100));
					}
				}
			}

			@Override
			public void onFoodPlanChanged(LosingWeightBean.ExerciseFoodPlanChangeRes tempBean) {

			}

			@Override
			public void onSkipPlan(SkipNewCustomPlanBean.SkipPlanRes bean) {

			}

			@Override
			public void onAdvert(PopupAd ad) {

			}
		}).requestHealthStats();
	}

	public void hideRedPacketDialog() {
		// Reaches only the latest dialog stored in the field; earlier dialogs are no longer
		// referenced.
		if (redPacketsDialog != null) {
			redPacketsDialog.setUnBound(false);
		}
	}
}
