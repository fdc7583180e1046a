/*
 * Loads the pace splits for one run record. loadPaces first fills pacers from the local database.
 * If a record id is present, it then asks the server for that record's pace data; otherwise it
 * reports an error with an empty message. When the server JSON arrives, onJsonSuccess stores the
 * track file's server path on the matching local run and rebuilds pacers from the server splits.
 * It writes those splits to the database only when none are stored locally. loadPaces must run
 * before the reply arrives, because onJsonSuccess uses pacers and pacerDb without null checks.
 */
package com.zenrelio.dllw.model.outdoorsports;

import android.content.ContentValues;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.dto.RecordPaceItem;
import com.zenrelio.dllw.bean.dto.RecordPaceList;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.model.common.ServerRequests;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.util.List;

import app.dao.sport.PaoBuDao;
import app.dao.sport.RunPacerDao;

/**
 * 运动记录配速加载
 */
public class RunPaceModel extends BaseNetPresenter {
	public List<RunPacerItem> pacers;
	public String startTime;
	public String recordId;
	private float targetDistance;
	private PaceCallback callback;
	private RunPacerDao pacerDb;

	public RunPaceModel(String startTime, String recordId, float touristDistance, PaceCallback callback) {
		super(1);
		this.recordId = recordId;
		this.startTime = startTime;
		this.targetDistance = touristDistance;
		this.callback = callback;
	}

	public interface PaceCallback {
		void onPacesReady(RecordPaceList data);

		void onPaceError(String error);
	}

	public void loadPaces() {
		if (pacerDb == null)
			pacerDb = new RunPacerDao();
		// This local list is what callers see if the server returns no splits; a non-empty server
		// reply replaces it.
		pacers = pacerDb.queryList(App.getUserId(), startTime, HnjcDbHelper.acquireWritableDb());
		if (StringDateUtils.isNotBlank(recordId)) {
			requestPaceFile();
		} else {
			// With no record id there is nothing to request, so the caller receives an error with
			// an empty message.
			callback.onPaceError("");
		}
	}

	/**
	 * 向服务器请求配速数据
	 */
	private void requestPaceFile() {
		ServerRequests.getInstance().openUrl(client, "1", "0", recordId);
	}

	@Override
	public void onError(String error, String apiTag, String key) {
		callback.onPaceError(error);
	}

	@Override
	public void onBeanSuccess(BaseResponseBean result, String apiTag, String key) {
	}

	@Override
	public void onJsonSuccess(String json, String apiTag, String key) {
		RecordPaceList data = JsonUtils.fromJson(json, RecordPaceList.class);
		if (data == null) {
			// A null result means the JSON could not be parsed into RecordPaceList, so the caller
			// gets a generic localized error instead.
			callback.onPaceError(App.getAppContext().getString(R.string.error_data_other));
		} else {
			if (null != data.roadRun) {// 更新对应跑步记录本地对应的轨迹文件服务器路径
				PaoBuDao dbHelper = new PaoBuDao();
				BaseDataObject object = dbHelper.findByActId(recordId, App.getUserId());
				if (object != null) {
					ContentValues cv = new ContentValues();
					// Directory and file name are joined with no separator added, e.g. "/run/" +
					// "a.zip" gives "/run/a.zip".
					cv.put("upload_path", data.roadRun.filePath + data.roadRun.fileName);
					dbHelper.update(object.getId(), cv);
				}
			}
			if (data.paceSpeeds != null && data.paceSpeeds.size() > 0) {
				// Clearing first leaves pacers holding only server splits. The fresh query below
				// decides whether to insert, so splits already stored are not written twice.
				pacers.clear();
				List<RunPacerItem> localPacers = pacerDb.queryList(App.getUserId(), startTime, HnjcDbHelper.acquireWritableDb());
				boolean hasLocalPaces = localPacers != null && localPacers.size() > 0;
				for (RecordPaceItem rpi : data.paceSpeeds) {
					RunPacerItem item = new RunPacerItem();
					item.setStartTime(startTime);
					item.setDistanceKM(rpi.getDistance());
					item.setDuration(rpi.getDuration());
					item.setPlanPace(rpi.getPlanSpeed());
					item.setPace(rpi.getPaceSpeed());
					// Throws NumberFormatException if the current user id is not numeric.
					item.setUserId(Integer.parseInt(App.getUserId()));
					if (!hasLocalPaces)
						pacerDb.insert(item, HnjcDbHelper.acquireWritableDb());
					pacers.add(item);
				}
			}
			// Also called when the server sent no splits; pacers then keeps the locally loaded
			// list.
			callback.onPacesReady(data);
		}
	}
}
