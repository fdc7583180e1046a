/*
 * Drives the indoor plan screens. Its public methods start requests through IndoorPlanApi on the
 * inherited client, and onJsonSuccess receives each reply by request path, parses it with
 * JsonUtils and reports it through PlanCallback. The shared mode field links the two halves: the
 * load methods set it before sending, and list and detail replies read it to decide whether to
 * parse user plans (0) or system plans (otherwise). The value read is whatever the most recent
 * load call set. After detach clears the callback, all replies and errors are dropped.
 */
package com.zenrelio.dllw.model.resistive;

import app.dao.SysApparatusDao;
import app.dao.SysPartDao;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.resistive.ResponseBean;
import com.zenrelio.dllw.bean.resistive.ResponseIndoorParamater;
import com.zenrelio.dllw.bean.resistive.ResponseSysIndoorUnitPlan;
import com.zenrelio.dllw.bean.resistive.ResponseUserPlanList;
import com.zenrelio.dllw.bean.resistive.SearchConditionBean;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.SysSound;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.List;

/**
 * 室内抗阻运动计划业务Model
 */
public class IndoorPlanPresenter extends BaseNetPresenter {
    /**
     * Implemented by the screen. onFailure receives the server message for network errors, the
     * request path for empty or unparsable replies, and "" for failed searches.
     */
    public interface PlanCallback {
        /**
         * 背景音效加载完成
         */
        public void onSoundsLoaded(List<SysSound> sounds);

        /**
         * 动作加载完成
         */
        public void onMotionLoaded(ResponseBean bean);

        /**
         * 加载失败
         */
        public void onFailure(String name);

        /**
         * 加载部件，参数加载完成
         */
        public void onParamatersLoaded(ResponseIndoorParamater bean);

        /**
         * 计划已取消
         */
        public void onPlanCancelled();

        /**
         * 用户计划加载完成
         */
        public void onUserPlansLoaded(List<UserIndoorPlan> list);

        /**
         * 执行锻炼提交完成
         */
        public void onPlanUpdated();

        /**
         * 推荐计划加载完成
         */
        public void onSysPlansLoaded(List<SysIndoorPlan> list);

        /**
         * 计划已建立
         */
        void onPlanEstablished(ResponseBean bean);

        /**
         * 执行锻炼数据加载完成
         */
        public void onPlanDetailLoaded(ResponseBean bean);

        /**
         * Called only for getIndoorPlanDetail.do replies while mode is not 0.
         */
        public void onSysPlanDetailLoaded(ResponseSysIndoorUnitPlan bean);
    }


    private PlanCallback callback;
    /**
     * Starts at 1, so a list or detail reply before any load call is treated as system plans.
     */
    private int mode = 1;

    public IndoorPlanPresenter(PlanCallback callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public void onError(String code, String msg, String token) {
        // A null callback means the presenter was detached; the error code is dropped and only the
        // message is passed on.
        if (callback == null) return;
        callback.onFailure(msg);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean bean, String name, String token) {

    }

    @Override
    public void onJsonSuccess(String json, String name, String code) {
        if (callback == null) return;
        // name is the request path, so replies are told apart only by endpoint. The three
        // plan-list requests in IndoorPlanApi all land in the first case.
        switch (name) {
            case "/sport/indoor/getIndoorPlanList.do":
                // For user plans, a null bean and an empty list both produce
                // onUserPlansLoaded(null), never an empty list.
                if (mode == 0) {//用户计划
                    ResponseUserPlanList bean = JsonUtils.parseObject(json, ResponseUserPlanList.class);
                    if (bean == null) {
                        callback.onUserPlansLoaded(null);
                        return;
                    }
                    List<UserIndoorPlan> list = bean.getSysIndoorPlanList();
                    if (list == null || list.size() == 0) {
                        callback.onUserPlansLoaded(null);
                        return;
                    }
                    callback.onUserPlansLoaded(list);
                } else {
                    // For system plans only a missing list becomes null; an empty list is passed
                    // on as it is.
                    ResponseBean bean = JsonUtils.parseObject(json, ResponseBean.class);
                    if (bean == null || bean.getSysIndoorPlanList() == null) {
                        callback.onSysPlansLoaded(null);
                        return;
                    }
                    callback.onSysPlansLoaded(bean.getSysIndoorPlanList());
                }
                break;
            case "/sport/indoor/userUnitPlan.do":
                // Unit plan detail ignores mode; a missing or empty detail list reports onFailure
                // with this path.
                ResponseBean  detailBean = JsonUtils.parseObject(json, ResponseBean.class);
                if (detailBean == null || detailBean.getIndoorUnitPlanDetail() == null || detailBean.getIndoorUnitPlanDetail().size() <= 0) {
                    callback.onFailure(name);
                    return;
                }
                callback.onPlanDetailLoaded(detailBean);
                break;
            case "/sport/indoor/getIndoorPlanDetail.do":
                // Mode 0 parses a ResponseBean for onPlanDetailLoaded; any other mode parses
                // ResponseSysIndoorUnitPlan for onSysPlanDetailLoaded. Both treat an empty detail
                // list as a failure.
                if (mode == 0) {
                    ResponseBean unitPlanDetail = JsonUtils.parseObject(json, ResponseBean.class);
                    if (unitPlanDetail == null || unitPlanDetail.getIndoorUnitPlanDetail() == null || unitPlanDetail.getIndoorUnitPlanDetail().size() <= 0) {
                        callback.onFailure(name);
                        return;
                    }
                    callback.onPlanDetailLoaded(unitPlanDetail);
                } else {
                    ResponseSysIndoorUnitPlan unitPlanDetail = JsonUtils.parseObject(json, ResponseSysIndoorUnitPlan.class);
                    if (unitPlanDetail == null || unitPlanDetail.getIndoorUnitPlanDetail() == null || unitPlanDetail.getIndoorUnitPlanDetail().size() <= 0) {
                        callback.onFailure(name);
                        return;
                    }
                    callback.onSysPlanDetailLoaded(unitPlanDetail);
                }
                break;
            case "/sport/indoor/getIndoorParamater.do":
                ResponseIndoorParamater parameters = JsonUtils.parseObject(json, ResponseIndoorParamater.class);
                // If any of the muscle, part or apparatus groups is missing, no callback is made
                // at all, neither success nor failure.
                if (parameters == null || parameters.getMuscleParamater() == null || parameters.getPartParamater() == null || parameters.getApparatusParamater() == null) {
                    break;
                }
                callback.onParamatersLoaded(parameters);
                break;
            case "/sport/indoor/updateIndoorPlan.do":
                // The body is not parsed; any reply on this path counts as success, and the same
                // holds for cancel below.
                callback.onPlanUpdated();
                break;
            case "/sport/indoor/queryIndoorMotion.do":
                ResponseBean motions = JsonUtils.parseObject(json, ResponseBean.class);
                // Passed on unchecked, so onMotionLoaded can receive null when parsing fails.
                callback.onMotionLoaded(motions);
                break;
            case "/sport/indoor/cancelUserIndoorPlan.do":
                callback.onPlanCancelled();
                break;
            case "/sport/indoor/establishUserPlanFromSys.do":
                ResponseBean establishedPlan = JsonUtils.parseObject(json, ResponseBean.class);
                if (establishedPlan == null) {
                    callback.onFailure(name);
                    return;
                }
                callback.onPlanEstablished(establishedPlan);
                break;
            case "/setting/bgsound.do":
                ResponseBean soundList = JsonUtils.parseObject(json, ResponseBean.class);
                // Nothing is called when the sound list is missing or empty, so the screen keeps
                // its previous sounds.
                if (soundList != null && soundList.getSounds() != null && soundList.getSounds().size() > 0) {
                    callback.onSoundsLoaded(soundList.getSounds());
                }
                break;
            case "/sport/indoor/queryIndoorPlanList.do":
            case "/sport/indoor/classifyDetailList.do":
                // Search and classify results share this handling and report through
                // onSysPlansLoaded without touching mode.
                ResponseBean planList = JsonUtils.parseObject(json, ResponseBean.class);
                if (planList == null || planList.getSysIndoorPlanList() == null) {
                    callback.onFailure("");
                    return;
                }
                callback.onSysPlansLoaded(planList.getSysIndoorPlanList());
                break;
        }
    }

    /**
     * 获取背景音效
     */
    public void cancelUserPlan() {
        // Sends the /setting/bgsound.do request, whose reply reaches the screen only through
        // onSoundsLoaded and only when non-empty.
        IndoorPlanApi.getInstance().getSoundSettings(client, App.getUserId());
    }

    public void deletePlan(int planId) {
        // Goes to the cancel endpoint, and its reply triggers onPlanCancelled.
        IndoorPlanApi.getInstance().cancelPlan(client, App.getUserId(), String.valueOf(planId));
    }

    /**
     * 选择计划定制
     */
    public void updatePlanDetail(int planId, String id) {
        // The id string is sent as createType.
        IndoorPlanApi.getInstance().establishPlanFromSys(client, App.getUserId(), String.valueOf(planId), id);
    }

    public String queryIndoorPlansByIds(String[] ids) {
        // Reads names from the local database through SysApparatusDao on the calling thread; no
        // request is made.
        SysApparatusDao apparatusDao = new SysApparatusDao(DbHelper.getInstance(App.getAppContext()));
        return apparatusDao.joinNames(ids);
    }

    public String queryIndoorUnitsByIds(String[] ids) {
        // Same local lookup as above, but through SysPartDao.
        SysPartDao partDao = new SysPartDao(DbHelper.getInstance(App.getAppContext()));
        return partDao.joinNames(ids);
    }

    public void loadSysPlanDetail(int planId) {
        // Mode 0 and planType "0" with detailFlag 0, so the reply goes to onPlanDetailLoaded, not
        // onSysPlanDetailLoaded.
        mode = 0;
        IndoorPlanApi.getInstance().getPlanDetail(client, App.getUserId(), "0", String.valueOf(planId));
    }

    public void loadClassifyDetail(SearchConditionBean conditionBean) {
        IndoorPlanApi.getInstance().getClassifyDetail(client, App.getUserId(), conditionBean);
    }

    public void searchPlans(SearchConditionBean conditionBean) {
        IndoorPlanApi.getInstance().queryPlanList(client, App.getUserId(), conditionBean);
    }

    public int getMode() {
        return mode;
    }

    public void loadMotion(int motionId) {
        IndoorPlanApi.getInstance().queryIndoorMotion(client, App.getUserId(), String.valueOf(motionId));
    }

    public void loadUserUnitPlan(int planId, int unitId) {
        // The unit-plan reply ignores mode, but setting 0 here changes how later list and detail
        // replies are parsed.
        mode = 0;
        IndoorPlanApi.getInstance().getUserUnitPlan(client, App.getUserId(), String.valueOf(planId), String.valueOf(unitId));
    }

    public void updatePlan(int planId, int unitId, int sort, int motionId, int motionNum, int motionMinute) {
        // Only motionNum or motionMinute reaches the server: the count when motionNum is above 0,
        // otherwise the minute value as motionDuration.
        IndoorPlanApi.getInstance().updateIndoorPlan(client, App.getUserId(), String.valueOf(planId), String.valueOf(unitId),
                String.valueOf(sort), String.valueOf(motionId), motionNum, motionMinute);
    }

    public void loadPlanList(int start, int pageSize) {
        // Mode 1 with planType "1", so no fromType is sent; for example start 0 and pageSize 20
        // fetch the first 20 system plans.
        mode = 1;
        IndoorPlanApi.getInstance().getPlanList(client, App.getUserId(), "1", pageSize, start, 0);
    }

    public void loadUserPlanList() {
        // pageSize 0 turns paging off, and planType "0" adds fromType "0".
        mode = 0;
        IndoorPlanApi.getInstance().getPlanList(client, App.getUserId(), "0", 0, 0, 0);
    }

    public void loadPlanDetail(int type, int planId, int flag) {
        // type is both the mode and the planType sent; for example type 1 parses the detail reply
        // as ResponseSysIndoorUnitPlan.
        mode = type;
        IndoorPlanApi.getInstance().getPlanDetailWithFlag(client, App.getUserId(), String.valueOf(type), String.valueOf(planId), flag);
    }

    public void loadParameters() {
        IndoorPlanApi.getInstance().getIndoorParamater(client, App.getUserId());
    }

    public void detach() {
        // Requests already in flight still complete, but their replies and errors are ignored from
        // now on.
        callback = null;
    }


}
