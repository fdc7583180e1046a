/*
 * Drives a detail screen for one resistance-training plan, which is either a personal plan
 * (planType 0) or a system plan (planType 1). loadPlanFromIntent picks the plan from the intent or
 * the local store and asks planModel for its units. planModel's callbacks show those units and ask
 * netModel for the plan detail, whose callbacks replace the held unit lists. The plan, unit lists,
 * unit index, label and amounts are shared fields read by the view actions (start, edit, preview,
 * info). Starting runs through ensureUserPlan and reloadPlan into runModel, whose callbacks report
 * state, progress and completion to the view; after clearContext the models and view are null, so
 * no method that uses them may run.
 */
package com.zenrelio.dllw.presenter.resistive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.IndoorSportMotionsBean;
import com.zenrelio.dllw.bean.resistive.IndoorSportPlanUnitItem;
import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;
import com.zenrelio.dllw.bean.resistive.ResistiveAllPlanBean;
import com.zenrelio.dllw.bean.resistive.ResponseBean;
import com.zenrelio.dllw.bean.resistive.ResponseIndoorParamater;
import com.zenrelio.dllw.bean.resistive.ResponseSysIndoorUnitPlan;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitPlan;
import com.zenrelio.dllw.bean.resistive.SysSound;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitPlan;
import com.zenrelio.dllw.model.resistive.IndoorMotionConverter;
import com.zenrelio.dllw.model.resistive.IndoorPlanModel;
import com.zenrelio.dllw.model.resistive.IndoorPlanPresenter;
import com.zenrelio.dllw.model.resistive.ResistiveSettings;
import com.zenrelio.dllw.model.resistive.TrainingDownloader;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.BeanUtils;
import app.dao.PlanMotionDao;
import app.training.ui.ResistiveDetailView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResistiveDetailPresenter extends BasePresenter {
	private ResistiveDetailView view;

	/**
	 * Network model; its PlanCallback answers write sysPlan, sysUnitPlans and the personal plan
	 * back into this presenter.
	 */
	private IndoorPlanPresenter netModel;
	/**
	 * Local plan store; besides its callbacks it is asked synchronously for plans, sounds and the
	 * current unit index.
	 */
	private IndoorPlanModel planModel;
	/**
	 * Builds training sessions and downloads their resources, reporting back through
	 * TrainingCallback.
	 */
	private TrainingDownloader runModel;

	/**
	 * The view is cast to Context, so it must be one. The callbacks reach across models
	 * (netModel's callbacks call planModel), which works because the callbacks only run after all
	 * three models exist.
	 */
	public ResistiveDetailPresenter(ResistiveDetailView view) {
		this.view = view;
		this.setContext((Context) view);

		initNetModel();
		initPlanModel();
		initRunModel();
	}

	private boolean startPending  = false;

	// 0:个人计划 1:系统计划
	private int planType =0;

	/**
	 * Index of the unit on show within userUnitPlans or sysUnitPlans. It comes from
	 * planModel.getCurrentUnitIndex, from a 1003 activity result, or is forced to 0.
	 */
	private int currentUnitIndex;
	private int amount =0;
	/**
	 * Copied from the loaded plan. 0 makes showSysMotions list motions and onStartClicked go
	 * through ensureUserPlan; any other value shows unit items or submits a plan request.
	 */
	private int planLable =0;

	/**
	 * Set first from the intent's "planId" extra, then overwritten with the loaded plan's own
	 * planId. It keys the resource lookup, plan deletion and submitPlanRequest.
	 */
	private int planId =0;


	private UserIndoorPlan userPlan;
	private List<UserIndoorUnitPlan> userUnitPlans;



	private SysIndoorPlan sysPlan;
	private List<SysIndoorUnitPlan> sysUnitPlans;

	/**
	 * Mirrors the last setDownloadable flag. While true, openPlanEditor does nothing and
	 * onStartClicked pauses instead of starting.
	 */
	private boolean trainingRunning = false;
	private int currAmount =0;

	private void initRunModel() {
		runModel = new TrainingDownloader(context, new TrainingDownloader.TrainingCallback() {
			@Override
			public void setDownloadable(boolean b) {
				// A not-downloadable report pauses any transfer before the view is told; either
				// way the pending flag clears.
				if (!b) {
					runModel.pauseDownload();
				}
				view.onDownloadState(b, planLable, currAmount);
				startPending = false;
				trainingRunning = b;
			}

			@Override
			public void onDownloadDone(boolean b) {
				runModel.pauseDownload();
				view.onUnitsFinished(b, planLable, currAmount);
			}

			@Override
			public void onLoadingStart() {
				view.onDownloadStopped();
			}

			@Override
			public void showMessage(String s) {
				view.showToast(s);
			}

			@Override
			public void onProgress(int index, int count, int current, int total) {
				// Integer percent, truncated: current 30 of total 120 gives 25. A total of 0 would
				// divide by zero.
				int percent = current * 100 / total;
				view.onDownloadProgress(percent);
			}

			@Override
			public void openTraining(Bundle runData) {
				// A null run bundle is ignored, so the view only gets real session data.
				if (runData != null) {
					view.onExtraData(runData);
				}
			}

		});
	}

	private void initNetModel() {
		netModel = new IndoorPlanPresenter(new IndoorPlanPresenter.PlanCallback() {
			@Override
			public void onMotionLoaded(ResponseBean response) {

			}

			@Override
			public void onParamatersLoaded(ResponseIndoorParamater response) {

			}

			@Override
			public void onSysPlansLoaded(List<SysIndoorPlan> plans) {

			}

			@Override
			public void onSysPlanDetailLoaded(ResponseSysIndoorUnitPlan response) {
				// A reply without a plan keeps the previously held sysPlan.
				if (response.sysPlan != null) {
					sysPlan = response.sysPlan;
				}
				// The planId passed to bindLibraries is taken from the first detail entry, so the
				// detail list must not be empty.
				sysUnitPlans = planModel.bindLibraries(response.getIndoorUnitPlanDetail(), response.montionInfos,
						response.getIndoorUnitPlanDetail().get(0).planId);
				refreshSysPlanView();
				showSysMotions(sysUnitPlans);
			}

			@Override
			public void onUserPlansLoaded(List<UserIndoorPlan> plans) {

			}

			@Override
			public void onPlanCancelled() {
				//计划取消成功，从数据中删除此计划
				planModel.deletePlan(planId);
				view.showToast("计划已取消");
				view.setPlanModified(true);
				view.onFinish(); //关闭页面
			}

			@Override
			public void onPlanDetailLoaded(ResponseBean response) {
				// Uses the same first-entry planId as the system case; the detail list must be
				// non-empty.
				planModel.prepareMotions(response.getIndoorUnitPlanDetail(), response.montionInfos,
						response.getIndoorUnitPlanDetail().get(0).planId);
			}

			@Override
			public void onPlanEstablished(ResponseBean response) {
				// The view is marked modified before planModel.startPlan, whose outcome arrives in
				// onPlanStarted.
				view.setPlanModified(true);
				planModel.startPlan(response, userPlan, sysPlan);
			}

			@Override
			public void onFailure(String msg) {
				// Any network failure also closes a progress dialog opened by submitPlanRequest.
				view.closeProgressDialog();
				view.showToast(R.string.error_other_server);
			}

			@Override
			public void onPlanUpdated() {

			}

			@Override
			public void onSoundsLoaded(List<SysSound> soundList) {
				planModel.saveSounds(soundList);
				// The sounds were fetched for a start press, which goes on now that they are here.
				onStartClicked();
			}
		});
	}

	private void initPlanModel() {
		planModel = new IndoorPlanModel(new IndoorPlanModel.PlanCallback() {
			@Override
			public void onPlanStarted(List<UserIndoorUnitPlan> list, UserIndoorPlan plan) {
				// A null plan or an empty unit list counts as failure. On success the new personal
				// plan replaces the held one and the screen is rebuilt through restartUserPlan.
				view.closeProgressDialog();
				if (plan == null || list == null || list.size() <= 0) {
					view.showToast("添加计划失败!");
				} else {
					userUnitPlans = list;
					userPlan = plan;
					restartUserPlan();
					view.showToast(R.string.add_success);
				}
			}

			@Override
			public void onUserPlanOpened(UserIndoorPlan plan) {
			}

			@Override
			public void onSysPlanOpened(SysIndoorPlan plan) {
			}

			@Override
			public void onError(int planId) {
			}

			@Override
			public void onSysUnitPlansLoaded(List<SysIndoorUnitPlan> list, boolean isRefresh, SysIndoorPlan plan) {
				// A null plan does nothing. When isRefresh is false the list is neither shown nor
				// kept, but the network detail load (type 1 for system) still follows.
				if (plan != null) {
					if (isRefresh) {
						showSysMotions(list);
						sysUnitPlans = list;
					}
					netModel.loadPlanDetail(1, plan.planId, 0);
				}
			}

			@Override
			public void onUnitPlansLoaded(List<UserIndoorUnitPlan> list, boolean isRefresh, UserIndoorPlan plan) {
				AppLog.logDebug("ResistiveDetailActivityPresenter", "onPlanDetailsDbDone_" + isRefresh);
				// Same pattern as the system case, with detail type 0 for a personal plan.
				if (plan != null) {
					if (isRefresh) {
						showUserMotions(list);
						userUnitPlans = list;
					}
					netModel.loadPlanDetail(0, plan.planId, 0);
				}
			}

			@Override
			public void onMotionsReady(List<UserIndoorUnitPlan> list, boolean isRefresh, boolean complete) {
				AppLog.logDebug("ResistiveMainActivityPresenter", "onPlanDetailsNetDone_" + isRefresh + "_" + complete);
				// Only a refresh replaces the held list; otherwise the result is only logged.
				if (isRefresh) {
					showUserMotions(list);
					userUnitPlans = list;
				}
			}
		});
	}

	/**
	 * 显示个人计划详情
	 */
	private void showUserMotions(List<UserIndoorUnitPlan> unitPlans) {

		// The unit name stays empty when the index is past the list end. When the converter yields
		// no motions, only the progress dialog is closed.
		String unitName = "";
		if (unitPlans != null && unitPlans.size() > currentUnitIndex) {
			unitName = unitPlans.get(currentUnitIndex).unitName;
		}
		List<UserIndoorUnitMotion> motions = IndoorMotionConverter.getInstance().getUserMotions(unitPlans, currentUnitIndex);
		if (motions != null) {
			view.showUserPlanData(motions, unitName, unitPlans, currentUnitIndex, planLable, amount);
		} else {
			view.closeProgressDialog();
		}
	}

	private void showSysMotions(List<SysIndoorUnitPlan> unitPlans) {

		String unitName = "";
		if (unitPlans != null && unitPlans.size() > currentUnitIndex){
			unitName = unitPlans.get(currentUnitIndex).unitName;
		}
		// Label 0 lists the motions of the current unit; any other label lists every unit as an
		// item. A null list then shows nothing.
		if(planLable == 0) {
			List<SysIndoorUnitMotion> motions = IndoorMotionConverter.getInstance().getSysMotions(unitPlans,
					currentUnitIndex);

			if (motions != null) {
				view.showSysMotions(motions, unitName, currentUnitIndex, sysPlan);
			}
		}else {
			if(unitPlans != null){
				List<IndoorSportPlanUnitItem> units = sysUnitsToItems(unitPlans);
				view.showUnits(units, unitName, currentUnitIndex, sysPlan);
			}
		}
	}

	/** 确保有有效的个人计划，否则创建一个 */
	private void ensureUserPlan() {
		// With no personal plan, one is derived from the system plan by copying its properties and
		// recording sysPlanId. With neither plan it returns before reloadPlan.
		if (userPlan == null) {
			if (sysPlan != null) {
				userPlan = new UserIndoorPlan();
				BeanUtils.copyProperties(userPlan, sysPlan);
				userPlan.sysPlanId = sysPlan.getId();
			} else {
				return;
			}
		}
		// The current user id is written each time, including onto a plan that already existed.
		userPlan.userId = Integer.valueOf(App.getUserId());
		reloadPlan();
	}

	/**
	 * Returns an empty list, not null, for null input; each unit is property-copied into a new
	 * item.
	 */
	private List<IndoorSportPlanUnitItem> sysUnitsToItems(List<SysIndoorUnitPlan> sysUnitPlans) {
		List<IndoorSportPlanUnitItem> items = new ArrayList<>();
		if (sysUnitPlans != null) {
			for (SysIndoorUnitPlan temp : sysUnitPlans) {
				IndoorSportPlanUnitItem unit = new IndoorSportPlanUnitItem();
				BeanUtils.copyProperties(unit, temp);
				items.add(unit);
			}
		}
		return items;
	}

	/**
	 * Same copy as sysUnitsToItems, for personal units.
	 */
	private List<IndoorSportPlanUnitItem> userUnitsToItems(List<UserIndoorUnitPlan> userUnitPlans) {
		List<IndoorSportPlanUnitItem> items = new ArrayList<>();
		if (userUnitPlans != null) {
			for (UserIndoorUnitPlan temp : userUnitPlans) {
				IndoorSportPlanUnitItem unit = new IndoorSportPlanUnitItem();
				BeanUtils.copyProperties(unit, temp);
				items.add(unit);
			}
		}
		return items;
	}

	// ============ 业务方法 ============

	public void openPlanEditor(int flag) {
		if (trainingRunning) return;

		if (userUnitPlans == null) {
			view.showToast(R.string.tip_no_complete_data);
			return;
		}

		List<IndoorSportPlanUnitItem> unitItems = userUnitsToItems(userUnitPlans);
		if (unitItems == null || unitItems.size() == 0) {
			view.showToast(R.string.tip_no_complete_data);
			return;
		}

		Bundle bundle = new Bundle();
		ResistiveAllPlanBean allPlan = new ResistiveAllPlanBean();
		allPlan.unitItem = unitItems;
		// dateNum carries the current unit index to the editor page.
		allPlan.dateNum = currentUnitIndex;
		allPlan.flag = flag;
		if (flag == 1) {
			// Flag 1 also puts the live unit list into the ResistiveSettings singleton, so changes
			// made through it touch the same objects this presenter holds.
			ResistiveSettings.getInstance().unitPlans = this.userUnitPlans;
		}
		bundle.putSerializable("unitItem", allPlan);

		view.openAllPlanPage(bundle);
	}

	public void startRun() {
		// Hands both unit lists and the cached sounds to the downloader; either list may still be
		// null.
		runModel.startPlanDownload(userUnitPlans, planModel.getSounds(), sysUnitPlans);
	}

	public void openPlanInfo() {
		Bundle bundle = null;
		// Info is shown for whichever plan planType selects; a missing plan leaves the bundle null
		// and a toast is shown instead.
		if (planType == 0) {
			if (userPlan != null) {
				bundle = new Bundle();
				bundle.putSerializable("info", userPlan);
				bundle.putInt("planType", planType);
			}
		} else {
			if (sysPlan != null) {
				bundle = new Bundle();
				bundle.putSerializable("info", sysPlan);
				bundle.putInt("planType", planType);
			}
		}
		if (bundle != null) {
			view.openPlanExplain(bundle);
		} else {
			view.showToast(context.getString(R.string.tip_no_complete_data));
		}
	}

	public void openUnitMotions(int segmentIndex) {
		openUnitMotionsAt(segmentIndex, currentUnitIndex);
	}

	public void openUnitMotionsAt(int segmentIndex, int unitIndex) {
		Bundle bundle = null;
		if (planType == 0) {
			if (userUnitPlans != null) {
				// Only the list matching planType is passed, with 0 or 1 telling the converter
				// which one is set.
				bundle = IndoorMotionConverter.getInstance().buildMotionBundle(
						userUnitPlans, null, unitIndex, planLable, 0, segmentIndex);
			}
		} else {
			if (sysUnitPlans != null) {
				bundle = IndoorMotionConverter.getInstance().buildMotionBundle(
						null, sysUnitPlans, unitIndex, planLable, 1, segmentIndex);
			}
		}
		if (bundle != null) {
			view.openEditPage(bundle);
		} else {
			view.showToast(context.getString(R.string.tip_no_complete_data));
		}
	}

	public void openMotionPreview(int segmentIndex) {
		// The bean is built for the current unit; rest items open nothing.
		IndoorSportMotionsBean bean = IndoorMotionConverter.getInstance().buildMotionBean(userUnitPlans, sysUnitPlans,
				currentUnitIndex, planType);
		if (bean == null) {
			view.showToast(context.getString(R.string.tip_no_complete_data));
			return;
		}

		if (bean.getMotions().size() >= segmentIndex && bean.getMotions().get(segmentIndex) != null) {
			IndoorSportMotionsBean.IndoorSportMotion motion = bean.getMotions().get(segmentIndex);
			if (motion.isRest) return;
			Bundle bundle = new Bundle();
			bean.setMotionIndex(segmentIndex);
			bundle.putSerializable("motions", bean);
			view.openMotionPreview(bundle);
		}
	}

	// ============ 业务方法 ============

	public void reloadPlan() {
		// As ResistivePlanPresenter.loadUserPlan: the current unit's resources and the sounds go to buildSession, which
		// opens the training at once, or downloads what is missing first (onUnitsFinished then calls this again).
		UserIndoorUnitPlan unitPlan = userUnitPlans != null && userUnitPlans.size() > currentUnitIndex ? userUnitPlans.get(currentUnitIndex) : null;
		// An index past the list end gives a null unit and null resources, which still go to
		// buildSession.
		List<PlanMotionDetailsResource> planResources = unitPlan == null ? null : new PlanMotionDao().findUserResources(planId, unitPlan.unitId, false);
		runModel.buildSession(userPlan, unitPlan, planResources, planModel.getSounds(), false, 0, "USER");
	}


	@Override
	public void setContext(Context context) {
		super.setContext(context);
	}

	@Override
	public void clearContext() {
		super.clearContext();

		// Each model is detached before being dropped, so late callbacks have no listener; the
		// view is nulled in between.
		runModel.detach();
		runModel = null;
		view = null;
		netModel.detach();
		netModel = null;
		planModel.detachListener();
		planModel = null;
	}

	public void onStartClicked() {
		if(!trainingRunning){
			// An unfinished personal plan with no cached sounds fetches them first; onSoundsLoaded
			// then starts it.
			if(planType == 0 && userPlan != null && userPlan.finishFlag == 0) {
				// With no cached sounds it calls netModel.cancelUserPlan and returns without
				// starting.
				if (planModel.getSounds() == null || planModel.getSounds().size() == 0) {
					netModel.cancelUserPlan();
					return;
				}
				ensureUserPlan();
			}else if(planType == 0 && userPlan != null ){
				if( userPlan.planLable == 0 ){
					ensureUserPlan();
				}else {
					submitPlanRequest(planId, "1");
				}
			}else {
				// A system plan, or no personal plan, submits planId with "0".
				submitPlanRequest(planId, "0");
			}
		}else {
			// A press while training runs acts as a pause.
			runModel.pauseDownload();
			trainingRunning = false;
		}

	}

	public void submitPlanRequest(int planId,String userTime){
		// The dialog is closed by onFailure or onPlanStarted.
		view.showProgressDialog();
		netModel.updatePlanDetail(planId,userTime);
	}

	public void requestPlanDetail(){
		netModel.deletePlan(planId);
	}

	/**
	 * Without an "item" extra the local personal plan is tried first, then the local system plan.
	 * If neither exists, a network detail load starts and the method returns before anything is
	 * shown.
	 */
	public void loadPlanFromIntent(Intent intent) {
		Serializable item = intent.getSerializableExtra("item");
		String startTime = intent.getStringExtra("calorie");
		planId = intent.getIntExtra("planId", 0);

		if (item == null) {
			userPlan = planModel.getUserPlan(planId);
			if (userPlan != null) {
				planType = 0;
			} else {
				sysPlan = planModel.getSysPlan(planId);
				planType = 1;
				if (sysPlan == null) {
					netModel.loadPlanDetail(1, planId, 1);
					return;
				}
			}
		} else {
			if (item instanceof UserIndoorPlan) {
				planType = 0;
				userPlan = (UserIndoorPlan) item;
			} else {
				planType = 1;
				sysPlan = (SysIndoorPlan) item;
			}

		}

		if (planType == 0) {
			planId = userPlan.planId;
			planLable = userPlan.planLable;
			currAmount = userPlan.currAmount;
			currentUnitIndex = planModel.getCurrentUnitIndex(userPlan,null);
			// A finished plan with label 1 starts again from its first unit.
			if(userPlan.finishFlag == 1 && planLable == 1){
				currentUnitIndex = 0;
			}
			amount = userPlan.amount;
			String unit = netModel.queryIndoorUnitsByIds(userPlan.getTrainParts());
			String plan = netModel.queryIndoorPlansByIds(userPlan.apparatus);
			view.showUserPlanInfo(currAmount, userPlan, unit,plan,startTime,amount);
			planModel.queryUnitPlanStatus(planId, userPlan);
		} else {
			planId = sysPlan.planId;
			planLable = sysPlan.planLable;
			amount = sysPlan.amount;
			String unit = netModel.queryIndoorUnitsByIds(sysPlan.getTrainParts());
			String plan = netModel.queryIndoorPlansByIds(sysPlan.apparatus);
			view.showSysPlanInfo(sysPlan, unit,plan,startTime,amount);
			planModel.querySysUnitPlans(planId, sysPlan);
		}
	}

	public boolean isTrainingRunning() {
		return trainingRunning;
	}
	/**
	 * Returns -1 with no personal plan held, and 1 for a personal plan that is finished or has
	 * label 0. It returns 0 otherwise, including for a system plan with a derived personal plan.
	 */
	public int getPlanStatus(){
		if(userPlan == null ){
			return -1;
		}
		if(planType == 0 && (userPlan.finishFlag == 1 || planLable == 0)){
			return 1;
		}
		return 0;

	}



	public void onActivityResult( int requestCode , Intent intent ) {
		switch ( requestCode ) {
			case 1002:
				// 1002 replaces the current unit's motions in place and redraws; userUnitPlans
				// must already be loaded.
				if (intent != null) {

					ResistiveAllPlanBean resistiveAllPlanBean = (ResistiveAllPlanBean) intent.getSerializableExtra("UserIndoorUnitMotions");
					if (resistiveAllPlanBean != null && resistiveAllPlanBean.userIndoorUnitMotions != null) {
						List<UserIndoorUnitPlan> userIndoorUnitPlans = userUnitPlans;
						UserIndoorUnitPlan userIndoorUnitPlan = userIndoorUnitPlans.get(currentUnitIndex);
						userIndoorUnitPlan.setUnitMontion(resistiveAllPlanBean.userIndoorUnitMotions);
						showUserMotions(userIndoorUnitPlans);
					}
				}
				break ;
			case 1003:
				if (intent != null) {
					// 1003 switches to the chosen unit, defaulting to 0 when the extra is missing.
					currentUnitIndex = intent.getIntExtra("choose_training_unit", 0);
					showUserMotions(userUnitPlans);
				}
				break ;
			case 1004:
				view.setPlanModified(true);
				view.onFinish();
				break;
		}
	}

	/**
	 * userPlan must be non-null. Clearing finishFlag sends the next onStartClicked down the
	 * unfinished-plan branch.
	 */
	public void restartUserPlan(){
		planType = 0;
		userPlan.finishFlag = 0;
		currAmount = userPlan.currAmount;
		currentUnitIndex = planModel.getCurrentUnitIndex(userPlan,null);
		planId = userPlan.planId;
		planLable = userPlan.planLable;
		amount = userPlan.amount;
		String unit = netModel.queryIndoorUnitsByIds(userPlan.getTrainParts());
		String plan = netModel.queryIndoorPlansByIds(userPlan.apparatus);
		view.showUserPlanInfo(currentUnitIndex, userPlan, unit,plan,"",amount);
		planModel.queryUnitPlanStatus(planId, userPlan);
		view.setPlanModified(true);
	}

	public void refreshSysPlanView(){
		// With no system plan nothing changes.
		if(sysPlan != null){
			planId = sysPlan.planId;
			planLable = sysPlan.planLable;
			amount = sysPlan.amount;
			String unit = netModel.queryIndoorUnitsByIds(sysPlan.getTrainParts());
			String plan = netModel.queryIndoorPlansByIds(sysPlan.apparatus);
			view.showSysPlanInfo(sysPlan, unit,plan,"",amount);
		}
	}
}
