package app.training.ui;

import com.zenrelio.dllw.bean.resistive.SearchConditionBean;

import base.BaseView;

/**
 * 公共列表视图。
 */
public interface IndoorListView extends BaseView {
    /**
     * 展示搜索条件数据。
     */
    void showSearchResult(SearchConditionBean item, boolean data);

    /**
     * 控制查询条件可用性。
     */
    void setSearchEnabled(boolean enable);

    /**
     * 隐藏加载提示。
     */
    void hideLoading();
}
