/*
 * Fetches a page of message boards for the coach screen as soon as it is built. The page size is
 * set to 3, and each load resets the page start to 0. MessageBoardModel answers through
 * onBoardsLoaded or onError, and the boards go into a list that the view receives and can also
 * read through getMessageBoards. Once clearContext has run, both callbacks skip the view.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Context;
import android.os.Bundle;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.attach.UserMessageBoard;
import com.zenrelio.dllw.bean.resistive.SearchConditionBean;
import com.zenrelio.dllw.model.losingweight.attach.MessageBoardModel;
import com.zenrelio.dllw.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import view.CoachView;

public class CoachPresenter extends BasePresenter implements MessageBoardModel.MessageBoardCallback {
    private CoachView view;
    private List<UserMessageBoard> messageBoards = new ArrayList<>();
    private MessageBoardModel messageBoard;

    public CoachPresenter(CoachView view) {
        this.view = view;
        setContext((Context) this.view);
        messageBoard = new MessageBoardModel(this);
        // pageBean is already set here because field initializers run before the constructor body,
        // whatever their place in the source.
        pageBean.pageSize = 3;
        loadMessageBoards();
    }

    @Override
    public void onError(String errorMessage) {
        if (view == null) {
            return;
        }
        view.closeProgressDialog();
        view.showToast(R.string.error_server_no_result);
    }

    private SearchConditionBean.PageBean pageBean = new SearchConditionBean.PageBean();

    public void loadMessageBoards() {
        pageBean.pageStart = 0;
        messageBoards.clear();
        messageBoard.requestMessageBoards(pageBean);
    }

    @Override
    public void onBoardsLoaded(UserMessageBoard.UserMessageBoardsResponse response) {
        messageBoards.clear();
        messageBoards.addAll(response.messageBoards);
        if (view != null) {
            view.showMessages(messageBoards);
        }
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

    public List<UserMessageBoard> getMessageBoards() {
        return messageBoards;
    }

    public void openWebPage(int index) {
        Bundle bundle = new Bundle();
        bundle.putString("urlStr", "");
        bundle.putString("nameStr", "");
        // view is not checked for null here, so this must not be called after clearContext.
        view.startPage(bundle);
    }
}
