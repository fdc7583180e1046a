package models;

import android.content.ContentValues;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.BaseResponseIdBean;
import com.zenrelio.dllw.bean.common.PointsRes;
import com.zenrelio.dllw.bean.gymnastics.GymDatas;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;

/**
 * Sends a finished gym course record to the server and fetches a stored one by id.
 */
public class GymRecordUploader extends BaseNetPresenter {
    private GymRecordUploadListener listener;
    private GymDatas.AerobicsUserCourseRecord savedRecord;

    public interface GymRecordUploadListener {
        void onRecordLoaded(GymDatas.AerobicsUserCourseRecord courseRecord);

        void onError(String msg);

        /** The points the saved record earned. */
        void onPointsGained(PointsRes data);

        void onSaved();
    }

    public GymRecordUploader(GymRecordUploadListener listener) {
        super(1);
        this.listener = listener;
    }

    public void uploadRecord(GymDatas.AerobicsRecordUpload data) {
        savedRecord = data.record;
        client.postObject(AppConstants.ApiUrls.aerobicsUserCourseRecordPath, data, null, false);
    }

    public void requestRecord(int courseRecordId) {
        client.getAsyncList(String.format(AppConstants.ApiUrls.aerobicsUserCourseRecordItemPath, courseRecordId),
                null, null, false);
    }

    public void cancel() {
        release();
    }

    @Override
    public void onError(String error, String url, String method) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean response, String url, String method) {
    }

    @Override
    public void onJsonSuccess(String json, String url, String method) {
        if (listener == null) {
            return;
        }
        BaseResponseBean res = JsonUtils.fromJson(json, BaseResponseBean.class);
        if (res == null || !BaseResponseBean.ResultCode.SUCCESS.equalsIgnoreCase(res.resultCode)) {
            listener.onError(res == null ? null : res.errCodeDes);
        } else if (AppConstants.ApiUrls.aerobicsUserCourseRecordPath.equals(url)) {
            // As NetStateReceiver does: the kept row takes the server's id and is marked sent.
            ContentValues updateValues = new ContentValues();
            updateValues.put("score_sended", 1);
            updateValues.put("id", JsonUtils.fromJson(json, BaseResponseIdBean.class).id);
            DataObjectDao.getInstance().updateRowById(savedRecord.getId(), updateValues, GymDatas.AerobicsUserCourseRecord.class);
            listener.onSaved();
            // The reply to a saved record carries the points it earned, if any.
            PointsRes points = JsonUtils.fromJson(json, PointsRes.class);
            if (points != null && StringUtils.isNotBlank(points.getIntegralNum())
                    && !"0".equals(points.getIntegralNum())) {
                listener.onPointsGained(points);
            }
        } else {
            GymDatas.AerobicsPartListRes detail = JsonUtils.fromJson(json, GymDatas.AerobicsPartListRes.class);
            if (detail == null || detail.detail == null) {
                listener.onError(null);
            } else {
                listener.onRecordLoaded(detail.detail);
            }
        }
    }
}
