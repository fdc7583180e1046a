/*
 * Publishes a new post with optional files and, once the server reports success, records in the
 * local database that the user checked in for that category today. publishForum stores forumType
 * in a field before sending, and saveForumMark reads it when the reply arrives, so it reflects the
 * most recent publish call: a second publish before the first reply would make the first reply
 * mark the second's type. Marks are looked up by today's date string in recordTime; a row is
 * created when none is found and otherwise updated.
 */
package com.zenrelio.dllw.model.community;

import android.content.ContentValues;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 实现发布动态功能
 */
public class ForumAddModel extends BaseNetPresenter {
    /**
     * 回调
     */
    private ForumAddCallback callback;

    /**
     * Set only by publishForum and read only by saveForumMark.
     */
    private String forumType;//动态类型。0: 运动、1：早餐打卡、2：午餐打卡、3：晚餐打卡、4：加餐打卡、5：饮水打开

    public ForumAddModel(ForumAddCallback callback) {
        super(1);
        this.callback = callback;
    }

    //保存动态标记
    private void saveForumMark() {

        String recordDate = DateUtils.getCurrentDateString();
        // A null result means no mark row exists for today, so a new one is built with today's
        // date and inserted below instead of updated.
        Forums.UserForumMark markdb = (Forums.UserForumMark) DataObjectDao.getInstance().findFirstByField("recordTime", recordDate, Forums.UserForumMark.class);
        boolean isInsert = false;
        if (markdb == null) {
            isInsert = true;
            markdb = new Forums.UserForumMark();
            markdb.recordTime = recordDate;
        }

        ContentValues cv = new ContentValues();
        int type = -1;

        // Maps the string type to an int; "5" and any unlisted value leave type at -1, so no tag
        // is set. A null forumType would throw here, because a switch on a String calls hashCode.
        switch (forumType) {
            case "0"://0: 运动
                type = 0;
                break;
            case "1":
                type = 1;
                break;
            case "2":
                type = 2;
                break;
            case "3":
                type = 3;
                break;
            case "4":
                type = 4;
                break;
            case "5":
                break;
        }

        // Sets the flag both on the object, used for an insert, and in cv, used for an update; for
        // example forumType "2" gives type 2, lunchTag = 1 on markdb and "lunchTag" = 1 in cv.
        switch (type) {
            case 0:
                markdb.sportTag = 1;
                cv.put("sportTag", 1);
                break;
            case 1:
                markdb.breakfastTag = 1;
                cv.put("breakfastTag", 1);
                break;
            case 2:
                markdb.lunchTag = 1;
                cv.put("lunchTag", 1);
                break;
            case 3:
                markdb.supperTag = 1;
                cv.put("supperTag", 1);
                break;
            case 4:
                markdb.extraTag = 1;
                cv.put("extraTag", 1);
                break;
        }

        // On insert the whole object is saved; on update only the columns in cv are written, so
        // flags set earlier that day keep their values.
        if (isInsert) {
            DataObjectDao.getInstance().saveIfAbsent(markdb);
        } else {
            DataObjectDao.getInstance().updateRowById(markdb.getId(), cv, Forums.UserForumMark.class);
        }

    }

    @Override
    public void onError(String error, String tag, String method) {
        callback.showError(error);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean response, String tag, String method) {
    }

    @Override
    public void onJsonSuccess(String json, String tag, String method) {
        Forums.ForumAddResponse response = JsonUtils.fromJson(json, Forums.ForumAddResponse.class);

        // The result code is compared ignoring case; on failure the server's errCodeDes is shown
        // and no mark is saved.
        if (BaseResponseBean.ResultCode.SUCCESS.equalsIgnoreCase(response.resultCode)) {
            // The callback runs before the mark is saved, so a listener reading today's mark
            // inside onForumAdded will not yet see this post's flag.
            callback.onForumAdded(response);
            // 发表动态成功后记录当日打卡标记
            saveForumMark();
        } else {
            callback.showError(response.errCodeDes);
        }
    }

    /**
     * 发布动态
     */
    public void publishForum(Forums.CardItem item, Map<String, File> fileMap) {
        forumType = item.forumType;

        List<NameValue> nameValueArrayList = new ArrayList<>();
        // state1 and state2 are sent only when non-null, so the server receives no such field at
        // all rather than an empty one.
        nameValueArrayList.add(new BasicNameValuePair("forumType", item.forumType));
        if (item.state1 != null) {
            nameValueArrayList.add(new BasicNameValuePair("state1", item.state1));
        }
        if (item.state2 != null) {
            nameValueArrayList.add(new BasicNameValuePair("state2", item.state2));
        }

        // The target URL is built from the logged-in user's classId; fileMap is handed to
        // postWithFiles unchanged.
        client.postWithFiles(String.format(AppConstants.ApiUrls.forumClassUrl, App.getInstance().getUserInfo().classId),
                nameValueArrayList,
                null,
                fileMap, true);
    }

    /**
     * 回调接口
     */
    public interface ForumAddCallback {
        /**
         * 错误提示
         */
        void showError(String msg);

        /*
          发布动态成功
         */
        void onForumAdded(Forums.ForumAddResponse response);

    }
}
