/*
 * Fetches plan, motion, report and account data for the weight-loss screens through the inherited
 * client, stores much of it locally and reports results to one LosingWeightCallback. Request
 * methods build a path and parameters. Replies come back in onJsonSuccess, or in onJsonResult for
 * the weekly-report POST and onError for failures. onJsonSuccess picks a branch by comparing the
 * URL, for some paths rebuilt from the planId, planIdPair and sysTypePlanId fields the request
 * set. Database writes run on the inherited executor; most wait for the static syncing flag to
 * clear, set it while writing and clear it after. Results produced there are posted to the main
 * looper, and buildLocalPlans rebuilds plans from the stored tables.
 */
package com.zenrelio.dllw.model.common;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.bean.common.ClassResBean;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.common.MotionVersion;
import com.zenrelio.dllw.bean.common.PopupAd;
import com.zenrelio.dllw.bean.common.RecordYDModeDto;
import com.zenrelio.dllw.bean.common.UpdateBean;
import com.zenrelio.dllw.bean.device.SkipNewCustomPlanBean;
import com.zenrelio.dllw.bean.gymnastics.GymDatas;
import com.zenrelio.dllw.bean.losingweight.CurveBean;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.PlanCycleDetail;
import com.zenrelio.dllw.bean.losingweight.PlanIndoor;
import com.zenrelio.dllw.bean.losingweight.PlanLessons;
import com.zenrelio.dllw.bean.losingweight.PlanOutdoor;
import com.zenrelio.dllw.bean.losingweight.PlansResponse;
import com.zenrelio.dllw.bean.losingweight.attach.LosingWeightClass;
import com.zenrelio.dllw.bean.resistive.ResponseBean;
import com.zenrelio.dllw.bean.resistive.ResponseRecordBean;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.db.DatabaseHelper;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import app.cache.RecordDao;
import app.dao.IndoorPlanDao;
import app.dao.MotionLibraryDao;
import app.dao.MuscleDao;
import app.dao.SysApparatusDao;
import app.dao.SysPartDao;
import app.dao.SysSoundDao;
import app.dao.UserIndoorPlanDao;
import app.diary.model.LosingWeightManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Both constructors pass 1 to BaseNetPresenter, which supplies the client that sends every request
 * and the executor that runs the save tasks.
 */
public class LosingWeightModel extends BaseNetPresenter {
    /**
     * Static, so it is shared by every instance. Each save task waits in 100 ms steps while it is
     * true, sets it for its writes and clears it afterwards.
     */
    public static boolean syncing = false;
    /**
     * Null when built with the no-argument constructor or after clearCallback, so uses check it
     * first.
     */
    private LosingWeightCallback callback;
    /**
     * Last requested plan id; onJsonSuccess rebuilds the detail and item paths from it to
     * recognise their replies.
     */
    private int planId = 0;
    /**
     * Order number from the last item request, the second value the item paths are rebuilt with.
     */
    private int planIdPair = 0;
    /**
     * Holds the fatBurnType of the last requestSysTypePlan call, which fills the systype path both
     * when sending and when matching the reply.
     */
    private String sysTypePlanId;
    /**
     * Bounds of the weekly report range, set by setCycleRange and by the last-cycle and
     * sport-record replies; saveWeeklyReport skips its work when either is blank.
     */
    private String cycleStart;
    private String cycleEnd;
    /**
     * Used both to send requestRopeState and to match its reply in onJsonSuccess.
     */
    private String ropeStatePath = "/sport/record/rope/plan/state";

    public LosingWeightModel() {
        super(1);
    }

    /**
     * Replies are reported to this callback until clearCallback is called.
     */
    public LosingWeightModel(LosingWeightCallback callback) {
        super(1);
        this.callback = callback;
    }

    private void saveDayReports(List<LosingWeightBean.LosingWeightDailyBean> dayReports) {
        // The task waits in 100 ms steps while another save holds syncing, then takes the flag,
        // passes the whole list to RecordDao and releases it. An interrupt during the wait is
        // printed and the task still writes.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    while (syncing)
                        Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                syncing = true;
                RecordDao.getInstance().saveAll(dayReports);
                syncing = false;
            }
        });
    }

    private void saveMotionIgnores(List<ResponseRecordBean.MotionIgnore> motionIgnores) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    while (syncing)
                        Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                syncing = true;
                // The stored ignore list is replaced rather than merged: old rows are deleted
                // first, so an empty list from the server leaves no rows.
                DataObjectDao.getInstance().deleteAll(ResponseRecordBean.MotionIgnore.class);
                if (motionIgnores.size() > 0) {
                    DataObjectDao.getInstance().saveAll(motionIgnores);
                }
                syncing = false;
            }
        });
    }

    private void saveMotionsAsync(MotionVersion.MotionsResponse resResponse) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fixed one-second pause comes before the usual wait on syncing.
                    Thread.sleep(1000);
                    while (syncing)
                        Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                syncing = true;
                // The version row is written before the libraries, so if the library save fails
                // part way, the stored verNum already claims the new version and requestMotionLibrary
                // will ask from that version next time.
                applyMotionVersion(LosingWeightModel.this, resResponse);
                applyMotionLibraries(LosingWeightModel.this, resResponse);
                syncing = false;
                if (callback != null) {
                    // This runs on the executor thread, so onRefreshed is posted to the main
                    // looper; callback is checked when the task reaches this point, not when it
                    // was queued.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRefreshed();
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs inside saveMotionsAsync's task while the flag is held. A null field leaves that table
     * as it was. Motions, muscles, phases and sounds are deleted before saving, so they are
     * replaced in full, while apparatus and part entries are saved with no delete first.
     */
    private void saveMotionLibraries(MotionVersion.MotionsResponse resResponse) {
        if (resResponse.motions != null) {
            MotionLibraryDao motionLibraryDao = new MotionLibraryDao(DbHelper.getInstance(App.getAppContext()));
            motionLibraryDao.deleteAll();
            new MotionLibraryDao(DbHelper.getInstance(App.getAppContext())).saveAll(resResponse.motions, false);
        }

        if (resResponse.muscleLib != null) {
            MuscleDao muscleDao = new MuscleDao(DbHelper.getInstance(App.getAppContext()));
            muscleDao.deleteAll();
            new MuscleDao(DbHelper.getInstance(App.getAppContext())).saveAll(resResponse.muscleLib);
        }

        if (resResponse.apparatusLib != null) {
            new SysApparatusDao(DbHelper.getInstance(App.getAppContext())).saveAll(resResponse.apparatusLib);
        }

        if (resResponse.partLib != null) {
            new SysPartDao(DbHelper.getInstance(App.getAppContext())).saveAll(resResponse.partLib);
        }

        if (resResponse.phaseLib != null) {
            DataObjectDao.getInstance().deleteAll(MotionVersion.PlanPhase.class);
            DataObjectDao.getInstance().saveAll(resResponse.phaseLib);
        }

        if (resResponse.soundLib != null) {
            SysSoundDao sysSoundDao = new SysSoundDao(DbHelper.getInstance(App.getAppContext()));
            sysSoundDao.deleteAll();
            new SysSoundDao(DbHelper.getInstance(App.getAppContext())).saveAll(resResponse.soundLib);
        }
    }

    private void saveCyclePlans(PlansResponse plansResponse) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A missing response or one with no cycleDetail returns before taking the syncing
                // flag, so nothing stored is cleared.
                if (plansResponse == null || plansResponse.cycleDetail == null) {
                    return;
                }
                // The user id is stamped on the cycle because buildLocalPlans looks the cycle up
                // by userId.
                plansResponse.cycleDetail.userId = Integer.valueOf(App.getUserId());
                try {
                    while (syncing)
                        Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                syncing = true;
                // Only one cycle row is kept: every stored cycle is deleted before this one is
                // saved.
                DataObjectDao.getInstance().deleteAll(PlansResponse.CycleDetail.class);
                DataObjectDao.getInstance().saveIfAbsent(plansResponse.cycleDetail);

                if (plansResponse.details != null) {
                    IndoorPlanDao dao = new IndoorPlanDao();
                    dao.saveAllWithUnits(plansResponse.details, 1);
                }
                // Day rows and lessons are cleared before the loop writes them again; indoor,
                // aerobics, outdoor, smart and part rows are saved here with no delete first.
                DataObjectDao.getInstance().deleteAll(PlanCycleDetail.class);
                DataObjectDao.getInstance().saveAllWithFields(plansResponse.cycleDayDetails, PlanCycleDetail.columns);
                DataObjectDao.getInstance().deleteAll(PlanLessons.class);
                // A null cycleDayDetails list is swapped for an empty one, so the loop simply does
                // nothing.
                for (PlanCycleDetail detail : plansResponse.cycleDayDetails != null ? plansResponse.cycleDayDetails : new ArrayList<PlanCycleDetail>()) {
                    if (detail.indoors != null && detail.indoors.size() > 0) {
                        for (PlanIndoor indoor : detail.indoors) {
                            // Each child gets its parent's key before saving, the same keys
                            // buildLocalPlans queries. For example, lessons under an indoor entry
                            // with id 8 get planId 8, and listByField on planId 8 finds them
                            // again.
                            indoor.cycleId = detail.getId();
                            // An indoor entry with no lessons list saves no lessons.
                            if (indoor.lessons != null) {
                                for (PlanLessons lesson : indoor.lessons) {
                                    lesson.planId = indoor.getId();
                                }
                                DataObjectDao.getInstance().saveAll(indoor.lessons);
                            }
                        }
                        DataObjectDao.getInstance().saveAll(detail.indoors);
                    }

                    if (detail.aerobicses != null && detail.aerobicses.size() > 0) {
                        for (GymDatas.PlanAerobics aerobicses : detail.aerobicses) {
                            aerobicses.cycleId = detail.getId();
                            // An aerobics entry with no parts list saves no parts.
                            if (aerobicses.parts != null) {
                                for (GymDatas.AerobicsCoursePartInfo partInfo : aerobicses.parts) {
                                    // Parts take the aerobics courseId rather than the day's id,
                                    // so buildLocalPlans finds them by courseId.
                                    partInfo.courseId = aerobicses.courseId;
                                }
                                DataObjectDao.getInstance().saveAll(aerobicses.parts);
                            }
                        }
                        DataObjectDao.getInstance().saveAll(detail.aerobicses);
                    }

                    if (detail.outdoors != null && detail.outdoors.size() > 0) {
                        for (PlanOutdoor outdoor : detail.outdoors) {
                            outdoor.cycleId = detail.getId();
                        }
                        DataObjectDao.getInstance().saveAll(detail.outdoors);
                    }

                    if (detail.smarts != null && detail.smarts.size() > 0) {
                        for (PlanCycleDetail.PlanSmart smart : detail.smarts) {
                            smart.cycleId = detail.getId();
                        }
                        DataObjectDao.getInstance().saveAll(detail.smarts);
                    }
                }
                syncing = false;
            }
        });
    }

    /**
     * Saves the fitness-test plans returned to requestMotions, under the same syncing wait.
     */
    private void saveSysIndoorPlans(List<SysIndoorPlan> sysIndoorPlans) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    while (syncing)
                        Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                syncing = true;
                IndoorPlanDao dao = new IndoorPlanDao(DatabaseHelper.getInstance(App.getAppContext()));
                dao.saveAllWithUnits(sysIndoorPlans, 1);
                syncing = false;
            }
        });
    }

    private void saveMotionVersion(MotionVersion.MotionsResponse resResponse) {
        // The version record always uses id 1, the same id requestMotionLibrary reads.
        MotionVersion old = new MotionVersion();
        old.setId(1);
        old.updateFlag = resResponse.updateFlag;
        old.verNum = resResponse.verNum;
        // Earlier version rows are deleted first, so findOneById with 1 returns only this record.
        DataObjectDao.getInstance().deleteAll(MotionVersion.class);
        DataObjectDao.getInstance().saveIfAbsent(old);
    }

    /**
     * Saves the warm-up and relax plans and stores their plan ids in the login preferences, which
     * requestWarmRelax sends on its next call. Either part may be absent; only the parts present
     * are written.
     */
    private void saveWarmRelaxPlans(ResponseBean.CommonWarmRelaxResponse res) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    while (syncing)
                        Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                syncing = true;
                if (res.relax != null) {
                    PreferenceHelper.putValue(App.getAppContext(), "login", "relaxPlanId", res.relax.planId);
                    IndoorPlanDao dao = new IndoorPlanDao();
                    dao.saveWithUnits(res.relax, 0);
                }

                if (res.warm != null) {
                    PreferenceHelper.putValue(App.getAppContext(), "login", "warmPlanId", res.warm.planId);
                    IndoorPlanDao dao = new IndoorPlanDao();
                    dao.saveWithUnits(res.warm, 0);
                }
                syncing = false;
            }
        });
    }

    private void registerObserver() {
        // Called from setCycleRange after the new bounds are stored, passing this model's client
        // to LosingWeightManager.
        LosingWeightManager.getInstance().fetchCycleInfo(client);
    }

    public void requestUserInfo() {
        List<NameValue> values = new ArrayList<>();
        values.add(new BasicNameValuePair("userId", App.getUserId()));
        values.add(new BasicNameValuePair("appCode", "2"));
        // A non-blank raw body is passed to onStringResult unparsed.
        client.getAsyncList(AppConstants.ApiUrls.userUrl, values, null, true);
    }

    /*******************************************
     * 课程相关接口函数
     **********************/
    public void requestPlanDetail(int planId) {
        // planId is kept so onJsonSuccess can rebuild this path to recognise the reply.
        // requestPlanDetail(12) formats indoorSysUrl with 12, and the reply matches only while
        // planId is still 12; a later request that changes planId stops it matching this branch.
        this.planId = planId;
        client.getAsyncList(String.format(AppConstants.ApiUrls.indoorSysUrl, planId), null, null, true);
    }

    public void requestPlanDetailWithIndex(int planId, int orderNum) {
        this.planId = planId;
        // orderNum is stored in planIdPair, the second value both item paths are rebuilt with in
        // onJsonSuccess.
        this.planIdPair = orderNum;
        client.getAsyncList(String.format(AppConstants.ApiUrls.indoorSysItemUrl, planId, orderNum), null, null, true);
    }

    public void requestMotions() {
        List<NameValue> header = new ArrayList<>();
        header.add(new BasicNameValuePair("Authorization", App.authorization));

        // The reply goes to the first branch of onJsonSuccess, which saves the returned plans and
        // records relax plan ids per sex.
        client.getAsyncList(AppConstants.ApiUrls.fitnessTestUrl, null, header, true);
    }

    public void requestUserPlanDetail(int planId) {
        // Same matching rule as requestPlanDetail, but the reply is saved through
        // UserIndoorPlanDao and reported to onUserIndoorPlan.
        this.planId = planId;
        client.getAsyncList(String.format(AppConstants.ApiUrls.indoorUserUrl, planId), null, null, true);
    }

    public void requestUserPlanDetailWithIndex(int planId, int orderNum) {
        this.planId = planId;
        this.planIdPair = orderNum;
        client.getAsyncList(String.format(AppConstants.ApiUrls.indoorUserItemUrl, planId, orderNum), null, null, true);
    }

    /*******************************************
     * 转身体减重模块接囗函数
     **********************/

    public void clearCallback() {
        // Afterwards every branch that checks callback skips its notification; executor tasks
        // already queued check callback when they run.
        this.callback = null;
    }

    /**
     * These static accessors give code elsewhere in the package access to the private cycle bounds
     * and callback. The apply methods let the anonymous save task call the private savers.
     */
    static String getLocalEnd(LosingWeightModel is) {
        return is.cycleEnd;
    }

    static String getCycleStart(LosingWeightModel is) {
        return is.cycleStart;
    }

    static LosingWeightCallback getCallback(LosingWeightModel is) {
        return is.callback;
    }

    static void applyMotionLibraries(LosingWeightModel m, MotionVersion.MotionsResponse r) {
        m.saveMotionLibraries(r);
    }

    static void applyMotionVersion(LosingWeightModel m, MotionVersion.MotionsResponse r) {
        m.saveMotionVersion(r);
    }

    private void saveWeeklyReport() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A blank bound ends the task before the flag is taken. Unlike the other save
                // tasks, an interrupt during the wait is ignored silently.
                if (StringUtils.isBlank(cycleStart) || StringUtils.isBlank(cycleEnd)) return;
                try
                {
                    while (syncing) Thread.sleep(100);
                }
                catch (Exception e) {}
                syncing = true;
                // The report for the stored range is loaded from local data and uploaded only if
                // one exists. The flag stays set across the upload call, so queued saves wait for
                // it to return.
                LosingWeightBean.LosingWeightWeeklyReportBean report = HealthScaleReport.getInstance(App.getAppContext()).loadWeeklyReport(cycleStart, cycleEnd);
                if (report != null) {
                    LosingWeightManager.getInstance().uploadWeeklyReport(client, report, report.getId());
                }
                syncing = false;
            }
        });
    }

    /**
     * Both bounds are read later by saveWeeklyReport, which skips the report if either is blank.
     */
    public void setCycleRange(String cycleStart, String cycleEnd) {
        this.cycleStart = cycleStart;
        this.cycleEnd = cycleEnd;
        registerObserver();
    }

    public void requestAdvert(String showLocal) {
        List<NameValue> values = new ArrayList<>();
        values.add(new BasicNameValuePair("showLocal", showLocal));
        // The reply is parsed into PopupAd and passed to onAdvert even when parsing gives null.
        client.getAsyncList("/lossweight/user/advert", values, null, false);
    }

    public void requestRedPocket() {
        List<NameValue> values = new ArrayList<>();
        values.add(new BasicNameValuePair("appCode", "2"));
        List<NameValue> headerValues = new ArrayList<>();
        // An empty header list is passed, so no Authorization header is added here.
        client.getAsyncList(AppConstants.ApiUrls.hbUrl, values, headerValues, true);
    }

    public void requestClassInfo(int classId) {
        List<NameValue> headerValues = new ArrayList<>();
        headerValues.add(new BasicNameValuePair("Authorization", App.authorization));
        // classId is appended as text and the reply is matched by prefix, so any class id reaches
        // the onClassInfo branch.
        client.getAsyncList("/lossweight/class/info/" + classId, null, headerValues, false);
    }

    public void requestClassDetail() {
        // onJsonSuccess rebuilds this path from the user's classId, so the reply is recognised
        // only if that classId has not changed by the time it arrives.
        client.getAsyncList(String.format(AppConstants.ApiUrls.classMemberUrl, App.getInstance().getUserInfo().classId), null, null, true);
    }

    public void requestMotionIgnore() {
        // The reply replaces the whole stored ignore list through saveMotionIgnores.
        client.getAsyncList("/lossweight/exercise/motion/ignore", null, null, false);
    }

    /**
     * Listener for this model's results. Methods called straight from onJsonSuccess or onError run
     * on the thread that delivers replies, while onIndoorPlan, onUserIndoorPlan and onRefreshed
     * are posted to the main looper from executor tasks. onPlans gets null when no cycle covers
     * today, and onAdvert, onClassInfo, onSkipPlan, onCurve and onIndoorPlan can get null when
     * parsing fails or the detail is absent.
     */
    public interface LosingWeightCallback {
        void onSkipPlan(SkipNewCustomPlanBean.SkipPlanRes s);

        void onFoodPlanChanged(LosingWeightBean.ExerciseFoodPlanChangeRes res);

        void onEnvelope(EnvelopeInfo info);

        void onAdvert(PopupAd ad);

        void onClassInfo(ClassResBean classRes);

        void onPlans(PlansResponse plans);

        void onUserIndoorPlan(UserIndoorPlan userIndoorPlan);

        void onUpdate(UpdateBean ub);

        void onRefresh();

        void onPlansRefresh(PlansResponse plans);

        void onRefreshed();

        void onWarmRelaxReady();

        void onError(String msg);

        void onRedPocket(BindBean.BindWXAccount account);

        void onStringResult(String result);

        void onIndoorPlan(SysIndoorPlan planDetail);

        void onCurve(CurveBean curve);
    }

    public void requestMotionLibrary() {
        int version = 0;
        // The version record, always id 1, gives the version to ask from, or 0 if none is stored.
        // No branch in onJsonSuccess names this path, so a successful reply falls to the last
        // branch and is saved by saveMotionsAsync.
        MotionVersion old = (MotionVersion) DataObjectDao.getInstance().findOneById("1", MotionVersion.class);
        if (old != null) {
            version = old.verNum;
        }
        List<NameValue> header = new ArrayList<>();
        header.add(new BasicNameValuePair("Authorization", App.authorization));
        client.getAsyncList(String.format(AppConstants.ApiUrls.exerciseMotionsUrl, version), null, header, true);
    }

    public void requestHealthStats() {
        List<NameValue> values = new ArrayList<>();
        // The service user id is sent as its decimal string.
        values.add(new BasicNameValuePair("serviceUserId", String.valueOf(App.getInstance().getServiceUserId())));
        client.getAsyncList("/lossweight/hb/stats", values, null, false);
    }

    public void requestRopeState() {
        List<NameValue> values = new ArrayList<>();
        client.getAsyncList(ropeStatePath, values,null, false);
    }

    public void requestSysTypePlan(String fatBurnType, String loseFatPlanId){
        // The path gets fatBurnType, stored in sysTypePlanId, while loseFatPlanId travels as the
        // planId parameter. The reply is matched against the same path ignoring case.
        this.sysTypePlanId = fatBurnType;
        List<NameValue> values = new ArrayList<>();
        values.add(new BasicNameValuePair("planId", loseFatPlanId));
        client.getAsyncList(String.format("/indoor/sys/systype/%s", sysTypePlanId), values, null, false);
    }

    public void uploadCurve(CurveBean.CurveGetData curveData) {
        List<NameValue> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Authorization", App.authorization));
        // The curve object is posted as the request body; the reply is parsed into CurveBean and
        // passed to onCurve.
        client.postObject(AppConstants.ApiUrls.weightCurveUrl, curveData, headers, true);
    }

    /******************** 获取拉取减重服务领取该服务的课程数据 **********************/
    public void requestCurrentPlans() {
        // getServiceCode() picks the source. When true, the request is sent and the
        // exerciseUserUrl branch calls onPlans later. When false, plans are built from stored rows
        // and onPlans runs at once on the calling thread.
        if (this.getServiceCode()){
            List<NameValue> headers = new ArrayList<>();
            client.getAsyncList(AppConstants.ApiUrls.exerciseUserUrl, null, headers, true);
        }else{
            if (callback != null)
                callback.onPlans(buildLocalPlans());
        }
    }

    /**
     * 拉取课程设置数据
     */
    public void requestPlansRefresh() {
        if (this.getServiceCode()){
            List<NameValue> headers = new ArrayList<>();
            // This request sends the token with a Bearer prefix, while the other authorised
            // requests here send App.authorization unchanged.
            headers.add(new BasicNameValuePair("Authorization", "Bearer " + App.authorization));
            client.getAsyncList(AppConstants.ApiUrls.exerciseUserInUrl, null, headers, true);
        }else{
            if (callback != null)
                callback.onPlansRefresh(buildLocalPlans());
        }
    }

    /**
     * Rebuilds a PlansResponse from the rows saveCyclePlans wrote, with every query on the calling
     * thread. The cycle is found by userId, with today at 00:00:00 checked against its startDate
     * and endDate. With no cycle, cycleDetail is null and the day list stays unset; with a cycle
     * but no day rows, the empty list is returned without children.
     */
    public PlansResponse buildLocalPlans(){
        PlansResponse plansResponse = new PlansResponse();
        PlansResponse.CycleDetail detail = (PlansResponse.CycleDetail) DataObjectDao.getInstance().findFirstInDateRange("userId", App.getUserId(), "startDate", "endDate", DateUtils.getCurrentDateString() + " 00:00:00", PlansResponse.CycleDetail.class);
        plansResponse.cycleDetail = detail;
        if (detail != null) {
            // For a startDate in the form yyyy-MM-dd HH:mm:ss, substring(0, 11) keeps the date and
            // the space after it. The range therefore runs from 00:00:00 on the first day to
            // 23:59:59 on the last, whatever times the bounds carry; both bounds need at least 11
            // characters.
            List<PlanCycleDetail> cycleDetails = (List<PlanCycleDetail>) DataObjectDao.getInstance().listInRange("exeDate", plansResponse.cycleDetail.startDate.substring(0, 11) + "00:00:00", plansResponse.cycleDetail.endDate.substring(0, 11) + "23:59:59", PlanCycleDetail.class);
            plansResponse.cycleDayDetails = cycleDetails;
            if (cycleDetails.isEmpty()) {
                return plansResponse;
            }

            // Each day is filled through the links saveCyclePlans set: the day's id for indoors,
            // outdoors, smarts and aerobics, then each indoor id for lessons and each aerobics
            // courseId for parts.
            for (PlanCycleDetail d : plansResponse.cycleDayDetails) {
                List<PlanIndoor> indoors = (List<PlanIndoor>) DataObjectDao.getInstance().listByField("cycleId", String.valueOf(d.getId()), PlanIndoor.class);
                d.indoors = indoors;
                for (PlanIndoor i:d.indoors){
                    List<PlanLessons> lessons = (List<PlanLessons>) DataObjectDao.getInstance().listByField("planId", String.valueOf(i.getId()), PlanLessons.class);
                    i.lessons = lessons;
                }

                List<PlanOutdoor> outdoors = (List<PlanOutdoor>) DataObjectDao.getInstance().listByField("cycleId", String.valueOf(d.getId()), PlanOutdoor.class);
                d.outdoors = outdoors;

                List<PlanCycleDetail.PlanSmart> smarts = (List<PlanCycleDetail.PlanSmart>) DataObjectDao.getInstance().listByField("cycleId", String.valueOf(d.getId()), PlanCycleDetail.PlanSmart.class);
                d.smarts = smarts;

                List<GymDatas.PlanAerobics> planAerobicses = (List<GymDatas.PlanAerobics>) DataObjectDao.getInstance().listByField("cycleId", String.valueOf(d.getId()), GymDatas.PlanAerobics.class);
                d.aerobicses = planAerobicses;
                for (GymDatas.PlanAerobics aerobics:d.aerobicses){
                    List<GymDatas.AerobicsCoursePartInfo> parts = (List<GymDatas.AerobicsCoursePartInfo>) DataObjectDao.getInstance().listByField("courseId", String.valueOf(aerobics.courseId), GymDatas.AerobicsCoursePartInfo.class);
                    aerobics.parts = parts;
                }
            }
        }

        return plansResponse;
    }

    @Override
    public void onBeanSuccess(BaseResponseBean data, String url, String method) {
    }

    /**
     * 错误在此监听,data为字串
     */
    @Override
    public void onError(String data, String url, String method) {
        // The callback is null-checked here, like most branches below.
        if (callback != null) {
            callback.onError(data);
        }
    }

    /**
     * JSON 数据在此回调
     *
     * @param data
     */
    @Override
    public void onJsonSuccess(final String data, String url, String method) {
        // Branches are tried in order and the first match wins. Most compare fixed paths; some
        // rebuild paths from planId, planIdPair, sysTypePlanId or the user's classId, one matches
        // a prefix and one ignores case. A reply no branch claims is parsed as a motion library
        // response.
        MotionVersion.TestPlanResponse detail;
        if (url.equals(AppConstants.ApiUrls.fitnessTestUrl)) {
            detail = JsonUtils.fromJson(data, MotionVersion.TestPlanResponse.class);
            if (detail != null && detail.details != null && detail.details.size() > 0) {
                saveSysIndoorPlans(detail.details);
                // With several plans, sex == 1 sends a planId to the men's key and any other value
                // to the women's key, and a later plan overwrites an earlier one with the same
                // key. For example, plans with sex 1 and sex 2 give one id to each key. With
                // exactly one plan, its id goes under both keys.
                if (detail.details.size() > 1){
                    for (int i = 0; i < detail.details.size(); i++){
                        if (detail.details.get(i).sex == 1){
                            PreferenceHelper.putValue(App.getAppContext(),
                                    "gdata", "relaxPlanIdMan", detail.details.get(i).planId);
                        }else{
                            PreferenceHelper.putValue(App.getAppContext(),
                                    "gdata", "relaxPlanIdWoMan", detail.details.get(i).planId);
                        }                    }
                }else{
                    PreferenceHelper.putValue(App.getAppContext(),
                            "gdata", "relaxPlanIdMan", detail.details.get(0).planId);
                    PreferenceHelper.putValue(App.getAppContext(),
                            "gdata", "relaxPlanIdWoMan", detail.details.get(0).planId);
                }

                if (callback != null) {
                    // Called right away while saveSysIndoorPlans is still queued, so the plans may
                    // not be in the database yet when the listener runs.
                    callback.onWarmRelaxReady();
                }
            } else {
                if (callback != null) {
                    callback.onError(data);
                }
            }
            return;
        } else if ("/lossweight/exercise/motion/ignore".equals(url)) {
            ResponseRecordBean.MotionIgnoreRes res = JsonUtils.fromJson(
                    data,
                    ResponseRecordBean.MotionIgnoreRes.class);

            if (res != null && res.ignores != null) {
                saveMotionIgnores(res.ignores);
            }

            return;
        } else if (AppConstants.ApiUrls.warmAndRelaxUrl.equals(url)) {// 运动
            saveWarmRelaxPlans(JsonUtils.fromJson(data,
                    ResponseBean.CommonWarmRelaxResponse.class));
            return;
        } else if (AppConstants.ApiUrls.exerciseUserUrl.equals(url)) {
            PlansResponse response = JsonUtils.fromJson(data, PlansResponse.class);
            // The save is only queued here, so the listener gets the parsed response while the
            // tables may still hold the previous cycle.
            saveCyclePlans(response);
            if (callback != null) {
                // The plans are shown only when today falls within the cycle, with both ends
                // inclusive. A null response or cycleDetail gives onPlans(null).
                if (response != null && response.cycleDetail != null
                        && DateUtils.daysBetween(response.cycleDetail.startDate, DateUtils.getCurrentDateString()) >= 0
                        && DateUtils.daysBetween(DateUtils.getCurrentDateString(), response.cycleDetail.endDate) >= 0) {
                    callback.onPlans(response);
                    return;
                }

                callback.onPlans(null);
            }
        } else if (AppConstants.ApiUrls.exerciseUserInUrl.equals(url)) {
            // Same cycle check as the exerciseUserUrl branch; a response whose cycle covers today
            // goes to onPlansRefresh.
            PlansResponse response = JsonUtils.fromJson(data, PlansResponse.class);
            saveCyclePlans(response);
            if (callback != null) {
                if (response != null && response.cycleDetail != null
                        && DateUtils.daysBetween(response.cycleDetail.startDate, DateUtils.getCurrentDateString()) >= 0
                        && DateUtils.daysBetween(DateUtils.getCurrentDateString(), response.cycleDetail.endDate) >= 0) {
                    callback.onPlansRefresh(response);
                    return;
                }

                callback.onPlans(null);
            }
        } else if (AppConstants.ApiUrls.weightCurveUrl.equals(url)) {
            CurveBean curveBean = JsonUtils.fromJson(data, CurveBean.class);
            if (callback != null){
                callback.onCurve(curveBean);
            }
        } else if (String.format(AppConstants.ApiUrls.indoorSysUrl, planId).equals(url)) {// 获得预留计划详情
            // Parsing, the null check and onError happen on the reply's thread. The save and then
            // onIndoorPlan run in an executor task that does not wait on syncing.
            final ResponseBean.SysPlanDetailResponse a = JsonUtils.fromJson(data, ResponseBean.SysPlanDetailResponse.class);
            if (a != null){
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        IndoorPlanDao dao = new IndoorPlanDao(DatabaseHelper.getInstance(App.getAppContext()));
                        dao.saveWithUnits(a.planDetail, 1);
                        if (callback != null){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onIndoorPlan(a.planDetail);
                                }
                            });
                        }
                    }
                });
            }else if (callback != null) {
                callback.onError(data);
            }
        } else if (String.format("/indoor/sys/systype/%s", sysTypePlanId).equalsIgnoreCase(url)) {
            // Same pattern as the detail branch, but the plan is read from detail and is saved
            // only when present.
            final ResponseBean.SysPlanDetailResponse a = JsonUtils.fromJson(data, ResponseBean.SysPlanDetailResponse.class);
            if (a != null){
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (a.detail != null){
                            IndoorPlanDao dao = new IndoorPlanDao(DatabaseHelper.getInstance(App.getAppContext()));
                            dao.saveWithUnits(a.detail, 1);
                        }

                        if (callback != null){
                            // This callback is posted to the main thread and may receive a null
                            // detail.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onIndoorPlan(a.detail);
                                }
                            });
                        }
                    }
                });
            }else if (callback != null) {
                callback.onError(data);
            }
        } else if (String.format(AppConstants.ApiUrls.indoorSysItemUrl, planId, planIdPair).equals(url)) {

        } else if (url.equals(String.format(AppConstants.ApiUrls.indoorUserUrl, planId))) {
            // Saved through UserIndoorPlanDao rather than IndoorPlanDao, then onUserIndoorPlan is
            // posted to the main looper.
            final ResponseBean.UserPlanDetailResponse a = JsonUtils.fromJson(data, ResponseBean.UserPlanDetailResponse.class);
            if (a != null){
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UserIndoorPlanDao dao = new UserIndoorPlanDao(DbHelper.getInstance(App.getAppContext()));
                        dao.saveWithUnits(a.planDetail, 1);
                        if (callback != null){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onUserIndoorPlan(a.planDetail);
                                }
                            });
                        }
                    }
                });
            }else if (callback != null){
                callback.onError(data);
            }
            return;
        } else if (String.format(AppConstants.ApiUrls.indoorUserItemUrl, planId, planIdPair).equals(url)) {
        } else if (AppConstants.ApiUrls.userUrl.equals(url)) {
            if (StringUtils.isNotBlank(data) && callback != null) {
                callback.onStringResult(data);
            }
            return;
        } else if (AppConstants.ApiUrls.checkUpgradeUrl.equals(url)) {
            // A reply that fails to parse reports nothing.
            UpdateBean ub = JsonUtils.fromJson(data, UpdateBean.class);
            if (ub != null && callback != null) {
                callback.onUpdate(ub);
            }
        } else if (String.format(AppConstants.ApiUrls.classMemberUrl, App.getInstance().getUserInfo().classId).equals(url)) {
            // Each member whose classRole is COACH is set as the current class in turn, so with
            // several coaches the last one listed stays. classDetail is stored even when no coach
            // is present.
            LosingWeightClass.LosingWeightClassResponse response = JsonUtils.fromJson(data, LosingWeightClass.LosingWeightClassResponse.class);
            if (response != null) {
                if (response.members != null && response.members.size() > 0){
                    for (LosingWeightClass lwc : response.members) {
                        if ("COACH".equals(lwc.classRole)) {
                            App.getInstance().setCurrentClass(lwc);
                        }
                    }
                }

                App.getInstance().currentClassDetail = response.classDetail;
            }
        } else if (AppConstants.ApiUrls.dayReportUrl.equals(url) && method.equals("GET")) {
            LosingWeightBean.ResultBean resultBean = JsonUtils.fromJson(data,
                    LosingWeightBean.ResultBean.class);

            // A non-empty list marks the app ready, applies the first report to HealthScaleReport
            // and refreshes the main activity if it exists. The save is only queued, so that
            // refresh can run before the rows are stored.
            if (resultBean != null) {
                if (resultBean.dayReports != null) {
                    saveDayReports(resultBean.dayReports);
                    if (resultBean.dayReports.size() > 0) {
                        App.getInstance().setReady(true);
                        HealthScaleReport.getInstance(App.getAppContext()).applyDailyRecord(resultBean.dayReports.get(0));
                        LosingWeightMainActivity instance = LosingWeightMainActivity.instance;
                        if (instance != null) {
                            instance.refreshHome();
                        }
                    }
                }
            }

            // Runs whether or not parsing worked, so every GET reply on this path leads to the
            // next request.
            loadDayReports();

            return;
        } else if (AppConstants.ApiUrls.weekReportUrl.equals(url) && method.equals("GET")) {
            LosingWeightBean.ResultBean resultBean = JsonUtils.fromJson(data,
                    LosingWeightBean.ResultBean.class);
            if (resultBean != null) {
                if (resultBean.weekReports != null) {
                    // Saved here on the reply's thread, without the syncing wait the day reports
                    // use.
                    RecordDao.getInstance().saveAll(resultBean.weekReports);
                }
            }

            // Like the day branch, the follow-up request is sent whatever the reply held.
            loadWeekReports();
            return;
        } else if (AppConstants.ApiUrls.lastCycleDataUrl.equals(url)) {
            LosingWeightBean.GroupOrdertUserBean.WeekBefore before = JsonUtils.fromJson(data, LosingWeightBean.GroupOrdertUserBean.WeekBefore.class);
            // The success code and a non-zero target calorie are required. A blank start uses
            // the fallback branch below.
            if (before != null && BaseResponseBean.ResultCode.SUCCESS.equals(before.resultCode) && before.aimCalorie != 0) {// 运动前总消耗阶段数据加载完成
                // A non-blank start copies both bounds, taking end as given even if it is blank.
                if (StringUtils.isNotBlank(before.start)){
                    cycleStart = before.start;
                    cycleEnd = before.end;
                }else if (StringUtils.isNotBlank(App.getInstance().getUserInfo().cycleStart)) {
                    // With no start in the reply, the range becomes the seven days before the
                    // user's cycle start: 7 days back for the start, then 6 forward for the end,
                    // keeping the time of day. A cycle starting on day 15 of a month gives days 8
                    // to 14.
                    Calendar calendar = Calendar.getInstance();
                        Date date = DateUtils.parseDate(App.getInstance().getUserInfo().cycleStart, "yyyy-MM-dd HH:mm:ss");
                    if (date != null) {
                        calendar.setTime(date);
                        calendar.add(Calendar.DAY_OF_MONTH, -7);
                        cycleStart = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                        calendar.add(Calendar.DAY_OF_MONTH, 6);
                        cycleEnd = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                    }
                }

                LosingWeightManager.getInstance().losingWeightInfo.beforeData = new LosingWeightBean.LosingWeightBeforeDataBean();
                // aimCalorie is scaled by 0.7 as a float, so an aim of 2000 gives 1400.0.
                LosingWeightManager.getInstance().losingWeightInfo.beforeData.calorie = before.aimCalorie * 0.7f;//运动前一周消耗热量
                LosingWeightManager.getInstance().losingWeightInfo.beforeData.reduceWeight = before.aimReduce;//目标减重
                LosingWeightManager.getInstance().losingWeightInfo.beforeData.cycleOrder = before.cycleOrder;

                // A null start becomes an empty string; saveWeeklyReport still returns early for
                // it, as it does for a blank end.
                if (StringUtils.isBlank(cycleStart)) {
                    cycleStart = "";
                }
                saveWeeklyReport();
                return;
            }
        } else if (AppConstants.ApiUrls.sportRecordUrl.equals(url)) {
            RecordYDModeDto model = JsonUtils.fromJson(data, RecordYDModeDto.class);
            SportRecordModel.syncSportRecords(model.getRecords(), null);
            // cycleStart is overwritten with the stored value. The range is reset through
            // setCycleRange only when that value is blank or differs from the user's cycleStart;
            // otherwise cycleEnd keeps its previous value.
            cycleStart = (String) PreferenceHelper.getValue(App.getAppContext(), "report", "cycleStart", "");

            if (StringUtils.isBlank(cycleStart) || !cycleStart.equals(App.getInstance().getUserInfo().cycleStart)) {
                cycleEnd = (String) PreferenceHelper.getValue(App.getAppContext(), "report", "cycleEnd", "");
                setCycleRange(cycleStart, cycleEnd);
            }
            return;
        } else if ("/lossweight/user/planHis".equals(url)) {
            LosingWeightBean.ExerciseFoodPlanChangeRes res = JsonUtils.fromJson(data, LosingWeightBean.ExerciseFoodPlanChangeRes.class);
            // Only a success result code reaches onFoodPlanChanged; other replies report nothing.
            if (res != null && BaseResponseBean.ResultCode.SUCCESS.equals(res.resultCode) && callback != null) {
                callback.onFoodPlanChanged(res);
            }
        } else if ("/lossweight/hb/stats".equals(url)) {
            EnvelopeInfo env = JsonUtils.fromJson(data, EnvelopeInfo.class);
            if (env != null && callback != null) {
                callback.onEnvelope(env);
            }
        } else if (AppConstants.ApiUrls.hbUrl.equals(url)) {
            BindBean.RedPocketRecord record = JsonUtils.fromJson(data, BindBean.RedPocketRecord.class);
            if (record != null && callback != null) {
                callback.onRedPocket(record.account);
                return;
            }
        } else if ("/lossweight/user/advert".equals(url)) {
            if (callback != null) {
                // Parsed only when a listener exists; a failed parse passes null to onAdvert.
                PopupAd popupAd = JsonUtils.fromJson(data, PopupAd.class);
                callback.onAdvert(popupAd);
                return;
            }
        } else if (url.startsWith("/lossweight/class/info/")) {
            ClassResBean crb = JsonUtils.fromJson(data, ClassResBean.class);
            if (callback != null) {
                callback.onClassInfo(crb);
            }
        } else if (ropeStatePath.equals(url)) {
            SkipNewCustomPlanBean.SkipPlanRes res = JsonUtils.fromJson(data, SkipNewCustomPlanBean.SkipPlanRes.class);
            if (callback != null) {
                callback.onSkipPlan(res);
            }
        } else {
            // 正常情况逻辑在此
            MotionVersion.MotionsResponse resResponse = JsonUtils.fromJson(data, MotionVersion.MotionsResponse.class);

            if (resResponse != null) {
                // Only a success code starts the save; a reply that fails to parse or carries
                // another code goes to onError with the raw body.
                if (resResponse.resultCode.equals(BaseResponseBean.ResultCode.SUCCESS)) {
                    saveMotionsAsync(resResponse);
                    return;
                }
            }

            if (null != callback) {
                callback.onError(data);
            }
        }
    }

    @Override
    public void onJsonResult(String data, String url, String method,int callId) {
        // Handles only the POST reply to weekReportUrl. On success the local weekly report row
        // found by callId gets uploadStatus 1 and the server's reportId as both id and reportId,
        // so the row takes the server id as its key.
        if (AppConstants.ApiUrls.weekReportUrl.equals(url) && method.equals("POST")) {
            HealthBean.ResultAddHealthBean resultBean = JsonUtils.fromJson(data, HealthBean.ResultAddHealthBean.class);
            if (resultBean != null && BaseResponseBean.ResultCode.SUCCESS.equals(resultBean.resultCode)) {
                ContentValues values = new ContentValues();
                values.put("uploadStatus", 1);
                values.put("id", resultBean.reportId);
                values.put("reportId", resultBean.reportId);
                RecordDao.getInstance().updateRecordByIdOf(callId, values, LosingWeightBean.LosingWeightWeeklyReportBean.class);
            }
        }
    }

    /**
     * 获取订单历史方案
     */
    public void requestPlanHistory() {
        List<NameValue> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", App.getUserId()));
        client.getAsyncList("/lossweight/user/planHis", params, null, false);
    }

    public void requestUpdate(String clientVer) {
        List<NameValue> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", App.getUserId()));
        params.add(new BasicNameValuePair("appCode", "2"));
        params.add(new BasicNameValuePair("clientVer", clientVer));
        params.add(new BasicNameValuePair("clientType", "1"));
        client.getAsyncList(AppConstants.ApiUrls.checkUpgradeUrl, params, null, true);
    }

    public void requestWarmRelax() {
        // Both ids default to 0 until saveWarmRelaxPlans has stored them.
        int relaxPlanId = (int) PreferenceHelper.getValue(App.getAppContext(), "login", "relaxPlanId", 0);
        int warmPlanId = (int) PreferenceHelper.getValue(App.getAppContext(), "login", "warmPlanId", 0);

        List<NameValue> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("warmId", String.valueOf(warmPlanId)));
        headers.add(new BasicNameValuePair("relaxId", String.valueOf(relaxPlanId)));

        // Both ids go in the second argument, the slot other requests here use for parameters, not
        // in the header slot.
        client.getAsyncList(AppConstants.ApiUrls.warmAndRelaxUrl, headers, null, true);
    }

    public void loadBeforeData() {
        // Sent through this model's client, with 0 as the second argument.
        LosingWeightManager.getInstance().requestDiaryList(client, 0);
    }

    public void loadWeekReports() {
        // Also sent after every GET reply to weekReportUrl.
        ServerRequests.getInstance().getPagedRecords(client, 20, 0);
    }

    public void loadDayReports() {
        // Also sent after every GET reply to dayReportUrl.
        LosingWeightManager.getInstance().requestWeeklyReports(client, 0, 1);
    }
}
