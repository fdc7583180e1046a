/*
 * Pushes locally stored records that have not yet been sent to the server, and restarts route
 * recording that was left unfinished. On each delivery, when the network check passes and a user
 * id is set, it builds an UploadSyncTask and starts four upload passes: daily and weekly weight
 * reports, outdoor runs, indoor records and course records. Each request carries the local row id,
 * and replies come back to onJsonResult keyed by URL. There, a success result code marks that row
 * as sent and stores the server id. Separately, and whether or not the app is online, the points
 * file is read and the recording service is restarted when it holds a start time.
 */
package com.zenrelio.dllw.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.BaseResponseIdBean;
import com.zenrelio.dllw.bean.common.RecordSportMode;
import com.zenrelio.dllw.bean.gymnastics.GymDatas;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuReturnItem;
import com.zenrelio.dllw.bean.outdoorsport.RestoreData;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.bean.resistive.ResponseUpdateRecordBean;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecord;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.db.DatabaseHelper;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.model.common.ServerRequests;
import com.zenrelio.dllw.model.resistive.IndoorPlanApi;
import com.zenrelio.dllw.service.RoutePointsRecordService;
import com.zenrelio.dllw.utils.ActivityStack;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.PointFileManager;
import com.zenrelio.dllw.utils.FileUtils;
import com.zenrelio.dllw.utils.CalorieUtil;
import com.zenrelio.dllw.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

import app.cache.RecordDao;
import app.dao.IndoorRecordDao;
import app.dao.sport.PaoBuDao;
import app.dao.sport.RunPacerDao;
import app.diary.model.LosingWeightManager;
import gym.GymUploadApi;

/**
 * 网络状态改变接收器
 */
public class NetStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Uploads need both a connection and a logged-in user, because the passes query and send
        // rows for App.getUserId().
        if (NetworkMonitor.isNetworkConnected(context)
                && StringUtils.isNotBlank(App.getUserId()))//登录状态可以上传数据
        {
            // Replies are handled later in onJsonResult, so the order of these four calls only
            // sets the order in which requests are issued.
            UploadSyncTask syncTask = new UploadSyncTask(context);
            syncTask.syncLosingWeightReports();
            syncTask.uploadOutdoorRuns();
            syncTask.uploadIndoorRecords();
            syncTask.uploadCourseRecords();
        }

        // 重启服务
        File recodeFile = new File(AppConstants.PathConstants.pointsDirPath, "my_raw_points.txt");
        RestoreData restoreData = FileUtils.readRestoreData(recodeFile);
        // A non-blank startTime in the restore file means a recording was started and not
        // finished.
        if (StringUtils.isNotBlank(restoreData.startTime))//需要恢复记录
        {
            Intent recordIntent = new Intent(context, RoutePointsRecordService.class);
            // The service gets the saved activity type, with isNew and isRestore set to 1, so it
            // can tell this start apart from a fresh one.
            recordIntent.putExtra("isNew", 1);
            recordIntent.putExtra("actionType", restoreData.actionType);
            recordIntent.putExtra("isRestore", 1);
            // Android 8.0 以上应用不在前台时需以前台服务启动
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ActivityStack.isAppForeground(context)) {
                context.startForegroundService(recordIntent);
            } else {
                context.startService(recordIntent);
            }
        }
    }

    /**
     * Sends requests through the inherited client and runs the weight-report pass on the inherited
     * executor. Every upload pass ends in one of the callbacks below.
     */
    public static class UploadSyncTask extends BaseNetPresenter {
        private Context context;

        public UploadSyncTask(Context context) {
            super(1);
            this.context = context;
        }

        /**
         * Loads the run's pace splits by user and start time. It uploads CalorieUtil's best record
         * only when rankFlag is not 1, the act type is not 3, and CalorieUtil reports that the
         * item updated the best records.
         */
        private void checkAndUploadPace(PaoBuItem item, int id) {
            ArrayList<RunPacerItem> mPaceItems = new RunPacerDao().queryList(App.getUserId(), item.getStart_time(), DatabaseHelper.acquireWritableDb());
            if (item.getRankFlag() != 1 && item.getAct_type() != 3 && CalorieUtil.updateBestRecordsFromItem(item, mPaceItems, id)) {
                ServerRequests.getInstance().uploadBestRecord(client, CalorieUtil.getBestRecord());
            }
        }

        /**
         * Failures change nothing, so the row keeps its unsent flag and is picked up again by the
         * next upload pass.
         */
        @Override
        public void onError(String url, String msg, final String method) {

        }

        @Override
        public void onBeanSuccess(BaseResponseBean object, String url, String method) {
            AppLog.logDefault(object.toString());
        }



        @Override
        public void onJsonSuccess(String json, String url, String method) {
            AppLog.logDefault(json);
        }

        /**
         * The id is the local row id handed to the request, so each branch updates exactly the row
         * that was sent.
         */
        @Override
        public void onJsonResult(String json, String jsonUrl, String method, int id) {
            if (AppConstants.ApiUrls.runRecordUrl.equals(jsonUrl)) {
                PaoBuReturnItem item = JsonUtils.fromJson(json, PaoBuReturnItem.class);
                if (item != null && BaseResponseBean.ResultCode.SUCCESS.equals(item.resultCode)) {
                    PaoBuDao paoBuDao = new PaoBuDao();
                    // The row is looked up again by id. If it no longer exists, nothing is
                    // updated.
                    PaoBuItem paoBuItem = paoBuDao.findById(id);
                    if (paoBuItem != null) {
                        if (paoBuItem.getAct_type() >= 100) {
                            // The stored route location joins the path and the file name, e.g.
                            // "/runs/" + "a.gpx" gives "/runs/a.gpx", and the server's runId is
                            // saved next to it.
                            paoBuDao.updateUploadInfo(1, 1, item.getLineRoadPath() + item.getLineRoadFile(), item.getRunId(), id);
                        } else {
                            paoBuDao.updateUploadInfo(1, 1, item.getLineRoadPath() + item.getLineRoadFile(), item.getRunId(), id);
                        }
                    }
                }
            } else if (AppConstants.ApiUrls.dayReportUrl.equals(jsonUrl)) {
                HealthBean.ResultAddHealthBean bean = JsonUtils.fromJson(json, HealthBean.ResultAddHealthBean.class);
                if (bean != null && BaseResponseBean.ResultCode.SUCCESS.equals(bean.resultCode)) {
                    // 修改本地信息
                    ContentValues updateValues = new ContentValues();
                    // The server's reportId is written to both reportId and id. Setting
                    // uploadStatus to 1 keeps the row out of the next queryByUploadStatus(0).
                    updateValues.put("reportId", bean.reportId);
                    updateValues.put("id", bean.reportId);
                    updateValues.put("uploadStatus", 1);
                    RecordDao.getInstance().updateRecordByIdOf(id, updateValues, LosingWeightBean.LosingWeightDailyBean.class);
                }
            } else if (AppConstants.ApiUrls.weekReportUrl.equals(jsonUrl)) {
                // 周报告上传成功
                HealthBean.ResultAddHealthBean bean = JsonUtils.fromJson(json, HealthBean.ResultAddHealthBean.class);
                // As in the daily branch, the row is marked uploaded only on a parsed success response.
                if (bean != null && BaseResponseBean.ResultCode.SUCCESS.equals(bean.resultCode)) {
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("reportId", bean.reportId);
                    updateValues.put("uploadStatus", 1);
                    updateValues.put("id", bean.reportId);
                    // The weekly report table gets the same three columns as the daily one.
                    RecordDao.getInstance().updateRecordByIdOf(id, updateValues, LosingWeightBean.LosingWeightWeeklyReportBean.class);
                }
            } else if (AppConstants.ApiUrls.indoorUserRecordUrl.equals(jsonUrl)) {
                // 室内上传用户自定义课程成绩
                ResponseUpdateRecordBean bean = JsonUtils.fromJson(json, ResponseUpdateRecordBean.class);
                // Marks the indoor record and its motions with status 1 and the server's indoorId,
                // so getRecordsByStatus(0) no longer returns it.
                if (bean != null && BaseResponseBean.ResultCode.SUCCESS.equals(bean.resultCode)) {
                    (new IndoorRecordDao()).updateRecordAndMotions(1, id, bean.indoorId);
                }
            } else if (AppConstants.ApiUrls.indoorSysRecordUrl.equals(jsonUrl)) {
                // 室内上传系统课程成绩
                ResponseUpdateRecordBean bean = JsonUtils.fromJson(json, ResponseUpdateRecordBean.class);
                if (bean != null && BaseResponseBean.ResultCode.SUCCESS.equals(bean.resultCode)) {
                    (new IndoorRecordDao()).updateRecordAndMotions(1, id, bean.indoorId);
                }
            } else if ("/aerobics/userCourse/record".equals(jsonUrl)) {
                // 上传intoDB 返回的ID
                BaseResponseIdBean bean = JsonUtils.fromJson(json, BaseResponseIdBean.class);
                if (bean != null && BaseResponseBean.ResultCode.SUCCESS.equals(bean.resultCode)) {
                    ContentValues updateValues = new ContentValues();
                    // With score_sended set to 1, the row drops out of listByField("score_sended",
                    // "0"), and the local id is replaced by the server's id.
                    updateValues.put("score_sended", 1);
                    updateValues.put("id", bean.id);
                    DataObjectDao.getInstance().updateRowById(id, updateValues, GymDatas.AerobicsUserCourseRecord.class);
                }
            }
        }

        /**
         * 同步体重报告
         */
        public void syncLosingWeightReports() {
            // 用线程池提交任务
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The try wraps the whole daily loop. An interrupt during a sleep therefore
                    // skips the remaining daily reports, but the weekly pass below still runs.
                    try {
                        // 查询一天待上传的记录数据
                        ArrayList<? extends BaseDataObject> dayDatas =
                                RecordDao.getInstance().queryByUploadStatus(0, LosingWeightBean.LosingWeightDailyBean.class);
                        for (Object object : dayDatas) {
                            LosingWeightBean.LosingWeightDailyBean dayBean = (LosingWeightBean.LosingWeightDailyBean) object;
                            LosingWeightManager.getInstance().uploadDailyRecord(client, dayBean, dayBean.getId());
                            // Spaces the daily uploads 1200 ms apart. Ten pending reports take
                            // about 12 seconds of this worker thread.
                            Thread.sleep(1200);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    //查询周记录数据
                    ArrayList<? extends BaseDataObject> weekDatas =
                            RecordDao.getInstance().queryByUploadStatus(0, LosingWeightBean.LosingWeightWeeklyReportBean.class);
                    // Weekly reports go out back to back, with no delay.
                    for (Object object : weekDatas) {
                        LosingWeightBean.LosingWeightWeeklyReportBean weekBean = (LosingWeightBean.LosingWeightWeeklyReportBean) object;
                        LosingWeightManager.getInstance().uploadWeeklyReport(client, weekBean, weekBean.getId());
                    }
                }
            });

        }


        /**
         * 上传未发送的课程成绩
         */
        public void uploadCourseRecords() {
            // Unlike the weight reports, this pass runs on the caller's thread.
            ArrayList<? extends BaseDataObject> gymRecords =
                    DataObjectDao.getInstance().listByField("score_sended", "0", GymDatas.AerobicsUserCourseRecord.class);
            for (Object object : gymRecords) {
                GymDatas.AerobicsUserCourseRecord aerobicsUserCourseRecord = (GymDatas.AerobicsUserCourseRecord) object;
                // Each record is stamped with the current user before sending. Integer.valueOf
                // needs the user id to be a decimal number.
                aerobicsUserCourseRecord.userId = Integer.valueOf(App.getUserId());
                GymDatas.AerobicsRecordUpload aru = new GymDatas.AerobicsRecordUpload();
                aru.userId = aerobicsUserCourseRecord.userId;
                aru.record = aerobicsUserCourseRecord;
                GymUploadApi.getInstance().uploadAerobicsRecord(client, aru);
            }
        }

        /**
         * 上传所有户外跑数据
         */
        public void uploadOutdoorRuns() {
            PaoBuDao paoBuDao = new PaoBuDao();
            // Selects the current user's runs whose sent flag is 0, passing 1 as the extra status
            // argument.
            ArrayList<PaoBuItem> runRecords = paoBuDao.listByScoreSendedAndStatus(0, Integer.parseInt(App.getUserId()), 1);
            RunPacerDao runPacerDao = new RunPacerDao();
            for (PaoBuItem item : runRecords) {
                int recordId = item.getId();
                // Pace splits are matched by start time, so each run carries the splits recorded
                // during it.
                ArrayList<RunPacerItem> mPaceItems = runPacerDao.queryList(App.getUserId(), item.getStart_time(), DatabaseHelper.acquireWritableDb());
                // The step data file is located from the run's act id and start time, and is sent
                // along with the run.
                File stepFile = new File(PointFileManager.archiveSteps(item.getAct_id(), item.getStart_time()));
                // recordId is passed so that onJsonResult's runRecordUrl branch can find and mark
                // this row.
                ServerRequests.getInstance().uploadRun(client, item, "", recordId, "", item.getAct_type() + "", mPaceItems, stepFile);
            }
        }

        /**
         * 上传室内课程数据
         */
        public void uploadIndoorRecords() {
            IndoorRecordDao indoorDao = new IndoorRecordDao();
            ArrayList<UserIndoorRecord> indoorRecords = indoorDao.getRecordsByStatus(0);
            for (UserIndoorRecord record : indoorRecords) {
                // 如果是用户创建的课程
                if ("USER".equals(record.belong)) {
                    IndoorPlanApi.getInstance().editIndoorRecord(client, App.getUserId(), record);
                } else {
                    client.postObjectAsync(AppConstants.ApiUrls.indoorSysRecordUrl, record, null, true, record.getId());
                }
            }


        }

        /**
         * 上传用户记录
         */
        public void uploadSportRecord(RecordSportMode recordSportMode) {
            // Act types 0, 3 and 4 are uploaded as runs and type 5 as an indoor record; any other
            // type sends nothing.
            if (recordSportMode.getActType() == 0 || recordSportMode.getActType() == 3 || recordSportMode.getActType() == 4) {
                PaoBuDao paoBuDao = new PaoBuDao();
                // The sport mode's id is matched as the run's act id for the current user.
                PaoBuItem item = paoBuDao.findByActId(String.valueOf(recordSportMode.getId()), App.getUserId());
                int recordId = item.getId();
                RunPacerDao runPacerDao = new RunPacerDao();
                ArrayList<RunPacerItem> mPaceItems = runPacerDao.queryList(App.getUserId(), item.getStart_time(), DatabaseHelper.acquireWritableDb());
                File stepFile = new File(PointFileManager.archiveSteps(item.getAct_id(), item.getStart_time()));
                ServerRequests.getInstance().uploadRun(client, item, "", recordId, "", item.getAct_type() + "", mPaceItems, stepFile);
            } else if (recordSportMode.getActType() == 5) {
                IndoorRecordDao indoorDao = new IndoorRecordDao();
                UserIndoorRecord record = indoorDao.findRecordById(String.valueOf(recordSportMode.getId()));
                if ("USER".equals(record.belong)) {
                    IndoorPlanApi.getInstance().editIndoorRecord(client, App.getUserId(), record);
                } else {
                    client.postObjectAsync(AppConstants.ApiUrls.indoorSysRecordUrl, record, null, true, record.getId());
                }
            }
        }
    }
}
