/*
 * Wraps the comment and like requests for one card detail and routes each network reply to a
 * CardCommentCallback. forumId is set at construction or through setCircleId and is used to build
 * the comment-post and like URLs. The reply handlers rebuild the like URL from the same field to
 * recognise like replies by tag, so forumId must not change while a like request is in flight. All
 * other replies are told apart only by HTTP method.
 */
package com.zenrelio.dllw.model.community;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.bean.losingweight.PunchCardBean;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

/**
 * 实现打卡详情的评论功能
 *
 */
public class CardCommentModel extends BaseNetPresenter {
    private int forumId;

    /**
     * 回调
     */
    private CardCommentCallback callback;

    /**
     * 构造函数
     */
    public CardCommentModel(CardCommentCallback callback, int forumId) {
        this.callback = callback;
        this.forumId = forumId;
    }

    @Override
    public void onError(String error, String tag, String method) {
        // Like failures are dropped without a callback; for any other tag a POST failure goes to
        // onPostError and anything else to onGetError.
        if (String.format(AppConstants.ApiUrls.actionUpUrl, forumId).equals(tag)) {
            // 点赞操作出错不提示
        } else if (method.equals("POST")) {
            callback.onPostError(error);
        } else {
            callback.onGetError(error);
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean response, String tag, String method) {
    }

    @Override
    public void onJsonSuccess(String json, String tag, String method) {
        // Replies whose tag is the like URL are parsed as BaseResponseBean: POST, as sent by the
        // add-like branch, goes to onCommentPosted and any other method goes to onGetDone.
        if (String.format(AppConstants.ApiUrls.actionUpUrl, forumId).equals(tag)) {
            BaseResponseBean response = JsonUtils.fromJson(json, BaseResponseBean.class);
            if (method.equals("POST")) {
                callback.onCommentPosted(response);
            } else {
                callback.onGetDone(response);
            }
        } else if (method.equals("POST")) {
            // Every non-like POST reply, including one from postComment, is parsed as a
            // CardCommentResponse and passed to onCommentsLoaded.
            PunchCardBean.CardCommentResponse response = JsonUtils.fromJson(json, PunchCardBean.CardCommentResponse.class);

            callback.onCommentsLoaded(response);
        } else {
            // Every non-like, non-POST reply, including one from loadComments, is parsed as
            // BaseResponseBean and passed to onActionDone.
            BaseResponseBean response = JsonUtils.fromJson(json, BaseResponseBean.class);

            callback.onActionDone(response);
        }
    }

    /**
     * 获取动态对应的评论
     */
    public void loadComments(int circleId) {
        // Uses the circleId argument rather than the forumId field, so loading comments does not
        // change which like replies are recognised.
        client.getAsyncList(String.format(AppConstants.ApiUrls.actionDiscussUrl, circleId),
                null,
                null, true);
    }

    /**
     * 提交评论信息
     */
    public void postComment(Forums.CircleActions actions) {
        client.postObject(String.format(AppConstants.ApiUrls.actionDiscussUrl, forumId),
                actions,
                null, true);
    }

    /**
     * 添加/移除赞
     */
    public void toggleLike(boolean isLike) {
        // true sends the add request through postList and false sends the remove request through
        // startPostThread; both target the same like URL built from forumId.
        if (isLike) {// 添加赞
            client.postList(String.format(AppConstants.ApiUrls.actionUpUrl, forumId),
                    null,
                    null, true);
        } else {// 移除赞
            client.startPostThread(String.format(AppConstants.ApiUrls.actionUpUrl, forumId),
                    null,
                    null, true);
        }
    }

    public void setCircleId(int circleId) {
        this.forumId = circleId;
    }

    /**
     * 回调接口
     */
    public interface CardCommentCallback {
        /**
         * 刷新或初始，取数据成功
         */
        void onCommentsLoaded(PunchCardBean.CardCommentResponse result);

        /**
         * 刷新或初始，取数据错误
         */
        void onGetError(String msg);

        /**
         * 发表评论/点赞，操作成功
         */
        void onActionDone(BaseResponseBean result);

        /**
         * 操作点赞，取数据成功
         */
        void onGetDone(BaseResponseBean result);

        /**
         * 发表评论/点赞，操作错误
         */
        void onPostError(String msg);

        /**
         * 发表评论/点赞，操作成功
         */
        void onCommentPosted(BaseResponseBean result);

    }
}
