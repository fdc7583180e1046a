package app.training.ui;

import com.zenrelio.dllw.bean.resistive.SearchConditionBean;

import views.BaseView;

/**
 * 公共列表视图。
 */
public interface IndoorListView extends BaseView {
    /**
     * 按搜索条件刷新列表。
     */
    void applySearchCondition(SearchConditionBean condition, boolean newQuery);

    /**
     * 控制上拉加载是否可用。
     */
    void setLoadMoreEnabled(boolean enable);

    /**
     * 刷新列表。
     */
    void refreshList();
}
