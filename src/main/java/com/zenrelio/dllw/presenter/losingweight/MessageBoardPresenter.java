/*
 * Loads a paged list of message-board entries into messageBoards for MessageBoardView and opens
 * the entry that was tapped. refreshMessages requests from page start 0, and loadMoreMessages
 * moves pageStart forward by the page size of 15 until a short or empty page sets noMoreData.
 * Results arrive in onBoardsLoaded or onError, which do nothing once clearContext has dropped the
 * view. The view reads the same list object through getMessageBoards, so it sees appended pages
 * after onDataChanged.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Context;
import android.os.Bundle;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.attach.UserMessageBoard;
import com.zenrelio.dllw.bean.resistive.SearchConditionBean;
import com.zenrelio.dllw.model.losingweight.attach.MessageBoardModel;
import com.zenrelio.dllw.model.losingweight.attach.MessageBoardModel.MessageBoardCallback;
import com.zenrelio.dllw.presenter.BasePresenter;
import view.MessageBoardView;

import java.util.ArrayList;
import java.util.List;

public class MessageBoardPresenter extends BasePresenter implements MessageBoardCallback {
    private MessageBoardView view;
    private MessageBoardModel model;
    private List<UserMessageBoard> messageBoards = new ArrayList<>();
    private SearchConditionBean.PageBean pageBean = new SearchConditionBean.PageBean();
    private boolean noMoreData;

    /**
     * The view is cast to Context, so it must be one, such as an activity.
     */
    public MessageBoardPresenter(MessageBoardView view) {
        this.view = view;
        setContext((Context) view);
        model = new MessageBoardModel(this);
        pageBean.pageSize = 15;
    }

    @Override
    public void onBoardsLoaded(UserMessageBoard.UserMessageBoardsResponse resultBean) {
        if (view == null) {
            return;
        }
        view.closeProgressDialog();
        // The BasePresenter check is read as follows: 0 and 1 are handled as data, -1 as the end
        // of the list, and any other value is ignored.
        int listState = checkListCount(pageBean.pageSize, pageBean.pageStart, resultBean.messageBoards);
        switch (listState) {
            case 0:
            case 1:
                // A result for page start 0 replaces the list, and later pages append to it.
                if (pageBean.pageStart == 0) {
                    messageBoards.clear();
                }
                messageBoards.addAll(resultBean.messageBoards);
                // Fewer items than the page size, for example 9 of 15, marks the last page and
                // turns further loading off.
                if (resultBean.messageBoards.size() < pageBean.pageSize) {
                    noMoreData = true;
                    view.onLoadComplete(false);
                } else {
                    view.onLoadComplete(true);
                }
                view.onDataChanged();
                break;
            case -1:
                noMoreData = true;
                view.onLoadComplete(false);
                return;
            default:
                break;
        }
    }

    @Override
    public void onError(String error) {
        if (view == null) {
            return;
        }
        view.closeProgressDialog();
        // Loading is switched off on the view, but noMoreData is left as it was.
        view.onLoadComplete(false);
        view.showToast(R.string.error_server_no_result);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        view = null;
    }

    public void refreshMessages() {
        noMoreData = false;
        pageBean.pageStart = 0;
        // Loading more stays off on the view until the first page arrives.
        view.onLoadComplete(false);
        view.showProgressDialog();
        model.requestMessageBoards(pageBean);
    }

    public List<UserMessageBoard> getMessageBoards() {
        return messageBoards;
    }

    public void loadMoreMessages() {
        if (noMoreData) {
            return;
        } else {
            // pageStart moves forward before the request, for example 0 to 15 to 30.
            pageBean.pageStart += pageBean.pageSize;
            model.requestMessageBoards(pageBean);
        }
    }

    public void onMessageClick(int i) {
        // Entries typed "link" (in any case) open messageDetail as a web page. All others open the
        // coach message screen with title, date, head image and text.
        if ("link".equalsIgnoreCase(messageBoards.get(i).messageType)) {
            Bundle bundle = new Bundle();
            bundle.putString("urlStr", messageBoards.get(i).messageDetail);
            bundle.putString("nameStr", messageBoards.get(i).messageHead);
            view.openWebPage(bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("titleStr", messageBoards.get(i).messageHead);
            bundle.putString("dateTimeStr", messageBoards.get(i).gmtCreate);
            bundle.putString("headUrlStr", messageBoards.get(i).headUrl);
            bundle.putString("meassageStr", messageBoards.get(i).messageDetail);
            view.openCoachMessage(bundle);
        }
    }
}
