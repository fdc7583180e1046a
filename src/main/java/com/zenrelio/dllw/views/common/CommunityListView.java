package com.zenrelio.dllw.views.common;

import views.BaseView;

/**
 * A paged forum list (my check-ins, forum messages) driven by its presenter.
 */
public interface CommunityListView extends BaseView {
    void onLoadComplete();

    void onUnreadCountChanged(int count);

    void setLoadMoreEnabled(boolean enabled);
}
