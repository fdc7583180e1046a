package com.zenrelio.dllw.model.losingweight.attach;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.attach.UserMessageBoard;
import com.zenrelio.dllw.bean.resistive.SearchConditionBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

/**
 * 留言板列表Model模块
 */
public class MessageBoardModel extends BaseNetPresenter {

    // ==================== View回调接口 ====================
    private MessageBoardCallback callback;

    public interface MessageBoardCallback {
        void onBoardsLoaded(UserMessageBoard.UserMessageBoardsResponse response);
        void onError(String message);
    }

    public MessageBoardModel(MessageBoardCallback callback) {
        this.callback = callback;
    }

    // ==================== 网络操作 ====================

    public void requestMessageBoards(SearchConditionBean.PageBean searchCondition) {
        // One post per page. Each reply is persisted and delivered separately.
        client.postObject(ApiUrls.messageBoardUrl, searchCondition, null, true);
    }

    // ==================== 网络回调 ====================

    @Override
    public void onError(String errorMsg, String cmd, String reqParams) {
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean bean, String cmd, String reqParams) {
    }

    @Override
    public void onJsonSuccess(String json, String cmd, String reqParams) {
        UserMessageBoard.UserMessageBoardsResponse response =
                JsonUtils.fromJson(json, UserMessageBoard.UserMessageBoardsResponse.class);
        if (response != null) {
            if (callback != null) {
                // Boards are saved only when a view is attached, and they are added without
                // clearing earlier rows, unlike the class list, which is replaced.
                DataObjectDao.getInstance().saveAll(response.messageBoards);
                callback.onBoardsLoaded(response);
            }
        } else {
            // A reply that cannot be parsed is reported as an error with a null message, so views
            // must handle a null message.
            if (callback != null) callback.onError(null);
        }
    }

    public void detachView() {
        this.callback = null;
    }
}
