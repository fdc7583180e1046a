/*
 * Starts strength-training plans and aerobic video courses for a device screen. It reads plan,
 * unit, sound and motion records from the local database and hands them to a TrainingDownloader,
 * which builds a session or downloads missing resources. It also asks LosingWeightModel for fresh
 * plan details from the server. The model callbacks route back into startPlan or showResult
 * depending on isStartPlan, so every entry point sets modeType, planType and isStartPlan before
 * loading. planReady and retryCount together limit how many times the plan is rebuilt after
 * downloads. Aerobic courses take a separate path through MoveDownloader and end in
 * GymPlayActivity.
 */
package com.zenrelio.dllw.presenter.resistive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import listener.DeviceDataListener;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.gymnastics.GymPlayActivity;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.bean.common.ClassResBean;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.common.PopupAd;
import com.zenrelio.dllw.bean.common.UpdateBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.device.SkipNewCustomPlanBean;
import com.zenrelio.dllw.bean.gymnastics.GymDatas;
import com.zenrelio.dllw.bean.gymnastics.GymPlayBean;
import com.zenrelio.dllw.bean.gymnastics.GymPlayVideoBean;
import com.zenrelio.dllw.bean.losingweight.CurveBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.PlansResponse;
import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;
import com.zenrelio.dllw.bean.resistive.ResistiveMotionsBean;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitPlan;
import com.zenrelio.dllw.bean.resistive.SysSound;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitPlan;
import com.zenrelio.dllw.db.DatabaseHelper;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.ProgressDialogListener;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.model.common.LosingWeightModel;
import com.zenrelio.dllw.model.resistive.TrainingDownloader;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.gymnastics.MoveDownloader;
import com.zenrelio.dllw.widgets.gymnastics.GymVideoView;

import app.dao.IndoorPlanDao;
import app.dao.IndoorUnitPlanDao;
import app.dao.PlanMotionDao;
import app.dao.SysSoundDao;
import app.dao.UnitPlanDao;
import app.dao.UserIndoorPlanDao;

import java.util.ArrayList;
import java.util.List;

public class ResistivePlanPresenter extends BasePresenter {
	private TrainingDownloader planModel; //计划训练下载model
	private DeviceDataListener view; //设备数据监听器
	private LosingWeightModel dataModel; //通用数据loader
	private SysIndoorPlan sysPlan; //系统室内计划，为运行时对象提供资源数据。
	private UserIndoorPlan userPlan;
	private int planId; //当前计划id
	private int unitId; //当前单元ID
	private String planType; //计划类型，"SYS"为系统计划，否则为用户计划
	private int modeType; //当前单元训练模式，为1时请求动作数据
	private boolean filterFlag; //资源查询过滤标示
	/**
	 * Once a build or result list has been attempted for the current ids this is true, and the
	 * prepare and openResult methods then do nothing; onDownloadDone clears it to force exactly
	 * one more rebuild.
	 */
	private boolean planReady = false;  //指示计划资源是否已ready
	/**
	 * When true, the server detail callbacks go to startPlan (set by startTraining); when false
	 * they go to showResult (set by startTrainingWithMotions and startAerobicsPlan).
	 */
	private boolean isStartPlan = false; //指示当前操作是开始orResult
	/**
	 * Raised by each successful resource download and reset by every load method. The prepare
	 * methods give up once it exceeds 1, so at most two download-then-rebuild rounds follow one
	 * load.
	 */
	private int retryCount = 0;                //重试次数
	/**
	 * Both retry times start at 0, so the first loadSysPlanAt or loadUserPlanAt call always passes
	 * the one-minute check and requests plan details.
	 */
	private long sysRetryTime;                     //上次请求时间
	private long userRetryTime;                     //上次请求时间
	/**
	 * Number of completed motions to skip. The At loaders and openGymPlay set it, and
	 * openSysResult and openUserResult read it again to repeat the same selection.
	 */
	private int stopIndex; //中断值
	private MoveDownloader downloader;       //大动作下载器
	private List<GymPlayBean> playBeans;                     //下载列表
	private int startIndex;                     //启动动作。
	/**
	 * A back press on the progress dialog asks both downloaders to stop through releaseResources.
	 */
	private ProgressDialogListener progressListener = new ProgressDialogListener() {
		@Override
		public void onBack() {
			view.closeProgressDialog();
			releaseResources();
		}
	}; //下载进度关闭监听器，关闭时同时停止下载，释放资源。
	private int downloadPercent;                     //当前下载百分比
	private int downloadState; //0：初始，1：下载中


	public ResistivePlanPresenter(DeviceDataListener view, Context context) {
		this.view = view;
		setContext(context);
		initPlanModel();
		initCommonModel();
	}

	/**
	 * The view is cast to Context, so this form needs a view that is itself a Context, such as an
	 * Activity; any other view makes the cast throw ClassCastException.
	 */
	public ResistivePlanPresenter(DeviceDataListener view) {
		this.view = view;
		setContext((Context) view);
		initPlanModel();
		initCommonModel();
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
	}

	@Override
	public void clearContext() {
		// Detaches both models and drops the view. Afterwards planModel and dataModel are null,
		// which is why releaseResources checks planModel for null.
		super.clearContext();
		planModel.detach();
		planModel = null;
		dataModel.clearCallback();
		dataModel = null;
		view = null;
	}

	public void setFilterFlag(boolean flag) {
		this.filterFlag = flag;
	}
	/**
	 * Chooses the server request. Mode 1 asks for the motion list whatever the plan type;
	 * otherwise planType selects system or user plan detail. planType must already be set, because
	 * equals is called on it.
	 */
	private void requestPlan() {
		if (modeType == 1) {
			dataModel.requestMotions();
			return;
		}
		if (planType.equals("SYS")) {
			dataModel.requestPlanDetail(planId);
		} else {
			dataModel.requestUserPlanDetail(planId);
		}
	}
	private void initPlanModel() {
		// These callbacks toggle the progress dialog, report percent done and open the training
		// screen with request code 0 when the downloader supplies a bundle. They also rebuild the
		// plan after a finished download.
		planModel = new TrainingDownloader(context, new TrainingDownloader.TrainingCallback() {
			@Override
			public void setDownloadable(boolean enable) {
				// Disabling pauses the download first and then closes the dialog. Enabling only
				// shows the dialog, with the back listener that stops downloads.
				if(!enable){
					planModel.pauseDownload();
				}
				if (enable) {
					view.showProgressDialog("正在下载训练资源", progressListener);
				} else {
					view.closeProgressDialog();
				}
			}

			@Override
			public void onProgress(int current, int max, int progress, int total) {
				// Integer percent, for example progress 3 of total 8 gives 300 / 8 = 37.
				int percent = progress * 100 / total;
				view.showProgressDialog("正在下载训练资源，已下载 " + percent + " %", progressListener);
			}

			@Override
			public void openTraining(Bundle bundle) {
				if (null != bundle) {
					view.onStartActivity(bundle, 0);
				}
			}

			@Override
			public void onDownloadDone(boolean success) {
				planModel.pauseDownload();
				view.closeProgressDialog();
				// On success, planReady is cleared and retryCount raised, so startPlan rereads the
				// database and rebuilds the session with the new files. A failed download only
				// pauses and closes the dialog.
				if(success){
					planReady = false;
					retryCount ++;
					startPlan();
				}
			}

			@Override
			public void showMessage(String msg) {
				view.showToast(msg);
			}

			@Override
			public void onLoadingStart() {

			}
		});
	}
	private void initCommonModel() {
		// Only the plan-detail, warm-up/relax and error callbacks act; the rest are left empty.
		dataModel = new LosingWeightModel(new LosingWeightModel.LosingWeightCallback() {
			@Override
			public void onCurve(CurveBean curveBean) {

			}


			@Override
			public void onIndoorPlan(SysIndoorPlan plan) {
				// Fresh plan detail has arrived from the server. A start request goes on to build
				// the session; otherwise showResult runs, and its planReady check turns it into a
				// no-op when the motion list was already shown.
				if (isStartPlan) {
					startPlan();
				} else {
					showResult();
				}
			}

			@Override
			public void onPlans(PlansResponse userPlans) {

			}

			@Override
			public void onRefresh() {

			}

			@Override
			public void onRefreshed() {

			}

			@Override
			public void onPlansRefresh(PlansResponse plans) {

			}

			@Override
			public void onFoodPlanChanged(LosingWeightBean.ExerciseFoodPlanChangeRes entity) {

			}

			@Override
			public void onWarmRelaxReady() {
				// startPlan does nothing here if planReady is already true.
				startPlan();
			}

			@Override
			public void onError(String msg) {
				view.showToast(R.string.error_no_data);
			}

			@Override
			public void onStringResult(String result) {

			}

			@Override
			public void onUserIndoorPlan(UserIndoorPlan plan) {
				if (isStartPlan) {
					startPlan();
				} else {
					showResult();
				}
			}

			@Override
			public void onSkipPlan(SkipNewCustomPlanBean.SkipPlanRes response) {

			}

			@Override
			public void onUpdate(UpdateBean updateBean) {

			}


			@Override
			public void onClassInfo(ClassResBean info) {

			}

			@Override
			public void onEnvelope(EnvelopeInfo info) {

			}

			@Override
			public void onRedPocket(BindBean.BindWXAccount data) {

			}

			@Override
			public void onAdvert(PopupAd entity) {

			}

		});
	}
	/**
	 * 说明：准备大动作下载
	 *
	 * @param data
	 */
	private void prepareAerobicsDownload(List<GymDatas.AerobicsCoursePartInfo> data, final GymDatas.PlanAerobics planAerobics, int stopIndex) {
		// An empty or null course shows a toast, and no downloader is created.
		if (null == data || data.size() == 0) {
			view.showToast(R.string.error_data);
			return;
		}
		downloadPercent=0;
		// Stores the start motion so the download callbacks can open playback at this index after
		// the files finish.
		startIndex = stopIndex;
		playBeans = new ArrayList<>();
		for (GymDatas.AerobicsCoursePartInfo info : data) {
			// Parts without a media URL are left out, so playBeans can be shorter than data.
			if (StringDateUtils.isBlank(info.mediaSrc)) {
				continue;
			}

			GymPlayBean bean = new GymPlayBean();
			bean.actionId = info.getId();
			bean.actionName = StringDateUtils.isBlank(info.partNameAdded) ? info.partName : info.partNameAdded;
			bean.videoFileUrl = info.mediaSrc;
			// The file name is the text after the last slash, for example "v/a1.mp4" gives
			// "a1.mp4". With no slash, lastIndexOf returns -1 and the whole string is kept.
			String fileName = info.mediaSrc.substring(info.mediaSrc.lastIndexOf("/") + 1);
			bean.videoFileName = fileName;

			bean.videoFileSize = info.mediaSize;
			// Only exactly "Y" marks a part as recordable; openGymPlay later gives the first such
			// part the recording file.
			bean.isRecord = "Y".equals(info.recordable);
			playBeans.add(bean);
		}
		downloader =  new MoveDownloader(new MoveDownloader.DownloadListener() {
			@Override
			public void onTotalSize(int fileCount, long totalSize) {

			}

			@Override
			public void onNoSpace() {
				view.showToast(R.string.error_disk_full);
			}

			@Override
			public void onAllDownloaded(int totalCount, int totalDown) {
				// Playback opens only when every counted file is downloaded; on a partial finish
				// the dialog is not closed and downloadState stays 1.
				if (totalCount == totalDown) {
					openGymPlay(planAerobics, startIndex);
					view.closeProgressDialog();
					downloadState = 0;
				}

			}

			@Override
			public void onProgress(int downNum, long downSize) {
				// Float division keeps the fraction before scaling, for example 5,000,000 of
				// 20,000,000 bytes gives 0.25 * 100 = 25.
				downloadPercent= (int) ((downSize + 0.0f) / downloader.getTotalSize()*100);
				view.showProgressDialog(context.getString(R.string.being_download) + " " + downloadPercent + "%", progressListener);
			}

			@Override
			public void onError(String msg) {
				view.showToast(context.getString(R.string.download_error) + ":" + msg);
			}

			@Override
			public void onStop() {
				view.showToast(R.string.download_stop);
			}
		});
		// The returned list holds the files still to fetch. When it is empty, everything is on
		// disk and playback starts without downloading.
		List<IndoorSportTrainingBean.ActionDownLoadBean> list = downloader.prepareDownloadList(playBeans);
		if (list.size() > 0) {
			// Off Wi-Fi, the user must confirm with the right button before the download starts;
			// the left button only closes the dialog, and nothing opens.
			if (!NetworkMonitor.isWifiConnected(context)) {
				view.showMessageDialog(context.getString(R.string.no_wifi_download), context.getString(R.string.button_cancel), "下载", new DialogClickListener() {

					@Override
					public void doRight() {
						view.closeMessageDialog();
						startDownload();
					}

					@Override
					public void doMiddle() {
					}

					@Override
					public void doLeft() {
						view.closeMessageDialog();
					}
				},false);
			} else {
				startDownload();
			}
		} else {
			 downloadState=0;
			 openGymPlay(planAerobics,startIndex);
		}
	}
	//普通开始下载
	private void startDownload(){
		// Set before starting, so the state reads 1 while the downloader runs.
		downloadState=1;
		downloader.startDownload(playBeans);
		// A download stopped for lack of space shows no progress.
		if (!downloader.isDownloading()) {
			downloadState=0;
			return;
		}
		view.showProgressDialog(context.getString(R.string.being_download),progressListener);
	}

	/**
	 * Loads a system plan from the database and tries to build a session right away, then always
	 * asks the server for fresh detail, whose callback calls startPlan. planReady ends true only
	 * when the plan exists, at least one motion resource exists, and either the session was built
	 * or downloads are pending.
	 */
	public void loadSysPlan(int planId, int unitId) {
		this.planId = planId;
		this.unitId = unitId;
		planReady = false;//资源无效
		retryCount = 0;
		sysPlan = new IndoorPlanDao().findPlanById(planId);
		if (null != sysPlan) {
			planReady = true;
			ArrayList<SysSound> sounds = (new SysSoundDao()).findAll();
			SysIndoorUnitPlan unitPlan = new IndoorUnitPlanDao().findByPlanAndUnit(planId, unitId);
			List<PlanMotionDetailsResource> planResources = (new PlanMotionDao()).findSysResources(planId, unitId, filterFlag);
			if (null != planResources && planResources.size() > 0) {
				// If buildSession fails while downloads are pending, planReady stays true, because
				// the rebuild is driven by onDownloadDone instead.
				if (!planModel.buildSession(sysPlan, unitPlan, planResources, sounds, false, modeType, planType)) {
					//会话构建失败且没有待下载资源时提示
					if (planModel.getDownloadList().size() == 0) {
						view.showToast("训练计划不全,稍后重试!7");
						planReady = false;
					}
				}
			} else {
				planReady = false;
			}
		}
		// Runs even when the local plan is missing, so a plan not yet stored can still be fetched
		// and then retried through the callback.
		requestPlan();
	}

	/**
	 * Mirrors loadSysPlan but reads the user-plan tables.
	 */
	public void loadUserPlan(int planId, int unitId) {
		this.planId = planId;
		this.unitId = unitId;
		planReady = false; //资源无效
		retryCount = 0;
		userPlan = new UserIndoorPlanDao().findByPlanIdSafely(planId);
		if (null != userPlan) {
			planReady = true;
			ArrayList<SysSound> sounds = (new SysSoundDao()).findAll();
			UserIndoorUnitPlan unitPlan = new UnitPlanDao().findByPlanAndUnit(planId, unitId);
			List<PlanMotionDetailsResource> planResources = (new PlanMotionDao()).findUserResources(planId, unitId, filterFlag);
			if (null != planResources && planResources.size() > 0) {
				if (!planModel.buildSession(userPlan, unitPlan, planResources, sounds, false, modeType, planType)) {
					//会话构建失败且没有待下载资源时提示
					if (planModel.getDownloadList().size() == 0) {
						view.showToast("训练计划不全,稍后重试!d");
						planReady = false;
					}
				}
			} else {
				planReady = false;
			}
		}
		requestPlan();
	}

	public void startRelaxPlan() {
		// Picks the relax plan id stored under "gdata" for the user's gender, where -1 is the
		// default meaning none was saved. A missing user and a missing id show the same toast.
		UserLosingweightInfo info = App.getInstance().getUserInfo();
		int relaxPlan = -1;
		if (null != info) {
			if (info.sex.equals(UserLosingweightInfo.Gender.female)) {
				relaxPlan = (Integer) SpUtils.getParam(App.getAppContext(), "gdata", "relaxPlanIdWoMan", -1);
			} else {
				relaxPlan = (Integer) SpUtils.getParam(App.getAppContext(), "gdata", "relaxPlanIdMan", -1);
			}

			if (relaxPlan != -1) {
				Bundle b = new Bundle();
				b.putInt("showType", 0);
				b.putInt("planId", relaxPlan);
				// Opens request code 3 with showType 0 and the chosen plan id.
				view.onStartActivity(b, 3);

			} else {
				view.showToast("数据错误，请重新启动app再试！");
			}
		} else {
			view.showToast("数据错误，请重新启动app再试！");
		}
	}

	public void showResult() {
		if (planType.equals("SYS")) {
			openSysResult();
		} else {
			openUserResult();
		}
	}

	/**
	 * Rebuilds only when planReady is false; after a load that already built a session, this call
	 * does nothing.
	 */
	public void startPlan() {
		if (planType.equals("SYS")) {
			prepareSysPlan();
		} else {
			prepareUserPlan();
		}
	}
	public void prepareSysPlan() {
		if (!planReady) {
			// For example, after a load retryCount is 0. The first successful download makes it 1
			// and the rebuild runs; a second makes it 2, and this check stops with a toast.
			if(retryCount>1){
				view.showToast("训练计划不全,稍后重试!8");
				return;
			}
			// Set before the lookups, so a repeated callback does not rebuild twice. It also stays
			// true when lookups fail, so only a new load or a finished download allows another
			// attempt.
			planReady = true;
			try {
				sysPlan = (new IndoorPlanDao()).findPlanById(planId);
				if (null != sysPlan) {
					ArrayList<SysSound> sounds = (new SysSoundDao(DatabaseHelper.getInstance(App.getAppContext()))).findAll();
					SysIndoorUnitPlan unitPlan = new IndoorUnitPlanDao().findByPlanAndUnit(sysPlan.planId, unitId);
					List<PlanMotionDetailsResource> planResources = (new PlanMotionDao()).findSysResources(sysPlan.planId, unitId, filterFlag);
					if (null != planResources && planResources.size() > 0) {
						if (!planModel.buildSession(sysPlan, unitPlan, planResources, sounds, false, modeType, planType)) {
							//会话构建失败且没有待下载资源时提示
							if (planModel.getDownloadList().size() == 0) {
								view.showToast("训练计划不全,稍后重试!9");
							}
						}
					} else {
						view.showToast("训练计划不全,稍后重试!a");
					}
				} else {
					view.showToast("训练计划不全,稍后重试!b");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				view.showToast("训练计划不全,稍后重试!c");
			}
		}
	}
	/**
	 * Mirrors prepareSysPlan using the user-plan tables, with the same retry limit.
	 */
	public void prepareUserPlan() {
		if (!planReady) {
			if(retryCount>1){
				view.showToast("训练计划不全,稍后重试!e");
				return;
			}
			planReady = true;
			try {
				userPlan = (new UserIndoorPlanDao()).findByPlanIdSafely(planId);
				if (null != userPlan) {
					ArrayList<SysSound> sounds = (new SysSoundDao(DatabaseHelper.getInstance(App.getAppContext()))).findAll();
					UserIndoorUnitPlan unitPlan = new UnitPlanDao().findByPlanAndUnit(userPlan.planId, unitId);
					List<PlanMotionDetailsResource> planResources = (new PlanMotionDao()).findUserResources(userPlan.planId, unitId, filterFlag);
					if (null != planResources && planResources.size() > 0) {
						if (!planModel.buildSession(userPlan, unitPlan, planResources, sounds, false, modeType, planType)) {
							//会话构建失败且没有待下载资源时提示
							if (planModel.getDownloadList().size() == 0) {
								view.showToast("训练计划不全,稍后重试!f");
							}
						}
					} else {
						view.showToast("训练计划不全,稍后重试!g");
					}
				} else {
					view.showToast("训练计划不全,稍后重试!h");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				view.showToast("训练计划不全,稍后重试!i");
			}
		}
	}

	//资源回收
	public void releaseResources() {
		// The null checks let this run after clearContext, or before any aerobic download has
		// created a downloader.
		if (null != planModel) {
			planModel.cancelDownload();
		}
		if(null!=downloader){
			downloader.stopDownload();
		}
	}

	/**
	 * 说明: 带运行模式的启动
	 *
	 * @param planId
	 * @param unitId
	 * @param modeType
	 */
	public void startTraining(int planId, int unitId, int modeType, String planType) {
		// These fields are set before loading because the load methods pass modeType and planType
		// to buildSession and requestPlan.
		this.modeType = modeType;
		isStartPlan = true;
		this.planType = planType;
		if (planType.equals("SYS")) {
			loadSysPlan(planId, unitId);
		} else {
			loadUserPlan(planId, unitId);
		}
	}

	/**
	 * 说明:在给定动作的上启动
	 *
	 * @param planId
	 * @param unitId
	 * @param index
	 * @param modeType
	 */
	public void startTrainingWithMotions(int planId, int unitId, int index, int modeType, String planType) {
		// Shows the list of remaining motions after index completed ones without building a
		// session; isStartPlan false sends the later server reply to showResult.
		this.modeType = modeType;
		isStartPlan = false;
		this.planType = planType;
		if (planType.equals("SYS")) {
			loadSysPlanAt(planId, unitId, index);
		} else {
			loadUserPlanAt(planId, unitId, index);
		}
	}

	/**
	 * Returns at once if planReady is true. Because loadSysPlanAt sets it after showing the list,
	 * this does real work only when that load found no plan or no resources.
	 */
	public void openSysResult() {
		if (planReady) {//如果已经准备好，退出
			return;
		}
		planReady = true;
		try {
			sysPlan = (new IndoorPlanDao()).findPlanById(planId);
			if (null != sysPlan) {
				List<PlanMotionDetailsResource> planResources = (new PlanMotionDao()).findSysResources(planId, unitId, filterFlag);
				List<Integer> doneIndexList = new ArrayList<Integer>();
				ResistiveMotionsBean rr = new ResistiveMotionsBean();
				List<PlanMotionDetailsResource> planMotionDetailsResources = new ArrayList<PlanMotionDetailsResource>();
				String name = sysPlan.planName;
				if (null != planResources && planResources.size() > 0) {
					int k = 0;
					for (int i = 0; i < planResources.size(); i++) {
						// Counts completed motions (exeFlag 2) and stops when the count passes
						// stopIndex; while exactly stopIndex have been seen, unfinished motions
						// (exeFlag below 2) are collected. Example with stopIndex 1 and flags
						// 2,0,0,2,0: row 0 is counted and its name becomes the title, rows 1 and 2
						// are collected, and row 3 raises the count to 2 and ends the loop. With
						// stopIndex 0 every row goes to the else branch, so all unfinished motions
						// are kept and the title stays the plan name.
						if (stopIndex > 0 && planResources.get(i).exeFlag == 2) {
							//统计完成的动作，如果完成数超规则，直接退出并刷新列表
							k++;
							if (k > stopIndex) {
								break;
							}
							name = planResources.get(i).motionName;
							doneIndexList.add(Integer.valueOf(i));
						} else {
							if (k == stopIndex && planResources.get(i).exeFlag < 2) {
								planMotionDetailsResources.add(planResources.get(i));
							}
						}
					}
					rr.setMotions(planMotionDetailsResources);
					Bundle bb = new Bundle();
					bb.putSerializable("motions", rr);
					bb.putString("title", name);
					// Request code 1 carries the chosen motions and the title.
					view.onStartActivity(bb, 1);
				} else {
					view.showToast("训练计划不全,稍后重试!4");
				}
			} else {
				view.showToast("训练计划不全,稍后重试!5");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			view.showToast("训练计划不全,稍后重试!6");
		}
	}

	public void openUserResult() {
		if (planReady) {//如果已经准备好，退出
			return;
		}
		planReady = true;
		try {
			userPlan = (new UserIndoorPlanDao()).findByPlanIdSafely(planId);
			if (null != userPlan) {
				List<PlanMotionDetailsResource> planResources = (new PlanMotionDao()).findUserResources(planId, unitId, filterFlag);
				List<Integer> doneIndexList = new ArrayList<Integer>();
				ResistiveMotionsBean rr = new ResistiveMotionsBean();
				List<PlanMotionDetailsResource> planMotionDetailsResources = new ArrayList<PlanMotionDetailsResource>();
				String name = userPlan.planName;
				if (null != planResources && planResources.size() > 0) {
					int k = 0;
					for (int i = 0; i < planResources.size(); i++) {
						// Without the stopIndex > 0 guard used for system plans, stopIndex 0 ends
						// the loop at the first completed motion, so only unfinished motions
						// before it are kept.
						if (planResources.get(i).exeFlag == 2) {
							//统计完成的动作，如果完成数超规则，直接退出并刷新列表
							k++;
							if (k > stopIndex) {
								break;
							}
							name = planResources.get(i).motionName;
							doneIndexList.add(Integer.valueOf(i));
						} else {
							if (k == stopIndex && planResources.get(i).exeFlag < 2) {
								planMotionDetailsResources.add(planResources.get(i));
							}
						}
					}
					rr.setMotions(planMotionDetailsResources);
					Bundle bb = new Bundle();
					bb.putSerializable("motions", rr);
					bb.putString("title", name);
					view.onStartActivity(bb, 1);
				} else {
					view.showToast("训练计划不全,稍后重试!1");
				}
			} else {
				view.showToast("训练计划不全,稍后重试!2");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			view.showToast("训练计划不全,稍后重试!3");
		}
	}

	/**
	 * Applies the same selection as openSysResult, using index, straight from local data. index is
	 * saved as stopIndex so a later openSysResult repeats the same choice.
	 */
	public void loadSysPlanAt(int planId, int unitId, int index) {
		this.planId = planId;
		this.unitId = unitId;
		this.stopIndex = index;
		planReady = false;//资源无效
		retryCount = 0;
		sysPlan = new IndoorPlanDao().findPlanById(planId);
		if (null != sysPlan) {
			planReady = true;
			List<PlanMotionDetailsResource> planResources = (new PlanMotionDao()).findSysResources(planId, unitId, filterFlag);
			List<Integer> doneIndexList = new ArrayList<Integer>();
			ResistiveMotionsBean rr = new ResistiveMotionsBean();
			List<PlanMotionDetailsResource> planMotionDetailsResources = new ArrayList<PlanMotionDetailsResource>();
			String name = sysPlan.planName;
			if (null != planResources && planResources.size() > 0) {
				int k = 0;
				for (int i = 0; i < planResources.size(); i++) {
					if (index > 0 && planResources.get(i).exeFlag == 2) {
						//统计完成的动作，如果完成数超规则，直接退出并刷新列表
						k++;
						if (k > index) {
							break;
						}
						name = planResources.get(i).motionName;
						doneIndexList.add(Integer.valueOf(i));
					} else {
						if (k == index && planResources.get(i).exeFlag < 2) {
							planMotionDetailsResources.add(planResources.get(i));
						}
					}
				}
				rr.setMotions(planMotionDetailsResources);
				Bundle bb = new Bundle();
				bb.putSerializable("motions", rr);
				bb.putString("title", name);
				view.onStartActivity(bb, 1);
			} else {
				planReady = false;
			}
			// While a local plan exists, server detail is requested at most once per minute for
			// system plans; when the plan is missing, it is requested on every call.
			if (System.currentTimeMillis() - sysRetryTime > 60 * 1000) {   //每分钟最多只请求一次。
				sysRetryTime = System.currentTimeMillis();
				requestPlan();
			}
		} else {
			requestPlan();
		}
	}

	public void loadUserPlanAt(int planId, int unitId, int index) {
		this.planId = planId;
		this.unitId = unitId;
		this.stopIndex = index;
		planReady = false; //资源无效
		retryCount = 0;
		userPlan = new UserIndoorPlanDao().findByPlanIdSafely(planId);
		if (null != userPlan) {
			planReady = true;
			List<PlanMotionDetailsResource> planResources = (new PlanMotionDao()).findUserResources(planId, unitId, filterFlag);
			List<Integer> doneIndexList = new ArrayList<Integer>();
			ResistiveMotionsBean rr = new ResistiveMotionsBean();
			List<PlanMotionDetailsResource> planMotionDetailsResources = new ArrayList<PlanMotionDetailsResource>();
			String name = userPlan.planName;
			if (null != planResources && planResources.size() > 0) {
				int k = 0;
				for (int i = 0; i < planResources.size(); i++) {
					// As in openUserResult, there is no index > 0 guard here, so index 0 stops at
					// the first completed motion.
					if (planResources.get(i).exeFlag == 2) {
						//统计完成的动作，如果完成数超规则，直接退出并刷新列表
						k++;
						if (k > index) {
							break;
						}
						name = planResources.get(i).motionName;
						doneIndexList.add(Integer.valueOf(i));
					} else {
						if (k == index && planResources.get(i).exeFlag < 2) {
							planMotionDetailsResources.add(planResources.get(i));
						}
					}
				}
				rr.setMotions(planMotionDetailsResources);
				Bundle bb = new Bundle();
				bb.putSerializable("motions", rr);
				bb.putString("title", name);
				view.onStartActivity(bb, 1);
			} else {
				planReady = false;
			}
			// The user-plan requests have their own one-minute timer, separate from sysRetryTime.
			if (System.currentTimeMillis() - userRetryTime > 60 * 1000) {   //每分钟最多只请求一次。
				userRetryTime = System.currentTimeMillis();
				requestPlan();
			}
		} else {
			requestPlan();
		}
	}

	/**
	 * 说明：开始有氧课程训练
	 *
	 * @param planAerobics
	 */
	public void startAerobicsPlan(GymDatas.PlanAerobics planAerobics, int stopIndex) {
		// A false isStartPlan sends any later plan-detail reply to showResult.
		isStartPlan = false;
		this.prepareAerobicsDownload(planAerobics.parts, planAerobics, stopIndex);
	}

	/**
	 * 描述：打开动作跟练
	 */
	public void openGymPlay(GymDatas.PlanAerobics planAerobics, int stopIndex) {
		// Resets retryCount and sets planReady, so the result methods ignore later server replies.
		this.stopIndex=stopIndex;
		retryCount = 0;
		this.planReady = true;
		Intent intent = new Intent(context, GymPlayActivity.class);
		GymPlayVideoBean video = new GymPlayVideoBean();
		// Uses the playBeans list built in prepareAerobicsDownload, so this must run after that
		// method.
		video.gymPlayBeens = playBeans;
		video.courseName = planAerobics.courseName;
		video.courseId = planAerobics.courseId;
		video.poster = planAerobics.imgUrl;
		video.playType = GymVideoView.PlayType.TRAIN;
		video.startIndex = stopIndex;
		int i=0;
		// The first recordable part gets "temp.mp4", and its position becomes recordIndex. Only
		// one part is marked, and recordIndex keeps its default when no part is recordable.
		for (GymPlayBean gymPlayBean : playBeans) {
			if(gymPlayBean.isRecord){
				gymPlayBean.recordFileName="temp.mp4";
				video.recordIndex=i;
				break;
			}
			i++;
		}
		intent.putExtra("videos", video);
		context.startActivity(intent);
	}
}
