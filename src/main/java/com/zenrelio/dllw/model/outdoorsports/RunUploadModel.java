/*
 * Works on one finished run record. It finds the record in the local database or restores it
 * there, uploads it with its pace splits and step file, and applies the server's replies. It also
 * locates the run's track-point file. When that file is missing, it unzips a stored archive or
 * asks PointsUploader to download the file, then hands the loaded points to UploadCallback.
 * onJsonSuccess tells replies apart by apiTag: points granted, the run upload result, and a
 * purchase link. initRunItem or startUpload must set dbHelper before an upload reply arrives,
 * because the success path uses it without a null check.
 */
package com.zenrelio.dllw.model.outdoorsports;

import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.PointsRes;
import com.zenrelio.dllw.bean.device.FjtDeviceBean;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuReturnItem;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.model.common.ServerRequests;
import com.zenrelio.dllw.utils.AppDirs;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.FileUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.PointFileManager;
import com.zenrelio.dllw.utils.PointsUploader;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dao.sport.PaoBuDao;
import app.dao.sport.RunPacerDao;

/**
 * 跑步记录上传，获取积分、更新本地记录数据、加载轨迹点。
 */
public class RunUploadModel extends BaseNetPresenter {
	/**
	 * Passed to a constructor, loaded by initRunItem, or replaced by startUpload.
	 */
	public PaoBuItem runItem;
	private String actId;
	private String startTime;
	private String userId;
	private String filePath;
	private UploadCallback callback;
	private PaoBuDao dbHelper;
	private List<RunPacerItem> pacers;
	/**
	 * Filled by loadTrackFromFile from the file named after the start time.
	 */
	public List<LatLng> trackPoints;
	public int pointCount;
	/**
	 * Filled by syncTrackFile from dataFile and replaced in full on each successful load.
	 */
	public List<FileUtils.TrackPoint> trackSegments = new ArrayList<FileUtils.TrackPoint>();
	private File dataFile; // 轨迹点文件

	public interface UploadCallback {
		void onPointsGained(String p);

		void onUploadFailed();

		void onUploadSuccess(String p);

		void onTrackReady();

		void onTrackLoaded();

		void onBuyUrl(String url);
	}

	public RunUploadModel(UploadCallback callback) {
		super(1);
		this.callback = callback;
	}

	public RunUploadModel(PaoBuItem item, UploadCallback callback) {
		super(1);
		this.runItem = item;
		this.callback = callback;
	}

	public RunUploadModel(PaoBuItem item, String actId, String startTime,
						  String userId, String filePath, UploadCallback callback) {
		super(1);
		this.runItem = item;
		this.actId = actId;
		this.startTime = startTime;
		this.userId = userId;
		this.filePath = filePath;
		this.callback = callback;
	}

	@Override
	public void onError(String error, String apiTag, String key) {
		callback.onUploadFailed();
	}

	@Override
	public void onBeanSuccess(BaseResponseBean resp, String apiTag, String key) {
	}

	@Override
	public void onJsonSuccess(String json, String apiTag, String key) {
		if ("/user/upLoadJiFen.do".equals(apiTag)) {
			PointsRes ps = JsonUtils.fromJson(json, PointsRes.class);
			// A points reply that cannot be parsed is ignored, with no callback.
			if (ps == null) return;
			String exchangeRate = ps.getIntegralNum();
			callback.onPointsGained(exchangeRate);
		} else if (AppConstants.ApiUrls.runRecordUrl.equals(apiTag)) {
			PaoBuReturnItem resp = JsonUtils.fromJson(json, PaoBuReturnItem.class);
			if (resp != null && BaseResponseBean.ResultCode.SUCCESS.equals(resp.resultCode)) {// 上传成功
				if (runItem == null) {
					callback.onUploadFailed();
					return;
				}
				// The server's run id becomes actId, so later calls such as submitRun send the
				// uploaded id.
				actId = String.valueOf(resp.getRunId());
				runItem.setAct_id(Integer.valueOf(actId));
				dbHelper.updateUploadInfo(1, 1, resp.getLineRoadPath() + resp.getLineRoadFile(), resp.getRunId(), runItem.getId());
				callback.onUploadSuccess(resp.getIntegralNum());
			} else {
				callback.onUploadFailed();
			}
		}else if ("/smart/buy/url".equals(apiTag)){//购买团购优惠券链接URL
			FjtDeviceBean.DeviceUrlRes res=JsonUtils.fromJson(json, FjtDeviceBean.DeviceUrlRes.class);
			// The link is forwarded only when non-blank; otherwise no callback fires.
			if (res!=null&& StringDateUtils.isNotBlank(res.url)){
				callback.onBuyUrl(res.url);
			}
		}
	}

	public void deleteRunItem() {
		// dbHelper stays null until initRunItem or startUpload runs; until then this call does
		// nothing.
		if (runItem != null && dbHelper != null) {
			dbHelper.deleteByStartTime(runItem.getStart_time(), App.getUserId());
		}
	}

	public void submitRun() {
		// Sends the current actId, which a successful upload reply overwrites with the server's
		// run id.
		ServerRequests.getInstance().deleteRecord(client, 0, actId);
	}

	public void uploadRunFile(String deviceId) {
		ServerRequests.getInstance().getBuyUrl(client, deviceId);
	}

	public String getFilePath() {
		return filePath;
	}

	public void initRunItem() {
		dbHelper = new PaoBuDao();
		if (runItem == null) {
			// A blank or "0" act id means no server id is known, so the record is found by start
			// time; otherwise it is found by server id.
			if (StringDateUtils.isBlank(actId) || actId.equals("0")) {
				runItem = dbHelper.findByStartTime(startTime, App.getUserId(), HnjcDbHelper.acquireWritableDb());
			} else {
				runItem = dbHelper.findByActId(actId, App.getUserId());
			}
		} else {
			// A record passed in from outside is inserted locally if no row with its start time
			// exists.
			PaoBuItem _item = dbHelper.findByStartTime(runItem.getStart_time(), App.getUserId(), HnjcDbHelper.acquireWritableDb());
			if (_item == null) { // 本地没有该记录时重新保存
				dbHelper.insert(runItem);
			}
		}
	}

	/**
	 * 检测并加载轨迹
	 */
	public void syncTrackFile() {
		// Once a file has been read, later calls, including the download callback, do nothing.
		if (trackLoaded) return;
		String start_time = runItem != null ? runItem.getStart_time() : "";
		if (StringDateUtils.isBlank(userId)) {
			userId = App.getUserId();
		}
		// This one file name is read directly from the Points directory, skipping the start-time
		// lookup and archive extraction.
		if (filePath != null && filePath.equals("friend_adjust_points.txt")) {
			dataFile = new File(AppDirs.getInstance().getRootPath() + "/Points", filePath);
		} else {
			// Without a start time no point file can be located, so nothing is loaded.
			if (StringDateUtils.isBlank(start_time)) return;
			dataFile = FileUtils.getPointFile(userId, dataFile, start_time);
			// 点文件不存在时，尝试解压已有的压缩包
			if (StringDateUtils.isNotBlank(filePath) && (dataFile == null || !dataFile.exists() || dataFile.length() == 0)) {
				// The archive name is the last path segment of filePath, e.g. "a/b/c.zip" gives
				// "c.zip"; it is extracted into its own directory.
				File f = new File(AppDirs.getInstance().getRootPath() + "/Points", filePath.substring(filePath.lastIndexOf("/") + 1));
				if (f.exists() && f.length() > 0) {
					try {
						FileUtils.extractZipFile(f.getAbsolutePath(), f.getParentFile().getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
						AppLog.logDefault(e.toString());
					}
				}
			}
		}
		// Runs on both branches and reads the start-time file independently of dataFile.
		loadTrackFromFile();
		if (dataFile == null || !dataFile.exists() || dataFile.length() == 0) { // 点文件未找到
			// retryCount is incremented before the check: the first miss gives 1 and requests a
			// download, and the second gives 2 and stops. A model therefore starts at most one
			// download.
			if (++retryCount >= 2) return;
			AppLog.logWithLevel("file_path", "file_path=" + filePath);
			Bundle bundle = new Bundle();
			bundle.putString("start_time", start_time);
			bundle.putString("act_id", actId);
			bundle.putString("act_type", "0");
			bundle.putString("file_path", filePath);
			if (dataFile != null)
				bundle.putString("local_file_path", dataFile.getAbsolutePath());
			if (StringDateUtils.isNotBlank(userId))
				bundle.putString("userId", userId);
			PointsUploader.downloadPoints(bundle, new PointsUploader.UploadListener() {
				@Override
				public void onFinished() {
					// Re-checks once the download finishes; if the file is still missing, the
					// counter ends the retries.
					syncTrackFile();
				}
			});
		} else {
			// Set even when the file holds no points, in which case onTrackLoaded is not called.
			trackLoaded = true;
			List<FileUtils.TrackPoint> pointList = FileUtils.readTrackPoints(dataFile);
			pointCount = pointList.size();
			if (pointCount != 0) {
				if (trackSegments == null) {
					trackSegments = new ArrayList<FileUtils.TrackPoint>();
				} else {
					trackSegments.clear();
				}
				trackSegments.addAll(pointList);
				callback.onTrackLoaded();
			}
		}
	}

	/**
	 * Counts the times dataFile was found missing; it limits syncTrackFile to one download
	 * request.
	 */
	private int retryCount;
	private boolean trackLoaded;

	private void loadTrackFromFile() {
		// Reads the file named after the start time, e.g. "2020-01-02 03:04:05" gives
		// 20200102030405.txt; it is reported only with at least 2 points.
		String st = StringDateUtils.isNotBlank(startTime) ? startTime : (runItem != null ? runItem.getStart_time() : null);
		// The startTime field takes precedence over runItem's start time; with neither available
		// there is no file name to build.
		if (StringDateUtils.isBlank(st)) return;
		File file = new File(PointFileManager.POINTS_DIR, DateUtils.formatDate(DateUtils.parseDate(st, "yyyy-MM-dd HH:mm:ss"), "yyyyMMddHHmmss") + ".txt");
		if (!file.exists() || file.length() <= 0) return;
		trackPoints = new ArrayList<>();
		List<FileUtils.TrackPoint> points = FileUtils.readTrackPoints(file);
		for (FileUtils.TrackPoint point : points) {
			trackPoints.add(point.latLng);
		}
		if (trackPoints.size()>1) {
			callback.onTrackReady();
		}
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void requestPointsRule() {
		ServerRequests.getInstance().uploadIntegral(client, "10-1-1",
				"20");
	}

	public void sendFeeling(final PaoBuItem.Feeling feeling) {
		ServerRequests.getInstance().uploadFeeling(client, feeling);
	}

	public void uploadCurrent() {
		startUpload(runItem);
	}

	public void startUpload(final PaoBuItem item) {
		// Replacing runItem and dbHelper here makes the upload reply update this item's local row.
		runItem = item;
		dbHelper = new PaoBuDao();
		RunPacerDao dbHelper2 = new RunPacerDao();
		// The item's locally stored pace splits, looked up by its start time, are sent with it.
		pacers = dbHelper2.queryList(App.getUserId(),
				item.getStart_time(), HnjcDbHelper.acquireWritableDb());
		// The step file is the path archiveSteps returns for the item's act id and start time.
		ServerRequests.getInstance().uploadRun(client,
				item,
				"",
				item.getId(), "",
				item.getAct_type() + "", pacers,
				new File(PointFileManager.archiveSteps(item.getAct_id(), item.getStart_time())));
	}
}
