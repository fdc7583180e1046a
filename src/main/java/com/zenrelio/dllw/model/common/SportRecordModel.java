/*
 * Writes sport records into local tables and requests them from the server page by page.
 * syncSportRecords runs on the app executor inside one database transaction. It routes each record
 * by its type to the run, indoor, course or generic record table, then signals a refresh through a
 * Handler or a broadcast. The static LosingWeightModel.syncing flag is shared with other code and
 * keeps a second sync from starting while one runs. reportProgress requests a page through
 * ServerRequests using this model's client, and a reply from the sport record URL is parsed and
 * passed to onRecordSynced.
 */
package com.zenrelio.dllw.model.common;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import app.dao.IndoorRecordDao;
import app.dao.sport.PaoBuDao;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.RecordSportMode;
import com.zenrelio.dllw.bean.common.RecordYDModeDto;
import com.zenrelio.dllw.bean.gymnastics.GymDatas;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecord;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.List;

/**
 * description: 运动记录业务类
 */
public class SportRecordModel extends BaseNetPresenter {

    private SportRecordCallback callback;

    public SportRecordModel(SportRecordCallback callback) {
        this.callback = callback;
    }

    /**
     * 将运动记录按类型写入本地数据库，完成后通知刷新
     */
    public static void syncSportRecords(final List<RecordSportMode> records, final Handler mHandler) {
        // A null or empty list does nothing, and no refresh is signalled.
        if (records != null && records.size() != 0) {
            // The work is skipped once the executor is shut down or terminated, since execute
            // would reject the task.
            if (!App.getInstance().executor.isShutdown() && !App.getInstance().executor.isTerminated()) {
                App.getInstance().executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // With no user ID, or with a sync already running, the task returns
                        // without writing anything or signalling.
                        if (!StringUtils.isBlank(App.getUserId()) && !LosingWeightModel.syncing) {
                            LosingWeightModel.syncing = true;
                            // The user ID string is parsed once and reused for every row that
                            // stores it as a number.
                            int userId = Integer.valueOf(App.getUserId());
                            PaoBuDao paoBuDao = new PaoBuDao();
                            SQLiteDatabase db = HnjcDbHelper.getWritableDb();
                            IndoorRecordDao indoorRecordDao = new IndoorRecordDao();
                            try {
                                HnjcDbHelper.beginTransaction();
                                for (RecordSportMode record : records) {
                                    // Type 1 records split by actType. Only actType 1 is saved as
                                    // a generic record. actType 0, 3, 4 or anything above 100 goes
                                    // to the run table. Any other value, for example 5, is
                                    // dropped.
                                    if (record.getType() == 1) {
                                        if (record.getActType() != 0 && record.getActType() != 3 && record.getActType() != 4 && record.getActType() <= 100) {
                                            if (record.getActType() == 1) {
                                                DataObjectDao.getInstance().saveWithFieldsAndDb(db, record, 0, RecordSportMode.columns);
                                            }
                                        } else {
                                            // Run rows are looked up by start time for this user.
                                            // A missing row is inserted with both sent flags set
                                            // to 1, and an existing row is updated in place, so
                                            // syncing the same record again does not add a second
                                            // row.
                                            BaseDataObject baseDataObject = paoBuDao.findByStartTime("" + record.getStartTime(), App.getUserId(), db);
                                            if (baseDataObject == null) {
                                                PaoBuItem item = new PaoBuItem();
                                                item.stepCount = record.stepCount;
                                                item.setCalorie(record.getCalorie());
                                                item.setElevation(record.getClimbHeigh());
                                                item.setSpeed(record.getRealSpeed());
                                                item.setAct_id(record.getId());
                                                item.setStatus(1);
                                                item.setAct_type(record.getActType());
                                                item.setDistance((int) record.getDistance());
                                                item.setDuration(record.getDuration());
                                                item.setUser_id(userId);
                                                item.setEnd_time(record.getEndTime());
                                                item.setStart_time(record.getStartTime());
                                                item.setScore_sended(1);
                                                item.setLocat_sended(1);
                                                item.setRankFlag(record.getRankFlag());
                                                item.mainKey = String.valueOf(record.num);
                                                paoBuDao.insertWith(item, db);
                                            } else {
                                                ContentValues cv = new ContentValues();
                                                cv.put("stepCount", record.stepCount);
                                                cv.put("stepRate", record.stepRate);
                                                cv.put("calorie", record.getCalorie());
                                                cv.put("elevation", record.getClimbHeigh());
                                                cv.put("speed", record.getRealSpeed());
                                                cv.put("act_id", record.getId());
                                                cv.put("distance", record.getDistance());
                                                cv.put("status", 1);
                                                cv.put("duration", record.getDuration());
                                                cv.put("end_time", record.getEndTime());
                                                cv.put("start_time", record.getStartTime());
                                                cv.put("rankFlag", record.getRankFlag());
                                                cv.put("mainKey", record.num);
                                                paoBuDao.update(baseDataObject.getId(), cv, db);
                                            }
                                        }
                                    } else if (record.getType() == 2) {
                                        // This changes the caller's record object itself: its
                                        // duration is divided by 100 before saving (6000 becomes
                                        // 60), and actType is forced to 2.
                                        record.setDuration(record.getDuration() / 100);
                                        record.setActType(2);
                                        DataObjectDao.getInstance().saveWithFieldsAndDb(db, record, 0, RecordSportMode.columns);
                                    } else if (record.getType() == 9) {
                                        // Of type 9, only actType 3 is stored, as an indoor record
                                        // whose id and indoorId both take the record's id.
                                        if (record.getActType() == 3) {
                                            UserIndoorRecord indoor = new UserIndoorRecord();
                                            indoor.userId = userId;
                                            indoor.indoorId = record.getId();
                                            indoor.calorie = record.getCalorie();
                                            indoor.duration = record.getDuration();
                                            indoor.endTime = record.getEndTime();
                                            indoor.setId(record.getId());
                                            indoor.startTime = record.getStartTime();
                                            indoor.status = 1;
                                            indoorRecordDao.saveIfAbsent(indoor, db);
                                        }
                                    } else if (record.getType() == 4) {
                                        GymDatas.AerobicsUserCourseRecord aerobicsUserCourseRecord = new GymDatas.AerobicsUserCourseRecord();
                                        aerobicsUserCourseRecord.userId = userId;
                                        // The calorie value is cast to int, so 123.9 becomes 123.
                                        aerobicsUserCourseRecord.calorie = (int) record.getCalorie();
                                        aerobicsUserCourseRecord.duration = record.getDuration();
                                        aerobicsUserCourseRecord.endTime = record.getEndTime();
                                        aerobicsUserCourseRecord.setId(record.getId());
                                        aerobicsUserCourseRecord.startTime = record.getStartTime();
                                        aerobicsUserCourseRecord.score_sended = 1;
                                        DataObjectDao.getInstance().saveIfAbsent(aerobicsUserCourseRecord);
                                    }
                                }

                                // Reached only when every record was written without throwing.
                                HnjcDbHelper.markTransactionSuccessful();
                            } catch (Exception ignored) {
                                // 出错时不提交事务
                            } finally {
                                try {
                                    // endTransaction runs whether or not the loop failed, and an
                                    // ExceptionInInitializerError from it is swallowed so that the
                                    // flag below is still reset.
                                    HnjcDbHelper.endTransaction();
                                } catch (ExceptionInInitializerError ignored) {
                                }
                                // Resetting the shared flag in finally keeps a failed sync from
                                // blocking every later one.
                                LosingWeightModel.syncing = false;
                            }

                            // The refresh is signalled even after a failed transaction: message 1
                            // goes to the given Handler, or an app-wide broadcast is sent when
                            // there is none.
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(1);
                            } else {
                                App.getAppContext().sendBroadcast(new Intent("com.zenrelio.dl.SPORT_RECORD_REFRESH"));
                            }

                        }
                    }
                });
            }
        }
    }

    @Override
    public void onError(String error, String bean, String url) {
        // Any failed request is logged and its error text is forwarded to onFailure.
        AppLog.logDefault(bean + error);
        callback.onFailure(error);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean bean, String url, String tag) {
        AppLog.logDefault(url + bean);
    }

    @Override
    public void onJsonSuccess(String data, String url, String tag) {
        // The constant comes first, so a null url just fails the match.
        if (AppConstants.ApiUrls.sportRecordUrl.equals(url)) {
            RecordYDModeDto syncData = JsonUtils.fromJson(data, RecordYDModeDto.class);
            callback.onRecordSynced(syncData);
        }
    }

    /**
     * WHAT:分页同步数据
     *
     * @param pageIndex
     * @param total
     */
    public void reportProgress(int pageIndex, int total) {
        // Paging is handed to ServerRequests together with this model's client, so the page
        // request goes out through that client.
        ServerRequests.getInstance().getPagedRecords(client, pageIndex, total);
    }

    /**
     * 运动记录请求回调接口
     */
    public interface SportRecordCallback {
        void onRecordSynced(RecordYDModeDto recordBean);

        void onFailure(String errCode);
    }
}
