/*
 * Loads a page of class posts and publishes new ones, both against the same class URL built from
 * the user's classId. Because both requests share that URL, replies and errors are told apart only
 * by HTTP method: GET is the list, and anything else is the publish.
 */
package com.zenrelio.dllw.model.community;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现动态列表功能
 *
 */
public class ForumListModel extends BaseNetPresenter {
    /**
     * 回调
     */
    private ForumListCallback callback;

    public ForumListModel(ForumListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String error, String tag, String method) {
        // GET failures go to onGetError; every other method, including the POST from postForum,
        // goes to onPostError.
        if (method.equals("GET")) {
            callback.onGetError(error);
        } else {
            callback.onPostError(error);
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean response, String tag, String method) {
    }

    @Override
    public void onJsonSuccess(String json, String tag, String method) {
        // GET replies are parsed as ForumResponse and all other methods as ForumAddResponse, with
        // no check of the result code before the callback.
        if (method.equals("GET")) {
            Forums.ForumResponse response = JsonUtils.fromJson(json, Forums.ForumResponse.class);
            callback.onForumsLoaded(response);
        } else {
            Forums.ForumAddResponse response = JsonUtils.fromJson(json, Forums.ForumAddResponse.class);
            callback.onForumAdded(response);
        }
    }

    /**
     * 取班级动态列表数据
     */
    public void loadForumList(String forumId) {
        List<NameValue> nameValueArrayList = new ArrayList<>();
        // forumId is sent verbatim as given, and the page size is fixed at 20.
        nameValueArrayList.add(new BasicNameValuePair("forumId", forumId));
        nameValueArrayList.add(new BasicNameValuePair("pageSize", String.valueOf(20)));
        client.getAsyncList(String.format(AppConstants.ApiUrls.forumClassUrl, App.getInstance().getUserInfo().classId),
                nameValueArrayList,
                null, true);
    }

    /**
     * 发布动态
     */
    public void postForum(Forums.CardItem item) {
        // The whole CardItem is handed to postObject, and its reply is routed by the non-GET
        // branch of onJsonSuccess.
        client.postObject(String.format(AppConstants.ApiUrls.forumClassUrl, App.getInstance().getUserInfo().classId),
                item,
                null, true);
    }

    /**
     * 回调接口
     */
    public interface ForumListCallback {
        /**
         * 刷新或初始，取数据错误
         */
        void onGetError(String msg);

        /**
         * 发表评论/点赞，操作错误
         */
        void onPostError(String msg);

        /*
          取数据成功
         */
        void onForumsLoaded(Forums.ForumResponse response);

        /*
          发布动态成功
         */
        void onForumAdded(Forums.ForumAddResponse response);

    }
}
