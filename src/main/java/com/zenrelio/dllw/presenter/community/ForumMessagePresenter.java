/*
 * Pages through forum messages for the activity, keeps them in one list, and opens a message's
 * forum card when it is tapped. refresh and loadMore request a page from the model, starting at
 * the current message count. onMessagesLoaded appends the page, parses each item's action
 * extension and updates the paging flags; onError stops further paging. The last loaded message id
 * is saved in the route_service_data preferences and read back as the cursor for the next request,
 * the same key the punch-card presenter reads.
 */
package com.zenrelio.dllw.presenter.community;

import android.content.Context;
import android.content.Intent;

import com.zenrelio.dllw.activities.community.ForumCardDetailActivity;
import com.zenrelio.dllw.activities.community.ForumMessageActivity;
import com.zenrelio.dllw.bean.community.ForumMessage;
import com.zenrelio.dllw.model.community.ForumMessageModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class ForumMessagePresenter extends BasePresenter implements ForumMessageModel.ForumMessageCallback {
    private ForumMessageModel model;
    private ForumMessageActivity activity;
    /**
     * Returned as-is by getMessages, so the activity's adapter sees changes to the list in place.
     */
    private List<ForumMessage.MessageDetail> messages = new ArrayList<>();
    /**
     * Offset for the next page; equals messages.size() after each load and is reset to 0 by
     * refresh.
     */
    private int messageCount;
    private boolean noMoreMessages;
    private boolean reloading;
    private int lastMessageId;

    public ForumMessagePresenter(ForumMessageActivity activity) {
        this.activity = activity;
        setContext(activity);
        model = new ForumMessageModel(this);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void onMessagesLoaded(ForumMessage response) {
        activity.closeProgressDialog();
        // A refresh clears the old list only when the new page arrives, so the screen keeps its
        // content until then.
        if (this.reloading) {
            messages.clear();
            this.reloading = false;
        }
        if (response.messages != null) {
            if (response.messages.size() > 0) {
                lastMessageId = response.messages.get(response.messages.size() - 1).getId();
                // Saves the id of this page's last message as the read cursor.
                SpUtils.saveValue(context, "route_service_data", "lastReadForumMsgId", lastMessageId);
                for (ForumMessage.MessageDetail msg : response.messages
                ) {
                    // actionExt is a JSON string; openMessageDetail later reads forumId from the
                    // parsed MessageExt.
                    msg.messageExt = JsonUtils.fromJson(msg.actionExt,
                            ForumMessage.MessageExt.class);
                }
                // Pages hold 20 items, so a shorter page is the last one: 13 messages turn
                // load-more off, while exactly 20 keep it on.
                if (response.messages.size() < 20
                ) {
                    noMoreMessages = true;
                    activity.setLoadMoreEnabled(false);
                } else {
                    activity.setLoadMoreEnabled(true);
                }
                messages.addAll(response.messages);
                messageCount = messages.size();
                // This is the same id as above, because the new page sits at the end of the list.
                lastMessageId = messages.get(messages.size() - 1).getId();
            } else {
                noMoreMessages = true;
                activity.setLoadMoreEnabled(false);
            }
        } else {
            noMoreMessages = true;
            activity.setLoadMoreEnabled(false);
        }
        activity.onLoadComplete();
    }

    public List<ForumMessage.MessageDetail> getMessages() {
        return messages;
    }

    @Override
    public void onError(String message) {
        // After any error, paging stays off until refresh resets noMoreMessages.
        noMoreMessages = true;
        activity.setLoadMoreEnabled(false);
        activity.closeProgressDialog();
        activity.showToast(message);
    }


    public void loadMore() {
        if (noMoreMessages
        ) {
            return;
        }
        activity.showProgressDialog();
        // The cursor is read again from preferences, defaulting to 0 when none has been saved.
        lastMessageId = (Integer) SpUtils.getValue(
                context,
                "route_service_data",
                "lastReadForumMsgId", 0);
        model.loadMessages(messageCount, lastMessageId, "LOSSWEIGHT_FORUM");

    }

    public void refresh() {
        // reloading makes the next onMessagesLoaded clear the list before appending; unlike
        // loadMore, no progress dialog is shown.
        reloading = true;
        noMoreMessages = false;
        lastMessageId = (Integer) SpUtils.getValue(context, "route_service_data", "lastReadForumMsgId", 0);
        // messageCount is reset here, so a refresh requests the first page.
        messageCount = 0;
        model.loadMessages(messageCount, lastMessageId, "LOSSWEIGHT_FORUM");
    }


    public void openMessageDetail(int position) {
        // Out-of-range positions are ignored; the detail screen receives the parsed forumId with
        // type 1.
        if (messages.size() > 0
                && position < messages.size()
        ) {
            Intent intent = new Intent(context, ForumCardDetailActivity.class);
            intent.putExtra("forumId", messages.get(position).messageExt.forumId);
            intent.putExtra("type", 1);
            context.startActivity(intent);
        }
    }
}
