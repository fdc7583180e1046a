package com.zenrelio.dllw.views.common;

import com.zenrelio.dllw.bean.community.Forums;

import views.BaseView;

/**
 * A check-in card's detail screen: the card with its likes and comments.
 */
public interface ForumCardDetailView extends BaseView {
    void bindForum(Forums forum);

    void onLikeUpdated(boolean liked);

    void onCommentSent();
}
