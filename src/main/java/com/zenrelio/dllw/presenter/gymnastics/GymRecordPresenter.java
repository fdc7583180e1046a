/*
 * Builds, stores and shows one gym course record for the record detail screen. saveCourseRecord
 * either turns a finished video into a new record, shows it, saves it locally if absent and
 * uploads it, or, with no video, loads the stored record by id and fetches it from the server when
 * it is missing or incomplete. GymRecordUploader callbacks close the progress dialog and pass
 * results to the activity. A successful save goes on to postCardItem, which publishes a forum card
 * for the user's class. clearContext releases the uploader and nulls the view, so the presenter
 * can't be reused afterwards.
 */
package com.zenrelio.dllw.presenter.gymnastics;

import android.content.Context;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.gymnastics.GymRecordDetailActivity;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.common.PointsRes;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.bean.gymnastics.GymDatas;
import com.zenrelio.dllw.bean.gymnastics.GymPlayVideoBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.model.community.ForumAddModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import models.GymRecordUploader;

public class GymRecordPresenter extends BasePresenter {

    private GymRecordDetailActivity view;
    private GymDatas.AerobicsUserCourseRecord courseRecord;
    /**
     * Becomes null in clearContext, so saveCourseRecord and cancelUpload must be called before
     * that.
     */
    private GymRecordUploader recordUploader;

    public GymRecordPresenter(GymRecordDetailActivity view) {
        this.view = view;
        setContext(view);
        initUploader();
    }

    static GymRecordDetailActivity getView(GymRecordPresenter presenter) {
        return presenter.view;
    }

    private void initUploader() {
        recordUploader = new GymRecordUploader(new GymRecordUploader.GymRecordUploadListener() {
            @Override
            public void onRecordLoaded(GymDatas.AerobicsUserCourseRecord courseRecord) {
                getView(GymRecordPresenter.this).closeProgressDialog();
                getView(GymRecordPresenter.this).showRecord(courseRecord);
            }

            @Override
            public void onError(String msg) {
                getView(GymRecordPresenter.this).closeProgressDialog();
                getView(GymRecordPresenter.this).showToast(msg);
            }

            @Override
            public void onPointsGained(PointsRes data) {
                // Unlike the other callbacks, this one does not close the progress dialog.
                getView(GymRecordPresenter.this).showShareSuccess(data.getIntegralNum());
            }

            @Override
            public void onSaved() {
                getView(GymRecordPresenter.this).closeProgressDialog();
                getView(GymRecordPresenter.this).showToast(R.string.save_success);
                // Publishing the card only follows a successful server save, not the local one.
                postCardItem();
            }
        });
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        view = null;
        // The uploader is released before the reference is dropped.
        recordUploader.release();
        recordUploader = null;
    }

    /**
     * A non-null videoBean creates a new record; a null one loads record courseRecordId.
     */
    public void saveCourseRecord(GymPlayVideoBean videoBean, int courseRecordId) {
        if (videoBean != null) {
            courseRecord = new GymDatas.AerobicsUserCourseRecord();
            courseRecord.courseId = videoBean.courseId;
            courseRecord.startTime = videoBean.startTime;
            courseRecord.endTime = videoBean.endTime;
            courseRecord.recordTime = DateUtils.getCurrentDateTime();
            courseRecord.userCourseId = videoBean.userCourseId;
            courseRecord.courseName = videoBean.courseName;
            courseRecord.lossweightPoster = courseRecord.poster = videoBean.poster;
            courseRecord.explains = videoBean.explains;
            // 计算卡路里
            courseRecord.calorie = (int) (videoBean.totalTimer / 60f * 0.167f * App.getCurrentWeight());
            courseRecord.duration = videoBean.totalTimer;
            courseRecord.userId = JsonUtils.toInt(App.getUserId());

            // 返回给页面
            view.showRecord(courseRecord);

            view.showProgressDialog();

            // 提交服务端
            GymDatas.AerobicsRecordUpload data = new GymDatas.AerobicsRecordUpload();
            data.userId = courseRecord.userId;
            // 保存数据库
            DataObjectDao.getInstance().saveIfAbsent(courseRecord);

            data.record = courseRecord;
            recordUploader.uploadRecord(data);
        } else {
            // The id is looked up as a string key.
            GymDatas.AerobicsUserCourseRecord storedRecord = (GymDatas.AerobicsUserCourseRecord) DataObjectDao.getInstance().findOneById(courseRecordId + "", GymDatas.AerobicsUserCourseRecord.class);
            courseRecord = storedRecord;
            // A server fetch is needed when the stored record is missing or any of courseName,
            // explains and lossweightPoster is blank. An id of 0 or less can't be fetched and
            // shows error_data instead.
            if (storedRecord == null || StringDateUtils.isBlank(courseRecord.courseName) || StringDateUtils.isBlank(courseRecord.explains) || StringDateUtils.isBlank(courseRecord.lossweightPoster)) {
                if (courseRecordId > 0) {
                    view.showProgressDialog();
                    recordUploader.requestRecord(courseRecordId);
                } else {
                    view.showToast(R.string.error_data);
                }
            } else {
                view.showRecord(courseRecord);
            }
        }


    }

    public void postCardItem() {
        // Runs only when the user has a class id above 0; the card has forum type "0" and an empty
        // description.
        if (App.getInstance().getClassId() > 0) {
            Forums.CardItem card = new Forums.CardItem();
            card.classId = App.getInstance().getClassId();
            card.forumType = "0";

            StringBuilder description = new StringBuilder();

            description.append("");
            card.description = description.toString();

            ForumAddModel forumAddModel = new ForumAddModel(new ForumAddModel.ForumAddCallback() {
                @Override
                public void onForumAdded(Forums.ForumAddResponse result) {
                    // The view is checked because this callback can arrive after clearContext has
                    // nulled it.
                    if (result.envelope != null && getView(GymRecordPresenter.this) != null) {
                        EnvelopeInfo info = result.envelope;
                        // Red packets show only when the envelope carries a cash amount above 0.
                        if (info != null && info.cashNum > 0) {
                            getView(GymRecordPresenter.this).showRedPackets(result.envelope);
                        }
                    }
                }

                @Override
                public void showError(String msg) {

                }
            });

            forumAddModel.publishForum(card, null);
        }
    }

    public void cancelUpload() {
        recordUploader.cancel();
    }

}
