/*
 * Holds the context for one indoor plan session: the activity, an executor, the sport and plan
 * types, and a NetworkApi taken from NetModelProvider for that activity. loadPlan replaces the
 * stored activity with the given context and looks the plan up by id through UserIndoorPlanDao.
 * dispatchPlan passes a plan to handlePlan with index 0 and the stored activity. The nested
 * classes are plain holders for a run response: one plan with its unit plans and motions, plus
 * separate warm-up and relax plan sets.
 */
package com.zenrelio.dllw.model.resistive;

import android.content.Context;
import android.os.Handler;

import androidx.collection.ArrayMap;

import app.dao.UserIndoorPlanDao;

import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.resistive.SysMotionLibrary;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitPlan;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.http.NetModelProvider;
import com.zenrelio.dllw.http.NetworkApi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class IndoorDataHelper {
    private BaseActivity activity;
    private UserIndoorPlan plan;
    private Handler handler;
    private ExecutorService executor;
    private int sportType;
    private int planType;
    public NetworkApi http;

    /**
     * Static, so every IndoorDataHelper instance shares the same Integer-keyed map.
     */
    private static Map<Integer, Object> cache = new ArrayMap<Integer, Object>();

    public IndoorDataHelper(int sportType, int planType, BaseActivity context, ExecutorService executor) {
        activity = context;
        this.executor = executor;
        this.sportType = sportType;
        this.planType = planType;
        http = NetModelProvider.getDefault(activity);
    }

    public void loadPlan(final int planId, Context context) {
        // The cast throws ClassCastException if the context is not a BaseActivity, and it happens
        // before the database lookup.
        activity = (BaseActivity) context;
        new UserIndoorPlanDao(DbHelper.getInstance(activity)).findByPlanIdSafely(planId);
    }

    public void dispatchPlan(final UserIndoorPlan plan) {
        // Always starts at index 0 and uses the activity last stored by the constructor or by
        // loadPlan.
        handlePlan(plan, 0, activity);
    }

    public void handlePlan(UserIndoorPlan plan, final int index, Context context) {
    }

    public static class RunResponseBean extends BaseResponseBean {
        private static final long serialVersionUID = 4332241916791409466L;
        public String replace;
        public String version;
        public String reqResult;
        /**
         * Warm-up and relax each carry a full plan set, so they travel with their own unit plans
         * and motion library apart from the main plan.
         */
        public PlanSet warmUp;
        public PlanSet relax;
    }

    public static class PlanSet {
        public UserIndoorPlan plan;
        public List<UserIndoorUnitPlan> unitPlans;
        public List<SysMotionLibrary> motionLibrary;
    }

    public static class RunPlanData {
        public UserIndoorPlan plan;
        public List<SysMotionLibrary> motions;
        public List<UserIndoorUnitPlan> unitPlans;
        public String code;
        public String title;
        public String subtitle;
        public PlanSet warmUpData;
        public PlanSet relaxData;
    }
}
