/*
 * Runs the indoor training main screen by linking three models to the view. A plan-list model
 * fetches user plans, system plans, parameters and sounds. A plan-detail model resolves a plan's
 * unit plans from storage or network. A downloader builds a training session and reports download
 * progress. Each plan selection sets loadType, and that value decides whether the unit plans
 * arriving later build a session (0) or open the edit page (1). clearContext detaches all three
 * models and nulls the view, so it must be the last call made on this presenter.
 */
package com.zenrelio.dllw.presenter.resistive;

import android.content.Context;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;
import com.zenrelio.dllw.bean.resistive.ResponseBean;
import com.zenrelio.dllw.bean.resistive.ResponseIndoorParamater;
import com.zenrelio.dllw.bean.resistive.ResponseSysIndoorUnitPlan;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitPlan;
import com.zenrelio.dllw.bean.resistive.SysSound;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitPlan;
import com.zenrelio.dllw.model.resistive.IndoorMotionConverter;
import com.zenrelio.dllw.model.resistive.IndoorPlanModel;
import com.zenrelio.dllw.model.resistive.IndoorPlanPresenter;
import com.zenrelio.dllw.model.resistive.ResistiveSettings;
import com.zenrelio.dllw.model.resistive.TrainingDownloader;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.dao.PlanMotionDao;
import app.dao.SysSoundDao;
import app.training.ui.ResistiveMainView;

/**
 * 室内课程主界面的逻辑处理类
 */
public class ResistiveMainActivityPresenter extends BasePresenter {

	private ResistiveMainView view;

	private IndoorPlanPresenter planListModel;     // 获取方案列表
	private IndoorPlanModel planDetailModel;    // 获取方案动作，参数
	private TrainingDownloader downloadModel;

	/**
	 * Unit plans keyed by plan id. Only onUnitPlansLoaded fills it, and only when resources are
	 * ready; both selection paths read it before querying the detail model.
	 */
	private Map<Integer, List<UserIndoorUnitPlan>> unitPlanCache = new ArrayMap<>();
	private List<UserIndoorPlan> userPlans = new ArrayList<>();
	private List<SysIndoorPlan> sysPlans = new ArrayList<>();
	/**
	 * Guards showPlanBundle against building twice. Only selectPlan's cache-miss path resets it,
	 * so later deliveries for the same selection are ignored.
	 */
	private boolean buildingBundle = false;    // 正在生成课程数据
	private boolean noMoreData = false;    // 分页是否拉取到了最后
	/**
	 * Offset of the current system-plan page. loadNextPage advances it by pageSize (0, 6, 12, ...)
	 * and resetPaging returns it to 0.
	 */
	private int pageOffset = 0;
	private int pageSize = 6;
	/**
	 * Set to 0 by onPlanSelected, so ready unit plans go to onPlanUnitsReady to build a session.
	 * Set to 1 by selectPlan, so they go to showPlanBundle to open the edit page.
	 */
	private int loadType = 1;
	/**
	 * Last selected plan. onMotionsReady uses it because that callback carries no plan, and
	 * onPlanSelectedCurrent replays it.
	 */
	private UserIndoorPlan currentPlan;

	/**
	 * The view is cast to Context, so it must itself be a Context; setContext runs first because
	 * initDownloadModel passes the context field to the downloader.
	 */
	public ResistiveMainActivityPresenter(ResistiveMainView view) {
		this.view = view;
		setContext((Context) view);
		initPlanListModel();
		initPlanDetailModel();
		initDownloadModel();
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
	}

	@Override
	public void clearContext() {
		super.clearContext();
		downloadModel.detach();
		downloadModel = null;

		planListModel.detach();
		planListModel = null;
		planDetailModel.detachListener();
		planDetailModel = null;
		view = null;
	}

	/**
	 * getCurrentUnitIndex picks the unit the plan is currently on. That unit's stored motion
	 * resources and all system sounds are then passed to the downloader to build a "USER" session.
	 * The progress dialog is closed here only when buildSession returns false; otherwise the
	 * downloader's callbacks take over.
	 */
	public void onPlanUnitsReady(UserIndoorPlan plan, List<UserIndoorUnitPlan> unitPlans) {
		UserIndoorUnitPlan unitPlan = unitPlans.get(planDetailModel.getCurrentUnitIndex(plan, unitPlans));
		List<PlanMotionDetailsResource> planResources = (new PlanMotionDao()).findUserResources(plan.planId, unitPlan.unitId, false);
		if (!downloadModel.buildSession(plan, unitPlan, planResources, (new SysSoundDao()).findAll(), false, 0, "USER")) {
			view.closeProgressDialog();
		}
	}

	/**
	 * With cached unit plans the session is built at once. Otherwise queryUnitPlanStatus runs, and
	 * its result comes back through onUnitPlansLoaded or onMotionsReady, which route on loadType
	 * 0.
	 */
	public void onPlanSelected(UserIndoorPlan plan) {
		this.currentPlan = plan;
		loadType = 0;
		if (unitPlanCache.get(plan.planId) != null) {
			onPlanUnitsReady(plan, unitPlanCache.get(plan.planId));
		} else {
			planDetailModel.queryUnitPlanStatus(plan.planId, plan);
		}
	}

	private void initDownloadModel() {
		downloadModel = new TrainingDownloader(context, new TrainingDownloader.TrainingCallback() {
			@Override
			public void onLoadingStart() {

			}

			@Override
			public void onDownloadDone(boolean allDoneFinal) {
				// The downloader is paused before the view learns whether everything finished.
				downloadModel.pauseDownload();
				ResistiveMainActivityPresenter.this.view.onFinished(allDoneFinal);
			}

			@Override
			public void setDownloadable(boolean downloadable) {
				// Only a non-downloadable state pauses the download; the view is told either way.
				if (!downloadable) {
					downloadModel.pauseDownload();
				}
				ResistiveMainActivityPresenter.this.view.onDownloadingChanged(downloadable);
			}

			@Override
			public void showMessage(String msg) {
				ResistiveMainActivityPresenter.this.view.showToast(msg);
			}

			@Override
			public void onProgress(int overAll, int downloadOk, int currentSize, int totalSize) {
				// Integer percent: a currentSize of 512 out of a totalSize of 2048 gives
				// 512*100/2048 = 25. Multiplying before dividing keeps the result from truncating
				// to 0.
				int progress = currentSize * 100 / totalSize;
				ResistiveMainActivityPresenter.this.view.onDownloadProgress(progress);
			}

			@Override
			public void openTraining(Bundle bundle) {
				// Only a non-null bundle is forwarded to the view.
				if (bundle != null) {
					ResistiveMainActivityPresenter.this.view.onExtraData(bundle);
				}
			}
		});
	}

	private void initPlanListModel() {
		planListModel = new IndoorPlanPresenter(new IndoorPlanPresenter.PlanCallback() {
			@Override
			public void onSoundsLoaded(List<SysSound> sounds) {
				// Sounds and parameters fetched by the list model are handed to the detail model
				// to keep.
				planDetailModel.saveSounds(sounds);
			}

			@Override
			public void onMotionLoaded(ResponseBean responseBean) {

			}

			@Override
			public void onFailure(String flag) {
				if (flag.equals("/sport/indoor/getIndoorPlanDetail.do")) {
					ResistiveMainActivityPresenter.this.view.onLoadError();
				} else {
					ResistiveMainActivityPresenter.this.view.onLoadError();
				}
				// Every failure ends the load, so the dialog closes regardless of which request
				// failed.
				ResistiveMainActivityPresenter.this.view.closeProgressDialog();
			}

			@Override
			public void onParamatersLoaded(ResponseIndoorParamater paramatersResponse) {
				planDetailModel.saveIndoorParamater(paramatersResponse);
			}

			@Override
			public void onPlanCancelled() {

			}

			@Override
			public void onUserPlansLoaded(List<UserIndoorPlan> userPlans) {
				// With no user plans, system-plan paging restarts from the first page. Otherwise
				// the plans are saved and their progress refreshed. The field list is then
				// refilled in place, so the list returned by getUserPlansList stays current.
				if (userPlans == null || userPlans.size() == 0) {
					resetPaging();
				} else {
					planDetailModel.savePlans(userPlans);
					ResistiveMainActivityPresenter.this.userPlans.clear();
					ResistiveMainActivityPresenter.this.userPlans.addAll(planDetailModel.refreshPlanProgress(userPlans));
					ResistiveMainActivityPresenter.this.view.showUserPlans(ResistiveMainActivityPresenter.this.userPlans);
				}
				ResistiveMainActivityPresenter.this.view.closeProgressDialog();
			}

			@Override
			public void onPlanUpdated() {

			}

			@Override
			public void onSysPlansLoaded(List<SysIndoorPlan> plans) {
				// A checkListCount result of -1 ends paging and sets noMoreData. A result of 0 or
				// 1 appends the page and redisplays the whole list. Any other result changes
				// nothing, but the dialog is still closed.
				int result = checkListCount(pageSize, pageOffset, plans);
				if (result != -1) {
					if (result == 0 || result == 1) {
						sysPlans.addAll(plans);
						view.showSysPlans(sysPlans);
					}
				} else {
					noMoreData = true;
					ResistiveMainActivityPresenter.this.view.showToast("没有更多数据了！");
				}
				ResistiveMainActivityPresenter.this.view.closeProgressDialog();
			}

			@Override
			public void onPlanEstablished(ResponseBean responseBean) {

			}

			@Override
			public void onPlanDetailLoaded(ResponseBean bean) {
				AppLog.logDebug("ResistiveMainActivityPresenter", "toAddPlanUnitDetail");
				// The plan id is taken from the first unit detail, so that list must be non-empty.
				planDetailModel.prepareMotions(bean.getIndoorUnitPlanDetail(), bean.montionInfos, bean.getIndoorUnitPlanDetail().get(0).planId);
			}

			@Override
			public void onSysPlanDetailLoaded(ResponseSysIndoorUnitPlan bean) {

			}
		});
	}

	private void initPlanDetailModel() {
		planDetailModel = new IndoorPlanModel(new IndoorPlanModel.PlanCallback() {
			@Override
			public void onMotionsReady(List<UserIndoorUnitPlan> unitPlans, boolean isFromNet, boolean resourcesReady) {
				// loadType and currentPlan decide where unit plans from this callback go; nothing
				// happens if no plan was selected.
				AppLog.logDebug("ResistiveMainActivityPresenter", "onPlanDetailsNetDone_" + isFromNet + "_" + resourcesReady + "_" + loadType);
				if (currentPlan != null) {
					if (loadType == 0)
						onPlanUnitsReady(currentPlan, unitPlans);
					else
						showPlanBundle(currentPlan, unitPlans);
				}
			}

			@Override
			public void onSysPlanOpened(SysIndoorPlan plan) {

			}

			@Override
			public void onSysUnitPlansLoaded(List<SysIndoorUnitPlan> sysIndoorUnitPlans, boolean fromNet, SysIndoorPlan sysIndoorPlan) {

			}

			@Override
			public void onError(int code) {

			}

			@Override
			public void onPlanStarted(List<UserIndoorUnitPlan> list, UserIndoorPlan userIndoorPlan) {

			}

			@Override
			public void onUnitPlansLoaded(List<UserIndoorUnitPlan> unitPlans, boolean resourcesReady, UserIndoorPlan plan) {
				AppLog.logDebug("ResistiveMainActivityPresenter", "onPlanDetailsDbDone_" + resourcesReady + "_" + loadType);
				// Unit plans are cached and acted on only when resources are ready. Otherwise
				// nothing happens, and the flow waits for another delivery.
				if (plan != null && resourcesReady) {
					unitPlanCache.put(plan.planId, unitPlans);
					if (loadType == 0)
						onPlanUnitsReady(plan, unitPlans);
					else
						showPlanBundle(plan, unitPlans);
				}
			}

			@Override
			public void onUserPlanOpened(UserIndoorPlan userPlan) {

			}
		});
	}

	/**
	 * 暂停下载
	 */
	public void pauseDownload() {
		// The view is told the download did not finish.
		downloadModel.pauseDownload();
		view.onFinished(false);
	}

	/**
	 * Refills the list in place from the plans the detail model holds.
	 */
	public void reloadUserPlans() {
		userPlans.clear();
		userPlans.addAll(planDetailModel.getUserPlans());
	}

	public boolean isNoMoreData() {
		return noMoreData;
	}

	public List<UserIndoorPlan> getUserPlansList() {
		return userPlans;
	}

	/**
	 * Returns the list model's mode, not a size; loadNextPage stops paging when it is 0.
	 */
	public int getPlanListCount() {
		return planListModel.getMode();
	}

	public int getVoiceSex() {
		return ResistiveSettings.getInstance().getSex(context);
	}

	public List<SysIndoorPlan> getSysPlansList() {
		return sysPlans;
	}

	/**
	 * loadType 1 routes to the edit page. On a cache hit the bundle for the current unit is built
	 * at once, and a null bundle means incomplete data: the dialog closes and a toast shows. On a
	 * miss, buildingBundle is cleared so showPlanBundle can run once when the units arrive. Either
	 * way the plan's system detail is also requested.
	 */
	public void selectPlan(UserIndoorPlan plan) {
		this.currentPlan = plan;
		loadType = 1;
		// 先从内存取数据
		if (unitPlanCache.get(plan.planId) != null) {
			List<UserIndoorUnitPlan> unitPlanList = unitPlanCache.get(plan.planId);
			int unitIndex = planDetailModel.getCurrentUnitIndex(plan, unitPlanList);
			Bundle data = IndoorMotionConverter.getInstance().buildMotionBundle(unitPlanList, null, unitIndex, plan.planLable, 0, 1);
			if (data == null) {
				view.closeProgressDialog();
				view.showToast(context.getString(R.string.tip_no_complete_data));
				return;
			}
			view.openEditPage(data);
		} else {
			buildingBundle = false;
			planDetailModel.queryUnitPlanStatus(plan.planId, plan);
		}
		planListModel.loadSysPlanDetail(plan.planId);
	}

	/**
	 * The flag is set before building and never cleared on return, so only the first delivery
	 * after selectPlan reaches the view. A null bundle or any exception during building ends in a
	 * toast instead of the edit page.
	 */
	public void showPlanBundle(UserIndoorPlan plan, List<UserIndoorUnitPlan> unitPlanList) {
		if (buildingBundle) {
			return;
		}
		buildingBundle = true;
		try {
			int unitIndex = planDetailModel.getCurrentUnitIndex(plan, unitPlanList);
			Bundle data = IndoorMotionConverter.getInstance().buildMotionBundle(unitPlanList, null, unitIndex, plan.planLable, 0, 1);
			if (data == null) {
				view.showToast(context.getString(R.string.tip_no_complete_data));
				return;
			}
			view.openEditPage(data);
		} catch (Exception e) {
			e.printStackTrace();
			view.showToast("资料不全不全!");
			return;
		}
	}

	public void cancelPlanLoad() {
		planListModel.cancelUserPlan();
	}

	/**
	 * Skips when paging has ended or the mode is 0. The offset is advanced before the request, so
	 * from 0 the next call asks for offset 6, size 6.
	 */
	public void loadNextPage() {
		if (!noMoreData) {
			if (getPlanListCount() == 0) {
				return;
			}
			pageOffset += pageSize;
			planListModel.loadPlanList(pageOffset, pageSize);
		}
	}

	public void refreshPlans() {
		planListModel.loadParameters();
	}

	/**
	 * Clears the accumulated system plans and the end-of-data flag before requesting the first
	 * page again.
	 */
	public void resetPaging() {
		pageOffset = 0;
		sysPlans.clear();
		noMoreData = false;
		planListModel.loadPlanList(pageOffset, pageSize);
	}

	public void loadUserPlans() {
		planListModel.loadUserPlanList();
	}

	/**
	 * The progress dialog opens first. An empty user list is refilled from the detail model's
	 * stored plans. User plans take priority. With no user plans, six or more system plans (one
	 * full page) are shown as they are; otherwise user plans are fetched, and an empty fetch falls
	 * back to system paging.
	 */
	public void loadPlans() {
		view.showProgressDialog();
		if (userPlans.size() == 0) {
			reloadUserPlans();
		}
		if (userPlans != null && userPlans.size() != 0) {
			view.showUserPlans(userPlans);
		} else {
			if (sysPlans.size() >= 6) {
				view.showSysPlans(sysPlans);
			} else {
				loadUserPlans();
			}
		}
		view.setSex(ResistiveSettings.getInstance().getSex(context));
	}

	/**
	 * Clearing the list forces loadPlans to read the stored plans again.
	 */
	public void refreshPlanList() {
		userPlans.clear();
		loadPlans();
	}

	/**
	 * The value is stored through the sex setting, the same one getVoiceSex reads.
	 */
	public void saveVoiceSex(int sex) {
		ResistiveSettings.getInstance().setSex(context, sex);
	}

	/**
	 * 如果当前有查询的方案可以显示，直接展示
	 */
	public void onPlanSelectedCurrent() {
		// Repeats the start-training path for the last selected plan; a plan must already have
		// been selected.
		onPlanSelected(currentPlan);
	}
}
