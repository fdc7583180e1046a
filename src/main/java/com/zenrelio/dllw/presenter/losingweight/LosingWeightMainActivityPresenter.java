/*
 * Drives the main weight-loss screen and its startup work. Construction builds the models,
 * registers a receiver for message and registration broadcasts, and starts one background job.
 * That job sends a series of requests with pauses between batches, and some of them go out only
 * when a cached date differs from today. Model callbacks write results to preferences through
 * SpUtils and push them to the LosingWeightMainView as update dialogs, popup ads, tab states and
 * invite red-pocket dialogs that chain one after another. Static helpers pick a popup advert for a
 * show location under limits kept in the "AD_DATA" preferences, and turn the chosen advert into an
 * Intent.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.HdWebActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.invite.InviteActivity;
import com.zenrelio.dllw.activities.invite.InviteRedpocketDetailActivity;
import com.zenrelio.dllw.activities.outdoorsports.OutdoorSportDataActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveDetailActivity;
import com.zenrelio.dllw.activities.store.StoreMainActivity;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.bean.common.ClassResBean;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.common.InviteRedpocket;
import com.zenrelio.dllw.bean.common.LoginResponseBean;
import com.zenrelio.dllw.bean.common.MotionVersion;
import com.zenrelio.dllw.bean.common.PopupAd;
import com.zenrelio.dllw.bean.common.UpdateBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.device.SkipNewCustomPlanBean;
import com.zenrelio.dllw.bean.losingweight.CurveBean;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.PlansResponse;
import com.zenrelio.dllw.bean.outdoorsport.RestoreData;
import com.zenrelio.dllw.bean.resistive.ResponseBean;
import com.zenrelio.dllw.bean.resistive.SearchConditionBean;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.model.common.AccountModel;
import com.zenrelio.dllw.model.common.LosingWeightModel;
import com.zenrelio.dllw.model.store.ProductLinkOpener;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.service.ProtectService;
import com.zenrelio.dllw.service.RoutePointsRecordService;
import com.zenrelio.dllw.utils.AppStorage;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.DownloadManager;
import com.zenrelio.dllw.utils.FileUtils;
import com.zenrelio.dllw.utils.LocationHelper;
import com.zenrelio.dllw.utils.MarketUtils;
import com.zenrelio.dllw.utils.MediaStorageUtils;
import com.zenrelio.dllw.utils.PointFileManager;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import view.LosingWeightMainView;
import config.AppConfig;
import app.cache.RecordDao;
import app.diary.model.FitnessTestModel;
import fitnesstest.SportScoreRequest;
import model.InviteModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Implements AccountModel.LoginView so that commonModel reports fetched user info back through
 * onUserInfo; the two login callbacks do nothing here.
 */
public class LosingWeightMainActivityPresenter extends BasePresenter implements AccountModel.LoginView {

    /**
     * Serves the daily user-info refresh in refreshRemoteData and the user-detail fetch triggered
     * by the registration broadcast.
     */
    private AccountModel commonModel;
    private LosingWeightModel losingWeightModel;
    private LosingWeightMainView view;
    /**
     * Show locations for which pickRotatingPopupAd returns the rotated advert directly, without
     * counting the showing toward its three-showing limit.
     */
    private static final String[] allowedTypeNos = new String[]{"8", "9", "10", "11", "41", "42", "43", "44", "45", "46", "71", "72", "80", "81", "82", "91", "51"};

    /**
     * Created and started in every setContext call and stopped in clearContext.
     */
    private LocationHelper voicePlayer;

    private LosingWeightDailyPresenter helper;
    /**
     * Read from the "is_bind_wechat" preference by the background job and set to true by
     * onRedPocket; the red-pocket dialog shows its unbound state while this is false.
     */
    private boolean wechatBound;// 是否绑定微信

    private RedPacketsDialog redPacketsDialog;
    /**
     * Queue of invite red pockets; showNextInviteDialog takes one from the front for each dialog
     * until the list is empty.
     */
    private List<InviteRedpocket.UserInviteHb> inviteHbList;
    private InviteModel redPocketLoader;
    /**
     * IDs of every pocket in the received list, collected before the queue is consumed, so that
     * loadHbById can query all of them after the last dialog.
     */
    private List<String> hbIdList;
    /**
     * Pocket shown in the current dialog; the share listener reads this field when clicked, so it
     * always acts on the pocket taken most recently.
     */
    private InviteRedpocket.UserInviteHb currentHb;
    /**
     * Null until the background job sets it; the job's date comparisons call equals on it, so it
     * must be assigned before them.
     */
    private String todayDate;// 今日日期

    private final String downloadDir = AppStorage.getInstance().getRootPath() + "/DownFile/";// 文件缓存地址

    private String voiceDir = AppStorage.getInstance().getRootPath() + "/Music/RunVOICE/";

    private String tempString = "";
    private boolean pendingFlag;

    /*******************************************************
     *  构造函数
     *******************************************************/

    public LosingWeightMainActivityPresenter(LosingWeightMainView view) {
        this.view = view;
        // The view is cast to Context here, so it must be one. setContext has to run before
        // initData because initData reads context for the media migration and the background job.
        setContext((Context) view);
        initData();
        registerReceivers();
    }

    /**
     * Runs from the constructor and from reloadData; each call builds new models and submits
     * another background job to the shared executor.
     */
    private void initData() {
        losingWeightModel = new LosingWeightModel(losingWeightListener);
        commonModel = new AccountModel(this);

        // Of these callbacks only onInviteHbListReceived acts; the others ignore their results.
        redPocketLoader = new InviteModel(new InviteModel.InviteCallback() {
            @Override
            public void onCurveItemsReceived(List<CurveBean.CurveItem> items) {

            }

            @Override
            public void onHbListLoaded(List<InviteRedpocket.UserInviteHb> userInviteHbList) {

            }

            @Override
            public void onRedpocketReceived(InviteRedpocket redpocket) {

            }

            @Override
            public void onInviteUserInfoReceived(InviteRedpocket.InviteUserInfo response) {

            }

            @Override
            public void onInviteHbListReceived(List<InviteRedpocket.UserInviteHb> list) {
                // The list is stored even when null or empty, but dialogs start only for a
                // non-empty list and an Activity view, because showNextInviteDialog casts the view
                // to Activity for RedPacketsDialog.
                inviteHbList = list;
                if (list != null && list.size() > 0 && view instanceof Activity) {
                    hbIdList = new ArrayList<String>();
                    for (InviteRedpocket.UserInviteHb hb : list) {
                        hbIdList.add(String.valueOf(hb.getId()));
                    }
                    // Starts the dialog chain; each dismissal shows the next pocket until the
                    // queue runs out.
                    showNextInviteDialog();
                }
            }

            @Override
            public void onErrorMessage(String msg) {

            }
        });

        // clearContext shuts the shared executor down, and a shut-down ThreadPoolExecutor rejects
        // new tasks, so a fresh cached pool is made whenever the old one is missing, terminated or
        // shut down.
        if (App.getInstance().executor == null || App.getInstance().executor.isTerminated() || App.getInstance().executor.isShutdown())
            App.getInstance().executor = Executors.newCachedThreadPool();
        // All network requests below are sent from this worker thread, in a fixed order with
        // pauses in between, and the job stops at a later check once clearContext has nulled
        // losingWeightModel.
        App.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                // The checks below read the field; calls go through this copy, so a clearContext
                // between a check and its call cannot leave the call on null.
                final LosingWeightModel currentModel = losingWeightModel;
                if (currentModel == null) {
                    return;
                }
                todayDate = DateUtils.getCurrentDateString();
                // 微信绑定判断逻辑
                wechatBound = (Boolean) SpUtils.get(LosingWeightMainActivityPresenter.this.context, "cache_data", "is_bind_wechat", false);
                // An unbound account first requests the red-pocket binding; its onRedPocket
                // callback then loads invites. A bound account loads invites directly.
                if (!wechatBound) {
                    currentModel.requestRedPocket();
                } else {
                    redPocketLoader.loadInvites();
                }

                // Motions are requested only while "relaxPlanIdWoMan" in the "gdata" file is 0,
                // which is also the value when the key is absent.
                if ((int) SpUtils.get(App.getAppContext(), "gdata", "relaxPlanIdWoMan", 0) == 0) {
                    if (losingWeightModel == null) {
                        return;
                    }
                    currentModel.requestMotions();
                }

                // The day report reloads when no daily bean is stored or the stored date is not
                // today. The date is written before the request, so a failed load is not retried
                // until the next day.
                if (RecordDao.getInstance().countAll(LosingWeightBean.LosingWeightDailyBean.class) == 0 || !todayDate.equals(readCacheString("update_time_dayReport"))) {
                    if (losingWeightModel == null) {
                        return;
                    }
                    SpUtils.put(App.getAppContext(), "cache_data", "update_time_dayReport", DateUtils.getCurrentDateString());
                    currentModel.loadBeforeData();
                }

                // 获取广告
                if (losingWeightModel != null) {
                    // Location "60" is the same location that onAdvert passes to findPopupAd, so
                    // the popup is looked up where it was requested.
                    currentModel.requestAdvert("60");
                } else {
                    return;
                }
                
                // These two requests go out on every run, with no date check.
                currentModel.requestClassDetail();
                currentModel.requestPlanHistory();

                // The pauses spread the requests out: 2 s here, then 1 s, 1 s and 5 s, which makes
                // about 9 s before the share-doc check. After each pause the field is read again
                // so that a clearContext during the wait ends the job.
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                }
                if (losingWeightModel != null) {
                } else {
                    return;
                }

                // 还原户外运动
                restoreOutdoorSport();
                currentModel.requestMotionIgnore();

                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (losingWeightModel != null) {
                } else {
                    return;
                }

                // 获取热身，放松方案
                if ((int) SpUtils.get(App.getAppContext(), "login", "relaxPlanId", 0) == 0 || !todayDate.equals(readCacheString("update_time_WarmRelaxPlan"))) {
                    if (losingWeightModel == null) {
                        return;
                    }
                    SpUtils.put(App.getAppContext(), "cache_data", "update_time_WarmRelaxPlan", DateUtils.getCurrentDateString());
                    currentModel.requestWarmRelax();
                }

                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (losingWeightModel != null) {
                } else {
                    return;
                }

                // 每天更新一次动作库
                if (DataObjectDao.getInstance().findOneById("1", MotionVersion.class) == null || !todayDate.equals(readCacheString("update_time_motionLibrary"))) {
                    SpUtils.put(App.getAppContext(), "cache_data", "update_time_motionLibrary", DateUtils.getCurrentDateString());
                    currentModel.requestMotionLibrary();
                }
                try {
                    // No check follows this pause; the checks before the share-doc and update
                    // requests stop the job instead.
                    Thread.sleep(5000);
                } catch (Exception e) {
                }

                // 获取分享文档
                if (StringDateUtils.isBlank((String) SpUtils.get(App.getAppContext(), "SHARE_DATAS", "share_doc", "")) || !todayDate.equals(readCacheString("update_time_sharedoc"))) {
                    if (losingWeightModel == null) {
                        return;
                    }
                    SpUtils.put(App.getAppContext(), "cache_data", "update_time_sharedoc", DateUtils.getCurrentDateString());
                    currentModel.requestUserInfo();
                }

                // 获取升级信息
                if (losingWeightModel != null) {
                    // Sends the installed version name; onUpdate reacts to the answer with a
                    // dialog.
                    currentModel.requestUpdate(CommonUtils.getVersionName());
                } else {
                    return;
                }

            }
        });

        // Goes to the same shared executor after the background job, so it can run at the same
        // time as that job.
        MediaStorageUtils.migrateOldDataIfNeeded(context, App.getInstance().executor);

        // Sent from the constructing thread right away, without waiting for the background job.
        losingWeightModel.requestRopeState();

    }

    /**
     * Returns "" for a missing key, so on a first run today's date never matches and every
     * date-gated request fires.
     */
    private String readCacheString(String key) {
        return (String) SpUtils.get(App.getAppContext(), "cache_data", key, "");
    }

    /**
     * The registration action fetches user detail; any other action, and only the message action
     * is registered, sets the tab state from the "count" extra, with 0 when it is missing.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zenrelio.dllw.EM_REGIST_BROADCAST".equals(intent.getAction())) {
                commonModel.fetchUserDetail();
            } else {
                if (view != null) {
                    view.updateTabState(intent.getIntExtra("count", 0));
                }
            }
        }
    };

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenrelio.dllw.EM_MSG_BROADCAST");
        filter.addAction("com.zenrelio.dllw.EM_REGIST_BROADCAST");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(messageReceiver, filter);
        }
    }

    private LosingWeightModel.LosingWeightCallback losingWeightListener = new LosingWeightModel.LosingWeightCallback() {

        @Override
        public void onIndoorPlan(SysIndoorPlan indoorPlan) {

        }

        @Override
        public void onUserIndoorPlan(UserIndoorPlan indoorPlan) {

        }

        @Override
        public void onError(String msg) {

        }

        @Override
        public void onPlans(PlansResponse plansResponse) {

        }

        @Override
        public void onUpdate(UpdateBean updateBean) {
            // Only "Y" opens a dialog. The text holds the latest version, the current version and
            // the detail of the first upgrade log only; further logs are not shown.
            if (updateBean.update.equals("Y")) {
                App.enabled = true;
                StringBuffer str = new StringBuffer();
                str.append("\u6700\u65b0\u7248\u672c\uff1av" + updateBean.version + "\n");
                str.append("\u5f53\u524d\u7248\u672c\uff1av" + CommonUtils.getVersionName() + "\n");
                str.append("\u66f4\u65b0\u8bf4\u660e:\n");
                if (!CommonUtils.isListEmpty(updateBean.upgradeLogs)) {
                    str.append(updateBean.upgradeLogs.get(0).detail);
                }
                // "N" gives an optional update: cancel releases the DownloadManager and closes the
                // dialog, and confirm opens the market. Any other value falls to the forced
                // branch.
                if (updateBean.forced.equals("N")) {
                    view.showMessageDialog(str.toString(), context.getString(R.string.button_cancel), context.getString(R.string.button_sure), new AbsDialogClickListener() {
                        @Override
                        public void doRight() {
                            MarketUtils.openMarketDetailWithFallback(context);
                        }

                        @Override
                        public void doLeft() {
                            DownloadManager.getInstance().release();
                            view.closeMessageDialog();
                        }
                    });
                } else {
                    // The forced dialog has no left button, so confirm, which opens the market and
                    // exits the page, is the only way out.
                    view.showMessageDialog(str.toString(), null, context.getString(R.string.button_sure), new AbsDialogClickListener() {
                        @Override
                        public void doRight() {
                            MarketUtils.openMarketDetailWithFallback(context);
                            // In the forced flow the view closes right after the store is
                            // opened.
                            view.exitPage();
                        }

                        @Override
                        public void doLeft() {
                        }
                    }, false);
                }
            }
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onPlansRefresh(PlansResponse plansResponse) {


        }

        @Override
        public void onRefreshed() {

        }

        @Override
        public void onClassInfo(ClassResBean classResBean) {


        }

        @Override
        public void onEnvelope(EnvelopeInfo envelopeInfo) {
            // The four cash counts are cached under "redPocket_status" only while a context
            // exists, and the discovery tab then shows the total count.
            if (envelopeInfo != null) {
                if (context != null) {
                    SpUtils.put(context, "redPocket_status", "todayCashNum", envelopeInfo.todayCashNum);
                    SpUtils.put(context, "redPocket_status", "allCashNum", envelopeInfo.allCashNum);
                    SpUtils.put(context, "redPocket_status", "cycleCashNum", envelopeInfo.cycleCashNum);
                    SpUtils.put(context, "redPocket_status", "yesterdayCashNum", envelopeInfo.yesterdayCashNum);
                }
                if (view != null) {
                    view.updateDiscoveryState(envelopeInfo.allCashNum);
                }
            }
        }

        @Override
        public void onFoodPlanChanged(LosingWeightBean.ExerciseFoodPlanChangeRes changeBean) {
            // Applies only to users inside a weight-loss cycle. Each new id is compared with the
            // cached one, which starts at 0. For example, cached 0 and a new food id 15 call
            // updateHomeState(1) and store 15, and a later 15 changes nothing. Code 2 marks an
            // exercise change in the same way.
            if (App.getInstance().isLosingWeightUserIn()) {
                if (changeBean.shipu != null) {
                    Long foodId = (Long) SpUtils.get(context, "cache_data", "shipu", 0L);
                    if (foodId.longValue() != changeBean.shipu.id) {
                        view.updateHomeState(1);
                        SpUtils.put(context, "cache_data", "shipu", changeBean.shipu.id);
                    }
                }
                if (changeBean.exercise != null) {
                    Long exerciseId = (Long) SpUtils.get(context, "cache_data", "exercise", 0L);
                    if (exerciseId.longValue() != changeBean.exercise.id) {
                        view.updateHomeState(2);
                        SpUtils.put(context, "cache_data", "exercise", changeBean.exercise.id);
                    }
                }
            }
        }

        @Override
        public void onSkipPlan(SkipNewCustomPlanBean.SkipPlanRes planInfo) {
            // The rope type goes through parseIntSafe before it is stored. The three aim flags
            // become booleans that are true only for "1". Max bpm goes to the "skip_plan" file,
            // and the rest go to "cache_data".
            if (planInfo.ropePlanState != null) {
                SpUtils.put(App.getAppContext(), "cache_data", "skip_plan_2_type", ConvertUtils.parseIntSafe(planInfo.ropePlanState.ropeType));
                SpUtils.put(App.getAppContext(), "cache_data", "skip_plan_2_tired", planInfo.ropePlanState.tiredLevel);
                SpUtils.put(App.getAppContext(), "skip_plan", "skip_max_bpm", planInfo.ropePlanState.maxBpm);
                SpUtils.put(App.getAppContext(), "cache_data", "skip_plan_2_calf", "1".equals(planInfo.ropePlanState.aimCrus));// 是否需要训练小腿
                SpUtils.put(App.getAppContext(), "cache_data", "skip_plan_2_waist", "1".equals(planInfo.ropePlanState.aimBelly));// 是否需要训练腰腹
                SpUtils.put(App.getAppContext(), "cache_data", "skip_plan_2_hip", "1".equals(planInfo.ropePlanState.aimRump));// 是否需要训练臀腿
                SpUtils.put(App.getAppContext(), "cache_data", "skip_plan_2_total", planInfo.ropePlanState.dailyNum);
            }
        }

        @Override
        public void onStringResult(String result) {
            // The raw string goes to CommonUtils.loadShareDocs unparsed.
            CommonUtils.loadShareDocs(context, result);
        }

        @Override
        public void onWarmRelaxReady() {
        }

        @Override
        public void onAdvert(PopupAd popupAd) {
            if (popupAd != null) {
                // The whole advert list is stored globally, even when empty, for other screens to
                // search with the static helpers below.
                AppConfig.getInstance().popupAds = popupAd.adverts;
                if (popupAd.adverts != null && popupAd.adverts.size() > 0) {
                    // findPopupAd marks the found item as shown and writes its show-rule records,
                    // so the popup opens only when that check passes for location "60".
                    PopupAd.PopupAdItem item = findPopupAd(popupAd.adverts, "60", context);
                    if (item != null)
                        view.showPopupAd(popupAd.adverts.get(0));
                }
            }
        }


        @Override
        public void onRedPocket(BindBean.BindWXAccount account) {
            // The account counts as bound when its id is positive or its unionId is not blank; the
            // flag is cached so that later startups skip the binding request.
            if (account != null && (account.id > 0 || StringDateUtils.isNotBlank(account.unionId))) {
                wechatBound = true;
                SpUtils.put(context, "cache_data", "is_bind_wechat", true);
            }
            // Invites load whether or not the account is bound, and also when the account is null.
            redPocketLoader.loadInvites();
        }

        @Override
        public void onCurve(CurveBean curveBean) {

        }
    };

    /**
     * Precondition: inviteHbList is not empty, since remove(0) would throw otherwise.
     */
    private void showNextInviteDialog() {
        EnvelopeInfo info = new EnvelopeInfo();
        currentHb = inviteHbList.remove(0);
        // A pocket created by this user shows the inviter amount with hbType 1; any other pocket
        // shows the invited-user amount with hbType 2.
        if (currentHb.userId == App.getInstance().getUserInfo().userId) {// 自己
            info.cashNum = currentHb.userHb;
            info.titleOut = context.getString(R.string.label_inviter_hongbao);
            info.hbType = 1;
        } else {
            info.cashNum = currentHb.invitedUserHb;
            info.titleOut = context.getString(R.string.label_newer_hongbao);
            info.hbType = 2;
        }
        redPacketsDialog = new RedPacketsDialog((Activity) view, info);
        redPacketsDialog.setUnBound(!wechatBound);
        redPacketsDialog.show();
        redPacketsDialog.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InviteRedpocketDetailActivity.class);
                // Sends the inviter pocket id with type "71" or the invited pocket id with type
                // "72", and passes the whole pocket as "redpocket".
                if (App.getUserId().equals(String.valueOf(currentHb.userId))) {
                    intent.putExtra("hbId", String.valueOf(currentHb.userHbId));
                    intent.putExtra("hbType", "71");
                } else {
                    intent.putExtra("hbId", String.valueOf(currentHb.invitedUserHbId));
                    intent.putExtra("hbType", "72");
                }
                intent.putExtra("redpocket", currentHb);
                context.startActivity(intent);
            }
        }, context.getString(R.string.redpocket_invite_earn));

        // The dismiss listener is set only while pockets remain. With three pockets A, B and C,
        // dismissing A shows B and dismissing B shows C. Showing C empties the queue, so
        // loadHbById with all three IDs runs at once, not on C's dismissal.
        if (inviteHbList.size() > 0) {
            redPacketsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showNextInviteDialog();
                }
            });
            return;
        } else {// 查询最新的红包信息
            if (redPocketLoader != null) {
                redPocketLoader.loadHbById(hbIdList);
            }
        }
    }

    /**
     * 减重周期开始后或结束前3天内查询对应的日记
     */
    private void recordCycleDiaries() {
        if (App.getInstance().isLosingWeightUserIn()) {
            if (App.getInstance().getUserInfo().lossweightCycleDays <= 3) {
                DataObjectDao.getInstance().findFirstByTwoFields("diaryType", LosingWeightBean.DiaryType.START.name(), "serviceUserId",
                        String.valueOf(App.getInstance().getServiceUserId()), LosingWeightBean.LosingWeightDiaryBean.class);
            }
            int remainingDays = App.getInstance().getUserInfo().lossweightAllDays - App.getInstance().getUserInfo().lossweightCycleDays;
            if (remainingDays <= 3) {
                DataObjectDao.getInstance().findFirstByTwoFields("diaryType", LosingWeightBean.DiaryType.FINISH.name(), "serviceUserId",
                        String.valueOf(App.getInstance().getServiceUserId()), LosingWeightBean.LosingWeightDiaryBean.class);
            }
        }
    }

    /**
     * 还原户外运动
     */
    public void restoreOutdoorSport() {
        // Reads the restore record from "my_raw_points.txt" in the points directory. A blank
        // startTime means there is nothing to restore.
        RestoreData data = FileUtils.readRestoreData(new File(PointFileManager.POINTS_DIR, "my_raw_points.txt"));
        if (!StringDateUtils.isBlank(data.startTime)) {
            boolean change = ProtectService.isServiceRunning(RoutePointsRecordService.class.getName(), context);
            // Only action types 0, 3 and 4 reopen the sport screen; any other type returns without
            // starting an activity.
            if (data.actionType != 0 && 3 != data.actionType && 4 != data.actionType) {
                return;
            }
            Intent intent = new Intent(context, OutdoorSportDataActivity.class);
            // SINGLE_TOP passes the intent to an existing instance when it is already on top.
            // "change" tells the screen whether RoutePointsRecordService is still running.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("actionType", data.actionType);
            intent.putExtra("change", change);
            intent.putExtra("restore", 1);
            context.startActivity(intent);
        }

    }

    /**************************************************************************************************
     *                其他监听处理
     **************************************************************************************************/
    @Override
    public void onUserInfo(UserLosingweightInfo info) {
        // On success the info becomes the app-wide user, is saved with mode 0, and today's date is
        // stamped. refreshRemoteData compares against that stamp, so fetches stop for the day only
        // after a successful answer.
        if (info.resultCode.equals(BaseResponseBean.ResultCode.SUCCESS)) {
            App.getInstance().setUserInfo(info);
            DataObjectDao.getInstance().saveWithMode(info, 0);
            SpUtils.put(context, "cache_data", "refreshUserInfoTime", DateUtils.getCurrentDateString());// 记录刷新时间
        }
    }

    public void checkVipExpiry(Intent intent) {
        // If the end time is three days away, now plus four days is after it, so the tab gets -1.
        // At five days away nothing changes. A blank or unparsable end time is ignored.
        if (StringDateUtils.isNotBlank(App.getInstance().getUserInfo().endTime)) {
            Date date = DateUtils.parseDate(App.getInstance().getUserInfo().endTime, DateUtils.DATE_FORMAT);
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, 4);
                if (calendar.getTime().after(date)) {// 距到期不足4天时提示
                    if (view != null) {
                        view.updateTabState(-1);
                    }
                }
            }
        }
    }

    /**
     * Runs initData again with new models and a new background job; the receiver stays as it was
     * registered in the constructor.
     */
    public void reloadData() {
        initData();
    }

    /**
     * 每天刷新一次用户信息和考核分数
     */
    public void refreshRemoteData(boolean loadUid) {
        // Until onUserInfo stamps today's date, every call fetches user info, fitness tests and
        // sport scores again.
        String localDate = (String) SpUtils.get(context, "cache_data", "refreshUserInfoTime", "");
        String today = DateUtils.getCurrentDateString();
        if (!today.equals(localDate)) {
            // 获取用户信息
            commonModel.fetchUserInfo();
            // 获取考核总分数
            FitnessTestModel model = new FitnessTestModel(new FitnessTestModel.FitnessTestCallback() {
                @Override
                public void onWeekCurveResult(LosingWeightBean.WeekCurveResultBean curveBean) {
                }

                @Override
                public void onCurveError(String result, boolean ok) {

                }

                @Override
                public void onSportItems(List<ResponseBean.SportItem> sportItems) {

                }

                @Override
                public void onSportItemsResult(ResponseBean.SportItemsRes sportItemsRes) {

                }

                @Override
                public void onSportItemsRes(ResponseBean.SportItemsRes response) {

                }

                @Override
                public void onBaseResult(BaseResponseBean response) {

                }

                @Override
                public void onStringResult(String result) {

                }

                @Override
                public void onFitnessTestScores(FitnessTestScore.FitnessTestScoreResponse response) {
                    if (view != null && response.fitnessTests != null && response.fitnessTests.size() > 0) {
                        view.showTitle(response.fitnessTests.get(0).totalScore);
                    }
                }
            });

            // Asks for a default page of fitness tests; the callback shows the first test's total
            // score as the title.
            model.requestFitnessTests(new SearchConditionBean.PageBean());

            // 获取考核分数接口
            SportScoreRequest rq = new SportScoreRequest(new SportScoreRequest.SportScoreListener() {
                @Override
                public void onResultFlag(String result, boolean ok) {

                }

                @Override
                public void onTestScoreReceived(FitnessTestScore.FitnessTestScoreResponse response) {
                    if (view != null && response.tests != null && response.tests.size() > 0) {
                        view.showFitnessTestScore(response.tests.get(0));
                    }
                }
            });
            // Sport scores start at 0; the first returned test is shown.
            rq.requestSportScores(0);
        }
        // Health stats load for priority-service users whenever loadUid is true, independent of
        // the daily date check.
        if (App.getInstance().isPriorityService()) {
            if (loadUid) {
                losingWeightModel.requestHealthStats();
            }
        }
    }


    @Override
    public void setContext(Context pContext) {
        // Each call creates and starts a new LocationHelper and replaces the field with it.
        super.setContext(pContext);
        voicePlayer = new LocationHelper(pContext);
        voicePlayer.start();
    }

    /**
     * Clears only the dialog's unbound state; the dialog itself stays as it is.
     */
    public void hideRedPacketDialog() {
        if (redPacketsDialog != null) {
            redPacketsDialog.setUnBound(false);
        }
    }

    @Override
    public void clearContext() {
        // shutdown does not interrupt the running background job; it stops at its next check
        // because the model field is nulled. A failure here, such as unregistering a receiver that
        // is not registered, skips the rest of the try block, but view is still cleared and super
        // still runs.
        try {
            if (App.getInstance().executor != null)
                App.getInstance().executor.shutdown();
            losingWeightModel = null;
            if (voicePlayer != null) {
                voicePlayer.stop();
            }
            context.unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }
        view = null;
        super.clearContext();

    }

    @Override
    public void onLoginResult(LoginResponseBean loginResponseBean) {

    }

    @Override
    public void onLoginError(String code) {

    }

    //查找指定位置的弹窗广告
    public static PopupAd.PopupAdItem findPopupAd(List<PopupAd.PopupAdItem> popupAdItems, String showLocal, Context context) {

        // A null param2 matches adverts with any param2.
        return findPopupAdForParam(popupAdItems, showLocal, context, null);
    }

    //轮播广告的选择广告
    public static PopupAd.PopupAdItem pickRotatingPopupAd(List<PopupAd.PopupAdItem> popupAdItems, String showLocal, Context context, int effectiveTypeNo, int rotationIndex) {

        // Keeps the adverts whose location and typeNo both match. rotationIndex must not be
        // negative, because Java's % keeps the sign and a negative index fails in get. For
        // example, three matches and rotationIndex 7 select index 1.
        Date now = new Date();

        PopupAd.PopupAdItem item = null;
        if (popupAdItems != null && popupAdItems.size() > 0 && StringDateUtils.isNotBlank(showLocal)) {
            List<PopupAd.PopupAdItem> filtered = new ArrayList<PopupAd.PopupAdItem>();
            for (PopupAd.PopupAdItem one : popupAdItems) {
                if (showLocal.equals(one.showLocal) && effectiveTypeNo == one.typeNo) {
                    filtered.add(one);
                }
            }
            if (filtered.size() > 0) {
                int selectedIndex = rotationIndex % filtered.size();
                item = filtered.get(selectedIndex);
                // A location in allowedTypeNos returns the item on every call. Otherwise the count
                // goes up first and the item returns while the new count is below 3, so the third
                // call for the same item returns null.
                boolean exclusiveMode = StringDateUtils.containsString(allowedTypeNos, item.showLocal);
                if (exclusiveMode) {
                    return item;
                }
                if (++item.isShowedTimes < 3) {
                    return item;
                }
            }
        }
        return null;
    }

    //按显示位置和param2查找可显示的弹窗广告
    public static PopupAd.PopupAdItem findPopupAdForParam(List<PopupAd.PopupAdItem> popupAdItems, String showLocal, Context context, String param2Value) {

        Date now = new Date();

        PopupAd.PopupAdItem item = null;
        // Only the first advert matching location and param2 is judged; if it fails any check the
        // method returns null without trying later adverts.
        if (popupAdItems != null && popupAdItems.size() > 0 && StringDateUtils.isNotBlank(showLocal)) {
            for (PopupAd.PopupAdItem one : popupAdItems) {
                if (showLocal.equals(one.showLocal)) {
                    if (StringDateUtils.isBlank(param2Value) || param2Value.equals(one.param2)) {
                        boolean effectiveType = false;
                        // Valid pairs: advert types 1, 2 and 5 accept typeNo 1 to 3, type 3
                        // accepts 1 to 4, and types 4 and 6 accept 1 or 2; any other pair returns
                        // null.
                        switch (one.advertType) {
                            case 1:
                            case 2:
                            case 5:
                                effectiveType = one.typeNo == 1 || one.typeNo == 2 || one.typeNo == 3;
                                break;
                            case 3:
                                effectiveType = one.typeNo == 1 || one.typeNo == 2 || one.typeNo == 3 || one.typeNo == 4;
                                break;
                            case 4:
                            case 6:
                                effectiveType = one.typeNo == 1 || one.typeNo == 2;
                                break;
                            default:
                                effectiveType = false;
                                break;
                        }
                        if (effectiveType) {
                            // The in-memory count is set to 1 on success below, so the same list
                            // object never yields an advert twice.
                            if (one.isShowedTimes > 0) {//如果召回的广告已经显示过则返回空值
                                return null;
                            }
                            // The time window applies only when both start and end are set;
                            // outside it the result is null.
                            if (StringDateUtils.isNotBlank(one.startTime) && StringDateUtils.isNotBlank(one.endTime)) {
                                if (DateUtils.parseDateAuto(one.startTime).after(now) || now.after(DateUtils.parseDateAuto(one.endTime))) {
                                    return null;
                                }
                            }
                            // Show rule 2 shows an advert once ever. The flag is written on the
                            // first pass, so it stays set even if a later hide-rule check rejects
                            // this call.
                            if (one.showRule == 2) {
                                if ((Boolean) SpUtils.get(context, "AD_DATA", "popupad_show_" + one.id, false)) {
                                    return null;
                                } else {
                                    SpUtils.put(context, "AD_DATA", "popupad_show_" + one.id, true);
                                }
                            }
                            String curDate = DateUtils.getCurrentDateString();
                            // Show rule 0 allows one showing per day, keyed by today's date plus
                            // the id; the mark is written before the hide-rule checks.
                            if (one.showRule == 0) {//每天最多一次
                                int showTimes = (int) SpUtils.get(context, "AD_DATA", curDate + "_popupad_show_" + one.id, 0);
                                if (showTimes > 0)
                                    return null;
                            }
                            if (one.showRule == 0) {
                                SpUtils.put(context, "AD_DATA", curDate + "_popupad_show_" + one.id, 1);
                            }
                            //点击后的隐藏规则：0.当天不再显示 2.不再显示
                            if (one.hideRule == 0) {
                                int clickTimes = (int) SpUtils.get(context, "AD_DATA", curDate + "_popupad_click_" + one.id, 0);
                                if (clickTimes > 0)
                                    return null;
                            }
                            if (one.hideRule == 2) {
                                int clickTimes = (int) SpUtils.get(context, "AD_DATA", "_popupad_click_" + one.id, 0);
                                if (clickTimes > 0)
                                    return null;
                            }
                            item = one;
                            item.isShowedTimes = 1;
                            break;
                        } else {
                            return null;
                        }
                    }
                }
            }
        }
        return item;
    }


    //根据广告类型生成跳转Intent
    public static Intent buildPopupAdIntent(PopupAd.PopupAdItem item, Context context) {

        if (item == null) {
            return null;
        }

        //记录下用户点击过该广告
        if (item.hideRule == 2) {//不再显示
            SpUtils.put(context, "AD_DATA", "_popupad_click_" + item.id, 1);
        } else if (item.hideRule == 0) {
            String curDate = DateUtils.getCurrentDateString();
            SpUtils.put(context, "AD_DATA", curDate + "_popupad_click_" + item.id, 1);
        }

        Intent intent = null;
        // Types 1/3, 2/3 and 6 open a confirmation through ProductLinkOpener and return null, so
        // callers must accept a null intent. Any pair not handled here also returns null.
        switch (item.advertType) {
            case 1:
                if (item.typeNo == 1) {
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("nameStr", item.advertName);
                    intent.putExtra("urlStr", item.param1);
                } else if (item.typeNo == 2) {
                    // typeNo 2 opens param1 in an outside app, so a new task flag is added.
                    intent = new Intent(Intent.ACTION_VIEW);
                    Uri url = Uri.parse(item.param1);
                    intent.setData(url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (item.typeNo == 3) {
                    ProductLinkOpener.showJumpConfirm(context, item.param1);
                }
                break;
            case 2:
                if (item.typeNo == 1) {
                    intent = new Intent(context, StoreMainActivity.class);
                } else if (item.typeNo == 3) {
                    ProductLinkOpener.showJumpConfirm(context, item.param1);
                }
                break;
            case 3:
                // Both typeNo cases open HdWebActivity with the name and param3 as actionId; only
                // typeNo 1 adds isOfficial 1.
                if (item.typeNo == 1) {
                    intent = new Intent(context, HdWebActivity.class);
                    intent.putExtra("isOfficial", 1);
                } else if (item.typeNo == 2) {
                    intent = new Intent(context, HdWebActivity.class);
                }
                if (intent != null) {
                    intent.putExtra("nameStr", item.advertName);
                    intent.putExtra("actionId", item.param3);
                }
                break;
            case 4:
                if (item.typeNo == 1 || item.typeNo == 2) {
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("nameStr", item.advertName);
                    intent.putExtra("urlStr", item.param1);
                }
                break;
            case 5:
                if (item.typeNo == 2) {
                    intent = new Intent(context, ResistiveDetailActivity.class);
                    // param1 must hold a number; Integer.valueOf throws NumberFormatException
                    // otherwise.
                    intent.putExtra("planId", Integer.valueOf(item.param1));
                }
                break;
            case 6:
                if (item.typeNo == 1 || item.typeNo == 2) {
                    ProductLinkOpener.showJumpConfirm(context, item.param1);
                }
                break;
            case 7:
                if (item.typeNo == 1) {
                    intent = new Intent(context, InviteActivity.class);
                }
                break;
            default:
                break;
        }

        // Every built intent carries the advert's share URL and description.
        if (intent != null) {
            intent.putExtra("adShareUrl", item.shareUrl);
            intent.putExtra("adDesc", item.advertDesc);
        }

        return intent;
    }

}
