/*
 * Builds, uploads, stores and shows the record of one indoor training session, and reports
 * progress for a plan. handleIntent is the entry point. With a "planRecord" extra, it builds a
 * record from the finished session, writes plan progress and the record locally, then uploads or
 * saves it through IndoorRecordModel. Without that extra, it loads an existing record by id, from
 * the server when online and from IndoorRecordDao otherwise. The model's callbacks come back into
 * onRecordSaved, onSaveSuccess or onUploadFailed, which share the record, trainingBean, plan and
 * savedRecordId fields that buildRecord set.
 */
package com.zenrelio.dllw.presenter.resistive;

import android.content.Context;
import android.content.Intent;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.bean.resistive.ResponseRecordBean;
import com.zenrelio.dllw.bean.resistive.ResponseUpdateRecordBean;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecord;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecordMotion;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitPlan;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.community.ForumAddModel;
import com.zenrelio.dllw.model.resistive.IndoorRecordModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringUtils;

import app.training.ui.IndoorRecordView;
import app.dao.IndoorRecordDao;
import app.dao.MotionLibraryDao;
import app.dao.UnitPlanDao;
import app.dao.UserIndoorPlanDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运动记录展示Presenter
 *
 */
public class IndoorRecordPresenter extends BasePresenter {
    /**
     * Set to null in clearContext, so callbacks that arrive after that would find no view.
     */
    private IndoorRecordView view;
    private IndoorRecordModel recordModel;

    /**
     * The record id read from the "recordId" extra; it is used both for loading and to recognise a
     * failed record fetch in onRecordFailed.
     */
    private String recordId;
    /**
     * Read from the "type" extra; a value of 2 suppresses the completion messages in
     * onSaveSuccess.
     */
    private int type;
    private boolean complete;
    private String planName = "";
    /**
     * Keyed by motionId, so when several server motion details share an id, only the last one is
     * kept.
     */
    private Map<Integer, UserIndoorRecordMotion> motionCache = new HashMap<>();
    private UserIndoorRecord record;
    private IndoorSportTrainingBean trainingBean;
    /**
     * Set only by updatePlanProgress for "USER" plans; while it is null, onSaveSuccess and
     * onUploadFailed skip the plan progress update.
     */
    private UserIndoorPlan plan;
    private UserIndoorPlanDao planDao;
    /**
     * The local row id returned when buildRecord saves the record; it stays 0 when a record is
     * only viewed, which disables the local updates after upload.
     */
    private int savedRecordId;

    /**
     * The view must also be a Context, because it is cast to one here. The model is built before
     * the DAO because the DAO reads the context set on the line above.
     */
    public IndoorRecordPresenter(IndoorRecordView view) {
        super.setContext((Context) view);
        this.view = view;

        initRecordModel();
        planDao = new UserIndoorPlanDao(DbHelper.getInstance(context));
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        view = null;
        // Releases the model so that no further callbacks reach the cleared view.
        recordModel.release();
        recordModel = null;
    }

    /**
     * Turns the finished session in trainingBean into a UserIndoorRecord, updates the local plan
     * progress and saves the record locally. It always returns a non-null record.
     */
    private UserIndoorRecord buildRecord() {
        UserIndoorRecord indoorRecord = new UserIndoorRecord();
        // Starts at 2, and updatePlanProgress may lower it to 1 when plan units remain; it stays 2
        // only when the whole plan is done.
        trainingBean.finishFlag = 2;
        // Calorie is the per-minute rate times minutes times body weight; for example, a rate of
        // 0.1, a duration of 1800 and a weight of 60 give 0.1 × 30 × 60 = 180.
        indoorRecord.calorie = trainingBean.calorie * (trainingBean.duration / 60f) * App.getCurrentWeight();
        indoorRecord.duration = trainingBean.duration;
        if (trainingBean.endTime == null) {
            trainingBean.endTime = new Date();
        }
        indoorRecord.recordTime = DateUtils.getCurrentDateTime();
        indoorRecord.endTime = DateUtils.formatDate(trainingBean.endTime, "yyyy-MM-dd HH:mm:ss");
        indoorRecord.startTime = DateUtils.formatDate(trainingBean.startTime, "yyyy-MM-dd HH:mm:ss");
        indoorRecord.motionId = trainingBean.motionId;
        indoorRecord.numbers = trainingBean.numbers;
        indoorRecord.planId = trainingBean.planId;
        indoorRecord.planName = trainingBean.planName;
        indoorRecord.planType = trainingBean.plantType;
        indoorRecord.unitId = trainingBean.unitId;
        if (StringUtils.isNotBlank(App.getUserId()))
            indoorRecord.userId = Integer.valueOf(App.getUserId());
        // This is copied before updatePlanProgress runs, so the record keeps the value 2 even if
        // trainingBean.finishFlag later drops to 1.
        indoorRecord.finishFlag = trainingBean.finishFlag;
        List<UserIndoorRecordMotion> motionList = new ArrayList();
        for (int i = 0; i < trainingBean.motionInfos.size(); i++) {
            IndoorSportTrainingBean.ActionInfoPlayBean infoPlayBean = trainingBean.motionInfos.get(i);
            // Only real actions with a non-zero count or time are recorded; rests and untouched
            // actions are dropped.
            if (infoPlayBean.actionDoNumber == 0 || infoPlayBean.actionType != IndoorSportTrainingBean.ActionType.ACTION)
                continue;
            UserIndoorRecordMotion record = new UserIndoorRecordMotion();
            // A timed action stores its value as a duration, and a counted one stores it as
            // numbers, never both.
            if (infoPlayBean.actionTimeMode) {
                record.duration = infoPlayBean.actionDoNumber;
            } else {
                record.numbers = infoPlayBean.actionDoNumber;
            }
            record.motionId = infoPlayBean.actionId;
            MotionLibraryDao dao = new MotionLibraryDao(DbHelper.getInstance(context));
            record.motion = dao.findByMotionId(record.motionId + "");
            // unitSort uses the position in motionInfos, counting from 1, so skipped entries leave
            // gaps; for example, kept entries at positions 0 and 2 get 1 and 3.
            record.unitSort = i + 1;
            motionList.add(record);
        }
        indoorRecord.recordList = motionList;
        // 更新计划进度并保存记录
        updatePlanProgress();
        // The plan progress is written before the save, so the plan field is ready for the later
        // callbacks. savedRecordId marks the record as saved locally.
        savedRecordId = new IndoorRecordDao().save(indoorRecord);
        return indoorRecord;
    }

    private void loadLocalRecord() {
        // 本地加载
        IndoorRecordDao recordDao = new IndoorRecordDao();
        // The local fallback used when the network is off or the server has no usable record. It
        // shows nothing if the record or its motion list is missing.
        record = recordDao.findRecordById(recordId);
        if (record == null || record.getRecordList() == null) return;
        for (UserIndoorRecordMotion rm : record.getRecordList()) {
            MotionLibraryDao dao = new MotionLibraryDao(DbHelper.getInstance(context));
            // Motion library details are attached to each motion so that the view can show them.
            rm.motion = dao.findByMotionId(rm.motionId + "");
        }
        view.showRecord(trainingBean, record, planName);
    }

    private void initRecordModel() {
        recordModel = new IndoorRecordModel(new IndoorRecordModel.RecordCallback() {
            @Override
            public void onRecordLoaded(ResponseRecordBean data) {
                // The progress dialog is closed first in each callback, including on failure.
                view.closeProgressDialog();
                onRecordSaved(data);
            }

            @Override
            public void onRecordUpdated(ResponseUpdateRecordBean data) {
                view.closeProgressDialog();
                if (data == null) {
                    view.showToast(R.string.error_data_other);
                    return;
                }
                // The server id is kept on the record, because onSaveSuccess uses it to link the
                // local row.
                record.indoorId = data.indoorId;
                // 保存成功后，修改记录flag
                onSaveSuccess();
            }

            @Override
            public void onRecordFailed(String msg) {
                view.closeProgressDialog();
                // A failure whose message equals the formatted URL for this record's item means
                // that the record fetch failed, so the local copy is shown instead; any other
                // failure is treated as a failed upload.
                if (msg.equals(String.format(AppConstants.ApiUrls.indoorUserRecordItemUrl, recordId))) {
                    loadLocalRecord();
                } else {
                    onUploadFailed();
                }
            }
        });
    }

    /**
     * The upload failed but the record is already saved locally, so the plan progress is still
     * advanced.
     */
    private void onUploadFailed() {
        view.showToast(R.string.error_other_server);
        // 更新本地计划进度
        if (savedRecordId > 0 && plan != null) {
            // A trainingBean flag of 2, meaning the plan is done, becomes 1 here; the unit passed
            // in is the next one (unitId + 1) and currAmount grows by one.
            int finishFlag = trainingBean.finishFlag == 2 ? 1 : 0;
            planDao.updateProgress(finishFlag, trainingBean.unitId + 1, trainingBean.planId, plan.currAmount + 1);
        }
    }

    /**
     * 更新本地计划单元的完成状态
     */
    private void updatePlanProgress() {
        // Only user plans keep local unit progress, so system plans leave plan null and skip all
        // of this.
        if (trainingBean.belong.equals("USER")) {
            plan = new UserIndoorPlanDao().findByPlanIdSafely(trainingBean.planId);
            UnitPlanDao unitDao = new UnitPlanDao();
            // Looks up the next unit (unitId + 1); if it exists, the plan is not finished, so the
            // flag becomes 1 and that unit's flag is set to 1.
            UserIndoorUnitPlan unitPlan = unitDao.findByPlanAndUnit(trainingBean.planId, trainingBean.unitId + 1);
            ArrayList<UserIndoorUnitPlan> unitPlans = new UnitPlanDao().findByPlanId(trainingBean.planId + "");
            if (unitPlan != null) {
                trainingBean.finishFlag = 1;
                unitPlan.flag = 1;
                new UnitPlanDao(DbHelper.getInstance(context)).save(unitPlan);
            } else {
                // Without a next unit, any other unit whose flag is still 0 keeps the plan
                // unfinished, and the current unit is marked done if it was 0.
                for (UserIndoorUnitPlan uup : unitPlans) {
                    if (uup.flag == 0 && uup.unitId != trainingBean.unitId) {
                        trainingBean.finishFlag = 1;
                    }
                    if (uup.flag == 0 && uup.unitId == trainingBean.unitId) {
                        uup.flag = 1;
                        new UnitPlanDao(DbHelper.getInstance(context)).save(uup);
                    }
                }
            }

            // A flag still at 2 means no unfinished unit remains, so the whole plan is marked
            // done.
            if (trainingBean.finishFlag == 2) {
                planDao.updateFlag(1, trainingBean.planId);
            }
            UnitPlanDao unitDao1 = new UnitPlanDao(DbHelper.getInstance(context));
            // Marks the current unit's flag as 1 on every path for user plans.
            unitDao1.updateFlag(1, trainingBean.planId, trainingBean.unitId);
        }
    }

    /**
     * Handles a record fetched from the server. A null response is ignored, and a missing record
     * or missing motion details fall back to the local copy.
     */
    private void onRecordSaved(ResponseRecordBean responseData) {
        if (responseData == null) return;
        record = responseData.recordDetail;
        if (responseData.motionDetails != null) {
            for (UserIndoorRecordMotion rm : responseData.motionDetails) {
                motionCache.put(rm.motionId, rm);
            }
        }
        if (record == null || responseData.motionDetails == null) {
            loadLocalRecord();
            return;
        }
        record.plan = planDao.findByPlanIdSafely(record.planId);
        if (record.plan == null) {
            record.plan = new UserIndoorPlan();
            record.plan.avgDuration = record.avgDuration;
            record.plan.currPerson = record.currentPerson;
            record.plan.difficulty = record.difficulty;
            record.plan.picPath = record.picUrl;
        }
        planName = record.planName;
        record.plan.planName = planName;
        for (UserIndoorRecordMotion rm : responseData.motionDetails) {
            MotionLibraryDao dao = new MotionLibraryDao(DbHelper.getInstance(context));
            rm.motion = dao.findByMotionId(rm.motionId + "");
        }
        record.recordList = responseData.motionDetails;
        // The old local copy with the same server id is deleted first, then the record is saved
        // with its id set to indoorId, so the local row matches the server and is not duplicated.
        new IndoorRecordDao().deleteRecord(record.indoorId);
        record.setId(record.indoorId);
        // This needs a numeric user id; Integer.valueOf throws on a blank or non-numeric value,
        // unlike the guarded use in buildRecord.
        record.userId = Integer.valueOf(App.getUserId());
        new IndoorRecordDao().save(record);
        view.showRecord(trainingBean, record, planName);
    }

    /**
     * Runs after a successful upload: it shows the result, links the local row to the server id
     * and marks it uploaded, advances the plan and then shares to the forum.
     */
    private void onSaveSuccess() {
        view.showToast(R.string.save_success);
        // For plan type 0 the message names the plan only; for other types it adds the unit number
        // as the day.
        if (trainingBean != null && type != 2) {
            if (complete) {
                if (trainingBean.plantType == 0) {
                    view.showMessage("恭喜完成 " + planName + "训练");
                } else {
                    view.showMessage("恭喜完成 " + planName + " 第" + record.unitId + "天训练");
                }
            } else {
                view.showMessage("此次训练未完成");
            }
        }
        // 更新本地记录
        if (savedRecordId > 0) {
            IndoorRecordDao dao = new IndoorRecordDao();
            // Only records saved in this session by buildRecord are updated; a viewed record has
            // savedRecordId 0.
            dao.updateRecordAndMotions(1, savedRecordId, record.indoorId);
            if (plan != null) {
                int finishFlag = trainingBean.finishFlag == 2 ? 1 : 0;
                planDao.updateProgress(finishFlag, trainingBean.unitId + 1, trainingBean.planId, plan.currAmount + 1);
            }
        }
        shareToForum();
    }

    /**
     * Returns true only when a finished session was passed in and sent off. Viewing an existing
     * record returns false, whether it is loaded online or locally.
     */
    public boolean handleIntent(Intent intent) {
        type = intent.getIntExtra("type", 0);
        complete = intent.getBooleanExtra("complete", false);
        this.trainingBean = (IndoorSportTrainingBean) intent.getSerializableExtra("planRecord");
        this.recordId = intent.getStringExtra("recordId");
        if (trainingBean != null) {
            // The record is built only once, so calling this again does not save a second local
            // copy.
            if (record == null) {
                record = buildRecord();
                if (record == null) {
                    view.showToast("训练计划出现错误，未正常完成");
                    return false;
                }
            }
            if (record.plan != null) {
                planName = record.plan.planName;
            } else {
                planName = record.planName;
            }
            view.showRecord(trainingBean, record, planName);
            view.showProgressDialog();

            record.belong = trainingBean.belong;
            // User plans go through uploadIndoorRecord and all other plans through saveRecord;
            // both results arrive through the RecordCallback.
            if (record.belong.equals("USER"))
                recordModel.uploadIndoorRecord(record);
            else recordModel.saveRecord(record);
            return true;
        }

        if (NetworkMonitor.isNetworkConnected(context)) {
            // 有网络时从服务器加载记录
            view.showProgressDialog();
            // The record is fetched by id; its result comes back through onRecordLoaded, and its
            // failure through the URL check in onRecordFailed.
            recordModel.uploadRecord(recordId);

        } else {
            loadLocalRecord();
        }

        return false;
    }

    public UserIndoorRecord getRecord() {
        return record;
    }


    /**
     * 自动分享到论坛
     */
    public void shareToForum() {
        // Posts only for users with priority service; red packets are shown only when a positive
        // cash amount comes back and the view is still attached.
        if (App.getInstance().isPriorityService()) {
            Forums.CardItem card = new Forums.CardItem();
            card.classId = App.getInstance().getUserInfo().classId;
            card.forumType = "0";
            card.description = "";
            ForumAddModel addModel = new ForumAddModel(new ForumAddModel.ForumAddCallback() {
                @Override
                public void onForumAdded(Forums.ForumAddResponse response) {
                    if (response.envelope != null && view != null
                            && response.envelope != null && response.envelope.cashNum > 0) {
                        view.showRedPackets(response.envelope);
                    }
                }

                @Override
                public void showError(String msg) {

                }
            });

            addModel.publishForum(card, null);
        }
    }

    /**
     * 提交感受
     *
     * @param feelId 感受 ID
     */
    public void submitFeeling(int feelId) {
        // Requires record to be set, because its indoorId becomes the movement id of the feeling.
        PaoBuItem.Feeling feelingX = new PaoBuItem.Feeling();
        feelingX.setFeelID(feelId);
        feelingX.setMovementId(record.indoorId);
        feelingX.setSportId(1);
        feelingX.setStartTime(DateUtils.getCurrentDateTime());
        recordModel.uploadFeeling(feelingX);
    }
}
