/*
 * Loads a system indoor training plan for the device screen and gets its resources downloaded
 * before training opens. loadPlan asks the network model for a plan when connected; otherwise it
 * goes straight to onIndoorPlan(null). onIndoorPlan, on the handler's thread, caches the plan id
 * per source in shared preferences (or reads the cached id back) and calls startPlan. startPlan
 * reads the plan, its unit-1 plan, motion resources and sounds from local DAOs, creates the
 * TrainingDownloader on first use, and asks it to build a session. The downloader's callbacks
 * drive the progress dialog, and a finished download clears the loading guard and calls startPlan
 * again. For source "23", the failure paths in onIndoorPlan and startPlan also call
 * onPlanLoadFailed on the view.
 */
package com.zenrelio.dllw.presenter.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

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
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitPlan;
import com.zenrelio.dllw.bean.resistive.SysSound;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.ProgressDialogListener;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.model.common.LosingWeightModel;
import com.zenrelio.dllw.model.outdoorsports.RunUploadModel;
import com.zenrelio.dllw.model.resistive.TrainingDownloader;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.util.ArrayList;
import java.util.List;

import app.dao.IndoorPlanDao;
import app.dao.IndoorUnitPlanDao;
import app.dao.PlanMotionDao;
import app.dao.SysSoundDao;
import views.DeviceView;

/**
 * Most callback overrides below have empty bodies; the ones that act are onError, onIndoorPlan,
 * onUploadSuccess and onUploadFailed.
 */
public class DevicePlanPresenter extends BasePresenter implements RunUploadModel.UploadCallback, LosingWeightModel.LosingWeightCallback {

    private LosingWeightModel commonModel;
    private DeviceView view;
    private String source;
    /**
     * Last plan read from the database by startPlan; it is null after a failed lookup.
     */
    private SysIndoorPlan plan;
    /**
     * Set from a non-null server plan in onIndoorPlan and read again when a finished download
     * reruns startPlan.
     */
    private int planId;
    private RunUploadModel outdoorModel;
    private TrainingDownloader planModel;
    /**
     * Guard that lets startPlan run once. It is set true on entry and stays true after every
     * outcome, including failures, until loadPlan or a finished download clears it.
     */
    private boolean loading;
    /**
     * Incremented each time a finished download reruns startPlan.
     */
    private int retryCount;
    /**
     * elapsedRealtime at the last dismissal of the warning dialog; it starts at 0.
     */
    private long lastMessageTime;

    /**
     * A Handler built without a Looper binds to the thread that constructs the presenter, so
     * messages and posted runnables run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7:// 检查异常状态
                    // The dialog is shown only when no message dialog is open and more than 20 000
                    // ms have passed since the last dismissal. For example, after a dismissal at
                    // 100 000 ms, a check at 115 000 ms is skipped and one at 121 000 ms shows it
                    // again.
                    if (!getView(DevicePlanPresenter.this).isShowMessageDialog() && (SystemClock.elapsedRealtime() - getLastMessageTime(DevicePlanPresenter.this) > 20 * 1000)) {
                        getView(DevicePlanPresenter.this).showMessageDialog(
                                "设备状态无法控制，请重启设备由APP开启！", "", context.getString(R.string.button_sure), new AbsDialogClickListener() {
                                    @Override
                                    public void doRight() {
                                        getView(DevicePlanPresenter.this).closeMessageDialog();
                                        // Storing the dismissal time starts the next 20-second
                                        // quiet period.
                                        setLastMessageTime(DevicePlanPresenter.this, SystemClock.elapsedRealtime());
                                    }
                                });
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Runs when the user backs out of the download progress dialog.
     */
    private ProgressDialogListener progressListener = new ProgressDialogListener() {
        @Override
        public void onBack() {
            getView(DevicePlanPresenter.this).closeProgressDialog();
            // Asks the downloader to cancel; this does nothing if it was never created.
            releasePlanModel();
            // Only source "22" also closes the screen, after a null check on the view.
            if ("22".equals(getSource(DevicePlanPresenter.this))) {
                if (getView(DevicePlanPresenter.this) != null) {
                    getView(DevicePlanPresenter.this).onFinish();
                }
            }
        }
    };

    /**
     * The view is cast to Context, so a DeviceView passed here must also be a Context.
     */
    public DevicePlanPresenter(DeviceView view) {
        this.view = view;
        setContext((Context) view);
        outdoorModel = new RunUploadModel(this);
        commonModel = new LosingWeightModel(this);
    }

    /**
     * Called lazily from startPlan and then reused, so the callbacks below serve every later
     * session build.
     */
    private void initPlanModel() {
        planModel = new TrainingDownloader(context,
                new TrainingDownloader.TrainingCallback() {
                    @Override
                    public void onDownloadDone(boolean isFinished) {
                        // The download is paused whether or not it finished, before the dialog
                        // closes.
                        planModel.pauseDownload();
                        getView(DevicePlanPresenter.this).closeProgressDialog();
                        // Only a complete download clears the guard and reruns startPlan with the
                        // stored planId field; an incomplete one just closes the dialog.
                        if (isFinished) {
                            setLoading(DevicePlanPresenter.this, false);
                            setRetryCount(DevicePlanPresenter.this, getRetryCount(DevicePlanPresenter.this) + 1);
                            startPlan(getPlanId(DevicePlanPresenter.this));
                        }
                    }

                    @Override
                    public void onProgress(int fileTotal, int fileSuccess,
                                           int size, int total) {
                        // Integer percentage: size 512 of total 2048 gives 51200 / 2048 = 25.
                        int percent = 100 * size / total;
                        getView(DevicePlanPresenter.this).showProgressDialog(
                                "正在下载训练资源，已下载 " + percent + " %",
                                getProgressListener(DevicePlanPresenter.this));
                    }

                    @Override
                    public void setDownloadable(boolean downloadable) {
                        // When not downloadable, the download is paused and the dialog closed. For
                        // any source other than "23", the screen is also closed if the downloader
                        // still lists files.
                        if (!downloadable) {
                            planModel.pauseDownload();
                        }

                        if (downloadable) {
                            getView(DevicePlanPresenter.this).showProgressDialog("正在下载训练资源", getProgressListener(DevicePlanPresenter.this));
                        } else {
                            getView(DevicePlanPresenter.this).closeProgressDialog();
                            if (!"23".equals(getSource(DevicePlanPresenter.this))) {
                                if (planModel.getDownloadList().size() > 0) {
                                    getView(DevicePlanPresenter.this).onFinish();
                                }
                            }
                        }
                    }

                    @Override
                    public void showMessage(String msg) {
                        getView(DevicePlanPresenter.this).showToast(msg);
                    }

                    @Override
                    public void openTraining(Bundle bundle) {
                        // A null bundle is ignored; otherwise the bundle goes to the view to start
                        // training.
                        if (bundle != null) {
                            getView(DevicePlanPresenter.this).onStartActivity(bundle, 0);
                        }
                    }

                    @Override
                    public void onLoadingStart() {
                    }

                });
    }

    @Override
    public void onSkipPlan(SkipNewCustomPlanBean.SkipPlanRes skipPlan) {

    }

    @Override
    public void onFoodPlanChanged(LosingWeightBean.ExerciseFoodPlanChangeRes plan) {

    }

    @Override
    public void onEnvelope(EnvelopeInfo info) {

    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void onAdvert(PopupAd ad) {
    }

    @Override
    public void onClassInfo(ClassResBean classInfo) {

    }

    @Override
    public void clearContext() {
        super.clearContext();
    }

    @Override
    public void onUpdate(UpdateBean update) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPlansRefresh(PlansResponse plans) {

    }

    @Override
    public void onRefreshed() {

    }

    @Override
    public void onTrackReady() {

    }

    @Override
    public void onWarmRelaxReady() {
    }

    /**
     * Any model error only closes the progress dialog; no message is shown.
     */
    @Override
    public void onError(String msg) {
        view.closeProgressDialog();
    }

    @Override
    public void onPlans(PlansResponse plans) {

    }

    @Override
    public void onBuyUrl(String url) {

    }

    @Override
    public void onUserIndoorPlan(UserIndoorPlan plan) {

    }

    @Override
    public void onTrackLoaded() {

    }

    @Override
    public void onUploadFailed() {
        view.showUploadFailed();
    }

    @Override
    public void onPointsGained(String num) {

    }

    /**
     * Entry point for each load. Clearing loading lets this load reach startPlan even when an
     * earlier attempt left the guard set.
     */
    public void loadPlan(String source) {
        view.showProgressDialog();
        this.source = source;
        this.loading = false;
        if(NetworkMonitor.isNetworkConnected(context)) {
            // 请求课表
            commonModel.requestSysTypePlan(source, "0");
        } else {
            // Offline, the request is skipped and the cached-id fallback in onIndoorPlan runs
            // directly.
            onIndoorPlan(null);
        }
    }

    public void submitOutdoorItem(PaoBuItem item) {
        outdoorModel.startUpload(item);
    }

    @Override
    public void onUploadSuccess(String time) {
        view.showUploadSuccess();
    }

    @Override
    public void onStringResult(String result) {

    }

    @Override
    public void onRedPocket(BindBean.BindWXAccount bind) {

    }

    @Override
    public void onIndoorPlan(final SysIndoorPlan plan) {
        // planId is stored before posting so a later finished download can rerun the same plan.
        if (plan != null) {
            planId = plan.planId;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (plan != null) {
                    // Caches the id under "skip_" plus the source in "cache_data", so a later load
                    // for this source without a plan can still start it.
                    SpUtils.setParam(context, "cache_data", "skip_" + getSource(DevicePlanPresenter.this), getPlanId(DevicePlanPresenter.this) + "");
                    startPlan(plan.planId);
                } else {
                    // Fallback reads the cached id with a default of ""; an empty value shows
                    // no_result instead of starting anything.
                    String planId = (String) SpUtils.getParam(context, "cache_data", "skip_" + getSource(DevicePlanPresenter.this), "");
                    if (StringDateUtils.isNotEmpty(planId)) {
                        startPlan(JsonUtils.toInt(planId));
                    } else {
                        getView(DevicePlanPresenter.this).showToast(R.string.no_result);
                        if ("23".equals(getSource(DevicePlanPresenter.this))) {
                            getView(DevicePlanPresenter.this).onPlanLoadFailed();
                        }
                    }
                }
                // The progress dialog closes on every branch, after startPlan has returned.
                getView(DevicePlanPresenter.this).closeProgressDialog();
            }
        });
    }

    /**
     * Each failure shows a toast with its own suffix (b, a, 9, c) and, for source "23", calls
     * onPlanLoadFailed. Calls made while loading is true return without doing anything.
     */
    public void startPlan(int planId) {
        if (!loading) {
            loading = true;
            try {
                plan = new IndoorPlanDao().findPlanById(planId);

                if (plan == null) {
                    view.showToast("训练计划不全,稍后重试!b");

                    if ("23".equals(source)) {
                        view.onPlanLoadFailed();
                    }
                } else {
                    // Sounds, the unit-1 plan and the unit-1 system resources are read from the
                    // local database.
                    ArrayList<SysSound> sounds = new SysSoundDao(DbHelper.getInstance(App.getAppContext())).findAll();
                    SysIndoorUnitPlan unitPlan = new IndoorUnitPlanDao()
                            .findByPlanAndUnit(plan.planId, 1);
                    List<PlanMotionDetailsResource> res = new PlanMotionDao()
                            .findSysResources(plan.planId, 1, false);
                    // A null or empty resource list counts as an incomplete plan.
                    if (res == null || res.size() <= 0) {
                        view.showToast("训练计划不全,稍后重试!a");
                        if ("23".equals(source)) {
                            view.onPlanLoadFailed();
                        }
                    } else {
                        if (planModel == null) {
                            initPlanModel();
                        }

                        // A false result is a failure only when nothing is queued to download;
                        // with files pending, the downloader callbacks take over and later rerun
                        // startPlan.
                        if (!planModel.buildSession(plan, unitPlan, res,
                                sounds, false, 10, "SYS")
                                && planModel.getDownloadList().size() == 0) {

                            view.showToast("训练计划不全,稍后重试!9");
                            if ("23".equals(source)) {
                                view.onPlanLoadFailed();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from the DAOs or the downloader is reported the same way as an
                // incomplete plan.
                e.printStackTrace();
                view.showToast("训练计划不全,稍后重试!c");

                if ("23".equals(source)) {
                    view.onPlanLoadFailed();
                }
            }
        }
    }

    @Override
    public void onCurve(CurveBean curve) {

    }

    /**
     * Does nothing when the downloader was never created.
     */
    public void releasePlanModel() {
        if (planModel != null) {
            planModel.cancelDownload();
        }
    }

    /**
     * Static accessors through which the anonymous handler, listener and downloader callbacks read
     * and write this presenter's fields.
     */
    static int getPlanId(DevicePlanPresenter devicePlanPresenter) {
        return devicePlanPresenter.planId;
    }

    static String getSource(DevicePlanPresenter devicePlanPresenter) {
        return devicePlanPresenter.source;
    }

    static DeviceView getView(DevicePlanPresenter devicePlanPresenter) {
        return devicePlanPresenter.view;
    }

    static TrainingDownloader getPlanModel(DevicePlanPresenter devicePlanPresenter) {
        return devicePlanPresenter.planModel;
    }

    static long getLastMessageTime(DevicePlanPresenter devicePlanPresenter) {
        return devicePlanPresenter.lastMessageTime;
    }

    static ProgressDialogListener getProgressListener(DevicePlanPresenter presenter) {
        return presenter.progressListener;
    }

    static int getRetryCount(DevicePlanPresenter presenter) {
        return presenter.retryCount;
    }

    static void setRetryCount(DevicePlanPresenter presenter, int retryCount) {
        presenter.retryCount = retryCount;
    }

    static void setLoading(DevicePlanPresenter presenter, boolean loading) {
        presenter.loading = loading;
    }

    static void setLastMessageTime(DevicePlanPresenter presenter, long lastMessageTime) {
        presenter.lastMessageTime = lastMessageTime;
    }
}
