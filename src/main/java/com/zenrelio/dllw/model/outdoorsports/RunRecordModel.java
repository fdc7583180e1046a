/*
 * Builds and stores the run record at the end of a tracked run, and handles the server's reply to
 * uploading it. createRunItem copies totals inherited from SportTracker (calorie, distance,
 * altitude, steps, sport type) into a new PaoBuItem. It then updates the local row found by start
 * time, or inserts a new one. When the upload reply arrives, onJsonSuccess may refresh best
 * records, marks the local row uploaded with the server's run id and track path, and notifies
 * RunCallback. runItem is shared by both steps, so createRunItem must run before the reply is
 * handled.
 */
package com.zenrelio.dllw.model.outdoorsports;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuReturnItem;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.outdoorsports.helper.OutdoorSportHelper;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.PointFileManager;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.RunStatsUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.util.concurrent.ExecutorService;

import app.dao.sport.PaoBuDao;

/**
 * 跑步运动跟踪 Model，负责保存运动记录和处理记录上传结果。
 */
public class RunRecordModel extends SportTracker {

	private PaoBuDao dbHelper;
	/**
	 * 保存跑步的基本信息
	 */
	public PaoBuItem runItem;
	/**
	 * Cached after the first lookup by start time, so repeated createRunItem calls update the same
	 * row instead of inserting again.
	 */
	public PaoBuItem savedItem;
	private String endTime;
	public RunCallback callback;

	public RunRecordModel(int act_type, PointFileManager pointsWriter, int continu, RunCallback callback) {
		super(act_type, pointsWriter, continu);
		this.callback = callback;
		dbHelper = new PaoBuDao();
	}

	public interface RunCallback {
		void onRunSaved(PaoBuReturnItem resp);

		void onRunError();
	}

	@Override
	public void onError(String json, String apiTag, String key) {
		super.onError(json, apiTag, key);
		callback.onRunError();
	}

	@Override
	public void onJsonSuccess(String json, String apiTag, String key) {
		super.onJsonSuccess(json, apiTag, key);
		if (AppConstants.ApiUrls.runRecordUrl.equals(apiTag)) { // 跑步记录上传
			PaoBuReturnItem retItem = JsonUtils.fromJson(json, PaoBuReturnItem.class);
			if (retItem != null && BaseResponseBean.ResultCode.SUCCESS.equals(retItem.resultCode)) {
				// 更新跑步最佳纪录
				if (retItem.getRunId() > 0 && paceItems != null && !RunStatsUtils.isFastRun && runItem.getAct_type() != 3) {
					if (RunStatsUtils.updateBestRecordsFromItem(runItem, paceItems, retItem.getRunId())) {
						SportRunApi.getInstance().uploadBestRecords(client, RunStatsUtils.getBestRecord());
					}
				}
				// 更新本地信息
				if (runItem != null) {
					// The track path is the server's directory and file name joined directly;
					// runItem.getId() is the local row id.
					dbHelper.updateUploadInfo(1, 1, retItem.getLineRoadPath() + retItem.getLineRoadFile(), retItem.getRunId(), runItem.getId());
					callback.onRunSaved(retItem);
				}
			} else { // 记录上传失败
				callback.onRunError();
			}
		}
	}

	public void saveRecord() {
		if (dbHelper == null)
			dbHelper = new PaoBuDao();
		// Removes the current user's local row with this start time.
		dbHelper.deleteByStartTime(startTime, App.getUserId());
	}

	/**
	 * 创建跑步对象
	 *
	 * @param afterDuration 运动后持续时间 秒
	 */
	public PaoBuItem createRunItem(int state, int afterDuration, int appSportID, int physicalTestID, int sampleID, ExecutorService executorService) {
		// Returns null when no user id is available, before any field is touched.
		if (StringDateUtils.isBlank(App.getUserId()))
			return null;
		// The end time is taken at the moment this method is called.
		endTime = DateUtils.getCurrentDateTime();
		runItem = new PaoBuItem();
		runItem.setUser_id(Integer.parseInt(App.getUserId()));
		runItem.setStart_time(startTime);
		runItem.setEnd_time(endTime);
		runItem.setType(1001);
		if (state == 1) {
			// Duration, distance and speed are set only when state is 1; for other states they
			// keep PaoBuItem's defaults.
			runItem.setDuration(afterDuration);// 记录时间 运动后进行计算
		}
		runItem.hdOfficialId = appSportID;
		runItem.hdOfficialSignId = physicalTestID;
		runItem.actionId = sampleID;
		// 保留1位小数 四舍五入
		float _calorie = (float) (Math.round(calorie * 10) / 10.0);
		runItem.setCalorie(_calorie);
		runItem.setHr_max(0);
		runItem.setHr_average(0);
		runItem.setHr_beat(0);
		runItem.setStatus(state);
		runItem.setElevation(altitude);
		runItem.setAct_type(sportType);
		runItem.stepCount = stepCount;
		if (state == 1) {
			runItem.setDistance(Math.round(totalDistance));
			float speed = 0;
			if (afterDuration > 0) {
				// Speed is computed only for a positive duration, so a zero duration leaves speed
				// at 0 instead of dividing by zero.
				speed = JsonUtils.computeSpeed(Math.round(totalDistance), afterDuration);
			}
			runItem.setSpeed(speed);
		}
		if (savedItem == null) {
			savedItem = dbHelper.findByStartTime(startTime, App.getUserId(), HnjcDbHelper.acquireWritableDb());
		}
		runItem.setRankFlag(RunStatsUtils.isFastRun ? 1 : 0);//是否能上榜标识
		if (savedItem != null) {
			// Reusing the stored id keeps one row per start time.
			dbHelper.update(savedItem.getId(), OutdoorSportHelper.toContentValues(runItem));
			runItem.setId(savedItem.getId());

		} else {
			int id = dbHelper.insert(runItem);
			// A negative id means the insert failed, so it is retried off the calling thread.
			if (id < 0) {
				// 保存失败时在后台重试，最多3次，每次间隔1秒
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						int index = 3;
						int newId = -1;
						// At most three attempts, with a one-second sleep after each attempt,
						// including a successful one.
						while (newId < 0 && index > 0) {
							newId = getDbHelper(RunRecordModel.this).insert(runItem);
							index--;
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} else {
				runItem.setId(id);
			}
		}
		return runItem;
	}

	/**
	 * Gives the anonymous retry Runnable access to this model's DAO.
	 */
	static PaoBuDao getDbHelper(RunRecordModel model) {
		return model.dbHelper;
	}

}
